/*
 * Lets the user fill four combination buttons (F1 to F4) with any subset of the current burst
 * buttons, then writes the active ones into the manager's operate button set. onCreate builds the
 * views and loads the burst buttons into a check grid. showAt rebuilds combBeans and checks the F1
 * radio, which drives showCombBursts to mark the grid from that combination. Grid taps toggle a
 * cell and add or remove its burst bean in the combination of the checked radio. Save moves the
 * active combinations into the operate set and persists it.
 */
package com.norvinor.library.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norvinor.ResLayouts;
import com.norvinor.ResStyles;
import com.norvinor.ResourceIds;
import com.norvinor.library.adapter.CheckOperateButtonAdapter;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.BurstOperateButtonBean;
import com.norvinor.library.bean.CheckOperateButtonBean;
import com.norvinor.library.bean.CombOperateButtonBean;
import com.norvinor.library.OperateConfigManager;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.ImageUtils;
import com.norvinor.library.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 连发按键组合弹窗
 */
public class CombOperateDialog extends AlertDialog implements View.OnClickListener {
    private ImageView closeButton;
    private Button saveButton;
    private RadioGroup typeGroup;
    private RadioButton firstTypeRadio;
    private GridView buttonGrid;
    /**
     * Holds the check beans shown in the grid; loadBurstButtons fills it from onCreate, and
     * updateCheckStates rewrites every item's checked flag whenever the radio changes.
     */
    private CheckOperateButtonAdapter buttonAdapter;
    /**
     * Root view of the anchor given to showAt, held weakly; createCombBeans reads its size to
     * place the new combinations and falls back to fixed offsets when it is unset or has been
     * collected.
     */
    private WeakReference<View> anchorRef;
    /**
     * Combinations being edited, rebuilt by createCombBeans on every showAt and read by radio
     * changes, grid taps and saveCombs, so it has to be set before the radio is checked.
     */
    private LinkedHashSet<CombOperateButtonBean> combBeans;

    public CombOperateDialog(Context context) {
        super(context, ResStyles.AiWuDialog);
    }

    /**
     * Converts each BurstOperateButtonBean in ImageUtils.deepCopy of the manager's burst set into
     * a check bean for the grid; beans of other types are skipped, and a null result leaves the
     * grid empty. It runs from initViews, so the grid reflects the burst set as it was when
     * onCreate ran.
     */
    private void loadBurstButtons() {
        HashSet<BaseOperateButtonBean> bursts = ImageUtils.deepCopy(OperateConfigManager.getInstance().getBurstButtons());
        if (bursts == null) {
            return;
        }
        List<CheckOperateButtonBean> checks = new ArrayList<>();
        for (BaseOperateButtonBean bean : bursts) {
            if (bean instanceof BurstOperateButtonBean) {
                checks.add(((BurstOperateButtonBean) bean).toCheckBean());
            }
        }
        buttonAdapter.setButtons(checks);
    }

    /**
     * Linear search that returns the first combination with the given type in iteration order, or
     * null when none exists; callers treat null as nothing selected.
     */
    private CombOperateButtonBean findCombBean(int combType) {
        for (CombOperateButtonBean bean : combBeans) {
            if (combType == bean.getCombType()) {
                return bean;
            }
        }
        return null;
    }

