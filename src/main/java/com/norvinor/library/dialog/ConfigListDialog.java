/*
 * Lists the stored operate-button configurations for the current orientation and lets the user
 * rename, copy, edit or delete them. Landscape uses default slot 0 plus slots 1 to 10, and
 * portrait uses default slot 21 plus slots 11 to 20. show rebuilds the rows from
 * OperateButtonStore each time the dialog is displayed. Adapter callbacks route to copyConfig,
 * confirmDelete and showRenameDialog, which change the store and the adapter rows together so the
 * rows keep matching the stored slots.
 */
package com.norvinor.library.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvinor.ResLayouts;
import com.norvinor.ResStrings;
import com.norvinor.ResStyles;
import com.norvinor.ResourceIds;
import com.norvinor.library.adapter.OperateConfigAdapter;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.OperateConfigItemBean;
import com.norvinor.library.OperateConfigManager;
import com.norvinor.library.util.AppLog;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.OperateButtonStore;
import com.norvinor.library.util.ScreenUtils;
import com.norvinor.library.util.ToastUtils;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 配置列表弹窗
 */
public class ConfigListDialog extends AlertDialog implements View.OnClickListener {
    private ImageView closeButton;
    private ListView listView;
    /**
     * Rows of the list; copyConfig scans them to find a free slot, so they have to mirror the
     * slots the store holds.
     */
    private OperateConfigAdapter listAdapter;

    public ConfigListDialog(Context context) {
        super(context, ResStyles.AiWuDialog);
    }

    /**
     * Returns true once the config of sourceId is saved to a new slot, which is the lowest id in
     * the orientation's range with no row in the adapter. Example: in landscape with rows 0, 1, 2
     * and 4, the copy goes to slot 3; with all of 1 to 10 present it shows the full toast and
     * returns false. Each failure shows a toast and returns false without writing to the store.
     */
    @SuppressLint("Range")
    private boolean copyConfig(int sourceId, boolean setCurrent) {
        String config;
        // 0 和 21 为默认配置
        if (sourceId == 0) {
            // Source 0 is the landscape default and 21 the portrait one, as listed by
            // buildConfigList. Both are serialized from the default buttons rather than read from
            // the store.
            HashSet<BaseOperateButtonBean> defaultBeans = OperateConfigManager.getInstance().getDefaultButtons(true);
            if (defaultBeans == null) {
                ToastUtils.showToast(ResStrings.copy_config_error);
                return false;
            }
            config = JSON.toJSONString(defaultBeans);
        } else if (sourceId == 21) {
            HashSet<BaseOperateButtonBean> defaultBeans = OperateConfigManager.getInstance().getDefaultButtons(false);
            if (defaultBeans == null) {
                ToastUtils.showToast(ResStrings.copy_config_error);
                return false;
            }
            config = JSON.toJSONString(defaultBeans);
        } else {
            config = OperateButtonStore.getInstance().getConfig(sourceId);
            if (TextUtils.isEmpty(config)) {
                ToastUtils.showToast(ResStrings.copy_config_error);
                return false;
            }
        }
        int startIndex, endIndex;
        if (ScreenUtils.isLandscape(getContext())) {
            startIndex = 1;
            endIndex = 10;
        } else {
            startIndex = 11;
            endIndex = 20;
        }
        // Stays -1 only when every id in the range already has a row.
        int targetId = -1;
        for (int configId = startIndex; configId <= endIndex; configId++) {
            boolean isExist = false;
            for (OperateConfigItemBean configItem : listAdapter.getConfigs()) {
                if (configItem.getId() == configId) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                targetId = configId;
                break;
            }
        }
        if (targetId == -1) {
            ToastUtils.showToast(ResStrings.copy_config_error_full);
            return false;
        }
        // The row is added before the store write; useConfig switches to the new slot only when
        // setCurrent is true, as when a default is edited.
        listAdapter.addConfig(new OperateConfigItemBean(false, targetId));
        OperateButtonStore.getInstance().saveConfig(targetId, config);
        AppLog.log("ConfigListPop", "保存配置:" + targetId);
        if (setCurrent) {
            OperateConfigManager.getInstance().useConfig(targetId);
        }
        return true;
    }

    /**
     * Removes only the stored config; the caller removes the adapter row.
     */
    private void deleteConfig(final int configId) {
        // Deleted at once, so a copy saved right after into the freed slot is not wiped later.
        OperateButtonStore.getInstance().deleteConfig(configId);
        AppLog.log("ConfigListPop", "删除配置:" + configId);
    }

