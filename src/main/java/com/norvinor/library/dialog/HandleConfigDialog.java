/*
 * Shows the saved handle key-mapping configurations and lets the user copy, edit, rename or delete
 * them. Each time the dialog is shown, the list is rebuilt from HandleConfigStore. Slot 0 always
 * appears, slots 1 to 10 appear only when the store holds a non-empty config there, and the
 * store's last-used id marks the selected row. Row actions from the adapter's listener go to
 * copyConfig, confirmDelete and showRenameDialog, which change the adapter and the store together
 * so the visible rows and the saved slots stay in step. The adapter is created in onCreate, so
 * show() must run super.show() before refreshList touches it.
 */
package com.norvinor.library.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinor.ResLayouts;
import com.norvinor.ResStrings;
import com.norvinor.ResStyles;
import com.norvinor.ResourceIds;
import com.norvinor.library.adapter.HandleConfigAdapter;
import com.norvinor.library.bean.HandleConfig;
import com.norvinor.library.HandleMapManager;
import com.norvinor.library.util.AppLog;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.HandleConfigStore;
import com.norvinor.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HandleConfigDialog extends AlertDialog implements View.OnClickListener {

    private static final String TAG = HandleConfigDialog.class.getName();

    /**
     * Kept so that the handle-map editor can be opened on a newly copied slot.
     */
    private Context context;
    private ListView listView;
    private HandleConfigAdapter adapter;
    private TextView titleView;
    private ImageView closeButton;

    public HandleConfigDialog(Context context) {
        super(context, ResStyles.AiWuDialog);
        this.context = context;
    }

    /**
     * Duplicates the key map of configId into the lowest slot from 1 to 10 that no adapter row
     * uses, adds a row for it and saves the map there. For example, with rows 0, 1, 2 and 4
     * listed, the copy goes to slot 3. It returns false after a toast when the source has no key
     * map or when all ten slots are taken. When edit is true, the editor is opened on the new
     * slot.
     */
    private boolean copyConfig(int configId, boolean edit) {
        HashMap<String, Integer> configMap = null;
        HandleConfig config = HandleConfigStore.getInstance().loadConfig(configId);
        if (config != null) {
            configMap = config.keyMap;
        }
        if (configMap == null) {
            ToastUtils.showToast(ResStrings.copy_config_error);
            return false;
        }
        int newConfigId = -1;
        // Free slots are judged from the adapter rows rather than the store, so a row deleted in
        // this dialog counts as free at once.
        for (int id = 1; id <= 10; id++) {
            boolean hasId = false;
            for (HandleConfig handleConfig : adapter.getConfigs()) {
                if (handleConfig.getId() == id) {
                    hasId = true;
                    break;
                }
            }
            if (!hasId) {
                //此编号没被使用过
                newConfigId = id;
                break;
            }
        }
        if (newConfigId == -1) {
            ToastUtils.showToast(ResStrings.copy_config_error_full);
            return false;
        }
        adapter.addConfig(new HandleConfig(false, newConfigId));
        HandleConfigStore.getInstance().saveConfig(newConfigId, configMap);
        AppLog.info(TAG, "保存手柄映射:" + newConfigId);
        if (edit) {
            HandleMapManager.getInstance().editHandleMap(newConfigId, context);
        }
        return true;
    }

    /**
     * The store delete runs at once, after the adapter row is removed, so a copy saved right after
     * into the freed id is not wiped later.
     */
    private void deleteMapping(final int configId) {
        HandleConfigStore.getInstance().deleteConfig(configId);
        AppLog.info(TAG, "删除手柄映射:" + configId);
    }

    /**
     * Slot 0 is added even when empty, so the list always has a row to copy from. With last id 3
     * and only slots 2 and 3 filled, the rows are 0, 2 and 3, with 3 selected.
     */
    private List<HandleConfig> buildConfigList() {
        List<HandleConfig> configs = new ArrayList<>();
        int selectedConfigId = HandleConfigStore.getInstance().getLastConfigId();
        configs.add(new HandleConfig(selectedConfigId == 0, 0));
        for (int i = 1; i <= 10; i++) {
            if (HandleConfigStore.getInstance().isConfigEmpty(i)) {
                continue;
            }
            configs.add(new HandleConfig(selectedConfigId == i, i));
        }
        return configs;
    }

    private void initWindow() {
        setContentView(ResLayouts.pop_config_list);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void bindViews() {
        closeButton = findViewById(ResourceIds.btn_close);
        closeButton.setOnClickListener(this);
        titleView = findViewById(ResourceIds.tv_title);
        titleView.setText(ResStrings.handle_map);
        listView = findViewById(ResourceIds.listView);
        adapter = new HandleConfigAdapter();
        listView.setAdapter(adapter);
        adapter.setListener(new HandleConfigAdapter.OnHandleActionListener() {
            @Override
            public void onUse(int configId, int position) {

            }

            @Override
            public void onCopy(int configId, int position) {
                copyConfig(configId, false);
            }

            @Override
            public void onEdit(int configId, int position) {
                // Slot 0 is never edited in place: it is copied to a free slot and the editor
                // opens on the copy. The dialog closes only when the copy succeeded; on failure
                // the list stays open with the error toast.
                if (configId == 0) {
                    //复制并编辑当前配置
                    if (copyConfig(configId, true)) {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            }

            @Override
            public void onDelete(final int configId, final int position) {
                confirmDelete(configId, position);
            }

            @Override
            public void onSelect(int configId, int position) {
                showRenameDialog(configId, position);
            }
        });
    }

    private void refreshList() {
        adapter.setConfigs(buildConfigList());
    }

    private void confirmDelete(final int configId, final int position) {
        DialogUtils.showConfirmCancelDialogWithResId(getContext(), ResStrings.delete_config_tip,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs only from the confirm button; the cancel listener is null, so
                        // cancelling leaves both the row and the stored slot alone.
                        adapter.removeConfig(position);
                        deleteMapping(configId);
                    }
                }, null);
    }

    private void showRenameDialog(int configId, final int position) {
        // The row is looked up by position to read its current name; a null row ends here without
        // opening the rename dialog.
        HandleConfig config = adapter.getItem(position);
        if (config == null) {
            return;
        }
        new EditConfigNameDialog(getContext()) {

            @Override
            protected void initContent() {
                EditText nameEdit = findViewById(ResourceIds.et);
                nameEdit.setText(config.getName());
                // Puts the cursor after the last character of the current name.
                nameEdit.setSelection(config.getName().length());
                Button cancelButton = findViewById(ResourceIds.btn_cancel);
                Button confirmButton = findViewById(ResourceIds.btn_confirm);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String newName = nameEdit.getText().toString();
                        // An empty name keeps the rename dialog open with a toast; otherwise the
                        // name is saved under configId and the list is redrawn so the row shows
                        // it.
                        if (TextUtils.isEmpty(newName)) {
                            ToastUtils.showToast(ResStrings.config_name_empty);
                            return;
                        }
                        dismiss();
                        HandleConfigStore.getInstance().saveConfigName(configId, newName);
                        adapter.notifyDataSetChanged();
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
        initWindow();
        bindViews();
    }

    @Override
    public void show() {
        super.show();
        // Sizing follows super.show(), and so does refreshList, because the first show() runs
        // onCreate, which creates the adapter that refreshList fills.
        DialogUtils.setDialogSize(this, 0.8f, 0.8f, 0.8f, 0.5f);
        refreshList();
    }
}
