/*
 * Hosts a floating quick menu over the game screen that switches between a draggable hide icon and
 * an expanded panel of entries, following the integer state held by OperateConfigManager. State 1
 * expands the panel next to the icon, state 3 collapses it to the icon alone, and states 0 and 2
 * hide the whole layout; onSizeChanged re-reads that state whenever the manager calls back. Most
 * entry clicks set state 3 first and then pass a Menu value to the MenuListener from
 * OperateManager. A ViewDragHelper moves the icon only in state 3 and saves its position in
 * OperateButtonStore, and placeHideIcon reads that position back on layout and configuration
 * changes. Listeners registered during construction are removed in onDetachedFromWindow.
 */
package com.norvinor.library.ui.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.customview.widget.ViewDragHelper;

import com.norvinor.ResDrawables;
import com.norvinor.ResLayouts;
import com.norvinor.ResStrings;
import com.norvinor.ResourceIds;
import com.norvinor.library.App;
import com.norvinor.library.OperateConfigManager;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.bean.OperateModel;
import com.norvinor.library.callback.CheatObserver;
import com.norvinor.library.callback.IndexListener;
import com.norvinor.library.callback.MenuListener;
import com.norvinor.library.callback.ModelListener;
import com.norvinor.library.callback.SizeListener;
import com.norvinor.library.dialog.ArchiveListDialog;
import com.norvinor.library.dialog.CheatListDialog;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.OperateButtonStore;
import com.norvinor.library.util.ScreenUtils;

/**
 * 触摸菜单布局
 *
 */
public class FastMenuLayout extends FrameLayout implements View.OnClickListener, SizeListener, CheatObserver {
    /**
     * 是否正在拖动
     */
    private boolean dragging = false;
    /**
     * 拖动辅助
     */
    private ViewDragHelper dragHelper;
    /**
     * 隐藏图标布局
     */
    private ViewGroup hideMenuLayout;
    /**
     * 隐藏界面场景图标
     */
    private View hideIcon;
    /**
     * 菜单显示布局
     */
    private ViewGroup showLayout;
    /**
     * 即时存档菜单布局
     */
    private ViewGroup snapLayout;
    /**
     * 存档列表菜单布局
     */
    private ViewGroup archiveLayout;
    /**
     * 作弊菜单布局
     */
    private ViewGroup cheatLayout;
    /**
     * 加速菜单布局
     */
    private ViewGroup speedLayout;
    /**
     * 加速菜单图标
     */
    private ImageView speedIcon;
    /**
     * 加速菜单文本
     */
    private TextView speedText;
    /**
     * 屏幕方向菜单布局
     */
    private ViewGroup orientationLayout;
    /**
     * 屏幕方向菜单图标
     */
    private ImageView orientationIcon;
    /**
     * 屏幕方向菜单文本
     */
    private TextView orientationText;
    /**
     * 触摸方式切换菜单布局
     */
    private ViewGroup touchLayout;
    /**
     * 触摸方式切换菜单图标
     */
    private ImageView touchIcon;
    /**
     * 触摸方式切换菜单文本
     */
    private TextView touchText;

    private ViewGroup settingLayout;

    private ViewGroup memoryLayout;

    private ViewGroup buyHandleLayout;

    /**
     * Kept so the same instance can be removed from OperateManager on detach; it stays null when
     * the touch entry is not in the menu.
     */
    private ModelListener touchModelListener;

