/*
 * Shows the engine's SDLSurface as the content view, with OperateFragment laid over it. Overlay
 * clicks, one-key macros and rocker moves, plus gamepad key and motion events, all go through one
 * VirtualKeyDispatcher built in onCreate; raw touches go straight to the native side. Menu
 * callbacks write PlayerSettings, and dialogs pause and resume the native side.
 */
package com.norvinor;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.norvinor.library.OperateConfigManager;
import com.norvinor.library.OperateFragment;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.ClickOperateButtonBean;
import com.norvinor.library.bean.Direction;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.bean.OneKeyOperate;
import com.norvinor.library.bean.OneKeyOperateButtonBean;
import com.norvinor.library.bean.RockerOperateButtonBean;
import com.norvinor.library.callback.ButtonTouchHandler;
import com.norvinor.library.callback.MenuListener;
import com.norvinor.library.ui.view.BaseOperateRocker;

import org.easyrpg.player.settings.PlayerSettings;
import org.libsdl.app.SDLActivity;
import org.libsdl.app.SDLSurface;

import java.util.List;

/**
 * 游戏界面：引擎的游戏画面之上叠加按键悬浮层（OperateFragment）。
 * 悬浮层的按钮、摇杆、一键操作与手柄按键经 VirtualKeyDispatcher 转为引擎按键，菜单操作在这里落到引擎设置上。
 * 由引擎以 org.easyrpg.player.PLAY_GAME 启动。
 */
public class GameActivity extends AppCompatActivity implements MenuListener, ButtonTouchHandler, BaseOperateRocker.OnShakeListener {

    /**
     * Holds the vibration flag it was built with, so onMenuClicked must update it as well as
     * PlayerSettings when vibration is toggled.
     */
    private VirtualKeyDispatcher keyDispatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        org.easyrpg.player.settings.b_2.k(this);
        setContentView(new SDLSurface(this, getIntent()));
        keyDispatcher = new VirtualKeyDispatcher(PlayerSettings.isVibrationEnabled());
        // 菜单按钮按引擎当前设置显示开关与倍率，须在悬浮层创建前设置
        OperateManager.setSoundEnabled(PlayerSettings.isAudioEnabled());
        OperateManager.setVibrationEnabled(PlayerSettings.isVibrationEnabled());
        OperateManager.setSpeed(PlayerSettings.getGameSpeed());
        // This activity is passed for all three parameters, since it implements MenuListener,
        // ButtonTouchHandler and OnShakeListener.
        OperateManager.registerRocker8Dir(this, this, this);
        // 重建时悬浮层由 FragmentManager 自行恢复
        if (savedInstanceState == null) {
            // Adding unconditionally would put a second overlay on top of the restored one after
            // rotation or process recreation.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new OperateFragment()).commit();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 有映射的手柄按键交给引擎，其余照常处理（如返回键）
        return keyDispatcher.handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // 有映射的手柄摇杆交给引擎，其余照常处理
        return keyDispatcher.handleMotionEvent(event) || super.dispatchGenericMotionEvent(event);
    }

    @Override
    public void onBackPressed() {
        // handleBackPress returning true means the overlay used the press, so the activity stays
        // open.
        if (!OperateManager.handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDialogShow() {
        // Pairs with onDialogDismiss; the game stays frozen until the matching resume.
        SDLActivity.nativePause();
    }

    @Override
    public void onDialogDismiss() {
        SDLActivity.nativeResume();
    }

    /**
     * 缩放模式即屏幕方向（1 竖屏，6 横屏）
     */
    @Override
    public void onScaleModeChanged(int scaleMode) {
        // The value goes straight to setRequestedOrientation, so 1 and 6 are
        // ActivityInfo.SCREEN_ORIENTATION_PORTRAIT and SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        setRequestedOrientation(scaleMode);
    }

    @Override
    public void onMenuClicked(View v, Menu menu, Object data) {
        // data is cast per item: Boolean for sound and shake, Integer for speed. A value of any
        // other type throws ClassCastException.
        switch (menu) {
            case BOTTOM_EXIT:
                finish();
                break;
            case BOTTOM_SOUND:
                PlayerSettings.setAudioEnabled((Boolean) data);
                break;
            case BOTTOM_SHAKE:
                PlayerSettings.setVibrationEnabled((Boolean) data);
                // Saved in PlayerSettings so the next onCreate starts with it, and pushed to the
                // dispatcher because the dispatcher's copy was taken at creation.
                keyDispatcher.setVibrateEnabled((Boolean) data);
                break;
            case FAST_SPEED:
                PlayerSettings.setGameSpeed((Integer) data);
                break;
            case FAST_SETTING:
                // 打开底部菜单栏
                OperateConfigManager.getInstance().setState(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleTouchEvent(MotionEvent event) {
        // Only the masked action and the first pointer's coordinates are passed on.
        SDLActivity.onNativeTouch(event.getActionMasked(), event.getX(), event.getY());
    }

    @Override
    public void handleClick(View view, int player, boolean combine, ClickOperateButtonBean... clickButtons) {
        keyDispatcher.pressButtons(player, combine, clickButtons);
    }

    @Override
    public void handleOneKey(View view, int player, OneKeyOperateButtonBean oneKeyButton, List<OneKeyOperate> oneKeyOperates) {
        // Passes the button's advanced-mode flag and interval as plain values, together with the
        // ordered operations.
        keyDispatcher.executeOneKeyMacro(player, oneKeyButton.isAdvancedMode(), oneKeyButton.getInterval(), oneKeyOperates);
    }

    @Override
    public void handleLongClick(View view, int player, boolean combine, ClickOperateButtonBean... operateButtons) {
        // Unlike handleClick, this path releases the given buttons instead of pressing them.
        keyDispatcher.releaseButtons(player, combine, operateButtons);
    }

    @Override
    public void onStart(RockerOperateButtonBean operateButtonBean) {
    }

    @Override
    public void onDirectionChanged(Direction currentDirection, RockerOperateButtonBean operateButtonBean) {
        // 回到中心即松开方向键（中心没有对应按键）
        if (currentDirection == Direction.DIRECTION_CENTER) {
            // onFinish also ends in releaseDirection, so recentring and lifting the finger leave
            // the same state.
            keyDispatcher.releaseDirection();
        } else {
            keyDispatcher.pressDirection(currentDirection);
        }
    }

    @Override
    public void onDirectionUpdated(Direction currentDirection, RockerOperateButtonBean operateButtonBean) {
        // Each update is handled as a change, so the current direction is pressed again.
        onDirectionChanged(currentDirection, operateButtonBean);
    }

    @Override
    public void onFinish(Direction lastDirection, RockerOperateButtonBean operateButtonBean) {
        keyDispatcher.releaseDirection();
    }
}
