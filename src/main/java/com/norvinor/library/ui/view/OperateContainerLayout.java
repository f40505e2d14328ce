/*
 * Full-screen editing frame that stacks the input view group, an edit-mode title bar and an
 * optional centred position label. It registers with OperateConfigManager when built and
 * unregisters on detach; onSizeChanged then fades the frame, refreshes the bar and adds or removes
 * the label. Title-bar taps go through onClick to toggles, dialogs or the add/reduce popup, which
 * calls back into inputGroup. The big title collapses to the small one, or expands back, through
 * translation animators driven by taps in two touch regions. Children are placed by
 * layoutChildren, which onLayout calls only when the frame's shape matches OperateManager's scale
 * mode.
 */
package com.norvinor.library.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvinor.ResLayouts;
import com.norvinor.ResStrings;
import com.norvinor.ResourceIds;
import com.norvinor.library.App;
import com.norvinor.library.OperateConfigManager;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.BurstOperateButtonBean;
import com.norvinor.library.callback.PositionListener;
import com.norvinor.library.callback.SizeListener;
import com.norvinor.library.dialog.CombOperateDialog;
import com.norvinor.library.dialog.OneKeyDialog;
import com.norvinor.library.dialog.PositionEditDialog;
import com.norvinor.library.util.ScreenUtils;
import com.norvinor.library.util.ToastUtils;
import com.norvinor.library.util.DialogUtils;

/**
 * 操作界面前端展示容器。包含背景、标题条、标识文字
 *
 */