    /**
     * The orientation's default row always comes first, followed by each slot in range whose
     * stored config is non-empty, in id order; a row is marked current when its id equals the
     * store's current id. Example: in portrait with slots 12 and 15 stored and 15 current, the
     * rows are 21, 12 and 15, with only 15 marked.
     */
    private List<OperateConfigItemBean> buildConfigList() {
        List<OperateConfigItemBean> configList = new ArrayList<>();
        int currentIndex = OperateButtonStore.getInstance().getCurrentConfigId();
        int startIndex;
        int endIndex;
        int defaultIndex;
        if (ScreenUtils.isLandscape(getContext())) {
            defaultIndex = 0;
            startIndex = 1;
            endIndex = 10;
        } else {
            defaultIndex = 21;
            startIndex = 11;
            endIndex = 20;
        }
        configList.add(new OperateConfigItemBean(currentIndex == defaultIndex, defaultIndex));
        for (int configId = startIndex; configId <= endIndex; configId++) {
            String existingConfig = OperateButtonStore.getInstance().getConfig(configId);
            if (!TextUtils.isEmpty(existingConfig)) {
                configList.add(new OperateConfigItemBean(currentIndex == configId, configId));
            }
        }
        return configList;
    }

    private void setupWindow() {
        setContentView(ResLayouts.pop_config_list);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        closeButton = findViewById(ResourceIds.btn_close);
        closeButton.setOnClickListener(this);
        listView = findViewById(ResourceIds.listView);
        listAdapter = new OperateConfigAdapter();
        listView.setAdapter(listAdapter);
        listAdapter.setListener(new OperateConfigAdapter.OnOperateActionListener() {
            @Override
            public void onSelect(int configId, int position) {
                showRenameDialog(configId, position);
            }

            @Override
            public void onUse(int configId, int position) {

            }

            @Override
            public void onCopy(int configId, int position) {
                copyConfig(configId, false);
            }

            // Defaults are not edited in place: a copy is made and set current, and the dialog
            // closes only when that copy succeeded. Any other slot just closes the dialog.
            @Override
            public void onEdit(int configId, int position) {
                if (configId == 0 || configId == 21) {
                    if (copyConfig(configId, true)) {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            }

            @Override
            public void onDelete(int configId, int position) {
                confirmDelete(configId, position);
            }
        });
    }

    /**
     * Replaces every row, so the list matches the store and the orientation at the moment of the
     * call.
     */
    private void refreshList() {
        listAdapter.setConfigs(buildConfigList());
    }

    /**
     * Nothing is removed until the confirm button is clicked; the position captured when the
     * prompt opened picks the row to drop.
     */
    private void confirmDelete(final int configId, final int position) {
        DialogUtils.showConfirmCancelDialogWithResId(getContext(), ResStrings.delete_config_tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row and the stored config go at once.
                listAdapter.removeConfig(position);
                deleteConfig(configId);
            }
        }, null);
    }

    /**
     * Opens a name editor prefilled with the row's name and the caret at its end; nothing opens
     * when the adapter has no row at the position. An empty name shows a toast and keeps the
     * editor open, while a non-empty one is stored under the slot id before the list redraws.
     */
    private void showRenameDialog(final int configId, final int position) {
        final OperateConfigItemBean config = listAdapter.getItem(position);
        if (config == null) {
            return;
        }
        // The anonymous subclass supplies initContent, which EditConfigNameDialog calls from
        // onCreate after setting its layout, so the lookups below find the editor's views.
        new EditConfigNameDialog(getContext()) {
            @Override
            protected void initContent() {
                final EditText nameEdit = findViewById(ResourceIds.et);
                nameEdit.setText(config.getName());
                nameEdit.setSelection(config.getName().length());
                Button cancelButton = findViewById(ResourceIds.btn_cancel);
                Button confirmButton = findViewById(ResourceIds.btn_confirm);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Inside the editor, dismiss closes the name editor and leaves the list
                        // dialog open.
                        dismiss();
                    }
                });
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = nameEdit.getText().toString();
                        if (TextUtils.isEmpty(name)) {
                            ToastUtils.showToast(ResStrings.config_name_empty);
                        } else {
                            dismiss();
                            OperateButtonStore.getInstance().setConfigName(configId, name);
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.btn_close) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        initViews();
    }

    /**
     * Sizing and refresh come after super.show, which runs onCreate on the first show, so
     * listAdapter exists by the time refreshList runs.
     */
    @Override
    public void show() {
        super.show();
        DialogUtils.setDialogSize(this, 0.8f, 0.8f, 0.8f, 0.5f);
        refreshList();
    }
}
