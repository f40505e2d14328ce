package com.norvinor.library;

import android.content.pm.ActivityInfo;
import android.os.Environment;

import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.CheatDataBean;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.bean.OneKeyOperateButtonBean;
import com.norvinor.library.bean.OperateConfig;
import com.norvinor.library.bean.OperateModel;
import com.norvinor.library.callback.ArchiveListener;
import com.norvinor.library.callback.ArchiveManager;
import com.norvinor.library.callback.ArchiveObserver;
import com.norvinor.library.callback.ButtonTouchHandler;
import com.norvinor.library.callback.CheatController;
import com.norvinor.library.callback.CheatObserver;
import com.norvinor.library.callback.IndexListener;
import com.norvinor.library.callback.MenuListener;
import com.norvinor.library.callback.ModelListener;
import com.norvinor.library.callback.SelectionListener;
import com.norvinor.library.callback.SwitchListener;
import com.norvinor.library.callback.ValueListener;
import com.norvinor.library.ui.view.BaseOperateRocker;
import com.norvinor.library.ui.view.FastMenuLayout;
import com.norvinor.library.util.AppLog;
import com.norvinor.library.util.OperateButtonStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Description: 这是连接应用和按键悬浮层的桥梁
 */

public class OperateManager {
    public static String savePath;
    public static String marketGameName;
    public static long marketGameId = 0;

    public static boolean flag = false;

    /**
     * 操作模式监听器
     */
    private static List<ModelListener> listeners;

    /**
     * 注册摇杆时设置的菜单监听器，接收菜单点击、弹窗显示和缩放模式变化
     */
    private static MenuListener menuListener;

    /**
     * 按钮监听器
     */
    private static ValueListener buttonListener;

    /**
     * 快捷菜单视图
     */
    private static FastMenuLayout fastMenuView;

    /**
     * 菜单是否已显示
     */
    private static boolean menuShown;

    /**
     * 已配置的菜单列表
     */
    private static List<Menu> bottomMenus;
    private static Map<Menu, String> menuNames;


    /**
     * 声音是否开启的标志位
     */
    private static boolean soundEnabled;

    /**
     * 声音开关监听器
     */
    private static SwitchListener soundListener;

    /**
     * 振动开关监听器
     */
    private static SwitchListener vibrationListener;

    /**
     * 振动开启标志
     */
    private static boolean vibrationEnabled;

    /**
     * 加速倍率监听器
     */
    private static IndexListener speedListener;

    /**
     * 可选的加速倍率
     */
    private static int[] supportedSpeeds;

    /**
     * 存档管理器
     */
    private static ArchiveManager archiveManager;

    /**
     * 作弊控制器，用于获取作弊数据
     */
    private static CheatController cheatSource;

    /**
     * 作弊数据，缓存从控制器获取的作弊码信息
     */
    private static CheatDataBean cheatData;

    /**
     * 快捷菜单可见性变化时通知的监听器
     */
    private static SelectionListener selectionListener;


    /**
     * 当前操作模式（TOUCH/KEYBOARD/BOTH）
     */
    private static OperateModel operateModel;

    /**
     * Chained assignment: the current model and the default model both start as BOTH when the
     * class loads, and refreshOperateModel returns to this value.
     */
    private static OperateModel defaultOperateModel = operateModel = OperateModel.BOTH;

    /**
     * 触屏是否启用开关，默认开启
     */
    private static boolean touchEnabled = true;

    /**
     * 键盘是否启用开关，默认开启
     */
    private static boolean keyboardEnabled = true;

    /**
     * 当前加速倍率
     */
    private static int speed = 1;

    /**
     * 缩放模式
     */
    private static int scaleMode = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

    /**
     * 是否隐藏游戏画面
     */
    private static boolean hideScreen = false;

    /**
     * 调试模式开关
     */
    private static boolean debugMode = false;

    static {
        // 计算出的路径未被保存
        String path = Environment.getExternalStorageDirectory() + "/Android/data/com.norvinor.market/emuGame";
    }

