/*
 * Edits one handle mapping config, chosen by the id passed to start. onCreate loads the config
 * from HandleConfigStore or creates an empty one. The list shows one row per index of
 * HandleMapManager.keyCodes, named from keyNames at the same index. Tapping a row opens
 * KeyCaptureDialog with the row's current mapping and its index. saveKeyMapping takes a captured
 * value and an index, writes the whole keyMap back to the store, reloads HandleMapManager and
 * redraws the list. keyMap maps a handle key string to a virtual key code.
 */
package com.norvinor.library.ui.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinor.ResLayouts;
import com.norvinor.ResStrings;
import com.norvinor.ResourceIds;
import com.norvinor.library.HandleMapManager;
import com.norvinor.library.bean.HandleConfig;
import com.norvinor.library.dialog.KeyCaptureDialog;
import com.norvinor.library.util.HandleConfigStore;

import java.util.Iterator;
import java.util.Map;

/**
 * 编辑一个手柄映射配置：每个虚拟按键（HandleMapManager.keyCodes / keyNames）一行，
 * 点击一行后按下手柄按键或推动摇杆完成映射。
 */
public class HandleMapEditActivity extends Activity {
    private static final String EXTRA_CONFIG_ID = "config_id";

    private int configId;
    private HandleConfig config;
    private CheckBox multiHandleCheck;
    private KeyMapAdapter adapter;

    public static void start(Context context, int configId) {
        Intent intent = new Intent(context, HandleMapEditActivity.class);
        intent.putExtra(EXTRA_CONFIG_ID, configId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResLayouts.activity_handle_map_edit);
        // Uses id 0 when the extra is missing.
        configId = getIntent().getIntExtra(EXTRA_CONFIG_ID, 0);
        config = HandleConfigStore.getInstance().loadConfig(configId);
        // Nothing stored yet for this id: start from an empty map.
        if (config == null) {
            config = new HandleConfig(false, configId);
        }

        ((TextView) findViewById(ResourceIds.tv_title)).setText(config.getName());
        findViewById(ResourceIds.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only decides how the next captured key is stored; the keys already mapped keep their form.
        multiHandleCheck = findViewById(ResourceIds.cb_multi_handle);
        multiHandleCheck.setChecked(config.multiHandle());

        CheckBox screenButtonsCheck = findViewById(ResourceIds.cb_screen_buttons);
        screenButtonsCheck.setChecked(HandleConfigStore.getInstance().isScreenButtonShown(configId));
        screenButtonsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HandleConfigStore.getInstance().saveScreenButtonShown(configId, isChecked);
                // Saves on every toggle; there is no separate save step when the screen closes.
                HandleMapManager.getInstance().reloadHandleMap();
            }
        });

        ListView listView = findViewById(ResourceIds.listView);
        adapter = new KeyMapAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes keyCodes directly, so the list order and the keyCodes
                // order must match. An unmapped key reaches the dialog as an empty string, not
                // null.
                String current = findKey(HandleMapManager.keyCodes[position]);
                new KeyCaptureDialog(HandleMapEditActivity.this, multiHandleCheck.isChecked(), current == null ? "" : current, position).show();
            }
        });
    }

    /**
     * 映射到该虚拟按键的手柄按键，没有时为 null
     */
    private String findKey(int keyCode) {
        for (Map.Entry<String, Integer> entry : config.keyMap.entrySet()) {
            // Compares by value after unboxing, and the first matching entry in the map's
            // iteration order wins; saveKeyMapping leaves at most one entry per code.
            if (entry.getValue() == keyCode) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * 把手柄按键映射到第 keyIndex 个虚拟按键，替换它原有的映射；keyValue 为空时只删除
     */
    public void saveKeyMapping(String keyValue, int keyIndex) {
        int keyCode = HandleMapManager.keyCodes[keyIndex];
        // Needs an explicit iterator to remove entries during the loop; removing through the map
        // inside a for-each would throw ConcurrentModificationException.
        Iterator<Map.Entry<String, Integer>> iterator = config.keyMap.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getValue() == keyCode) {
                iterator.remove();
            }
        }
        // Because keyMap is keyed by the handle key, putting a key that another row already uses
        // replaces that entry. The key then moves to this row and the other row shows as not set.
        if (!TextUtils.isEmpty(keyValue)) {
            config.keyMap.put(keyValue, keyCode);
        }
        // Saves the whole map each time, not only the changed entry.
        HandleConfigStore.getInstance().saveConfig(configId, config.keyMap);
        HandleMapManager.getInstance().reloadHandleMap();
        adapter.notifyDataSetChanged();
    }

    /**
     * 手柄按键的显示名：按键为 KeyEvent 名（去掉 KEYCODE_），摇杆轴为 MotionEvent 轴名加方向
     */
    public String getKeyLabel(String keyValue) {
        if (TextUtils.isEmpty(keyValue)) {
            return getString(ResStrings.handle_key_not_set);
        }
        // "keyCode" or "axis:+" / "axis:-", with "descriptor:" in front in multi-handle mode.
        String[] parts = keyValue.split(":");
        String last = parts[parts.length - 1];
        if (last.equals("+") || last.equals("-")) {
            // For example, "0:+" gives MotionEvent's name for axis 0 followed by "+", that is
            // AXIS_X+. With a descriptor in front, the two last parts are still the ones used.
            return MotionEvent.axisToString(Integer.parseInt(parts[parts.length - 2])) + last;
        }
        // For example, "96" becomes KEYCODE_BUTTON_A with the prefix removed, giving BUTTON_A. A
        // last part that is not a number throws NumberFormatException.
        return KeyEvent.keyCodeToString(Integer.parseInt(last)).replace("KEYCODE_", "");
    }

    private class KeyMapAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Shows zero rows until HandleMapManager.keyCodes is set, for example by
            // OperateConfig.Builder.setHandleMap. getItem and getView read keyNames at the same
            // index, so keyNames must be at least as long.
            return HandleMapManager.keyCodes == null ? 0 : HandleMapManager.keyCodes.length;
        }

        @Override
        public Object getItem(int position) {
            return HandleMapManager.keyNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled row views, and resets both texts every time so no stale label
            // remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(ResLayouts.item_handle_map, parent, false);
            }
            ((TextView) convertView.findViewById(ResourceIds.tv_name)).setText(HandleMapManager.keyNames[position]);
            ((TextView) convertView.findViewById(ResourceIds.tv_value)).setText(getKeyLabel(findKey(HandleMapManager.keyCodes[position])));
            return convertView;
        }
    }
}