    public FastMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initMenu must run before refreshVisibility, because refreshVisibility reads hideIcon and
     * showLayout, which only exist after inflation.
     */
    public FastMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMenu();
        refreshVisibility();
    }

    /**
     * Shows a two-button tip dialog. The confirm button opens a fixed web page through an
     * ACTION_VIEW intent, and the cancel button has no listener.
     */
    private void showBuyHandleDialog() {
        DialogUtils.showDialogWithButtons(getContext(),
                getResources().getString(ResStrings.tip_title),
                getResources().getString(ResStrings.buy_handle_tip),
                getResources().getString(ResStrings.buy_handle_confirm),
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://m.portal.example/BbsTopic/53330"));

                            // The activity is started from the application context rather than
                            // from an activity, so FLAG_ACTIVITY_NEW_TASK is required by
                            // startActivity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            App.getAppContext().startActivity(intent);

                        } catch (Exception e) {
                            // Any failure to open the page, such as no app handling the intent, is
                            // only logged.
                            e.printStackTrace();
                        }
                    }
                },
                getResources().getString(ResStrings.cancel), null);
    }

    /**
     * 隐藏显示布局并显示隐藏图标
     */
    private void hideShowLayout() {
        hideIcon.setVisibility(VISIBLE);
        showLayout.setVisibility(INVISIBLE);
        // Sets the panel's top margin to this layout's height so it sits below the visible area
        // while hidden; alignShowLayoutToHideIcon replaces these margins on the next expand.
        LayoutParams layoutParams = (LayoutParams) this.showLayout.getLayoutParams();
        layoutParams.setMargins(0, getHeight(), 0, 0);
        this.showLayout.setLayoutParams(layoutParams);
    }

    /**
     * 根据屏幕方向切换显示
     *
     * @param portMode <span class="it">{@code true}</span> 为竖屏<br />
     *                 <span class="it">{@code false}</span> 为横屏
     */
    private void updateOrientationView(boolean portMode) {
        // Callers pass OperateManager.isScaleEnabled() as portMode, so the port icon and text
        // stand for scale mode being on.
        this.orientationIcon.setImageResource(portMode ? ResDrawables.ic_fast_port : ResDrawables.ic_fast_land);
        this.orientationText.setText(portMode ? ResStrings.fast_port : ResStrings.fast_land);
    }

    /**
     * 根据模拟运行速度切换显示
     *
     * @param multiplier 加速倍率
     */
    private void updateSpeedView(int multiplier) {
        // A multiplier above 1 counts as sped up; 1 or less shows the off state. With only on and
        // off speeds, the label leaves out the number; otherwise the multiplier is formatted into the
        // text.
        if (multiplier > 1) {
            speedIcon.setImageResource(ResDrawables.ic_fast_speed_on);
            if (OperateManager.isOnOffSpeed()) {
                speedText.setText(getResources().getString(ResStrings.fast_speed_on));
            } else {
                speedText.setText(getResources().getString(ResStrings.fast_speed_on_multiple, multiplier));
            }
        } else {
            speedIcon.setImageResource(ResDrawables.ic_fast_speed_off);
            speedText.setText(ResStrings.fast_speed_off);
        }
    }

    /**
     * 根据设置进行切换显示
     */
    private void refreshVisibility() {
        // Unknown state values match no case and leave the current visibility unchanged.
        switch (OperateConfigManager.getInstance().getState()) {
            case 0:
            case 2:
                // The entire overlay is hidden, including the drag icon.
                this.setVisibility(GONE);
                break;
            case 1:
                // 展开菜单
                this.expandShowLayout();
                this.setVisibility(VISIBLE);
                break;
            case 3:
                // 只显示可拖动的隐藏图标
                this.hideShowLayout();
                this.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * 根据触摸方式进行切换显示
     *
     * @param model 操作模式
     */
    private void updateTouchView(OperateModel model) {
        // Each mode is shown with another mode's resources: TOUCH shows the both-mode icon and
        // text, BOTH shows the keyboard ones, and any other value shows the touch ones.
        int drawable, text;
        switch (model) {
            case TOUCH:
                drawable = ResDrawables.ic_fast_operate_model_both;
                text = ResStrings.fast_operate_model_both;
                break;
            case BOTH:
                drawable = ResDrawables.ic_fast_keyboard;
                text = ResStrings.fast_keyboard;
                break;
            default:
                drawable = ResDrawables.ic_fast_touch;
                text = ResStrings.fast_touch;
        }
        this.touchIcon.setImageResource(drawable);
        this.touchText.setText(text);
    }

    private void initMenu() {
        // Animates visibility changes inside this layout, such as the icon and the panel swapping
        // places.
        this.setLayoutTransition(new LayoutTransition());
        this.initViews();
        // Registered here and removed again in onDetachedFromWindow, along with the fast-menu view
        // reference and the speed and touch entries' listeners.
        OperateConfigManager.getInstance().addListener(this);
        OperateManager.setFastMenuView(this);
    }

    private void initViews() {
        // Inflates into this layout, so every findViewById below searches the inflated hierarchy.
        inflate(getContext(), ResLayouts.operate_fast_layout, this);
        hideMenuLayout = findViewById(ResourceIds.layout_hide_menu);
        hideIcon = findViewById(ResourceIds.iv_hide);
        // Margins are used here because nothing has been laid out yet; onLayout later places the
        // icon directly.
        placeHideIcon(true);
        showLayout = findViewById(ResourceIds.layout_show);
        // The helper drags children of the layout_drag container. This view feeds it events
        // through onInterceptTouchEvent and onTouchEvent.
        dragHelper = ViewDragHelper.create(findViewById(ResourceIds.layout_drag), new ViewDragHelper.Callback() {
            // Capture time, used on release to tell a tap apart from a drag.
            private long pressTime;

            @Override
            public boolean tryCaptureView(View view, int pointerId) {
                // Any child may be captured; onTouchEvent limits which events reach the helper in
                // the first place.
                return true;
            }

            @Override
            public int clampViewPositionHorizontal(View view, int left, int dx) {
                int paddingLeft = getPaddingLeft();
                // Clamps left to the padded width minus the icon's width. Example: width 1080,
                // icon 120 and padding 0 give a range of 0 to 960, so a left of 1000 becomes 960.
                int maxLeft = getWidth() - hideIcon.getWidth() - paddingLeft;
                return Math.min(Math.max(left, paddingLeft), maxLeft);
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                int paddingTop = getPaddingTop();
                // Same clamping on the vertical axis, using the icon's height and the top padding.
                int maxTop = getHeight() - hideIcon.getHeight() - paddingTop;
                return Math.min(Math.max(top, paddingTop), maxTop);
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                // dragging lets onTouchEvent keep passing events to the helper after the finger
                // has left the icon.
                dragging = true;
                pressTime = System.currentTimeMillis();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                // Any movement reveals the hide target, which is checked on release to see whether
                // the icon was dropped onto it.
                hideMenuLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                dragging = false;
                // Saved on every release, taps included, so placeHideIcon puts the icon back in
                // the same spot after a layout pass or a rotation.
                OperateButtonStore.getInstance().saveHideIconPosition((int) hideIcon.getX(), (int) hideIcon.getY());
                if (hideMenuLayout.getVisibility() == VISIBLE) {
                    hideMenuLayout.setVisibility(GONE);
                    // If the icon ends fully inside the hide target, the confirmation dialog is
                    // shown and the tap check below is skipped.
                    if (checkHideMenuCover()) return;
                }

                // 短按视为点击，展开菜单
                if (System.currentTimeMillis() - pressTime < 200) {
                    // Less than 200 ms between capture and release counts as a tap. Example:
                    // release 150 ms after capture sets state 1, which refreshVisibility treats as
                    // the expanded panel.
                    OperateConfigManager.getInstance().setState(1);
                }
            }
        });
        findViewById(ResourceIds.iv_show).setOnClickListener(this);
        snapLayout = findViewById(ResourceIds.layout_snap);
        snapLayout.setOnClickListener(this);
        // Each entry is shown only when OperateManager lists its Menu value. Hidden entries still
        // receive this click listener.
        snapLayout.setVisibility(OperateManager.containsMenu(Menu.FAST_SNAP) ? VISIBLE : GONE);
        archiveLayout = findViewById(ResourceIds.layout_archive);
        archiveLayout.setOnClickListener(this);
        archiveLayout.setVisibility(OperateManager.containsMenu(Menu.FAST_ARCHIVE) ? VISIBLE : GONE);
        cheatLayout = findViewById(ResourceIds.layout_cheat);
        cheatLayout.setOnClickListener(this);
        cheatLayout.setVisibility(OperateManager.containsMenu(Menu.FAST_CHEAT) ? VISIBLE : GONE);
        speedLayout = findViewById(ResourceIds.layout_speed);
        speedIcon = findViewById(ResourceIds.iv_speed);
        speedText = findViewById(ResourceIds.tv_speed);
        // The speed, orientation and touch entries only get a click listener and their current
        // display when they are present.
        boolean contains = OperateManager.containsMenu(Menu.FAST_SPEED);
        this.speedLayout.setVisibility(contains ? VISIBLE : GONE);
        if (contains) {
            updateSpeedView(OperateManager.getSpeed());
            this.speedLayout.setOnClickListener(this);
            // Replaces any earlier speed listener in OperateManager. The index it receives is used
            // directly as the multiplier by updateSpeedView.
            OperateManager.setSpeedListener(new IndexListener() {
                @Override
                public void onIndexSelected(int index) {
                    updateSpeedView(index);
                }
            });
        }
        this.orientationLayout = findViewById(ResourceIds.layout_orientation);
        this.orientationIcon = findViewById(ResourceIds.iv_orientation);
        this.orientationText = findViewById(ResourceIds.tv_orientation);
        contains = OperateManager.containsMenu(Menu.FAST_ORIENTATION);
        this.orientationLayout.setVisibility(contains ? VISIBLE : GONE);
        if (contains) {
            // Shows the scale mode read at construction; onClick updates the display after each
            // toggle.
            updateOrientationView(OperateManager.isScaleEnabled());
            this.orientationLayout.setOnClickListener(this);
        }
        this.touchLayout = findViewById(ResourceIds.layout_touch);
        this.touchIcon = findViewById(ResourceIds.iv_touch);
        this.touchText = findViewById(ResourceIds.tv_touch);
        contains = OperateManager.containsMenu(Menu.FAST_TOUCH);
        this.touchLayout.setVisibility(contains ? VISIBLE : GONE);
        if (contains) {
            updateTouchView(OperateManager.getOperateModel());
            this.touchLayout.setOnClickListener(this);
            touchModelListener = new ModelListener() {
                @Override
                public void applyModel(OperateModel model) {
                    updateTouchView(model);
                }
            };
            // The touch display changes only through this listener, including after this view's
            // own toggle in onClick.
            OperateManager.addListener(touchModelListener);
        }
        settingLayout = findViewById(ResourceIds.layout_setting);
        settingLayout.setOnClickListener(this);
        settingLayout.setVisibility(OperateManager.containsMenu(Menu.FAST_SETTING) ? VISIBLE : GONE);

        memoryLayout = findViewById(ResourceIds.layout_memory);
        memoryLayout.setOnClickListener(this);
        memoryLayout.setVisibility(OperateManager.containsMenu(Menu.FAST_MEMORY) ? VISIBLE : GONE);

        buyHandleLayout = findViewById(ResourceIds.layout_buy_handle);
        // OperateManager.flag alone decides whether this entry starts visible; setBuyHandleVisible
        // can change it later.
        buyHandleLayout.setVisibility(OperateManager.flag ? VISIBLE : GONE);
        buyHandleLayout.setOnClickListener(this);
    }

    /**
     * Tests against the icon's left, top, right and bottom with the right and bottom edges
     * exclusive; returns false before the icon exists.
     */
    private boolean isPointInHideIcon(float x, float y) {
        if (hideIcon == null) {
            return false;
        }
        return x >= hideIcon.getLeft() && x < hideIcon.getRight()
                && y >= hideIcon.getTop() && y < hideIcon.getBottom();
    }

    /**
     * Places the panel's top-left corner at the icon, then shifts it left or up when it would pass
     * this view's right or bottom edge. Example: right 1000, icon left 900 and panel width 300
     * give menuRight 1200, so left becomes 1000 − 300 = 700.
     */
    private void alignShowLayoutToHideIcon() {
        final int right = getRight();
        final int bottom = getBottom();
        int top = hideIcon.getTop();
        int menuBottom = top + showLayout.getHeight();
        int left = hideIcon.getLeft();
        int menuRight = left + showLayout.getWidth();

        if (menuRight > right && menuRight - showLayout.getWidth() >= 0) {
            left = right - showLayout.getWidth();
        }
        if (menuBottom > bottom && menuBottom - showLayout.getHeight() >= 0) {
            top = bottom - showLayout.getHeight();
        }
        LayoutParams layoutParams = (LayoutParams) showLayout.getLayoutParams();
        layoutParams.setMargins(left, top, 0, 0);
        showLayout.setLayoutParams(layoutParams);
    }

    private void expandShowLayout() {
        // The icon is hidden while the panel is open. The panel is aligned before it is made
        // visible, so it does not first show at its old margins.
        hideIcon.setVisibility(INVISIBLE);
        alignShowLayoutToHideIcon();
        showLayout.setVisibility(VISIBLE);
    }

    /**
     * Returns true only when the icon's bounds lie fully inside the hide target's bounds, and in
     * that case asks the user to confirm hiding the menu. Confirming sets GONE through
     * OperateManager; cancelling does nothing, and the icon stays where it was dropped.
     */
    private boolean checkHideMenuCover() {
        boolean cover = false;
        if (hideIcon != null && hideMenuLayout != null) {
            cover = hideMenuLayout.getLeft() <= hideIcon.getLeft()
                    && hideMenuLayout.getRight() >= hideIcon.getRight()
                    && hideMenuLayout.getTop() <= hideIcon.getTop()
                    && hideMenuLayout.getBottom() >= hideIcon.getBottom();
            if (cover) {
                DialogUtils.showConfirmCancelDialogWithResId(getContext(), ResStrings.fast_hide_menu_tip, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OperateManager.setFastMenuVisibility(GONE);
                    }
                }, null);
            }
        }
        return cover;
    }

    /**
     * Uses the saved position, or else a default of 80 dp from the left in landscape and 80 dp
     * from the top in portrait. With withParams the position goes into the margins for the next
     * layout pass; without it, the icon is laid out directly at its current size.
     */
    private void placeHideIcon(boolean withParams) {
        int[] loc;
        int x, y;
        loc = OperateButtonStore.getInstance().getHideIconPosition();
        if (loc != null) {
            x = loc[0];
            y = loc[1];
        } else if (ScreenUtils.isAppLandscape()) {
            x = ScreenUtils.dpToPx(80);
            y = 0;
        } else {
            x = 0;
            y = ScreenUtils.dpToPx(80);
        }

        if (withParams) {
            LayoutParams layoutParams = (LayoutParams) hideIcon.getLayoutParams();
            layoutParams.setMargins(x, y, 0, 0);
            hideIcon.setLayoutParams(layoutParams);
        } else {
            hideIcon.layout(x, y, x + hideIcon.getWidth(), y + hideIcon.getHeight());
        }
    }

    /**
     * Called back by OperateConfigManager, where this view registered itself. Both arguments are
     * ignored and the current state is read again.
     */
    @Override
    public void onSizeChanged(int newState, int oldState) {
        refreshVisibility();
    }

    public View getHideIcon() {
        return hideIcon;
    }

    /**
     * Dispatches on the clicked view's id. iv_show collapses the panel to the icon. Snapshot and
     * speed leave the panel open, and the other entries set state 3 before acting. When no
     * MenuListener is set, only the local actions run.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.iv_show) {
            OperateConfigManager.getInstance().setState(3);
        } else if (view.getId() == ResourceIds.layout_snap) {
            MenuListener listener = OperateManager.getMenuListener();
            if (listener != null) {
                listener.onMenuClicked(this, Menu.FAST_SNAP, null);
            }
        } else if (view.getId() == ResourceIds.layout_archive) {
            OperateConfigManager.getInstance().setState(3);
            MenuListener listener = OperateManager.getMenuListener();
            if (listener != null) {
                listener.onMenuClicked(this, Menu.FAST_ARCHIVE, null);
            }
            // The archive dialog opens whether or not a listener is set; the cheat entry below
            // works the same way.
            new ArchiveListDialog(getContext()).show();
        } else if (view.getId() == ResourceIds.layout_cheat) {
            OperateConfigManager.getInstance().setState(3);
            MenuListener listener = OperateManager.getMenuListener();
            if (listener != null) {
                listener.onMenuClicked(this, Menu.FAST_CHEAT, null);
            }
            new CheatListDialog(getContext()).show();
        } else if (view.getId() == ResourceIds.layout_speed) {
            // Speed is switched before the listener is told, so the listener receives the new
            // speed; the label updates through the speed listener set in initViews.
            OperateManager.switchSpeed();
            MenuListener listener = OperateManager.getMenuListener();
            if (listener != null) {
                listener.onMenuClicked(this, Menu.FAST_SPEED, OperateManager.getSpeed());
            }
        } else if (view.getId() == ResourceIds.layout_orientation) {
            OperateConfigManager.getInstance().setState(3);
            OperateManager.toggleScaleMode();
            // The scale mode is read back after the toggle, so the label and the listener both see
            // the new value.
            updateOrientationView(OperateManager.isScaleEnabled());
            MenuListener listener = OperateManager.getMenuListener();
            if (listener != null) {
                listener.onMenuClicked(this, Menu.FAST_ORIENTATION, OperateManager.isScaleEnabled());
            }
        } else if (view.getId() == ResourceIds.layout_touch) {
            OperateConfigManager.getInstance().setState(3);
            // The label changes through touchModelListener and not here, and no MenuListener is
            // told.
            OperateManager.toggleOperateModel();
        } else if (view.getId() == ResourceIds.layout_setting) {
            OperateConfigManager.getInstance().setState(3);
            MenuListener listener = OperateManager.getMenuListener();
            if (listener != null) {
                listener.onMenuClicked(this, Menu.FAST_SETTING, null);
            }
        } else if (view.getId() == ResourceIds.layout_memory) {
            OperateConfigManager.getInstance().setState(3);
            MenuListener listener = OperateManager.getMenuListener();
            if (listener != null) {
                listener.onMenuClicked(this, Menu.FAST_MEMORY, null);
            }
        } else if (view.getId() == ResourceIds.layout_buy_handle) {
            OperateConfigManager.getInstance().setState(3);
            showBuyHandleDialog();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the saved position, or the default for the current orientation, after a
        // configuration change.
        placeHideIcon(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes each registration made in initMenu and initViews, so the managers no longer refer
        // to this view or its listeners.
        OperateConfigManager.getInstance().removeListener(this);
        OperateManager.setFastMenuView(null);
        OperateManager.setSpeedListener(null);
        OperateManager.removeListener(touchModelListener);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper decides whether events are taken from children, which it does once it is
        // dragging a captured child.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after super so that placing the icon directly overrides the position FrameLayout
        // gave it from its margins.
        placeHideIcon(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (OperateConfigManager.getInstance().getState() != 3) {
            //如果不再拖动模式，不拦截事件
            return false;
        }

        // Once a drag is captured, every event goes to the helper even outside the icon; otherwise
        // only events that land on the icon are taken.
        if (this.dragging) {
            dragHelper.processTouchEvent(event);
            return true;
        } else if (this.isPointInHideIcon(event.getX(), event.getY())) {
            dragHelper.processTouchEvent(event);
            return true;
        }
        return false;
    }

    /**
     * @param hidden 为 {@code true} 时隐藏购买手柄入口
     */
    public void setBuyHandleVisible(boolean hidden) {
        // When OperateManager.flag is false the entry stays hidden, whatever hidden says.
        if (!OperateManager.flag) {
            buyHandleLayout.setVisibility(GONE);
            return;
        }
        if (hidden) {
            buyHandleLayout.setVisibility(GONE);
        } else {
            buyHandleLayout.setVisibility(VISIBLE);
        }
    }
}