public class OperateContainerLayout extends FrameLayout implements SizeListener,
        View.OnClickListener, PositionListener {
    /**
     * Package-visible so the add and reduce listeners can reach its adjust methods through the
     * popup's layout field.
     */
    InputViewGroup inputGroup;
    private ViewGroup titleBarView;
    private TextView positionText;
    private View bigTitleView;
    private View smallTitleView;
    private ObjectAnimator expandAnimator;
    private ObjectAnimator collapseAnimator;
    /**
     * Height of the big title minus the small one, set in layoutChildren; both animators slide the
     * big title between 0 and minus this value.
     */
    private float titleOffset = 0;
    /**
     * Tap areas in this view's coordinates, set in layoutChildren and checked by
     * onInterceptTouchEvent and onTouchEvent.
     */
    private final Region bigTitleRegion = new Region();
    private final Region smallTitleRegion = new Region();
    /**
     * Built once and reused; dismissPositionDialog closes it and clears it when the state leaves
     * 2.
     */
    private PositionEditDialog positionDialog;
    /**
     * Set on configuration change so the next collapse or expand builds a new animator bound to
     * the re-inflated title views and current offset.
     */
    private boolean collapseDirty;
    private boolean expandDirty;
    /**
     * Fade animators are created lazily and reused; a running fade is never restarted.
     */
    private ObjectAnimator fadeOutAnimator;
    private ObjectAnimator fadeInAnimator;

    public OperateContainerLayout(Context context) {
        this(context, null);
    }

    public OperateContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperateContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.TRANSPARENT); // 背景透明
        // The input group is added before the title bar, so the bar and label sit above it in
        // drawing order.
        initInputView();
        initTitleBar();
        // Registration delivers onSizeChanged calls; onDetachedFromWindow removes it again.
        OperateConfigManager.getInstance().addListener(this);
    }

    /**
     * 加入InputView布局
     */
    private void initInputView() {
        inputGroup = new InputViewGroup(getContext());
        addView(inputGroup);
    }

    /**
     * 加入中心标识标签
     */
    private void addPositionText() {
        // Inflates at most once; removePositionText clears the field so a later call inflates a
        // fresh label.
        if (positionText == null) {
            inflate(getContext(), ResLayouts.view_center_position, this);
            positionText = findViewById(ResourceIds.tv_position);
            positionText.setOnClickListener(this);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // On re-inflation after a configuration change the old bar is removed so only one bar
        // exists.
        if (titleBarView != null) {
            removeView(titleBarView);
        }
        titleBarView = (ViewGroup) inflate(getContext(), ResLayouts.operate_titlebar, null);
        addView(titleBarView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // These lookups search the whole layout, so they must run after the old bar is removed and
        // the new one added.
        smallTitleView = findViewById(ResourceIds.smallTitle);
        bigTitleView = findViewById(ResourceIds.bigTitle);
        refreshTitleBar();
        bindButtons();
    }

    /**
     * 绑定按钮事件
     */
    private void bindButtons() {
        findViewById(ResourceIds.btn_back).setOnClickListener(this);
        findViewById(ResourceIds.btn_revert).setOnClickListener(this);
        Button btn = findViewById(ResourceIds.btn_rocker);
        // The rocker button is shown and clickable only when the switch is enabled; otherwise it
        // is gone.
        if (OperateConfigManager.getInstance().isRockerSwitchEnabled()) {
            btn.setVisibility(VISIBLE);
            btn.setOnClickListener(this);
        } else {
            btn.setVisibility(GONE);
        }
        findViewById(ResourceIds.btn_comb).setOnClickListener(this);
        findViewById(ResourceIds.btn_one_key).setOnClickListener(this);
        findViewById(ResourceIds.btn_burst).setOnClickListener(this);
        findViewById(ResourceIds.btn_show).setOnClickListener(this);
        findViewById(ResourceIds.btn_size).setOnClickListener(this);
        findViewById(ResourceIds.btn_alpha).setOnClickListener(this);
        findViewById(ResourceIds.btn_effective_range).setOnClickListener(this);
    }

    /**
     * 切换选中按钮的连发状态
     */
    private void toggleBurst() {
        BaseOperateButtonBean buttonBean = OperateConfigManager.getInstance().getSelectedButtonBean();
        // instanceof is false for null as well, so no selection and a non-burst selection both end
        // with this toast.
        if (!(buttonBean instanceof BurstOperateButtonBean)) {
            ToastUtils.showToast(getContext().getString(ResStrings.not_selected_burst_button));
            return;
        }

        BurstOperateButtonBean burstBean = (BurstOperateButtonBean) buttonBean;
        // The flipped flag is handed back through updateButton so the manager applies it.
        burstBean.setBurst(!burstBean.isBurst());
        OperateConfigManager.getInstance().updateButton(buttonBean);
    }

    /**
     * 切换选中按钮可视状态
     */
    private void toggleShow() {
        BaseOperateButtonBean buttonBean = OperateConfigManager.getInstance().getSelectedButtonBean();
        if (buttonBean == null) {
            ToastUtils.showToast(getContext().getString(ResStrings.not_selected_button));
            return;
        }
        // Same flip-and-update pattern as toggleBurst, but any selected button qualifies.
        buttonBean.setShow(!buttonBean.isShow());
        OperateConfigManager.getInstance().updateButton(buttonBean);
    }

    /**
     * 移除中心标识标签
     */
    private void removePositionText() {
        removeView(positionText);
        // Clearing the field lets addPositionText inflate again later.
        positionText = null;
    }

    /**
     * 关闭位置调整对话框
     */
    private void dismissPositionDialog() {
        if (positionDialog != null) {
            positionDialog.dismiss();
            positionDialog = null;
        }
    }

    /**
     * 显示增加或减少悬浮窗
     *
     * @param anchor 出现位置锚点
     * @param kind   类型
     */
    private void showAddReducePopup(View anchor, int kind) {
        AddReducePopup popup = new AddReducePopup(this, anchor, ResLayouts.pop_add_reduce, kind);
        // The popup takes no focus, and its width comes from the tapped title-bar button.
        popup.setPopupHeight(144);
        popup.setFocusable(false);
        popup.setOutsideTouchable(true);
        popup.setAnchorWidth(anchor.getWidth());
        popup.showPopup();
    }

    /**
     * 显示组合按钮对话框
     */
    private void showCombDialog() {
        CombOperateDialog dialog = new CombOperateDialog(getContext());
        dialog.showAt(getRootView());
    }

    /**
     * 显示位置调整对话框
     */
    private void showPositionDialog() {
        BaseOperateButtonBean bean = OperateConfigManager.getInstance().getSelectedButtonBean();
        if (bean == null) {
            return;
        }

        if (positionDialog == null) {
            positionDialog = new PositionEditDialog(getContext());
        }
        // Keeps the button inside the frame: a 1080 px wide frame and a 120 px wide button allow x
        // from 0 to 960.
        final int maxWidth = getWidth() - bean.getWidthPx();
        final int maxHeight = getHeight() - bean.getHeightPx();
        // This view is passed as the listener, so confirmed values return through
        // onPositionChanged.
        positionDialog.showWithRange(bean.getX(), bean.getY(), 0, maxWidth,
                0, maxHeight, this);
    }

    /**
     * 显示一键编辑对话框
     */
    private void showOneKeyDialog() {
        OneKeyDialog dialog = new OneKeyDialog(getContext());
        dialog.showAt(getRootView());
    }

    /**
     * 显示重置确认对话框
     */
    private void showResetConfirm() {
        // Reset runs only from the confirm button; the cancel action is null.
        DialogUtils.showConfirmCancelDialogWithResId(getContext(), ResStrings.reset_tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperateConfigManager.getInstance().resetOperate();
            }
        }, null);
    }

    /**
     * 淡出
     */
    private void fadeOut() {
        if (fadeOutAnimator == null) {
            // Animates this whole frame's alpha over 500 ms; fadeIn runs the reverse range.
            fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1F, 0F);
            fadeOutAnimator.setDuration(500);
        }
        if (fadeOutAnimator.isRunning()) {
            return;
        }
        fadeOutAnimator.start();
    }

    /**
     * 渐显
     */
    private void fadeIn() {
        if (fadeInAnimator == null) {
            fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0F, 1F);
            fadeInAnimator.setDuration(500);
        }
        if (fadeInAnimator.isRunning()) {
            return;
        }
        fadeInAnimator.start();
    }

    @Override
    public void onPositionChanged(int x, int y) {
        BaseOperateButtonBean bean = OperateConfigManager.getInstance().getSelectedButtonBean();
        if (bean == null) {
            return;
        }
        // The selected bean is changed in place, then the input group re-lays out its buttons and
        // updates its container position.
        bean.setX(x);
        bean.setY(y);
        if (inputGroup != null) {
            inputGroup.layoutButtons();
            inputGroup.updateContainerPosition();
        }
    }

    @Override
    public void onSizeChanged(int newState, int oldState) {
        // The new state decides the step: 0 fades the container out, 1 to 3 refresh the title bar.
        switch (newState) {
            case 0:
                fadeOut();
                break;
            case 1:
            case 2:
            case 3:
                refreshTitleBar();
                break;
        }
        // Leaving state 0 always fades back in, e.g. 0 to 1 refreshes the title bar and then fades
        // in.
        if (oldState == 0) {
            fadeIn();
        }

        // 模式 2 时显示中心位置标签
        if (newState == 2) {
            addPositionText();
        } else {
            // Any state other than 2 drops the label and closes its dialog.
            removePositionText();
            dismissPositionDialog();
        }
    }

    /**
     * 收缩标题
     */
    protected void collapseTitle() {
        // Already collapsed, so nothing to do.
        if (smallTitleView.getVisibility() == VISIBLE && bigTitleView.getVisibility() == INVISIBLE) {
            return;
        }
        if (collapseAnimator == null || collapseDirty) {
            collapseDirty = false;
            // Slides the big title up by titleOffset, e.g. 120 px big and 40 px small titles move
            // it from 0 to -80.
            collapseAnimator = ObjectAnimator.ofFloat(bigTitleView, "TranslationY", 0, -titleOffset);
            collapseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Visibility is swapped only after the slide ends, so the big title stays
                    // visible while it moves.
                    smallTitleView.setVisibility(VISIBLE);
                    bigTitleView.setVisibility(INVISIBLE);
                }
            });
        }
        if (collapseAnimator.isRunning()) {
            return;
        }
        collapseAnimator.start();
    }

    /**
     * 隐藏标识文字
     */
    public void hidePositionText() {
        if (positionText != null) {
            positionText.setVisibility(GONE);
        }
    }

    /**
     * 刷新标题栏
     */
    public void refreshTitleBar() {
        // Edit mode shows the bar expanded without animation; outside edit mode the bar is gone.
        if (OperateConfigManager.getInstance().isEditMode()) {
            titleBarView.setVisibility(VISIBLE);
            expandTitle(false);
        } else {
            titleBarView.setVisibility(GONE);
        }
    }

    /**
     * 布局子控件
     */
    public void layoutChildren() {
        // Relies on measured sizes from the normal measure pass; the title bar spans the top at
        // full width.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int titleHeight = titleBarView.getMeasuredHeight();
        titleBarView.layout(0, 0, width, titleHeight);
        // 触摸优化：底部加高
        int defBuffer = ScreenUtils.dpToPx(20F);
        // Both regions span the centre plus or minus two buffers: with a 1080 px width and a 60 px
        // buffer that is 420 to 660.
        int leftBuffer = width / 2 - defBuffer * 2;//额外
        int rightBuffer = width / 2 + defBuffer * 2;//额外
        // The big-title region is the bottom buffer-high strip of the bar; the small-title region
        // is the top strip.
        bigTitleRegion.set(leftBuffer, titleHeight - defBuffer, rightBuffer, titleHeight);
        smallTitleRegion.set(leftBuffer, 0, rightBuffer, defBuffer);
        // 计算标题偏移量，供收缩或放大时动画使用
        titleOffset = bigTitleView.getMeasuredHeight()
                - smallTitleView.getMeasuredHeight();
        inputGroup.layout(0, 0, width, height);
        // 标签居中显示
        if (positionText != null && positionText.getVisibility() != GONE) {
            int w = positionText.getMeasuredWidth();
            int h = positionText.getMeasuredHeight();
            // Centres the label: a 200x60 label in 1080x1920 gets left 440 and top 930.
            int l = (width - w) / 2;
            int t = (height - h) / 2;
            positionText.layout(l, t, w + l, h + t);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.btn_back) {
            // Back saves the current layout through the input group.
            inputGroup.save();
        } else if (id == ResourceIds.btn_revert) {
            showResetConfirm();
        } else if (id == ResourceIds.btn_rocker) {
            OperateConfigManager.getInstance().switchRocker();
        } else if (id == ResourceIds.btn_comb) {
            showCombDialog();
        } else if (id == ResourceIds.btn_one_key) {
            showOneKeyDialog();
        } else if (id == ResourceIds.btn_burst) {
            toggleBurst();
        } else if (id == ResourceIds.btn_show) {
            toggleShow();
        } else if (id == ResourceIds.btn_size) {
            showAddReducePopup(v, AddReducePopup.TYPE_SIZE);
        } else if (id == ResourceIds.btn_alpha) {
            showAddReducePopup(v, AddReducePopup.TYPE_ALPHA);
        } else if (id == ResourceIds.btn_effective_range) {
            showAddReducePopup(v, AddReducePopup.TYPE_EFFECT);
        } else if (id == ResourceIds.tv_position) {
            showPositionDialog();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Marks both animators stale before initTitleBar replaces the title views.
        collapseDirty = true;
        expandDirty = true;
        initTitleBar();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters so the manager stops calling back into a detached view.
        OperateConfigManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (OperateConfigManager.getInstance().isEditMode()) {
            // In edit mode a touch in a visible title region is taken from the children so
            // onTouchEvent handles it.
            if (smallTitleView.getVisibility() == VISIBLE && smallTitleRegion.contains((int) ev.getX(),
                    (int) ev.getY())) {
                return true;
            }
            if (bigTitleView.getVisibility() == VISIBLE && bigTitleRegion.contains((int) ev.getX(),
                    (int) ev.getY())) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Orientation is judged from the frame's shape: taller than wide counts as portrait,
        // anything else as landscape.
        int currentMode = bottom - top > right - left ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        // On a mismatch no child is laid out in this pass.
        if (currentMode == OperateManager.getScaleMode()) {
            layoutChildren();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (OperateConfigManager.getInstance().isEditMode()) {
            // Regions here are checked without visibility, small first; every event in a region is
            // consumed but only ACTION_UP acts.
            if (smallTitleRegion.contains((int) event.getX(), (int) event.getY())) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    expandTitle(true);
                }
                return true;
            }
            if (bigTitleRegion.contains((int) event.getX(), (int) event.getY())) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    collapseTitle();
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 展开标题
     *
     * @param isAnim 是否动画
     */
    protected void expandTitle(boolean isAnim) {
        // Already expanded and at rest, so nothing to do.
        if (bigTitleView.getVisibility() == VISIBLE
                && bigTitleView.getTranslationY() == 0
                && smallTitleView.getVisibility() == INVISIBLE) {
            return;
        }
        if (isAnim) {
            if (expandAnimator == null || expandDirty) {
                expandDirty = false;
                // Runs the collapse in reverse, from -titleOffset back to 0.
                expandAnimator = ObjectAnimator.ofFloat(bigTitleView, "TranslationY",
                        -titleOffset, 0);
                expandAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Swaps visibility at the start so the big title is seen while it slides
                        // down.
                        bigTitleView.setVisibility(VISIBLE);
                        smallTitleView.setVisibility(INVISIBLE);
                    }
                });
            }
            if (expandAnimator.isRunning()) {
                return;
            }
            expandAnimator.start();
        } else {
            // Without animation the big title jumps straight to its resting place.
            bigTitleView.setTranslationY(0);
            bigTitleView.setVisibility(VISIBLE);
            smallTitleView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 设置操作按钮布局容器中心位置的位置文字
     *
     * @param percentWidth  横向位置
     * @param percentHeight 纵向位置
     */
    public void setPositionText(int percentWidth, int percentHeight) {
        // Only updates an existing label; it also makes it visible again after hidePositionText.
        if (positionText != null) {
            positionText.setVisibility(VISIBLE);
            positionText.setText(App.getAppContext().getResources()
                    .getString(ResStrings.btn_position_text, percentWidth,
                            percentHeight));
        }
    }
}
