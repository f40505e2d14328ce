/*
 * Saves edits made in the cheat edit popup for a custom group: it checks both fields, finds where
 * the group's instructions start, asks the cheat source to rebuild the group, then updates the
 * group bean in place and saves the shared cheat data.
 */
package com.norvinor.library.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norvinor.ResStrings;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.CheatAddResult;
import com.norvinor.library.bean.CheatChildBean;
import com.norvinor.library.bean.CheatDataBean;
import com.norvinor.library.bean.CheatGroupBean;
import com.norvinor.library.util.ToastUtils;
import com.alibaba.fastjson.JSON;

class ModifyClickListener implements View.OnClickListener {

    /**
     * The popup supplies index, group and, through listDialog, the list adapter; the two fields
     * are read on each click.
     */
    final CheatEditDialog editDialog;
    final EditText codeEdit;
    final EditText descEdit;

    ModifyClickListener(CheatEditDialog dialog, EditText codeEdit, EditText descEdit) {
        this.editDialog = dialog;
        this.codeEdit = codeEdit;
        this.descEdit = descEdit;
    }

    @Override
    public void onClick(View view) {

        String code = codeEdit.getText().toString();
        String desc = descEdit.getText().toString();

        // Empty code or description shows a toast and leaves the popup open.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(desc)) {
            ToastUtils.show(ResStrings.insert_cheat_empty);
            return;
        }

        // 计算点击的index之前的金手指的位数之和
        int startIndex = 0;
        // Uses the same rule as saveCheats. Example: before the index are X(3), then Y with
        // children of 2 and 1, giving startIndex = 6.
        for (int i = 0; i < editDialog.index; i++) {
            CheatGroupBean group = editDialog.listDialog.adapter.getGroup(i);
            if (group == null)
                continue;
            if (group.haveChildren()) {
                for (CheatChildBean child : group.getChildren()) {
                    startIndex += child.getNumberOfInstructions();
                }
            } else {
                startIndex += group.getNumberOfInstructions();
            }
        }

        // group is non-null here, since only custom groups get this listener.
        CheatAddResult result = OperateManager.getCheatSource().createCheatGroup(desc, code, editDialog.index, startIndex, editDialog.group);
        if (result.isSuccess()) {
            // On failure the popup stays open after the toast; on success it closes before
            // anything is saved, and a null cheat data ends the method there.
            editDialog.dismiss();
            CheatDataBean cheatData = OperateManager.getCheatData();
            if (cheatData == null) return;
            String curDesc = result.getDesc();
            String curCheat = result.getCheatCode();
            if (result.getCodeJoiner() != null) {
                curCheat = curCheat.replace(result.getCodeJoiner(), ",");
            }
            // The bean taken from the adapter is changed in place, so notifyDataSetChanged below
            // is enough to redraw the row without setting the groups again.
            editDialog.group.setDesc(curDesc);
            editDialog.group.setCheatCode(curCheat);
            editDialog.group.setNumberOfInstructions(result.getNumberOfInstructions());

            // The cheat source records the item at the same position before the data is saved.
            OperateManager.getCheatSource().addCheatItem(OperateManager.getCheatSource().getCurrentName(), editDialog.index, curDesc, curCheat);

            OperateManager.getCheatSource().saveCheatData(OperateManager.getCheatSource().toJson(cheatData), cheatData);
            String newResult = JSON.toJSONString(cheatData);
            OperateManager.getCheatSource().saveCheat(OperateManager.getCheatSource().getGameName(), newResult);
            if (editDialog.listDialog.adapter != null) {
                editDialog.listDialog.adapter.notifyDataSetChanged();
            }
        } else {
            ToastUtils.show(ResStrings.insert_cheat_error);
        }
    }
}