    /**
     * 处理返回键事件
     * - 状态0: 切换到状态1
     * - 状态2: 恢复状态
     * - 其他状态: 不处理
     *
     * @return true表示事件已处理，false表示事件未处理
     */
    public static boolean handleBackPress() {
        AppLog.info("AiwuSimulator", "返回键事件：当前状态---" + OperateConfigManager.getInstance().getState());
        // State 0 consumes the back press and moves to 1. State 1, and any unknown state, returns
        // false so the caller's normal back handling runs. State 2 is restored and consumed.
        switch (OperateConfigManager.getInstance().getState()) {
            case 0:
                OperateConfigManager.getInstance().setState(1);
                return true;
            case 1:
                return false;
            case 2:
                OperateConfigManager.getInstance().restoreState();
                return true;
            default:
                return false;
        }
    }

    /**
     * 通知按钮按下事件
     *
     * @param code 按钮代码
     */
    public static void notifyButtonPressed(int code) {
        // If no ValueListener is registered, the event is dropped. The other notify methods behave
        // the same way.
        if (buttonListener != null) {
            buttonListener.onButtonPressed(code);
        }
    }

    /**
     * 通知按钮释放事件
     *
     * @param code 按钮代码
     */
    public static void notifyButtonReleased(int code) {
        if (buttonListener != null) {
            buttonListener.onButtonReleased(code);
        }
    }

    /**
     * 通知轴事件
     *
     * @param axis  轴代码
     * @param value 轴值
     */
    public static void notifyAxisChanged(int axis, int value) {
        if (buttonListener != null) {
            buttonListener.onAxisChanged(axis, value);
        }
    }

    public static void saveButtons(int configId, LinkedHashSet<BaseOperateButtonBean> buttons, String configName) {
        OperateButtonStore.getInstance().saveButtons(configId, buttons, configName);
    }

    public static void removeListener(ModelListener listener) {
        if (listeners == null) {
            return;
        }
        // ArrayList.remove drops only the first occurrence, so a listener added twice must be
        // removed twice.
        listeners.remove(listener);
    }

    /**
     * 设置存档监听器（空实现）
     *
     * @param listener 存档监听器实现
     */
    public static void setArchiveListener(ArchiveListener listener) {
    }

    /**
     * 设置存档观察者（空实现）
     *
     * @param listener 存档观察者实现
     */
    public static void setArchiveObserver(ArchiveObserver listener) {
    }

    /**
     * 清除作弊数据
     * 将缓存的作弊数据置为null，强制下次使用时重新获取
     */
    static void clearCheatData() {
        // The next getCheatData call asks the controller again.
        cheatData = null;
    }

    public static void refreshOperateModel() {
        // Resets to defaultOperateModel, which starts as BOTH, and notifies every model listener.
        setOperateModel(defaultOperateModel);
    }

    /**
     * 设置缩放模式
     * 更新内部缩放模式状态并通知监听器
     *
     * @param mode 新的缩放模式
     */
    public static void setScaleMode(int mode) {
        scaleMode = mode;
        if (menuListener != null) {
            menuListener.onScaleModeChanged(scaleMode);
        }
    }

