/*
 * Holds the overlay's state number and the active set of button beans in one singleton. setState
 * records the pre-edit state, then notifies the listeners list, the sizeListeners list and finally
 * the single sizeListener; fast-menu commands fan out to every FastMenuController. Buttons are
 * loaded by config id, from OperateConfig defaults for 0 and 21 or from OperateButtonStore
 * otherwise, always through parseButtons. Edits change those beans in place, saving writes them
 * back as JSON, and most loads and saves rebuild inputView afterwards.
 */
package com.norvinor.library;

import android.content.pm.ActivityInfo;

import com.alibaba.fastjson.JSON;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.BurstOperateButtonBean;
import com.norvinor.library.bean.CombOperateButtonBean;
import com.norvinor.library.bean.OneKeyOperateButtonBean;
import com.norvinor.library.bean.OperateConfig;
import com.norvinor.library.bean.RockerOperateButtonBean;
import com.norvinor.library.callback.ButtonTouchHandler;
import com.norvinor.library.callback.FastMenuController;
import com.norvinor.library.callback.SizeListener;
import com.norvinor.library.ui.view.BaseOperateRocker;
import com.norvinor.library.ui.view.InputViewGroup;
import com.norvinor.library.ui.view.OperateButton;
import com.norvinor.library.util.AppLog;
import com.norvinor.library.util.OperateButtonStore;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 按键悬浮层的状态和按键配置管理。
 * 状态：0 暂停（底部菜单展开），1 快捷菜单展开（底部菜单收缩），2 编辑按键布局，3 正常游戏（只显示可拖动图标）。
 * 状态变化以 onSizeChanged(新状态, 旧状态) 通知所有监听器。
 * 配置 id：0 和 1 到 10 为横屏，21 和 11 到 20 为竖屏，0 和 21 为默认配置（来自 OperateConfig）。
 */
public class OperateConfigManager {
    private static final String TAG = "OperateConfigManager";

    /**
     * 加载配置时透明度被重置的按键数，OperateFragment 提示后清零
     */
    public int resetAlphaCount;

    /**
     * Starts at 3, normal play; only setState assigns it.
     */
    private int state = 3;
    /**
     * 进入编辑状态前的状态，restoreState 时回到此状态
     */
    private int savedState = 3;

    /**
     * Both lists get the same onSizeChanged call, this one first; sizeListener is a single slot,
     * replaced on each set and notified last.
     */
    private final List<SizeListener> listeners = new ArrayList<>();
    private final List<SizeListener> sizeListeners = new ArrayList<>();
    private SizeListener sizeListener;
    /**
     * Iterated directly rather than through a copy, so a controller must not register or remove
     * controllers from inside a callback.
     */
    private final List<FastMenuController> fastMenuControllers = new ArrayList<>();
    /**
     * Holds the button views. While it is null, updates and resets do nothing and findButton
     * returns null.
     */
    private InputViewGroup inputView;

    /**
     * Set only by setOperateConfig, which must run before loadButtons, getDefaultButtons or
     * isSupportedPlayerNum are used.
     */
    private OperateConfig config;
    /**
     * 当前使用的按键，编辑时直接修改其中的对象
     */
    private LinkedHashSet<BaseOperateButtonBean> operateButtons = new LinkedHashSet<>();

    /**
     * These handlers and rocker settings are stored here for the overlay views to fetch through
     * the getters; this class never calls them.
     */
    private ButtonTouchHandler touchHandler;
    private BaseOperateRocker.DirectionMode directionMode;
    private BaseOperateRocker.CallBackMode callBackMode;
    private BaseOperateRocker.OnShakeListener shakeListener;
    private BaseOperateRocker.OnRockerListener rockerListener;

    /**
     * 编辑状态下摇杆未选中和选中时的颜色
     */
    private int normalColor = 0xCC33B5E5;
    /**
     * Both colours are ARGB with alpha 0xCC, about 80% opaque, and have no setters.
     */
    private int selectedColor = 0xCCFF8800;

    private OperateConfigManager() {
    }

