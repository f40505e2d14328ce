/*
 * Turns gamepad key and axis codes into virtual key codes through the HandleConfig currently
 * selected in the bound OperateConfig. For codes 901–908 it also presses or releases the matching
 * on-screen OperateButton. setOperateConfig binds the config and restores the last stored handle
 * index. setHandleIndex persists the index, and reloadHandleMap then loads the screen-button flag
 * and the HandleConfig from HandleConfigStore. Static helpers normalise per-device axis values and
 * apply a dead zone. refreshScreenButton changes the operate model only while BluetoothManager has
 * devices.
 */
package com.norvinor.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.norvinor.library.bean.HandleConfig;
import com.norvinor.library.bean.OperateConfig;
import com.norvinor.library.bean.OperateModel;
import com.norvinor.library.ui.act.HandleMapEditActivity;
import com.norvinor.library.ui.view.OperateButton;
import com.norvinor.library.util.AppLog;
import com.norvinor.library.util.HandleConfigStore;

import java.util.HashMap;

/**
 * Description: 手柄按键映射管理器
 */

public class HandleMapManager {
    private static String TAG = HandleMapManager.class.getName();
    /**
     * Stays null until setOperateConfig binds it. getDefaultHandleMap, getSupportPlayerNum,
     * isDefaultShowScreenButton and reloadHandleMap dereference it without a check.
     */
    private OperateConfig config;
    /**
     * Index 0 takes its screen-button flag from the config; other indexes take it from
     * HandleConfigStore.
     */
    private int handleIndex = 0;
    private boolean screenButtonShown;

    public static int[] keyCodes;

    public static String[] keyNames;

    private static boolean isDualShock4(InputDevice inputDevice) {
        // getVendorId and getProductId only exist from KitKat on, so the version is checked first
        // to short-circuit on older systems.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                inputDevice.getVendorId() == 0x054C && inputDevice.getProductId() == 0x09CC;
    }