    /**
     * 在缩放模式1和6之间切换
     */
    public static void toggleScaleMode() {
        // Any mode other than 6, including unknown values, switches to 6; only 6 switches to 1.
        // The new mode is persisted through OperateConfigManager before the in-memory value
        // changes and the menu listener is told.
        int mode = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        if (scaleMode == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            mode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        OperateConfigManager.getInstance().setScaleMode(mode);
        setScaleMode(mode);
    }

    /**
     * 设置是否隐藏游戏画面
     *
     * @param hide true表示隐藏画面，false表示显示画面
     */
    public static void setHideScreen(boolean hide) {
        hideScreen = hide;
    }

    public static void registerRocker(MenuListener menuListener, ButtonTouchHandler buttonListener,
                                      BaseOperateRocker.DirectionMode directionMode,
                                      BaseOperateRocker.CallBackMode callBackMode,
                                      BaseOperateRocker.OnShakeListener shakeListener) {
        // This overload passes a null OnRockerListener.
        registerRockerWithCallback(menuListener, buttonListener, directionMode, callBackMode, shakeListener, null);
    }

    public static void registerRockerWithCallback(MenuListener menuListener, ButtonTouchHandler buttonListener,
                                                  BaseOperateRocker.DirectionMode directionMode,
                                                  BaseOperateRocker.CallBackMode callBackMode,
                                                  BaseOperateRocker.OnShakeListener shakeListener,
                                                  BaseOperateRocker.OnRockerListener onRockerListener) {
        // The parameters shadow the static fields, so the assignment is class-qualified.
        // buttonListener here is a ButtonTouchHandler handed to OperateConfigManager, not the
        // ValueListener field.
        OperateManager.menuListener = menuListener;
        // The listener gets the current scale mode at once, so it is in sync before any later
        // change. menuListener must not be null here.
        menuListener.onScaleModeChanged(scaleMode);
        OperateConfigManager.getInstance().setButtonTouchHandler(buttonListener);
        OperateConfigManager.getInstance().setRockerConfig(directionMode, callBackMode, shakeListener, onRockerListener);
    }

    /**
     * 注册移动回调模式的摇杆
     *
     * @param menuListener    菜单监听器
     * @param buttonListener  按钮触摸监听器
     * @param directionMode   方向模式
     * @param shakeListener   晃动监听器
     */
    public static void registerRockerMove(MenuListener menuListener, ButtonTouchHandler buttonListener,
                                          BaseOperateRocker.DirectionMode directionMode, BaseOperateRocker.OnShakeListener shakeListener) {
        registerRocker(menuListener, buttonListener, directionMode, BaseOperateRocker.CallBackMode.CALL_BACK_MODE_MOVE, shakeListener);
    }

    /**
     * 注册8方向、移动回调模式的摇杆
     *
     * @param menuListener    菜单监听器
     * @param buttonListener  按钮触摸监听器
     * @param shakeListener   晃动监听器
     */
    public static void registerRocker8Dir(MenuListener menuListener, ButtonTouchHandler buttonListener,
                                          BaseOperateRocker.OnShakeListener shakeListener) {
        // Fixes both eight-direction input and move callbacks.
        registerRockerMove(menuListener, buttonListener, BaseOperateRocker.DirectionMode.DIRECTION_8, shakeListener);
    }

    /**
     * 设置操作模式
     *
     * @param operateModel 新的操作模式
     */
    public static void setOperateModel(OperateModel operateModel) {
        // Listeners are notified even when the model is unchanged. They must not add or remove
        // ModelListeners inside applyModel, because the ArrayList iterator would throw
        // ConcurrentModificationException.
        OperateManager.operateModel = operateModel;
        if (listeners != null) {
            for (ModelListener listener : listeners) {
                listener.applyModel(operateModel);
            }
        }
    }

    /**
     * 设置快捷菜单视图，FastMenuLayout 创建时设置，移除时置为 null
     *
     * @param view 快捷菜单视图
     */
    public static void setFastMenuView(FastMenuLayout view) {
        fastMenuView = view;
    }

    /**
     * 设置菜单显示状态
     *
     * @param shown 菜单是否显示
     */
    public static void setMenuShown(boolean shown) {
        menuShown = shown;
    }


    /**
     * 设置快捷菜单可见性
     * 更新所有快捷菜单的可见性并通知监听器
     *
     * @param visibility View.VISIBLE/INVISIBLE/GONE
     */
    public static void setFastMenuVisibility(int visibility) {
        // Only OperateConfigManager and the selection listener are updated.
        OperateConfigManager.getInstance().setFastMenuVisibility(visibility);
        if (selectionListener != null) {
            selectionListener.onSelected(visibility);
        }
    }

    /**
     * 设置振动开关
     * 开启或关闭振动，并通知振动开关监听器
     *
     * @param enabled 是否开启振动
     */
    public static void setVibrationEnabled(boolean enabled) {
        vibrationEnabled = enabled;
        if (vibrationListener != null) {
            vibrationListener.onSwitched(enabled);
        }
    }

    /**
     * 设置振动开关监听器
     * 用于监听振动开关变化事件
     *
     * @param listener 振动开关监听器实现
     */
    public static void setVibrationListener(SwitchListener listener) {
        vibrationListener = listener;
    }

    /**
     * 设置声音开关
     * 开启或关闭声音，并通知声音开关监听器
     *
     * @param enabled 是否开启声音
     */
    public static void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
        if (soundListener != null) {
            soundListener.onSwitched(enabled);
        }
    }

