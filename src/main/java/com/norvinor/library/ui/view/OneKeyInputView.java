/*
 * Shows the operates list of one OneKeyOperateButtonBean as a horizontal strip and edits that list
 * in place, so changes reach the bean without a separate save. loadButton must come before any
 * other method, because every method reads bean with no null check. Every change updates
 * selectedIndex and calls refresh, which rebuilds all item views from the list.
 */
package com.norvinor.library.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinor.ResStrings;
import com.norvinor.library.bean.OneKeyOperate;
import com.norvinor.library.bean.OneKeyOperateButtonBean;
import com.norvinor.library.util.ScreenUtils;

/**
 * 一键操作的输入栏：按顺序横向列出当前按钮的操作，点击选中一项。
 * 操作直接写入载入的按钮对象的列表。高级模式下每项下方显示按下、抬起或发送。
 */
public class OneKeyInputView extends HorizontalScrollView {
    private static final int SELECTED_COLOR = 0x4033B5E5;

    private final LinearLayout container;
    private OneKeyOperateButtonBean bean;
    private boolean sendVisible;
    /**
     * 选中的操作在列表中的位置，-1 表示没有
     */
    private int selectedIndex = -1;

    public OneKeyInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    /**
     * 载入按钮，选中其最后一个操作
     */
    public void loadButton(OneKeyOperateButtonBean bean) {
        this.bean = bean;
        sendVisible = bean.isAdvancedMode();
        // An empty list gives -1, meaning nothing is selected.
        selectedIndex = bean.getOperates().size() - 1;
        refresh();
    }

    public OneKeyOperateButtonBean getOneKeyOperateButtonBean() {
        return bean;
    }

    /**
     * 在末尾添加一个操作并选中它
     */
    public void addOperate(OneKeyOperate operate) {
        bean.getOperates().add(operate);
        selectedIndex = bean.getOperates().size() - 1;
        refresh();
    }

    public void clearOperates() {
        bean.getOperates().clear();
        selectedIndex = -1;
        refresh();
    }

    /**
     * 删除选中的操作，之后选中补到这个位置的操作（删的是最后一个时选中新的最后一个）
     */
    public void removeSelected() {
        if (selectedIndex < 0) {
            return;
        }
        bean.getOperates().remove(selectedIndex);
        // For example, with three operates and index 2 selected, removing leaves two and min(2, 1)
        // selects index 1. Removing the only operate gives min(0, -1) = -1.
        selectedIndex = Math.min(selectedIndex, bean.getOperates().size() - 1);
        refresh();
    }

    /**
     * 切换高级模式：记入按钮，并显示或隐藏每项的动作
     */
    public void setSendVisible(boolean visible) {
        sendVisible = visible;
        // Also writes the flag to the bean, so the mode stays with the button and loadButton
        // restores it.
        bean.setAdvancedMode(visible);
        refresh();
    }

    private void refresh() {
        container.removeAllViews();
        // Converts 40 dp to pixels for each square key image, once per refresh.
        int size = ScreenUtils.dpToPx(40);
        for (int i = 0; i < bean.getOperates().size(); i++) {
            OneKeyOperate operate = bean.getOperates().get(i);
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            // Highlights only the selected index; -1 matches no item.
            item.setBackgroundColor(i == selectedIndex ? SELECTED_COLOR : Color.TRANSPARENT);
            OneKeyOperateButton button = new OneKeyOperateButton(getContext());
            button.setImage(operate.getKeyId());
            item.addView(button, new LinearLayout.LayoutParams(size, size));
            if (sendVisible) {
                TextView actionView = new TextView(getContext());
                // SEND and any other value share the default label; a null action would throw
                // NullPointerException from the switch.
                switch (operate.getAction()) {
                    case DOWN:
                        actionView.setText(ResStrings.one_key_action_down);
                        break;
                    case UP:
                        actionView.setText(ResStrings.one_key_action_up);
                        break;
                    default:
                        actionView.setText(ResStrings.one_key_send);
                        break;
                }
                item.addView(actionView);
            }
            // Copies the loop variable into a final local, because the anonymous listener cannot
            // capture the changing loop variable.
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = index;
                    // Rebuilds the whole strip just to move the highlight.
                    refresh();
                }
            });
            container.addView(item);
        }
    }
}
