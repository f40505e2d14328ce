/*
 * Persists controller key-mapping configurations in SharedPreferences, keyed by an integer config
 * id. The shared file handle_config_preferences holds per-id metadata, a display name and whether
 * on-screen buttons are shown, plus the last used id. Each config's key map lives in its own file,
 * named handle_config_ followed by the id, which maps key names to int codes. Id 0 is reserved for
 * the default map from HandleMapManager, and loadConfig never reads storage for it.
 */
package com.norvinor.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norvinor.library.App;
import com.norvinor.library.HandleMapManager;
import com.norvinor.library.bean.HandleConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 存储手柄配置信息
 */
public class HandleConfigStore {
    private static final String TAG = HandleConfigStore.class.getName();
    private SharedPreferences preferences;
    /**
     * One editor is created lazily and reused for every write to the shared file; each write calls
     * apply, so changes are committed asynchronously.
     */
    private SharedPreferences.Editor editor;

    private SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPreferences().edit();
        }
        return editor;
    }

    private SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = App.getAppContext().getSharedPreferences("handle_config_preferences", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public String getConfigName(int id) {
        return getPreferences().getString("handle_config_name_" + id, null);
    }

    public HandleConfig loadConfig(int id) {
        if (id == 0) {
            HandleConfig config = new HandleConfig();
            config.setId(0);
            config.keyMap = HandleMapManager.getInstance().getDefaultHandleMap();
            return config;
        }
        SharedPreferences sharedPreferences = App.getAppContext().getSharedPreferences("handle_config_" + id, Context.MODE_PRIVATE);
        // A config with no stored keys counts as missing and returns null rather than an empty
        // map.
        if (sharedPreferences.getAll().isEmpty()) {
            return null;
        }
        HandleConfig config = new HandleConfig();
        config.setId(id);
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            // The cast holds because saveConfig writes every entry with putInt.
            config.keyMap.put(entry.getKey(), (Integer) entry.getValue());
        }
        return config;
    }

    public int getLastConfigId() {
        // Defaults to 0, the id of the default config, when nothing has been saved.
        return getPreferences().getInt("last_config_id", 0);
    }

    public boolean isScreenButtonShown(int id) {
        // Falls back to HandleMapManager's default when no flag was saved for this id.
        return getPreferences().getBoolean("handle_config_show_screen_button_" + id, HandleMapManager.getInstance().isDefaultShowScreenButton());
    }

    public boolean isConfigEmpty(int id) {
        return App.getAppContext().getSharedPreferences("handle_config_" + id, Context.MODE_PRIVATE).getAll().isEmpty();
    }

    public void deleteConfig(int id) {
        // Clears the key-map file and removes the name and flag entries; last_config_id is left as
        // stored.
        App.getAppContext().getSharedPreferences("handle_config_" + id, Context.MODE_PRIVATE).edit().clear().apply();
        getEditor().remove("handle_config_name_" + id).remove("handle_config_show_screen_button_" + id).apply();
    }

    public void saveConfigName(int id, String name) {
        getEditor().putString("handle_config_name_" + id, name).apply();
    }

    public void saveConfig(int id, HashMap<String, Integer> keyMap) {
        // A null map leaves the stored config unchanged.
        if (keyMap == null) {
            return;
        }
        SharedPreferences.Editor keyEditor = App.getAppContext().getSharedPreferences("handle_config_" + id, Context.MODE_PRIVATE).edit();
        // Clearing before writing drops keys that are no longer in the map, so the file matches
        // keyMap except for skipped empty key names.
        keyEditor.clear();
        for (Map.Entry<String, Integer> entry : keyMap.entrySet()) {
            final String key = entry.getKey();
            final int keyCode = entry.getValue();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            AppLog.log(TAG, "save " + key + "->" + keyCode);
            keyEditor.putInt(key, keyCode);
        }
        keyEditor.apply();
    }

    public void saveLastConfigId(int configId) {
        getEditor().putInt("last_config_id", configId).apply();
    }

    public void saveScreenButtonShown(int configId, boolean show) {
        getEditor().putBoolean("handle_config_show_screen_button_" + configId, show).apply();
    }

    private static class InstanceHolder {
        /**
         * Created when getInstance first touches the holder class, so construction is lazy without
         * explicit locking.
         */
        private static HandleConfigStore instance = new HandleConfigStore();
    }

    public static HandleConfigStore getInstance() {
        return InstanceHolder.instance;
    }

    private HandleConfigStore() {
    }
}
