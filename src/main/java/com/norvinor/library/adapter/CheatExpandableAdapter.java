/*
 * Binds cheat groups to an expandable list, where each group is either a single toggle or a parent
 * of child cheats, and turns each checkbox tap into a setCheatEnable call on OperateManager's
 * cheat source. Both toggle paths find where an entry's instructions start by summing the
 * instruction counts of every earlier group. A group with children contributes its children's
 * counts, and a childless group its own count. In custom mode, custom groups show a selection box
 * instead, and it only marks the bean. The bean flags are updated alongside the source, so a
 * rebind shows the current state.
 */
package com.norvinor.library.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinor.ResDimens;
import com.norvinor.ResDrawables;
import com.norvinor.ResLayouts;
import com.norvinor.ResourceIds;
import com.norvinor.library.App;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.CheatChildBean;
import com.norvinor.library.bean.CheatGroupBean;

import java.util.List;

public class CheatExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Backs both group and child views; a null list counts as empty for the count methods.
     */
    private List<CheatGroupBean> groups;
    private boolean customMode;

    /**
     * Divider height, divider margins and checkbox icon size, read in pixels from the application
     * resources once per adapter.
     */
    private int lineHeight = App.getAppContext().getResources().getDimensionPixelOffset(ResDimens.qb_px_1);
    private int smallMargin = App.getAppContext().getResources().getDimensionPixelOffset(ResDimens.qb_px_15);
    private int largeMargin = App.getAppContext().getResources().getDimensionPixelOffset(ResDimens.qb_px_25);
    private int checkSize = App.getAppContext().getResources().getDimensionPixelOffset(ResDimens.qb_px_30);

    // Works out the instruction offset of the child and toggles it; in a non-checkbox group
    // enabling one child switches the other enabled children off.
    private void updateChildChecked(int groupPosition, int childPosition, CheatChildBean childBean, boolean enable) {
        // With no cheat source nothing changes, not even the child bean's flag.
        if (OperateManager.getCheatSource() == null) {
            return;
        }
        int length = childBean.getNumberOfInstructions();
        // Offset of this group's first instruction. Example: group 0 has children of 2 and 3
        // instructions and childless group 1 has 4, so group 2 starts at 9.
        int startIndex = 0;
        for (int i = 0; i < groupPosition; i++) {
            CheatGroupBean group = getGroup(i);
            if (group != null) {
                if (group.haveChildren()) {
                    for (CheatChildBean child : group.getChildren()) {
                        startIndex += child.getNumberOfInstructions();
                    }
                } else {
                    startIndex += group.getNumberOfInstructions();
                }
            }
        }
        CheatGroupBean group = getGroup(groupPosition);

        if (group == null || group.getChildren() == null) {
            return;
        }
        List<CheatChildBean> children = group.getChildren();
        // The target child's own offset, captured as the loop walks the group in order.
        int lastIndex = 0;
        for (int i = 0; i < children.size(); i++) {
            CheatChildBean child = children.get(i);
            if (i == childPosition) {
                child.setEnable(enable);
                // Turning a child off touches only that child, so the walk ends here.
                if (!enable) {
                    OperateManager.getCheatSource().setCheatEnable(groupPosition, childPosition, startIndex, length, false, false);
                    return;
                }
                lastIndex = startIndex;
            } else {
                // Each other enabled child is switched off at its own offset during the walk, so
                // every off call reaches the source before the single on call after the loop.
                if (enable && !group.isCheckbox() && child.isEnable()) {
                    OperateManager.getCheatSource().setCheatEnable(groupPosition,
                            i, startIndex, child.getNumberOfInstructions(), false, false);
                    child.setEnable(false);
                }
            }
            // Moves past this child so the next starts right after it. With a group start of 9 and
            // children of 2, 3 and 4 instructions, the third child starts at 14.
            startIndex += child.getNumberOfInstructions();
        }
        if (enable) {
            // The refresh redraws sibling checkboxes that may just have been cleared.
            OperateManager.getCheatSource().setCheatEnable(groupPosition, childPosition, lastIndex, length,  true, false);
            notifyDataSetChanged();
        }
    }

    // Toggles a group without children at its instruction offset.
    private void updateGroupChecked(int groupPosition,int length, boolean enable) {
        // With no cheat source, only the bean flag set by the caller changes.
        if (OperateManager.getCheatSource() == null) {
            return;
        }
        int startIndex = 0;
        for (int i = 0; i < groupPosition; i++) {
            CheatGroupBean group = getGroup(i);
            if (group != null) {
                if (group.haveChildren()) {
                    for (CheatChildBean child : group.getChildren()) {
                        startIndex += child.getNumberOfInstructions();
                    }
                } else {
                    startIndex += group.getNumberOfInstructions();
                }
            }
        }
        // Child position -1 and a final true differ from the child calls, which pass a real index
        // and false.
        OperateManager.getCheatSource().setCheatEnable(groupPosition, -1, startIndex, length, enable, true);
    }

    @Override
    public CheatChildBean getChild(int groupPosition, int childPosition) {
        // Gives no child when the list or the group's children list is null.
        if (groups == null || groups.get(groupPosition).getChildren() == null) {
            return null;
        }
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    public List<CheatGroupBean> getGroups() {
        return groups;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the positions themselves, which hasStableIds reports as stable.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, final ViewGroup parent) {
        ChildViewHolder holder;
        // Rows are inflated once; after that, the holder is read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResLayouts.item_cheat_child, null);
            holder = new ChildViewHolder();
            holder.nameText = convertView.findViewById(ResourceIds.tv_name);
            holder.enableBox = convertView.findViewById(ResourceIds.cb_enable);
            holder.divider = convertView.findViewById(ResourceIds.line);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        CheatGroupBean group = getGroup(groupPosition);
        final CheatChildBean child = getChild(groupPosition, childPosition);
        holder.nameText.setText(child.getDesc());
        // Checkbox groups get the rectangle drawable and others the circle. setCompoundDrawables
        // uses the drawable's existing bounds, so a checkSize square is set first.
        Drawable drawable = parent.getContext().getResources().getDrawable(group.isCheckbox() ? ResDrawables.bg_checkbox_rec : ResDrawables.bg_checkbox_circle);
        drawable.setBounds(0, 0, checkSize, checkSize);
        holder.enableBox.setCompoundDrawables(drawable,null,null,null);
        // On a recycled row this can fire the listener left from an earlier binding; the isPressed
        // check lets only user taps through.
        holder.enableBox.setChecked(child.isEnable());
        holder.enableBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    updateChildChecked(groupPosition, childPosition, child, isChecked);
                }
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight);
        // The last child of a group gets the narrower smallMargin inset on its divider, and other
        // children the larger one.
        if (isLastChild) {
            params.setMargins(smallMargin, 0, smallMargin, 0);
        } else {
            params.setMargins(largeMargin, 0, largeMargin, 0);
        }
        holder.divider.setLayoutParams(params);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groups == null || groups.get(groupPosition).getChildren() == null) {
            return 0;
        }
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public CheatGroupBean getGroup(int groupPosition) {
        return groups == null ? null : groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // In custom mode only groups flagged custom are counted, so five groups with two custom
        // give 2.
        if (customMode) {
            if (groups == null) {
                return 0;
            }
            int count = 0;
            for (CheatGroupBean group : groups) {
                if (group.isCustom()) {
                    count++;
                }
            }
            return count;
        } else {
            return groups == null ? 0 : groups.size();
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResLayouts.item_cheat_group, null);
            holder = new GroupViewHolder();
            holder.nameText = convertView.findViewById(ResourceIds.tv_name);
            holder.enableBox = convertView.findViewById(ResourceIds.cb_enable);
            holder.selectBox = convertView.findViewById(ResourceIds.cb_selected);
            holder.arrowView = convertView.findViewById(ResourceIds.iv_arrow);
            holder.divider = convertView.findViewById(ResourceIds.line);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        final CheatGroupBean group = getGroup(groupPosition);

        // A childless group is treated as collapsed, which keeps its divider visible.
        isExpanded = isExpanded && group.haveChildren();
        holder.nameText.setText(group.getDesc());
        // Custom groups in custom mode show only the selection box; ticking it sets the bean's
        // selected flag and touches no cheat source.
        if (customMode && group.isCustom()) {
            holder.selectBox.setVisibility(View.VISIBLE);
            holder.selectBox.setChecked(group.isSelected());
            holder.arrowView.setVisibility(View.GONE);
            holder.enableBox.setVisibility(View.GONE);
            holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isPressed()) {
                        group.setSelected(isChecked);
                    }
                }
            });
        } else {
            holder.selectBox.setVisibility(View.GONE);
            // Listeners are removed from hidden boxes, so a recycled row stops acting for the
            // group it showed before.
            holder.selectBox.setOnCheckedChangeListener(null);
            if (group.haveChildren()) {
                holder.enableBox.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.VISIBLE);
                // The arrow is drawn unrotated when expanded and turned 180 degrees when
                // collapsed.
                holder.arrowView.setRotation(isExpanded ? 0 : 180f);
                holder.enableBox.setOnCheckedChangeListener(null);
            } else {
                holder.arrowView.setVisibility(View.GONE);
                holder.enableBox.setVisibility(View.VISIBLE);
                // This may fire a listener from an earlier binding, which ignores the change
                // unless the box is pressed.
                holder.enableBox.setChecked(group.isEnable());
                holder.enableBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView.isPressed()) {
                            // The bean flag is set even when there is no cheat source, because
                            // updateGroupChecked returns early only after this.
                            group.setEnable(isChecked);
                            updateGroupChecked(groupPosition, group.getNumberOfInstructions(), isChecked);
                        }
                    }
                });
            }
        }

        // The divider is hidden under an expanded group.
        holder.divider.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        return convertView;
    }

    public boolean getCustomMode() {
        return customMode;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it show after the next
     * refresh.
     */
    public void setGroups(List<CheatGroupBean> beans) {
        this.groups = beans;
        notifyDataSetChanged();
    }

    public void setCustomMode(boolean customMode) {
        this.customMode = customMode;
        notifyDataSetChanged();
    }

    /**
     * Views are found once per inflated group row; which boxes are visible is decided on each
     * bind.
     */
    static class GroupViewHolder {
        ImageView arrowView;
        TextView nameText;
        CheckBox enableBox;
        CheckBox selectBox;
        View divider;
    }

    static class ChildViewHolder {
        TextView nameText;
        CheckBox enableBox;
        View divider;
    }
}
