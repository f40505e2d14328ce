/*
 * Edits the four one-key macro buttons C1 to C4. Each holds a sequence of operations built from a
 * grid of directions and burst-button ids, plus a replay interval and an advanced-mode flag.
 * showAt opens the dialog, takes ImageUtils.deepCopy of the current one-key buttons, adds four new
 * buttons near the right middle of the anchor's root view, and checks C1, which loads that button
 * into OneKeyInputView. The mode radio group switches which bean the input view edits, while the
 * grid, the interval group and the advanced check act on the bean now in the input view. Save
 * writes the buttons into OperateConfigManager's operate-button set and persists it; Close
 * dismisses without calling saveButtons.
 */
package com.norvinor.library.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norvinor.ResDimens;
import com.norvinor.ResDrawables;
import com.norvinor.ResLayouts;
import com.norvinor.ResStrings;
import com.norvinor.ResStyles;
import com.norvinor.ResourceIds;
import com.norvinor.library.App;
import com.norvinor.library.OperateConfigManager;
import com.norvinor.library.adapter.OneKeyOperateAdapter;
import com.norvinor.library.bean.Action;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.BurstOperateButtonBean;
import com.norvinor.library.bean.Direction;
import com.norvinor.library.bean.OneKeyOperate;
import com.norvinor.library.bean.OneKeyOperateButtonBean;
import com.norvinor.library.ui.view.OneKeyInputView;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.ImageUtils;
import com.norvinor.library.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class OneKeyDialog extends AlertDialog implements View.OnClickListener {

    private ImageView closeButton;
    private Button saveButton;
    private GridView actionGrid;
    private RadioButton shortIntervalButton;
    private RadioButton middleIntervalButton;
    private RadioButton longIntervalButton;

    /**
     * Working set for the dialog, filled in createDefaultButtons. The mode buttons pick from it by
     * one-key type, and Save writes it back.
     */
    private LinkedHashSet<OneKeyOperateButtonBean> buttonSet;

    private RadioGroup modeGroup;
    private RadioButton defaultModeButton;

    private OneKeyOperateAdapter actionAdapter;

    private OneKeyInputView inputView;

    /**
     * Held weakly and read only to place the new buttons.
     */
    private WeakReference<View> anchorView;

    private CheckBox advancedCheck;

    public OneKeyDialog(Context context) {
        super(context, ResStyles.AiWuDialog);
    }

    /**
     * The actions are every Direction except center, by name, followed by the ids of the burst
     * buttons. If deepCopy fails and returns null, the list is left unset.
     */
    private void loadActions() {
        HashSet<BaseOperateButtonBean> operates = ImageUtils.deepCopy(OperateConfigManager.getInstance().getBurstButtons());
        if (operates == null) {
            return;
        }
        List<String> actions = new ArrayList<>();
        // The order of Direction.values() sets the grid order, and the burst ids follow in the
        // copied set's iteration order.
        for (Direction direction : Direction.values()) {
            if (direction == Direction.DIRECTION_CENTER) {
                continue;
            }
            actions.add(direction.name());
        }
        for (BaseOperateButtonBean operate : operates) {
            if (!(operate instanceof BurstOperateButtonBean)) {
                continue;
            }
            actions.add(operate.getId());
        }
        actionAdapter.setItems(actions);
    }

    /**
     * Returns the first bean of that type in insertion order, or null, in which case
     * selectButtonType does nothing.
     */
    private OneKeyOperateButtonBean findButtonByType(int oneKeyType) {
        for (OneKeyOperateButtonBean bean : buttonSet) {
            if (oneKeyType == bean.getOneKeyType()) {
                return bean;
            }
        }
        return null;
    }

    private void initLayout() {
        setContentView(ResLayouts.pop_one_key);
        // Back and outside touches are ignored, so only Close or Save end the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void bindViews() {
        closeButton = findViewById(ResourceIds.btn_close);
        closeButton.setOnClickListener(this);
        saveButton = findViewById(ResourceIds.btn_save);
        saveButton.setOnClickListener(this);
        modeGroup = findViewById(ResourceIds.rg);
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == ResourceIds.rb_c1) {
                    selectButtonType(OneKeyOperateButtonBean.C1);
                } else if (checkedId == ResourceIds.rb_c2) {
                    selectButtonType(OneKeyOperateButtonBean.C2);
                } else if (checkedId == ResourceIds.rb_c3) {
                    selectButtonType(OneKeyOperateButtonBean.C3);
                } else if (checkedId == ResourceIds.rb_c4) {
                    selectButtonType(OneKeyOperateButtonBean.C4);
                }
            }
        });
        // showAt checks this once buttonSet is built, which fires the listener above and loads C1.
        defaultModeButton = findViewById(ResourceIds.rb_c1);
        actionGrid = findViewById(ResourceIds.btn_contain_layout);
        actionAdapter = new OneKeyOperateAdapter();
        actionGrid.setAdapter(actionAdapter);
        actionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String action = (String) actionAdapter.getItem(position);
                OneKeyDialog.this.onActionSelected(action);
            }
        });
        inputView = findViewById(ResourceIds.input_view);
        advancedCheck = findViewById(ResourceIds.cb_advanced_mode);
        advancedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed separates a user toggle from the setChecked call in selectButtonType.
                onAdvancedModeChanged(isChecked, buttonView.isPressed());
            }
        });
        applyIcon(ResDrawables.bg_checkbox_rec, advancedCheck);
        findViewById(ResourceIds.btn_clean).setOnClickListener(this);
        findViewById(ResourceIds.btn_delete).setOnClickListener(this);
        RadioGroup intervalGroup = findViewById(ResourceIds.rg_interval);
        intervalGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The interval is written to whichever bean the input view holds, so it follows
                // the mode selected in the group above.
                OneKeyOperateButtonBean bean = inputView.getOneKeyOperateButtonBean();
                if (checkedId == ResourceIds.rb_interval_short) {
                    bean.setInterval(OneKeyOperateButtonBean.INTERVAL_SHORT);
                } else if (checkedId == ResourceIds.rb_interval_long) {
                    bean.setInterval(OneKeyOperateButtonBean.INTERVAL_LONG);
                } else if (checkedId == ResourceIds.rb_interval_middle) {
                    bean.setInterval(OneKeyOperateButtonBean.INTERVAL_MIDDLE);
                }
            }
        });
        shortIntervalButton = findViewById(ResourceIds.rb_interval_short);
        middleIntervalButton = findViewById(ResourceIds.rb_interval_middle);
        longIntervalButton = findViewById(ResourceIds.rb_interval_long);
        applyIcon(ResDrawables.bg_checkbox_circle, shortIntervalButton, middleIntervalButton, longIntervalButton);
        // Runs last so that actionAdapter already exists when the items are set.
        loadActions();
    }

    private void onActionSelected(String action) {
        if (inputView == null || advancedCheck == null) {
            return;
        }
        // SEND is always added as a SEND operation. Other actions ask for down or up in advanced
        // mode and are added as DOWN otherwise.
        if (action.equals("SEND")) {
            inputView.addOperate(new OneKeyOperate(Action.SEND, action));
        } else if (advancedCheck.isChecked()) {
            chooseUpOrDown(action);
        } else {
            inputView.addOperate(new OneKeyOperate(Action.DOWN, action));
        }
    }

    private void selectButtonType(int oneKeyType) {
        if (inputView == null) {
            return;
        }
        OneKeyOperateButtonBean target = findButtonByType(oneKeyType);
        if (target == null) {
            return;
        }
        // Loading comes first because checking an interval button below fires the interval
        // listener, which writes to the input view's bean.
        inputView.loadButton(target);
        advancedCheck.setChecked(target.isAdvancedMode());
        switch (target.getInterval()) {
            case OneKeyOperateButtonBean.INTERVAL_LONG:
                longIntervalButton.setChecked(true);
                break;
            case OneKeyOperateButtonBean.INTERVAL_SHORT:
                shortIntervalButton.setChecked(true);
                break;
            // Any interval other than long or short is shown as middle.
            default:
                middleIntervalButton.setChecked(true);
                break;

        }
    }

    private void createDefaultButtons() {
        buttonSet = ImageUtils.deepCopy(OperateConfigManager.getInstance().getOneKeyButtons());
        // The new buttons sit one size apart in a 2 by 2 grid: C1 top-left, C2 to its right, C3
        // below it, C4 diagonal. With size 165 px and a 1920 by 1080 root, xStart is 1590 and
        // yStart is 375, so C4 sits at (1755, 540). Without an anchor the grid starts at (size,
        // size).
        int size = ScreenUtils.dpToPx(55.0f);
        int xStart = size;
        int yStart = size;
        View anchor = anchorView == null ? null : anchorView.get();
        if (anchor != null) {
            xStart = anchor.getWidth() - size * 2;
            yStart = anchor.getHeight() / 2 - size;
        }
        Set<BaseOperateButtonBean> keySet = OperateConfigManager.getInstance().getOperateButtons();
        // -1 means there are no operate buttons; otherwise the first bean's alpha in iteration
        // order is copied to each new button.
        float buttonOpacity = -1;
        if (keySet != null) {
            for (BaseOperateButtonBean bean : keySet) {
                buttonOpacity = bean.getAlpha();
                break;
            }
        }
        OneKeyOperateButtonBean oneKey1 =
                OneKeyOperateButtonBean.create(OneKeyOperateButtonBean.C1, xStart, yStart, new ArrayList<>());
        if (buttonOpacity != -1) {
            oneKey1.setAlpha(buttonOpacity);
        }
        buttonSet.add(oneKey1);

        OneKeyOperateButtonBean oneKey2 =
                OneKeyOperateButtonBean.create(OneKeyOperateButtonBean.C2, xStart + size, yStart, new ArrayList<>());
        if (buttonOpacity != -1) {
            oneKey2.setAlpha(buttonOpacity);
        }
        buttonSet.add(oneKey2);

        OneKeyOperateButtonBean oneKey3 =
                OneKeyOperateButtonBean.create(OneKeyOperateButtonBean.C3, xStart, yStart + size, new ArrayList<>());
        if (buttonOpacity != -1) {
            oneKey3.setAlpha(buttonOpacity);
        }
        buttonSet.add(oneKey3);

        OneKeyOperateButtonBean oneKey4 =
                OneKeyOperateButtonBean.create(OneKeyOperateButtonBean.C4, xStart + size, yStart + size, new ArrayList<>());
        if (buttonOpacity != -1) {
            oneKey4.setAlpha(buttonOpacity);
        }
        buttonSet.add(oneKey4);
    }

    private void saveButtons() {
        Set<BaseOperateButtonBean> keySet = OperateConfigManager.getInstance().getOperateButtons();
        for (BaseOperateButtonBean bean : buttonSet) {
            if (!(bean instanceof OneKeyOperateButtonBean)) {
                continue;
            }
            // Removing before adding replaces an element equal to bean, since Set.add keeps an
            // existing equal element. Inactive buttons are only removed from the shared set.
            if (((OneKeyOperateButtonBean) bean).isActive()) {
                keySet.remove(bean);
                keySet.add(bean);
            } else {
                keySet.remove(bean);
            }
        }
        OperateConfigManager.getInstance().saveOperateButtons();
    }

    private void applyIcon(int icon, CompoundButton... buttons) {
        // Each button gets its drawable from its own getDrawable call, sized to the qb_px_25
        // dimension and placed on the left.
        int size = App.getAppContext().getResources().getDimensionPixelOffset(ResDimens.qb_px_25);
        for (CompoundButton button : buttons) {
            Drawable draw = App.getAppContext().getResources().getDrawable(icon);
            draw.setBounds(0, 0, size, size);
            button.setCompoundDrawables(draw, null, null, null);
        }
    }

    private void chooseUpOrDown(final String action) {
        DialogUtils.showTitledDialog(getContext(), App.getAppContext().getString(ResStrings.one_key_choose_action),
                App.getAppContext().getString(ResStrings.one_key_action_down), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inputView.addOperate(new OneKeyOperate(Action.DOWN, action));
                    }
                }, App.getAppContext().getString(ResStrings.one_key_action_up), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inputView.addOperate(new OneKeyOperate(Action.UP, action));
                    }
                });
    }

    /**
     * Shows SEND in the grid only while advanced mode is checked, by changing the adapter's item
     * list and redrawing; a null list stops the method here, before the input view is touched. The
     * input view's SEND display changes only on a user press, not when selectButtonType sets the
     * check.
     */
    private void onAdvancedModeChanged(boolean isChecked, boolean buttonPressed) {
        if (actionAdapter != null) {
            List<String> items = actionAdapter.getItems();
            if (items == null) {
                return;
            }
            if (isChecked) {
                if (!items.contains("SEND")) {
                    items.add("SEND");
                }
            } else {
                items.remove("SEND");
            }
            actionAdapter.notifyDataSetChanged();
        }
        if (inputView != null && buttonPressed) {
            inputView.setSendVisible(isChecked);
        }
    }

    /**
     * Order matters: show() runs onCreate on first show so the views exist, the anchor must be set
     * before createDefaultButtons reads it, and checking C1 last loads a button from the filled
     * buttonSet.
     */
    public void showAt(View root) {
        show();
        anchorView = new WeakReference<>(root.getRootView());
        DialogUtils.setDialogSize(this, 0.8f, 0.95f, 0.9f, 0f);
        createDefaultButtons();
        defaultModeButton.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.btn_close) {
            dismiss();
        } else if (v.getId() == ResourceIds.btn_save) {
            // Save writes buttonSet into the shared set before closing.
            saveButtons();
            dismiss();
        } else if (v.getId() == ResourceIds.btn_clean) {
            if (inputView != null) {
                inputView.clearOperates();
            }
        } else if (v.getId() == ResourceIds.btn_delete) {
            if (inputView != null) {
                inputView.removeSelected();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        bindViews();
    }
}