    /**
     * The JVM initializes Holder on the first getInstance call, which creates exactly one instance
     * without locking.
     */
    private static class Holder {
        private static final OperateConfigManager INSTANCE = new OperateConfigManager();
    }

    public static OperateConfigManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 玩家数不超过配置支持的玩家数
     */
    public static boolean isSupportedPlayerNum(int playerNum) {
        // With <=, a count equal to the limit passes: a limit of 2 accepts 1 and 2 and rejects 3.
        return playerNum <= getInstance().config.getSupportPlayerNum();
    }

    public int getState() {
        return state;
    }

    public boolean isEditMode() {
        return state == 2;
    }

    /**
     * 进入状态 2 时记下原状态。状态不变时不通知
     */
    public void setState(int newState) {
        int oldState = state;
        // Returning early also keeps savedState when 2 is set while already in 2, so restoreState
        // still leads back to the state before editing.
        if (newState == oldState) {
            return;
        }
        AppLog.info(TAG, "状态切换：" + oldState + "->" + newState);
        if (newState == 2) {
            // For example, going from 3 to 2 stores 3, and a later restoreState calls setState(3);
            // other transitions leave savedState alone.
            savedState = oldState;
        }
        state = newState;
        // Iterates over a copy so a listener may remove itself or others during onSizeChanged
        // without a ConcurrentModificationException; such changes apply from the next transition.
        for (SizeListener listener : new ArrayList<>(listeners)) {
            listener.onSizeChanged(newState, oldState);
        }
        for (SizeListener listener : new ArrayList<>(sizeListeners)) {
            listener.onSizeChanged(newState, oldState);
        }
        if (sizeListener != null) {
            sizeListener.onSizeChanged(newState, oldState);
        }
    }

    public void restoreState() {
        setState(savedState);
    }

    /**
     * 新手引导：1 为引导底部菜单（显示底部菜单把手），0 为引导结束，回到正常游戏
     */
    public void setGuideState(int guideState) {
        // Any value other than 1, not just 0, leads to state 3.
        setState(guideState == 1 ? 1 : 3);
    }

    /**
     * 屏幕方向（1 竖屏，6 横屏）与当前配置不一致时改用该方向的默认配置，配置 id 因此记下方向
     */
    public void setScaleMode(int scaleMode) {
        boolean portrait = scaleMode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // A current id above 10 means portrait. With id 5 and scaleMode 1, portrait is true and 5
        // > 10 is false, so the portrait default 21 is loaded; with id 15, nothing changes. Any
        // scaleMode other than 1 counts as landscape.
        if (portrait != OperateButtonStore.getInstance().getCurrentConfigId() > 10) {
            useConfig(portrait ? 21 : 0);
        }
    }

    /**
     * 设置所有快捷菜单的可见性（View.VISIBLE/INVISIBLE/GONE）
     */
    public void setFastMenuVisibility(int visibility) {
        for (FastMenuController controller : fastMenuControllers) {
            controller.setFastMenuLayoutVisibility(visibility);
        }
    }

    public void addListener(SizeListener listener) {
        // There is no duplicate check: a listener added twice hears each change twice, and one
        // remove drops one entry.
        listeners.add(listener);
    }

    public void removeListener(SizeListener listener) {
        listeners.remove(listener);
    }

    public void addSizeListener(SizeListener listener) {
        sizeListeners.add(listener);
    }

    public void removeSizeListener(SizeListener listener) {
        sizeListeners.remove(listener);
    }

    public void setSizeListener(SizeListener listener) {
        // Replaces the previous single listener; null clears it, and setState checks for null.
        sizeListener = listener;
    }

    public SizeListener getSizeListener() {
        return sizeListener;
    }

    public void addFastMenuController(FastMenuController controller) {
        fastMenuControllers.add(controller);
    }

    public void removeFastMenuController(FastMenuController controller) {
        fastMenuControllers.remove(controller);
    }

    /**
     * 打开按键配置列表
     */
    public void openOperateMenu() {
        for (FastMenuController controller : fastMenuControllers) {
            controller.openOperateMenu();
        }
    }

    /**
     * 打开手柄映射列表
     */
    public void openHandleMenu() {
        for (FastMenuController controller : fastMenuControllers) {
            controller.openHandleMenu();
        }
    }