    private void setupWindow() {
        setContentView(ResLayouts.pop_comb_btn);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        closeButton = findViewById(ResourceIds.btn_close);
        closeButton.setOnClickListener(this);
        saveButton = findViewById(ResourceIds.btn_save);
        saveButton.setOnClickListener(this);
        typeGroup = findViewById(ResourceIds.rg);
        // Maps each radio id to its combination type; clearCheck reports -1 here, which matches no
        // branch and leaves the grid as it is.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == ResourceIds.rb_f1) {
                    showCombBursts(CombOperateButtonBean.F1);
                } else if (checkedId == ResourceIds.rb_f2) {
                    showCombBursts(CombOperateButtonBean.F2);
                } else if (checkedId == ResourceIds.rb_f3) {
                    showCombBursts(CombOperateButtonBean.F3);
                } else if (checkedId == ResourceIds.rb_f4) {
                    showCombBursts(CombOperateButtonBean.F4);
                }
            }
        });
        firstTypeRadio = findViewById(ResourceIds.rb_f1);
        buttonGrid = findViewById(ResourceIds.btn_contain_layout);
        buttonAdapter = new CheckOperateButtonAdapter();
        buttonGrid.setAdapter(buttonAdapter);
        buttonGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckOperateButtonBean button = (CheckOperateButtonBean) buttonAdapter.getItem(position);
                // Captured before the toggle, so it is the new state: true means the cell was just
                // selected and its burst bean must be added to the combination.
                boolean selected = !button.isChecked();
                button.setChecked(!button.isChecked());
                // Only the tapped cell is redrawn here; the adapter itself is not notified.
                view.invalidate();

                BurstOperateButtonBean burstBean = button.toBurstBean();
                // With no radio checked the id is -1, no branch runs, and the tap changes only the
                // grid.
                int currentId = typeGroup.getCheckedRadioButtonId();
                if (currentId == ResourceIds.rb_f1) {
                    updateCombBurst(CombOperateButtonBean.F1, selected, burstBean);
                } else if (currentId == ResourceIds.rb_f2) {
                    updateCombBurst(CombOperateButtonBean.F2, selected, burstBean);
                } else if (currentId == ResourceIds.rb_f3) {
                    updateCombBurst(CombOperateButtonBean.F3, selected, burstBean);
                } else if (currentId == ResourceIds.rb_f4) {
                    updateCombBurst(CombOperateButtonBean.F4, selected, burstBean);
                }
            }
        });
        loadBurstButtons();
    }

    /**
     * Adds the burst bean to, or removes it from, the combination's LinkedHashSet, so entries keep
     * tap order and a repeated add leaves a single entry; when no combination has this type the
     * call is ignored.
     */
    private void updateCombBurst(int combType, boolean selected, BurstOperateButtonBean burstBean) {
        CombOperateButtonBean combBean = findCombBean(combType);
        if (combBean != null) {
            if (selected) {
                combBean.getBurstOperateButtonBeans().add(burstBean);
            } else {
                combBean.getBurstOperateButtonBeans().remove(burstBean);
            }
        }
    }

    /**
     * Re-marks the grid from the combination of the given type; when no such combination exists
     * every check is cleared.
     */
    private void showCombBursts(int combType) {
        CombOperateButtonBean combBean = findCombBean(combType);
        if (combBean == null) {
            updateCheckStates(null);
        } else {
            updateCheckStates(combBean.getBurstOperateButtonBeans());
        }
    }

    /**
     * Marks each grid button checked when the set contains it (null means none), then notifies the
     * adapter so all cells redraw. Example: if the F2 set holds two of five bursts, those two
     * cells come up checked.
     */
    private void updateCheckStates(LinkedHashSet<BurstOperateButtonBean> selected) {
        List<CheckOperateButtonBean> buttons = buttonAdapter.getButtons();
        for (CheckOperateButtonBean button : buttons) {
            button.setChecked(selected != null && selected.contains(button));
        }
        buttonAdapter.notifyDataSetChanged();
    }

    /**
     * Starts from ImageUtils.deepCopy of the manager's combination set and appends four empty
     * combinations in a 2x2 block, size pixels apart. With an anchor, F1 sits at (width/2 - size,
     * height/2 - size), F2 one size to the right, F3 one size down, F4 diagonally. Example: on a
     * 1080x2400 root where size is 165px, F1 lands at (375, 1035) and F4 at (540, 1200).
     */
    private void createCombBeans() {
        combBeans = ImageUtils.deepCopy(OperateConfigManager.getInstance().getCombButtons());
        int size = ScreenUtils.dpToPx(55.0F);
        int centerX = size;
        int centerY = size;
        // Without an anchor, because showAt never ran or the view was collected, the block starts
        // at (size, size).
        View anchor = anchorRef != null ? anchorRef.get() : null;
        if (anchor != null) {
            centerX = anchor.getWidth() / 2 - size;
            centerY = anchor.getHeight() / 2 - size;
        }

        // 沿用现有按键的透明度，-1 表示没有可参考的按键
        Set<BaseOperateButtonBean> normalButtons = OperateConfigManager.getInstance().getOperateButtons();
        float alpha = -1;
        // Only the first button in the set's iteration order is sampled for its alpha.
        if (normalButtons != null && normalButtons.iterator().hasNext()) {
            alpha = normalButtons.iterator().next().getAlpha();
        }
        CombOperateButtonBean comb1 = CombOperateButtonBean.create(CombOperateButtonBean.F1, centerX, centerY, new LinkedHashSet<BurstOperateButtonBean>());
        if (alpha != -1) {
            comb1.setAlpha(alpha);
        }
        combBeans.add(comb1);
        CombOperateButtonBean comb2 = CombOperateButtonBean.create(CombOperateButtonBean.F2, centerX + size, centerY, new LinkedHashSet<BurstOperateButtonBean>());
        if (alpha != -1) {
            comb2.setAlpha(alpha);
        }
        combBeans.add(comb2);

        CombOperateButtonBean comb3 = CombOperateButtonBean.create(CombOperateButtonBean.F3, centerX, centerY + size, new LinkedHashSet<BurstOperateButtonBean>());
        if (alpha != -1) {
            comb3.setAlpha(alpha);
        }
        combBeans.add(comb3);
        CombOperateButtonBean comb4 = CombOperateButtonBean.create(CombOperateButtonBean.F4, centerX + size, centerY + size, new LinkedHashSet<BurstOperateButtonBean>());
        if (alpha != -1) {
            comb4.setAlpha(alpha);
        }
        combBeans.add(comb4);
    }

    /**
     * Each active combination is removed and then added so the edited object replaces any equal
     * entry already in the operate set, since Set.add keeps an existing equal element; each
     * inactive one is only removed. The whole set is then persisted.
     */
    private void saveCombs() {
        Set<BaseOperateButtonBean> normalBeans = OperateConfigManager.getInstance().getOperateButtons();
        for (BaseOperateButtonBean bean : combBeans) {
            if (bean instanceof CombOperateButtonBean) {
                CombOperateButtonBean combBean = (CombOperateButtonBean) bean;
                if (combBean.isActive()) {
                    normalBeans.remove(bean);
                    normalBeans.add(bean);
                } else {
                    normalBeans.remove(bean);
                }
            }
        }
        OperateConfigManager.getInstance().saveOperateButtons();
    }

    /**
     * Shows the dialog first so onCreate has built the views, then records the anchor's root view,
     * sizes the window, rebuilds combBeans and selects F1.
     */
    public void showAt(View anchorView) {
        this.show();
        // The root view is stored, so positions come from the size of the whole window rather than
        // the tapped view.
        anchorRef = new WeakReference<>(anchorView.getRootView());
        DialogUtils.setDialogSize(this, 0.8f, 0.9f, 0.9f, 0f);
        // Must come before setChecked. Checking the radio fires showCombBursts, which iterates
        // combBeans. Clearing first makes it fire when the dialog is shown again.
        createCombBeans();
        typeGroup.clearCheck();
        firstTypeRadio.setChecked(true);
    }

    /**
     * Close dismisses without touching the manager; save writes the combinations before
     * dismissing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.btn_close) {
            dismiss();
        } else if (v.getId() == ResourceIds.btn_save) {
            saveCombs();
            dismiss();
        }
    }

    /**
     * setupWindow must run before initViews so the findViewById calls find the layout's views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        initViews();
    }
}
