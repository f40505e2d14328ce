/*
 * Lists operate configs as rows with use, edit, copy and delete buttons, and reports each tap to
 * an optional listener with the config's id and row position. Use also calls
 * OperateConfigManager.useConfig and flags only that config as in use. Edit calls editConfig for
 * all ids except 0 and 21. Delete shows only for other ids that are not in use, and a tap is
 * ignored for OperateButtonStore's current config id. setConfigs, addConfig and removeConfig
 * change the list and refresh it.
 */
package com.norvinor.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvinor.ResLayouts;
import com.norvinor.ResStrings;
import com.norvinor.ResourceIds;
import com.norvinor.library.OperateConfigManager;
import com.norvinor.library.bean.OperateConfigItemBean;
import com.norvinor.library.util.OperateButtonStore;

import java.util.ArrayList;
import java.util.List;

public class OperateConfigAdapter extends BaseAdapter {

    private List<OperateConfigItemBean> configs;
    /**
     * Optional; every click handler checks it for null.
     */
    private OnOperateActionListener listener;

    /**
     * Sets the using flag on each config whose id matches and clears it on all others, then
     * refreshes; with unique ids, exactly one row shows as in use.
     */
    private void markUsing(int id) {
        if (configs == null) {
            return;
        }
        for (OperateConfigItemBean config : configs) {
            config.setUsing(config.getId() == id);
        }
        notifyDataSetChanged();
    }

    /**
     * Creates the list on the first add, so adding works before setConfigs.
     */
    public void addConfig(OperateConfigItemBean config) {
        if (configs == null) {
            configs = new ArrayList<>();
        }
        configs.add(config);
        notifyDataSetChanged();
    }

    public List<OperateConfigItemBean> getConfigs() {
        return configs;
    }


    @Override
    public int getCount() {
        return configs == null ? 0 : configs.size();
    }

    @Override
    public OperateConfigItemBean getItem(int position) {
        return configs == null ? null : configs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        // The holder is built and tagged only on inflation; it is then read back from the tag for
        // new and recycled rows alike.
        if (convertView == null) {
            final OperateConfigViewHolder holder = new OperateConfigViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResLayouts.item_operate_config, null);
            holder.nameText = convertView.findViewById(ResourceIds.tv_name);
            holder.editIcon = convertView.findViewById(ResourceIds.iv_edit);
            holder.nameLayout = convertView.findViewById(ResourceIds.layout_name);
            holder.useButton = convertView.findViewById(ResourceIds.btn_use);
            holder.editButton = convertView.findViewById(ResourceIds.btn_edit);
            holder.copyButton = convertView.findViewById(ResourceIds.btn_copy);
            holder.deleteButton = convertView.findViewById(ResourceIds.btn_delete);
            convertView.setTag(holder);
        }
        final OperateConfigViewHolder holder = (OperateConfigViewHolder) convertView.getTag();
        final OperateConfigItemBean config = configs.get(position);
        holder.nameText.setText(config.getName());
        // configs with id 0 or 21 cannot be edited or deleted
        if (config.getId() == 0 || config.getId() == 21) {
            holder.editIcon.setVisibility(View.GONE);
            // Clearing the click matters because a recycled row may still carry one bound to
            // another config.
            holder.nameLayout.setOnClickListener(null);
        } else {
            holder.editIcon.setVisibility(View.VISIBLE);
            holder.nameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onSelect(config.getId(), position);
                    }
                }
            });
        }

        holder.useButton.setText(context.getString(config.isUsing() ? ResStrings.using : ResStrings.use));
        // The in-use config's button is disabled, so tapping it again cannot reach the handler.
        holder.useButton.setEnabled(!config.isUsing());
        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    // The listener runs before useConfig and markUsing, so during onUse the beans
                    // still show the previous config as in use.
                    listener.onUse(config.getId(), position);
                }
                OperateConfigManager.getInstance().useConfig(config.getId());
                markUsing(config.getId());
            }
        });

        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onCopy(config.getId(), position);
                }
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onEdit(config.getId(), position);
                }
                // The listener hears every edit tap, but editConfig is skipped for ids 0 and 21.
                if (config.getId() != 0 && config.getId() != 21){
                    OperateConfigManager.getInstance().editConfig(config.getId());
                }
            }
        });

        // Delete is visible only for ids other than 0 and 21 whose config is not in use.
        if (config.getId() != 0 && config.getId() != 21 && !config.isUsing()) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A delete tap is still ignored when this config is the store's current config id.
                if (OperateButtonStore.getInstance().getCurrentConfigId() == config.getId()) {
                    return;
                }
                if (listener != null){
                    listener.onDelete(config.getId(), position);
                }
            }
        });
        return convertView;
    }

    public void setConfigs(List<OperateConfigItemBean> configs) {
        this.configs = configs;
        notifyDataSetChanged();
    }

    /**
     * Position is a list index; List.remove throws for an index out of range.
     */
    public void removeConfig(int position) {
        if (configs == null) {
            return;
        }
        configs.remove(position);
        notifyDataSetChanged();
    }

    public void setListener(OnOperateActionListener listener) {
        this.listener = listener;
    }

    static class OperateConfigViewHolder {

        TextView nameText;
        ImageView editIcon;
        Button useButton;
        Button editButton;
        Button copyButton;
        Button deleteButton;
        ViewGroup nameLayout;
    }

    /**
     * Row tap callbacks; position is the row index when the row was bound.
     */
    public interface OnOperateActionListener{
        void onSelect(int id, int position);
        void onUse(int id, int position);
        void onEdit(int id, int position);
        void onCopy(int id, int position);
        void onDelete(int id, int position);
    }
}