    public void setInputView(InputViewGroup inputView) {
        this.inputView = inputView;
    }

    /**
     * 绑定配置并加载当前配置 id 的按键，屏幕方向跟随当前配置
     */
    public void setOperateConfig(OperateConfig config) {
        this.config = config;
        int id = OperateButtonStore.getInstance().getCurrentConfigId();
        operateButtons = loadButtons(id);
        // Orientation follows the same id rule: 15 or 21 gives portrait, and 0 to 10 gives sensor
        // landscape.
        OperateManager.setScaleMode(id > 10 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * 0 和 21 取默认配置，其他从存储读取
     */
    private LinkedHashSet<BaseOperateButtonBean> loadButtons(int id) {
        String json;
        if (id == 0 || id == 21) {
            // The boolean means landscape, so id 0 asks for the landscape defaults and 21 for the
            // portrait ones.
            LinkedHashSet<BaseOperateButtonBean> defaults = config.getDefaultButtons(id == 0);
            // Defaults are turned into JSON so that both sources go through the same parseButtons
            // call; missing defaults give a null string.
            json = defaults == null ? null : JSON.toJSONString(defaults);
        } else {
            json = OperateButtonStore.getInstance().getConfig(id);
        }
        return OperateButtonStore.getInstance().parseButtons(json);
    }

    /**
     * 默认横屏或竖屏按键，没有配置过时为 null
     */
    public LinkedHashSet<BaseOperateButtonBean> getDefaultButtons(boolean landscape) {
        return config.getDefaultButtons(landscape);
    }

    public List<BaseOperateButtonBean> getButtonBeans() {
        // Builds a new list of the same bean references: adding or removing entries does not touch
        // operateButtons, but changing a bean does.
        return new ArrayList<>(operateButtons);
    }

    public LinkedHashSet<BaseOperateButtonBean> getOperateButtons() {
        return operateButtons;
    }

    /**
     * 连发按钮（不含组合键）
     */
    public LinkedHashSet<BaseOperateButtonBean> getBurstButtons() {
        LinkedHashSet<BaseOperateButtonBean> result = new LinkedHashSet<>();
        for (BaseOperateButtonBean bean : operateButtons) {
            // Combination beans are left out even when they are BurstOperateButtonBean instances;
            // getCombButtons returns them instead.
            if (bean instanceof BurstOperateButtonBean && !(bean instanceof CombOperateButtonBean)) {
                result.add(bean);
            }
        }
        return result;
    }

    public LinkedHashSet<CombOperateButtonBean> getCombButtons() {
        LinkedHashSet<CombOperateButtonBean> result = new LinkedHashSet<>();
        for (BaseOperateButtonBean bean : operateButtons) {
            if (bean instanceof CombOperateButtonBean) {
                result.add((CombOperateButtonBean) bean);
            }
        }
        return result;
    }

    public LinkedHashSet<OneKeyOperateButtonBean> getOneKeyButtons() {
        LinkedHashSet<OneKeyOperateButtonBean> result = new LinkedHashSet<>();
        for (BaseOperateButtonBean bean : operateButtons) {
            if (bean instanceof OneKeyOperateButtonBean) {
                result.add((OneKeyOperateButtonBean) bean);
            }
        }
        return result;
    }

    public RockerOperateButtonBean getRockerButtonBean() {
        // Returns the first rocker in insertion order; any later rocker is ignored.
        for (BaseOperateButtonBean bean : operateButtons) {
            if (bean instanceof RockerOperateButtonBean) {
                return (RockerOperateButtonBean) bean;
            }
        }
        return null;
    }

    /**
     * 编辑时选中的按键，没有选中时为 null
     */
    public BaseOperateButtonBean getSelectedButtonBean() {
        for (BaseOperateButtonBean bean : operateButtons) {
            // If several beans are flagged, only the first in insertion order is returned.
            if (bean.isSelected()) {
                return bean;
            }
        }
        return null;
    }

    public OperateButton findButton(String id) {
        return inputView == null ? null : inputView.findButton(id);
    }

    /**
     * 按键属性改变后刷新对应的按键视图
     */
    public void updateButton(BaseOperateButtonBean bean) {
        if (inputView != null) {
            inputView.refreshButton(bean);
        }
    }

    /**
     * bean 为 null 表示所有按键的透明度都改变了
     */
    public void onAlphaChanged(BaseOperateButtonBean bean) {
        updateButton(bean);
    }

    /**
     * 保存当前按键到当前配置 id，并按新的按键重建视图
     */
    public void saveOperateButtons() {
        // Unlike saveConfig, this leaves the state unchanged, so edit mode stays on.
        OperateButtonStore.getInstance().saveConfig(OperateButtonStore.getInstance().getCurrentConfigId(), JSON.toJSONString(operateButtons));
        if (inputView != null) {
            inputView.reset();
        }
    }

    /**
     * 退出编辑：true 保存当前按键，false 放弃修改重新读取，然后重建视图并回到编辑前的状态
     */
    public void saveConfig(boolean save) {
        int id = OperateButtonStore.getInstance().getCurrentConfigId();
        if (save) {
            OperateButtonStore.getInstance().saveConfig(id, JSON.toJSONString(operateButtons));
        } else {
            // Discarding reloads the stored JSON and replaces the edited beans; for id 0 or 21,
            // that means the defaults again.
            operateButtons = loadButtons(id);
        }
        if (inputView != null) {
            inputView.reset();
        }
        // Views are rebuilt before listeners hear about the state change.
        restoreState();
    }

    public void useConfig(int id) {
        AppLog.info(TAG, "使用按键配置：" + id);
        OperateButtonStore.getInstance().setCurrentConfigId(id);
        operateButtons = loadButtons(id);
        if (inputView != null) {
            inputView.reset();
        }
    }

    public void editConfig(int id) {
        useConfig(id);
        // useConfig runs first, then entering 2 records the previous state; restoreState later
        // returns to it without switching the config back.
        setState(2);
    }

    /**
     * 恢复为当前方向的默认按键（退出编辑时选择保存才写入）
     */
    public void resetOperate() {
        // Picks 21 for a current id above 10 and 0 otherwise, but keeps the current id, so saving
        // afterwards writes the defaults into the current slot.
        operateButtons = loadButtons(OperateButtonStore.getInstance().getCurrentConfigId() > 10 ? 21 : 0);
        if (inputView != null) {
            inputView.reset();
        }
    }

    public boolean isRockerSwitchEnabled() {
        RockerOperateButtonBean rocker = getRockerButtonBean();
        // A rockerType of -1 turns switching off, as does having no rocker.
        return rocker != null && rocker.getRockerType() != -1;
    }

    /**
     * 在经典摇杆（0）和十字键之间切换
     */
    public void switchRocker() {
        RockerOperateButtonBean rocker = getRockerButtonBean();
        // Needs a rocker bean from getRockerButtonBean. Any type other than 0, including -1,
        // becomes 0, and 0 becomes 1.
        rocker.setRockerType(rocker.getRockerType() == 0 ? 1 : 0);
        if (inputView != null) {
            inputView.replaceRocker(0);
        }
    }

    public void setButtonTouchHandler(ButtonTouchHandler touchHandler) {
        this.touchHandler = touchHandler;
    }

    public ButtonTouchHandler getTouchHandler() {
        return touchHandler;
    }

    public void setRockerConfig(BaseOperateRocker.DirectionMode directionMode, BaseOperateRocker.CallBackMode callBackMode,
                                BaseOperateRocker.OnShakeListener shakeListener, BaseOperateRocker.OnRockerListener rockerListener) {
        this.directionMode = directionMode;
        this.callBackMode = callBackMode;
        this.shakeListener = shakeListener;
        this.rockerListener = rockerListener;
    }

    public BaseOperateRocker.CallBackMode getCallBackMode() {
        return callBackMode;
    }

    public BaseOperateRocker.DirectionMode getDirectionMode() {
        return directionMode;
    }

    public BaseOperateRocker.OnShakeListener getShakeListener() {
        return shakeListener;
    }

    public BaseOperateRocker.OnRockerListener getRockerListener() {
        return rockerListener;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }
}
