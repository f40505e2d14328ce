/*
 * Base popup shown over an anchor view. The constructor inflates the subclass's layout, and the
 * subclass binds its controls in initView, which runs once, just before the first show. show
 * chooses between centring in the anchor's window and showPopup, which puts the popup above the
 * anchor, or below it when there is no room. setWidth is overridden so that width changes also
 * reach a popup already on screen.
 */
package com.norvinor.library.ui.widget.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norvinor.library.util.ScreenUtils;

/**
 * 依附于锚点视图的悬浮窗。布局在构造时用锚点的 Context 填充，子类在 initView 中绑定控件；
 * initView 推迟到第一次显示时才调用，所以子类可以在 super() 之后再给自己的字段赋值。
 */
public abstract class PopupDialog extends PopupWindow {
    /**
     * 居中显示在锚点上
     */
    public static final int SHOW_CENTER = 132;

    private final View anchorView;
    /**
     * Starts at 0, so show uses showPopup until setShowMode(SHOW_CENTER) is called.
     */
    private int showMode;
    /**
     * Guards initView so that it runs once, however often the popup is shown.
     */
    private boolean viewCreated;

    public PopupDialog(View anchorView, int layoutRes) {
        // Inflating with a null root drops the layout root's layout_ attributes; the window is
        // sized WRAP_CONTENT instead.
        super(LayoutInflater.from(anchorView.getContext()).inflate(layoutRes, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.anchorView = anchorView;
        // A background lets outside touches dismiss the popup when it is outside touchable.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 绑定内容视图中的控件
     */
    protected abstract void initView(View contentView);

    private void createView() {
        if (!viewCreated) {
            viewCreated = true;
            initView(getContentView());
        }
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    /**
     * 按显示模式显示：SHOW_CENTER 居中于锚点所在窗口，其他模式同 showPopup
     */
    public void show() {
        if (showMode != SHOW_CENTER) {
            showPopup();
            return;
        }
        createView();
        // Centred in the anchor's window, and so on an anchor that fills it. Gravity keeps it
        // centred when setWidth changes the width later.
        showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    /**
     * 显示在锚点上方，上方放不下时显示在锚点下方
     */
    public void showPopup() {
        createView();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // getHeight is the height set on the window, for example by setPopupHeight. An anchor top
        // of 500 and a height of 300 give y 200; an anchor top of 100 gives -200, so the popup
        // moves to 100 plus the anchor's height, just below the anchor.
        int y = location[1] - getHeight();
        if (y < 0) {
            y = location[1] + anchorView.getHeight();
        }
        // The screen coordinates from getLocationOnScreen are used as absolute positions with
        // NO_GRAVITY.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], y);
    }

    /**
     * 显示后调用也会生效
     */
    @Override
    public void setWidth(int width) {
        // update() calls setWidth again with the same width, which then stops here.
        boolean changed = width != getWidth();
        super.setWidth(width);
        if (isShowing() && changed) {
            update(width, getHeight());
        }
    }

    /**
     * @param height 高度，单位 dp
     */
    public void setPopupHeight(int height) {
        // Unlike setWidth, no update() follows, so a popup already showing keeps its old height
        // until it is shown or updated again.
        setHeight(ScreenUtils.dpToPx(height));
    }

    /**
     * 悬浮窗与锚点同宽
     */
    public void setAnchorWidth(int width) {
        setWidth(width);
    }
}
