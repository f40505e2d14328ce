/*
 * Shows each string of a list as a OneKeyOperateButton created in code, handing the string to
 * setImage on every bind; setItems swaps the list and refreshes.
 */
package com.norvinor.library.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvinor.library.ui.view.OneKeyOperateButton;

import java.util.List;

public class OneKeyOperateAdapter extends BaseAdapter {

    private List<String> items;

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> beans) {
        this.items = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OneKeyOperateViewHolder holder;
        if (convertView == null) {
            holder = new OneKeyOperateViewHolder();
            // The button is itself the row view and carries its holder as tag, so a recycled row
            // returns the same button.
            holder.button = new OneKeyOperateButton(parent.getContext());
            holder.button.setTag(holder);
        } else {
            holder = (OneKeyOperateViewHolder) convertView.getTag();
        }
        holder.button.setImage(items.get(position));
        return holder.button;
    }

    static class OneKeyOperateViewHolder {
        OneKeyOperateButton button;
    }
}