    /**
     * 设置声音开关监听器
     * 用于监听声音开关变化事件
     *
     * @param listener 声音开关监听器实现
     */
    public static void setSoundListener(SwitchListener listener) {
        soundListener = listener;
    }

    /**
     * 设置加速倍率监听器
     * 用于监听加速倍率变化事件
     *
     * @param listener 加速倍率监听器实现
     */
    public static void setSpeedListener(IndexListener listener) {
        speedListener = listener;
    }

    /**
     * 设置当前加速倍率
     * 更新内部状态并通知加速倍率监听器
     *
     * @param multiplier 新的加速倍率
     */
    public static void setSpeed(int multiplier) {
        // Listeners are notified on every call, even when the multiplier is unchanged.
        speed = multiplier;
        if (speedListener != null) {
            speedListener.onIndexSelected(multiplier);
        }
    }

    /**
     * 添加模式变化监听器
     * 用于监听操作模式变化事件
     *
     * @param listener 模式变化监听器实现
     */
    public static void addListener(ModelListener listener) {
        // The list is created on first use. The same listener may be added more than once and is
        // then notified once per entry.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * 设置可选的加速倍率
     *
     * @param speeds 可选的加速倍率数组
     */
    public static void setSupportedSpeeds(int[] speeds) {
        supportedSpeeds = speeds;
    }

    /**
     * 获取存档管理器实例
     *
     * @return 存档管理器
     */
    public static ArchiveManager getArchiveManager() {
        return archiveManager;
    }

    /**
     * 设置存档管理器，由开启存档列表的宿主传入
     *
     * @param archiveManager 存档管理器
     */
    public static void setArchiveManager(ArchiveManager archiveManager) {
        OperateManager.archiveManager = archiveManager;
    }

    /**
     * 设置操作配置和菜单列表
     *
     * @param config  操作配置对象
     * @param menus   菜单列表
     */
    public static void setOperateConfig(OperateConfig config, List<Menu> menus) {
        OperateConfigManager.getInstance().setOperateConfig(config);
        HandleMapManager.getInstance().setOperateConfig(config);
        // The caller's list reference is kept as given, so the caller's later changes show up
        // here. getBottomMenus and containsMenu need this to have run first.
        bottomMenus = menus;
    }

    /**
     * 设置操作配置和菜单数组
     *
     * @param config 操作配置对象
     * @param menus  菜单数组（可变参数）
     */
    public static void setOperateConfigMenus(OperateConfig config, Menu... menus) {
        // Arrays.asList gives a fixed-size list backed by the varargs array.
        setOperateConfig(config, Arrays.asList(menus));
    }

    /**
     * 设置作弊事件监听器（空实现）
     *
     * @param listener 作弊事件监听器实现
     */
    public static void setCheatObserver(CheatObserver listener) {
    }


    /**
     * 切换操作模式
     * 在TOUCH -> BOTH -> KEYBOARD -> TOUCH之间循环切换
     */
    public static void toggleOperateModel() {
        OperateModel operateModel;
        switch (OperateManager.operateModel) {
            case TOUCH:
                operateModel = OperateModel.BOTH;
                break;
            case BOTH:
                operateModel = OperateModel.KEYBOARD;
                break;
            // KEYBOARD, and any model not listed, wraps back to TOUCH.
            default:
                operateModel = OperateModel.TOUCH;
                break;
        }
        setOperateModel(operateModel);
    }

    /**
     * 获取作弊数据
     * 如果缓存的作弊数据为空，则从控制器获取并缓存
     *
     * @return 作弊数据
     */
    public static CheatDataBean getCheatData() {
        // A null result from the controller is not cached, so the controller is asked again on
        // each call until it returns data.
        if (cheatData == null && cheatSource != null) {
            cheatData = cheatSource.getCheatData();
        }
        return cheatData;
    }

    /**
     * 切换振动开关
     */
    public static void toggleVibrationEnabled() {
        setVibrationEnabled(!vibrationEnabled);
    }

    /**
     * 获取作弊控制器实例
     *
     * @return 作弊控制器
     */
    public static CheatController getCheatSource() {
        return cheatSource;
    }

    /**
     * 设置作弊控制器，由开启金手指列表的宿主传入
     *
     * @param cheatController 作弊控制器
     */
    public static void setCheatController(CheatController cheatController) {
        cheatSource = cheatController;
    }

    /**
     * 切换声音开关
     */
    public static void toggleSoundEnabled() {
        setSoundEnabled(!soundEnabled);
    }

    /**
     * 获取当前操作模式
     *
     * @return 当前操作模式
     */
    public static OperateModel getOperateModel() {
        return operateModel;
    }

    /**
     * 切换加速倍率
     * 在可选的加速倍率中循环切换
     */
    public static void switchSpeed() {
        // With no supported list set, the speed is left unchanged and no listener fires.
        if (supportedSpeeds == null) {
            return;
        }
        // 找到当前倍率在可选数组中的位置
        int currentIndex = 0;
        for (int i = 0; i < supportedSpeeds.length; i++) {
            // If speed is not in the array, currentIndex stays 0 and the next pick is the
            // second entry.
            if (speed == supportedSpeeds[i]) {
                currentIndex = i;
                break;
            }
        }
        // 循环到下一个倍率
        currentIndex = (currentIndex + 1) < supportedSpeeds.length ? currentIndex + 1 : 0;
        // Example with {1, 2, 4}: 1 → 2, 2 → 4, 4 → 1, and an absent 3 → 2. The array needs at
        // least one element. With exactly one, the same speed is reselected and the listener
        // still fires.
        setSpeed(supportedSpeeds[currentIndex]);
    }

    /**
     * 获取菜单名称映射
     *
     * @return 菜单-名称映射表
     */
    public static Map<Menu, String> getMenuNames() {
        return menuNames;
    }

    /**
     * 获取按键按下延迟时间
     * 根据类型返回不同的延迟时间
     *
     * @return 按键按下延迟时间（毫秒）
     */
    public static long getPressDelay(int type) {
        // Type 1 gives 100 ms here and 25 ms from getRepeatDelay. Type 3 gives 1000 and 100. Type
        // 2 and every other value give 300 and 50.
        switch (type) {
            case OneKeyOperateButtonBean.INTERVAL_SHORT:
                return 100L;
            case OneKeyOperateButtonBean.INTERVAL_LONG:
                return 1000L;
        }
        return 300L;
    }

    /**
     * 获取按钮重复延迟时间
     * 根据类型返回不同的延迟时间
     *
     * @return 按钮重复延迟时间（毫秒）
     */
    public static long getRepeatDelay(int type) {
        // Uses the same type scheme as getPressDelay.
        switch (type) {
            case OneKeyOperateButtonBean.INTERVAL_SHORT:
                return 25L;
            case OneKeyOperateButtonBean.INTERVAL_LONG:
                return 100L;
        }
        return 50L;
    }

    /**
     * 获取当前缩放模式
     *
     * @return 当前缩放模式值
     */
    public static int getScaleMode() {
        return scaleMode;
    }

    /**
     * 获取菜单监听器实例
     *
     * @return 摇杆注册时设置的监听器
     */
    public static MenuListener getMenuListener() {
        return menuListener;
    }

    /**
     * 获取当前加速倍率
     *
     * @return 当前加速倍率
     */
    public static int getSpeed() {
        return speed;
    }

    /**
     * 获取菜单列表中属于底部菜单的项
     *
     * @return 底部菜单列表
     */
    public static List<Menu> getBottomMenus() {
        List<Menu> list = new ArrayList<>();
        // Builds a new list on every call, keeping only entries flagged as bottom menus, in their
        // original order.
        for (Menu menu : bottomMenus) {
            if (menu.isBottomMenu()) {
                list.add(menu);
            }
        }
        return list;
    }

    /**
     * 检查指定菜单是否存在于菜单列表中
     *
     * @param menu 要检查的菜单
     * @return true表示存在，false表示不存在
     */
    public static boolean containsMenu(Menu menu) {
        // Searches the whole configured list, not only the entries getBottomMenus returns.
        return bottomMenus.contains(menu);
    }

    /**
     * 判断是否为调试模式
     *
     * @return true表示为调试模式
     */
    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * 判断是否隐藏游戏画面
     *
     * @return true表示隐藏画面，false表示显示画面
     */
    public static boolean isHideScreen() {
        return hideScreen;
    }

    /**
     * 判断菜单是否已显示
     *
     * @return true表示菜单已显示，false表示未显示
     */
    public static boolean isMenuShown() {
        return menuShown;
    }

    /**
     * 检查按键码是否为辅助功能按钮（F1-F4或C1-C4）
     *
     * @param keyCode 要检查的按键码
     * @return true表示是辅助按钮，false表示不是
     */
    public static boolean isHandleButton(int keyCode) {
        return HandleMapManager.isHandleKey(keyCode);
    }

    /**
     * 判断缩放功能是否启用
     * 检查缩放模式是否不是1
     *
     * @return true表示缩放功能已启用，false表示已禁用
     */
    public static boolean isScaleEnabled() {
        // Any value other than 1 counts as enabled, so the initial mode 6 starts enabled.
        return scaleMode != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * 检查键盘是否启用
     *
     * @return true表示键盘已启用，false表示未启用
     */
    public static boolean isKeyboardEnabled() {
        return keyboardEnabled;
    }

    /**
     * 检查触屏是否启用
     *
     * @return true表示触屏已启用，false表示未启用
     */
    public static boolean isTouchEnabled() {
        return touchEnabled;
    }

    /**
     * 检查振动是否开启
     *
     * @return true表示振动已开启，false表示未开启
     */
    public static boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    /**
     * 检查声音是否开启
     *
     * @return true表示声音已开启，false表示未开启
     */
    public static boolean isSoundEnabled() {
        return soundEnabled;
    }

    /**
     * 检查可选的加速倍率是否为 {1, Integer.MAX_VALUE}
     *
     * @return true表示加速只有开和关，false表示有多个倍率
     */
    public static boolean isOnOffSpeed() {
        // Only the exact two-element array {1, Integer.MAX_VALUE} matches. setSupportedSpeeds must
        // have been called first.
        return supportedSpeeds.length == 2 &&
                supportedSpeeds[0] == 1 &&
                supportedSpeeds[1] == Integer.MAX_VALUE;
    }

    /**
     * 映射手柄按键
     * 将手柄按键映射到虚拟按键码
     *
     * @param configName 手柄名称
     * @param keyCode    按键码
     * @param action     按键动作
     * @return 映射后的玩家编号和虚拟按键码
     */
    public static int[] mapHandleKey(String configName, int keyCode, int action) {
        // resolveKeyCodes reads the last argument only for axes, so -1 has no effect on buttons.
        // The result is null when no config or mapping exists; otherwise it is [player, key].
        return HandleMapManager.getInstance().resolveKeyCodes(configName, true, keyCode, action, -1.0F);
    }

    /**
     * 映射手柄摇杆
     * 将手柄摇杆轴的方向映射到虚拟按键码
     *
     * @param configName      手柄名称
     * @param axis            摇杆轴
     * @param action          动作
     * @param normalizedValue 经 HandleMapManager.normalizeAxis 处理后的轴值
     * @return 映射后的玩家编号和虚拟按键码，回到中心且两个方向都有映射时为三项
     */
    public static int[] mapHandleAxis(String configName, int axis, int action, float normalizedValue) {
        return HandleMapManager.getInstance().resolveKeyCodes(configName, false, axis, action, normalizedValue);
    }
}