    private static boolean isMogaPro2(InputDevice inputDevice) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                inputDevice.getVendorId() == 0x20D6 && inputDevice.getProductId() == 0x6271;
    }

    private static boolean isXboxOneS(InputDevice inputDevice) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                inputDevice.getVendorId() == 0x045E && inputDevice.getProductId() == 0x02E0;
    }

    /**
     * 按钮事件映射
     *
     * @param keyCode      按键码
     * @param action       操作
     * @param playerNumber 玩家编号
     */
    private void mapKeyButton(int keyCode, int action, int playerNumber) {
        // Codes 901–904 become tags f1–f4 and codes 905–908 become c1–c4. The button is then
        // looked up through OperateConfigManager, not through config.
        if (config.getOperateButtons() != null) {
            String tag = null;
            switch (keyCode) {
                case 901:
                    tag = "f1";
                    break;
                case 902:
                    tag = "f2";
                    break;
                case 903:
                    tag = "f3";
                    break;
                case 904:
                    tag = "f4";
                    break;
                case 905:
                    tag = "c1";
                    break;
                case 906:
                    tag = "c2";
                    break;
                case 907:
                    tag = "c3";
                    break;
                case 908:
                    tag = "c4";
                    break;
                default:
                    break;
            }
            OperateButton button = OperateConfigManager.getInstance().findButton(tag);
            if (button != null) {
                // Actions other than down and up are ignored.
                if (action == KeyEvent.ACTION_DOWN) {
                    button.press(false, playerNumber);
                } else if (action == KeyEvent.ACTION_UP) {
                    button.release(playerNumber);
                }
            }
        }
    }

    private HandleMapManager() {
    }

    private static class Holder {
        private static HandleMapManager INSTANCE = new HandleMapManager();
    }

    public static HandleMapManager getInstance() {
        return Holder.INSTANCE;
    }

    public static boolean isHandleKey(int keyCode) {
        // The same eight codes that mapKeyButton turns into tags.
        return keyCode == 901 || keyCode == 902 || keyCode == 903 || keyCode == 904 || keyCode == 905 || keyCode == 906 || keyCode == 907 || keyCode == 908;
    }

    public static float normalizeAxis(InputDevice inputDevice, int eventCode, float value) {
        // For the matched devices, the listed axes are shifted from -1..1 to 0..1: -1 becomes 0, 0
        // becomes 0.5 and 1 becomes 1. These early returns skip the dead zone.
        if (isDualShock4(inputDevice)) {
            if (eventCode == MotionEvent.AXIS_RX || eventCode == MotionEvent.AXIS_RY) {
                return (value + 1) / 2;
            }
        } else if (isXboxOneS(inputDevice)) {
            if (eventCode == MotionEvent.AXIS_Z || eventCode == MotionEvent.AXIS_RZ) {
                return (value + 1) / 2;
            } else if (eventCode == MotionEvent.AXIS_GENERIC_1) {
                return 0;
            }
        } else if (isMogaPro2(inputDevice)) {
            if (eventCode == MotionEvent.AXIS_GENERIC_1) {
                return 0;
            }
        }
        // 死区：绝对值小于0.1的值视为0
        if ((value > 0 && value < 0.1f) || (value < 0 && value > -0.1f)) {
            return 0;
        } else {
            return value;
        }
    }

    public static boolean isTriggerKey(InputDevice inputDevice, int keyCode) {
        // Only the DualShock 4's L2 and R2 count as trigger keys.
        return isDualShock4(inputDevice) && (KeyEvent.KEYCODE_BUTTON_L2 == keyCode || KeyEvent.KEYCODE_BUTTON_R2 == keyCode);
    }

    /**
     * Returns null when there is no config, no current map, no key map or no matching entry.
     * Otherwise it returns {player, key} or {player, key, otherKey} and also drives the on-screen
     * buttons. For buttons, normalizedValue is ignored.
     */
    int[] resolveKeyCodes(String configName, boolean isButton, int code, int action, float normalizedValue) {
        if (config == null) {
            return null;
        }

        HandleConfig currentHandleMap = config.getCurrentHandleMap();

        if (currentHandleMap == null || currentHandleMap.keyMap == null) {
            return null;
        }

        String keyString = "" + code;
        if (currentHandleMap.multiHandle()) {
            // For example, configName "pad" with code 96 gives the lookup key "pad:96".
            keyString = configName + ":" + keyString;
        }

        // 轴事件：负方向对应":-"，正方向对应":+"，归零时两个方向都查找并视为抬起
        String otherKeyString;
        if (!isButton) {
            if (normalizedValue < 0) {
                keyString = keyString + ":-";
                otherKeyString = null;
            } else if (!(normalizedValue > 0)) {
                otherKeyString = keyString + ":+";
                keyString = keyString + ":-";
            } else {
                keyString = keyString + ":+";
                otherKeyString = null;
            }
            // For axes, the caller's action is replaced. With code 96, a value of 0.7 looks up
            // "96:+" as a down action, and a value of 0 looks up both "96:-" and "96:+" as up
            // actions, so whichever direction was held is released.
            if (normalizedValue == 0) {
                action = KeyEvent.ACTION_UP;
            } else {
                action = KeyEvent.ACTION_DOWN;
            }
        } else {
            otherKeyString = null;
        }

        Integer buttonKey = currentHandleMap.keyMap.get(keyString);
        Integer motionKey = null;
        if (!TextUtils.isEmpty(otherKeyString)) {
            motionKey = currentHandleMap.keyMap.get(otherKeyString);
        }
        if (buttonKey == null && motionKey == null) {
            return null;
        }
        // 映射值中100000以上的部分为玩家编号
        int playerNumber = (buttonKey == null ? motionKey : buttonKey) / 100000;
        if (playerNumber > 0) {
            if (buttonKey != null) {
                buttonKey = buttonKey - playerNumber * 100000;
            }
            if (motionKey != null) {
                motionKey = motionKey - playerNumber * 100000;
            }
        } else {
            playerNumber = 0;
        }
        if (buttonKey != null) {
            // Both mapped keys get the same action and the same player.
            mapKeyButton(buttonKey, action, playerNumber);
        }
        if (motionKey != null) {
            mapKeyButton(motionKey, action, playerNumber);
        }
        // Only a centred axis with both directions mapped returns three entries.
        if (buttonKey != null && motionKey != null) {
            return new int[]{playerNumber, buttonKey, motionKey};
        }
        if (buttonKey != null) {
            return new int[]{playerNumber, buttonKey};
        }
        return new int[]{playerNumber, motionKey};
    }

    public void editHandleMap(int handleIndex, Context context) {
        AppLog.info(TAG, "编辑手柄映射：" + handleIndex);
        // Switching the index first persists it and reloads the map before the editor opens.
        if (handleIndex != this.handleIndex) {
            setHandleIndex(handleIndex);
        }
        HandleMapEditActivity.start(context, handleIndex);
    }

    public HashMap<String, Integer> getDefaultHandleMap() {
        return config.getDefaultHandleMap();
    }

    public int getSupportPlayerNum() {
        return config.getSupportPlayerNum();
    }

    public boolean isDefaultShowScreenButton() {
        return config.isDefaultShowScreenButton();
    }

    @SuppressLint("Range")
    public void reloadHandleMap() {
        // The flag is set before refreshScreenButton runs, so the refresh uses the new index's
        // setting.
        if (handleIndex == 0) {
            screenButtonShown = config.isDefaultShowScreenButton();
        } else {
            screenButtonShown = HandleConfigStore.getInstance().isScreenButtonShown(handleIndex);
        }

        refreshScreenButton();

        HandleConfig handleConfig = HandleConfigStore.getInstance().loadConfig(handleIndex);

        config.setCurrentHandleMap(handleConfig);
    }

    public void refreshScreenButton() {
        if (!BluetoothManager.getInstance().hasDevices()) {
            return;
        }

        // When shown, the model goes back to OperateManager's default; when hidden, it is forced
        // to TOUCH.
        if (screenButtonShown) {
            OperateManager.refreshOperateModel();
        } else {
            OperateManager.setOperateModel(OperateModel.TOUCH);
        }
    }

    boolean isScreenButtonShown() {
        return screenButtonShown;
    }

    /**
     * 绑定配置
     *
     * @param config 配置
     */
    void setOperateConfig(OperateConfig config) {
        // With the keyboard disabled, both the config and the handle index are left untouched.
        if (!OperateManager.isKeyboardEnabled()) {
            return;
        }
        this.config = config;
        // Restores the last stored index; setHandleIndex writes it back and reloads the map.
        setHandleIndex(HandleConfigStore.getInstance().getLastConfigId());
    }

    /**
     * 使用手柄映射
     *
     * @param index 手柄索引
     */
    @SuppressLint("Range")
    public void setHandleIndex(int index) {
        AppLog.info(TAG, "使用手柄映射：" + index);
        // The field must be set before reloadHandleMap, which reads handleIndex rather than a
        // parameter.
        handleIndex = index;
        HandleConfigStore.getInstance().saveLastConfigId(index);
        reloadHandleMap();
    }
}
