/*
 * Shows each CheckOperateButtonBean as a CheckOperateButton built in code, with no layout
 * inflation, and setButtons swaps the list and refreshes.
 */
package com.norvinor.library.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvinor.library.bean.CheckOperateButtonBean;
import com.norvinor.library.ui.view.CheckOperateButton;

import java.util.List;

public class CheckOperateButtonAdapter extends BaseAdapter {

    private List<CheckOperateButtonBean> buttons;

    public List<CheckOperateButtonBean> getButtons() {
        return buttons;
    }

    public void setButtons(List<CheckOperateButtonBean> beans) {
        this.buttons = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return buttons == null ? 0 : buttons.size();
    }

    @Override
    public Object getItem(int position) {
        return buttons == null ? null : buttons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckOperateButtonViewHolder holder;
        if (convertView == null) {
            holder = new CheckOperateButtonViewHolder();
            // The button is itself the row view and carries its holder as tag, so a recycled
            // convertView gives back the same button.
            holder.button = new CheckOperateButton(parent.getContext());
            holder.button.setTag(holder);
        } else {
            holder = (CheckOperateButtonViewHolder) convertView.getTag();
        }
        // Each bind pushes the bean at this position into the reused button.
        holder.button.setOperateButtonBean(buttons.get(position));
        return holder.button;
    }

    static class CheckOperateButtonViewHolder {
        CheckOperateButton button;
    }
}
