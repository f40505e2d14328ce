/*
 * Shows the current game's cheat groups in an expandable list and routes add, edit and delete
 * actions to the cheat source held by OperateManager. onCreate inflates the layout and binds
 * buttons; each show() sizes the window and reloads groups from the shared cheat data. Edits open
 * PopupDialogs anchored on the inflated root, unless the cheat source shows its own dialog.
 * Changes are written back by passing the cheat data to saveCheatData and saving a fastjson string
 * of it under the game name. Delete takes two clicks: the first enters edit mode, the second
 * collects selected groups for confirmation.
 */
package com.norvinor.library.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norvinor.ResLayouts;
import com.norvinor.ResourceIds;
import com.norvinor.ResStrings;
import com.norvinor.ResStyles;
import com.norvinor.library.OperateManager;
import com.norvinor.library.adapter.CheatExpandableAdapter;
import com.norvinor.library.bean.CheatAddResult;
import com.norvinor.library.bean.CheatChildBean;
import com.norvinor.library.bean.CheatDataBean;
import com.norvinor.library.bean.CheatGroupBean;
import com.norvinor.library.ui.widget.popup.PopupDialog;
import com.norvinor.library.util.ClipboardUtils;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.ToastUtils;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class CheatListDialog extends AlertDialog implements View.OnClickListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
    private ExpandableListView cheatListView;
    private TextView deleteButton;
    private TextView cancelButton;
    /**
     * Package-private so ModifyClickListener can walk groups and refresh rows through the edit
     * popup's listDialog reference.
     */
    CheatExpandableAdapter adapter;
    /**
     * Kept for View.inflate in createView.
     */
    private Context context;
    /**
     * The inflated root, used as the anchor for the edit and add popups; it stays null until
     * onCreate, so those popups are skipped before the first show.
     */
    private View contentView;

    public CheatListDialog(Context context) {
        super(context, ResStyles.AiWuDialog);

        this.context = context;
    }

    /**
     * Walks the groups keeping a running instruction offset: a group with children adds its
     * children's counts instead of its own, others add their own. Example: A with 4, then B with
     * children of 1 and 2, puts the offset at 7 when C is reached. The first selected group is
     * checked with hasCheat using its position, that offset and its own count.
     */
    private void saveCheats() {
        int index = 0;
        List<CheatGroupBean> groups = adapter.getGroups();
        if (groups == null) return;
        for (int i = 0; i < groups.size(); i++) {
            CheatGroupBean group = groups.get(i);
            // Every pass stops at the first selected group: if hasCheat is true the group is
            // removed and the walk restarts from the top on the shortened list, otherwise nothing
            // more happens. The refresh and save steps below run only in a pass that finds no
            // selected group.
            if (group.isSelected()) {
                boolean hasCheat = OperateManager.getCheatSource().hasCheat(i, index, group.getNumberOfInstructions());
                if (hasCheat) {
                    groups.remove(i);
                    saveCheats();
                }
                return;
            }
            // The continue skips the group's own count, so a parent's count never adds to the
            // offset.
            if (group.haveChildren()) {
                for (CheatChildBean cheat : group.getChildren()) {
                    index += cheat.getNumberOfInstructions();
                }
                continue;
            }
            index += group.getNumberOfInstructions();
        }
        // Refreshes the rows, then stores the shared cheat data twice: through saveCheatData with
        // its toJson form, and as a fastjson string under the game name.
        adapter.notifyDataSetChanged();
        CheatDataBean cheatData = OperateManager.getCheatData();
        OperateManager.getCheatSource().saveCheatData(OperateManager.getCheatSource().toJson(cheatData), cheatData);
        String newResult = JSON.toJSONString(cheatData);
        OperateManager.getCheatSource().saveCheat(OperateManager.getCheatSource().getGameName(), newResult);
    }

    private void createView() {
        // Inflating here, instead of passing a layout id, gives the root view that showEditDialog
        // and showAddDialog anchor their popups on.
        contentView = View.inflate(context, ResLayouts.pop_cheat_list, null);
        setContentView(contentView);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    private void bindViews() {
        View closeButton = findViewById(ResourceIds.btn_close);
        closeButton.setOnClickListener(this);

        View insertButton = findViewById(ResourceIds.btn_insert);
        insertButton.setOnClickListener(this);

        deleteButton = findViewById(ResourceIds.btn_delete);
        deleteButton.setOnClickListener(this);

        cancelButton = findViewById(ResourceIds.btn_cancel);
        cancelButton.setOnClickListener(this);

        // 列表
        cheatListView = findViewById(ResourceIds.listView);
        cheatListView.setEmptyView(findViewById(ResourceIds.emptyView));
        adapter = new CheatExpandableAdapter();
        cheatListView.setAdapter(adapter);

        // The list and buttons are bound even without a cheat source; only the row click handlers
        // and the paused-state changes below depend on it.
        if (OperateManager.getCheatSource() == null) return;
        // Rows open edit popups only while the cheat source reports running; otherwise clicks fall
        // through to the default expand and collapse.
        if (OperateManager.getCheatSource().isRunning()) {
            cheatListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                    CheatGroupBean group = adapter.getGroup(groupPosition);
                    // A group with no children is a single cheat: it opens the editor with its
                    // position, and returning true stops the list from trying to expand it. Groups
                    // with children return false and expand normally.
                    if (!group.haveChildren()) {
                        showEditDialog(group, null, groupPosition);
                        return true;
                    }
                    return false;
                }
            });

            cheatListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                    CheatChildBean cheat = adapter.getChild(groupPosition, childPosition);
                    // A child is passed without its group and with index 0, so custom is false and
                    // the popup offers no modify action.
                    showEditDialog(null, cheat, 0);
                    return false;
                }
            });
        }

        if (OperateManager.getCheatSource().isPaused()) {
            View insert = findViewById(ResourceIds.btn_insert);
            insert.setVisibility(View.GONE);
            // INVISIBLE instead of GONE keeps the delete button's space in the layout, while the
            // insert button's space is dropped.
            deleteButton.setVisibility(View.INVISIBLE);
        }
    }

    private void loadCheats() {
        // A null cheat data gives the adapter an empty list, so the empty view set in bindViews
        // appears.
        CheatDataBean cheatData = OperateManager.getCheatData();
        if (adapter != null) {
            if (cheatData == null) {
                adapter.setGroups(new ArrayList<CheatGroupBean>());
            } else {
                adapter.setGroups(cheatData.getCheatList());
            }
        }
    }

    /**
     * Edit mode switches the adapter into custom mode, shows the cancel button and relabels
     * delete; false undoes all three. Each null check lets it run before bindViews has set the
     * fields.
     */
    private void setEditMode(boolean isEdit) {
        if (adapter != null) {
            adapter.setCustomMode(isEdit);
        }

        if (cancelButton != null) {
            cancelButton.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        }

        if (deleteButton != null) {
            deleteButton.setText(isEdit ? ResStrings.delete_cheat : ResStrings.delete);
        }
    }

    /**
     * Runs only when the user confirms; with no cheat source nothing happens and edit mode stays
     * on.
     */
    private void confirmDeleteCheats(final List<Integer> indexes) {
        DialogUtils.showConfirmCancelDialogWithResId(getContext(), ResStrings.delete_cheat_tip, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (OperateManager.getCheatSource() != null) {
                    // 在删除之前先保存改变进度
                    saveCheats();
                    // Receives the current name and the group positions collected in onClick when
                    // delete was pressed; edit mode ends only after this call.
                    OperateManager.getCheatSource().setCheatIndexes(OperateManager.getCheatSource().getCurrentName(), indexes);
                    setEditMode(false);
                }
            }
        }, null);
    }

    /**
     * Either group or item is non-null: a group comes from a group click with its position, an
     * item from a child click with index 0.
     */
    private void showEditDialog(final CheatGroupBean group, CheatChildBean item, final int index) {
        if (contentView == null) return;

        if (OperateManager.getCheatSource() == null) return;

        // A true return means the cheat source has shown its own dialog, so the built-in popup is
        // not created.
        if (OperateManager.getCheatSource().showCheatDialog(this, contentView, adapter, group, item, index)) {
            return;
        }

        boolean custom = group != null && group.isCustom();
        // The code shown is the stored cheat code passed through getCheatValue, taken from the
        // group when there is one and from the child otherwise.
        String code = OperateManager.getCheatSource().getCheatValue(group == null ? item.getCheatCode() : group.getCheatCode());
        String desc = group == null ? item.getDesc() : group.getDesc();

        CheatEditDialog editDialog = new CheatEditDialog(this, contentView, ResLayouts.pop_insert_cheat, code, desc, custom, index, group);
        editDialog.setShowMode(PopupDialog.SHOW_CENTER);
        editDialog.setFocusable(true);
        editDialog.setOutsideTouchable(false);
        editDialog.show();

        // Width is set after show, at 95% of this dialog's window width; a width of 1000 gives 950
        // after the cast to int.
        Window window = getWindow();
        if (window != null) {
            int width = window.getAttributes().width;
            editDialog.setWidth((int) (width * 0.95));
        }
    }

    /**
     * Public so other code can open the add popup; fromClipboard prefills the code field from the
     * clipboard. As with editing, the cheat source may show its own dialog and skip the built-in
     * one.
     */
    public void showAddDialog(final boolean fromClipboard) {
        if (contentView == null) return;

        if (OperateManager.getCheatSource() == null) return;

        if (OperateManager.getCheatSource().showGroupDialog(this, contentView, adapter, fromClipboard)) {
            return;
        }

        PopupDialog dialog = new PopupDialog(contentView, ResLayouts.pop_insert_cheat) {
            @Override
            protected void initView(View contentView) {
                TextView copyButton = contentView.findViewById(ResourceIds.btn_copy);
                TextView pasteButton = contentView.findViewById(ResourceIds.btn_paste);
                final EditText codeEdit = contentView.findViewById(ResourceIds.et_code);
                String hint = OperateManager.getCheatSource() == null ? "" : OperateManager.getCheatSource().getCheatPath();
                codeEdit.setHint(hint);

                if (fromClipboard) {
                    codeEdit.setText(ClipboardUtils.paste());
                    codeEdit.setSelection(codeEdit.getText().length());
                }

                copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClipboardUtils.copy(codeEdit.getText().toString(), true);
                    }
                });

                pasteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CharSequence content = ClipboardUtils.paste();
                        if (content != null) {
                            codeEdit.setText(content);
                        }
                    }
                });

                final EditText descEdit = contentView.findViewById(ResourceIds.et_desc);

                Button confirmButton = contentView.findViewById(ResourceIds.btn_confirm);
                confirmButton.setText(ResStrings.add);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String code = codeEdit.getText().toString();
                        String desc = descEdit.getText().toString();

                        // Both fields are required; an empty one shows a toast and keeps the popup
                        // open.
                        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(desc)) {
                            ToastUtils.show(ResStrings.insert_cheat_empty);
                            return;
                        }

                        // If the cheat source is null at this point, the click does nothing.
                        if (OperateManager.getCheatSource() != null) {
                            CheatAddResult result = OperateManager.getCheatSource().addCheat(desc, code, true);
                            if (result.isSuccess()) {
                                // This dismiss resolves to the popup's own method, closing the add
                                // popup while the list stays open.
                                dismiss();
                                CheatDataBean cheatData = OperateManager.getCheatData();
                                // A fresh CheatDataBean is used when none is stored, so the new
                                // group is still saved.
                                if (cheatData == null) {
                                    cheatData = new CheatDataBean();
                                }
                                List<CheatGroupBean> groups = cheatData.getCheatList();
                                String curDesc = result.getDesc();
                                String curCheat = result.getCheatCode();
                                // Replaces the result's joiner with commas; with a joiner of "+",
                                // code "A+B" is stored as "A,B".
                                if (result.getCodeJoiner() != null) {
                                    curCheat = curCheat.replace(result.getCodeJoiner(), ",");
                                }
                                CheatGroupBean cheat = new CheatGroupBean(curDesc, curCheat, true, false);
                                cheat.setNumberOfInstructions(result.getNumberOfInstructions());
                                // The new group goes first in the list, at position 0.
                                groups.add(0, cheat);

                                // The cheat source is told of the new cheat before the data is
                                // saved the same two ways as in saveCheats.
                                OperateManager.getCheatSource().updateCheat(OperateManager.getCheatSource().getCurrentName(), curDesc, curCheat);

                                OperateManager.getCheatSource().saveCheatData(OperateManager.getCheatSource().toJson(cheatData), cheatData);
                                String newResult = JSON.toJSONString(cheatData);
                                OperateManager.getCheatSource().saveCheat(OperateManager.getCheatSource().getGameName(), newResult);
                                if (adapter != null) {
                                    // The adapter is given the list again, which matters when the
                                    // cheat data was freshly created above.
                                    adapter.setGroups(cheatData.getCheatList());
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtils.show(ResStrings.insert_cheat_error);
                            }
                        }
                    }
                });

                Button cancelButton = contentView.findViewById(ResourceIds.btn_cancel);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
            }
        };
        dialog.setShowMode(PopupDialog.SHOW_CENTER);
        dialog.setFocusable(true);
        dialog.setOutsideTouchable(false);
        dialog.show();

        Window window = getWindow();
        if (window != null) {
            int width = window.getAttributes().width;
            dialog.setWidth((int) (width * 0.95));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.btn_close) {
            dismiss();
            return;
        }

        if (view.getId() == ResourceIds.btn_insert) {
            showAddDialog(false);
            return;
        }

        if (view.getId() == ResourceIds.btn_delete) {
            if (adapter == null) return;
            if (adapter.getCustomMode() == false) {
                // 遍历groups，如果存在一个自定义组，就进入编辑模式，否则提示没有自定义组
                List<CheatGroupBean> groups = adapter.getGroups();
                boolean hasItem = false;
                for (int i = 0; i < groups.size(); i++) {
                    CheatGroupBean group = groups.get(i);
                    if (group.isCustom()) {
                        hasItem = true;
                        break;
                    }
                }

                if (hasItem) {
                    setEditMode(true);
                } else {
                    ToastUtils.show(ResStrings.delete_cheat_no_item);
                }
                return;
            }

            // In edit mode, a second delete click collects the positions of all selected groups,
            // custom or not, and asks for confirmation when any are found.
            List<Integer> indexes = new ArrayList<Integer>();
            List<CheatGroupBean> groups = adapter.getGroups();
            for (int i = 0; i < groups.size(); i++) {
                CheatGroupBean group = groups.get(i);
                if (group.isSelected()) {
                    indexes.add(i);
                }
            }

            if (indexes.isEmpty()) {
                ToastUtils.show(ResStrings.delete_cheat_empty);
                return;
            }

            confirmDeleteCheats(indexes);
            return;
        }

        // Cancel leaves edit mode without deleting anything.
        if (view.getId() == ResourceIds.btn_cancel) {
            if (adapter == null) return;
            setEditMode(false);
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // createView sets the content view that the findViewById calls in bindViews need, so it
        // must run first.
        createView();
        bindViews();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Unlike the archive dialog, no archive listener is registered here. Only the menu listener
        // is notified, and only when cheats are enabled.
        if (OperateManager.getCheatSource() != null && OperateManager.getCheatSource().isCheatEnabled() && OperateManager.getMenuListener() != null) {
            OperateManager.getMenuListener().onDialogDismiss();
        }
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The menu listener hears of the show only when a cheat source exists with cheats enabled,
        // matching onDismiss.
        if (OperateManager.getCheatSource() != null && OperateManager.getCheatSource().isCheatEnabled() && OperateManager.getMenuListener() != null) {
            OperateManager.getMenuListener().onDialogShow();
        }
    }

    @Override
    public void show() {
        // The first super.show() creates the views and adapter through onCreate, which loadCheats
        // needs; the size and the groups are then reapplied on each show.
        super.show();

        DialogUtils.setDialogSize(this, 0.6f, 0.9f, 0.8f, 0.6f);

        loadCheats();
    }
}
