/*
 * Provides the in-game overlay as a FrameLayout, implementing the same controller, size-listener
 * and archive-observer interfaces as OperateFragment. Attaching registers it as OperateManager's
 * archive observer and looks up the fast menu. Detaching clears the observer, size listener and
 * fast-menu controller and stops Bluetooth monitoring. Once a key listener is set, it receives
 * every key event in place of normal dispatch.
 */
package com.norvinor.library;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.norvinor.ResourceIds;
import com.norvinor.library.bean.OperateModel;
import com.norvinor.library.callback.ArchiveObserver;
import com.norvinor.library.callback.FastMenuController;
import com.norvinor.library.callback.SizeListener;
import com.norvinor.library.dialog.ConfigListDialog;
import com.norvinor.library.dialog.HandleConfigDialog;
import com.norvinor.library.ui.view.FastMenuLayout;

/**
 * 游戏内View
 */
public class OperateUI extends FrameLayout implements FastMenuController, SizeListener, ArchiveObserver {

    private FastMenuLayout fastMenu;
    private Activity activity;
    private OnKeyListener keyListener;

    protected OperateUI() {
        super(null);
    }

    public Activity getCurrentActivity() {
        return activity;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        OperateManager.setArchiveObserver(this);
        // The fast menu is looked up on each attach, so setFastMenuLayoutVisibility needs the view
        // attached and a fastLayout child present.
        fastMenu = findViewById(ResourceIds.fastLayout);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        OperateManager.setArchiveObserver(null);
        BluetoothManager.getInstance().stop();
        OperateConfigManager.getInstance().setSizeListener(null);
        OperateConfigManager.getInstance().removeFastMenuController(this);
    }

    @Override
    public void setFastMenuLayoutVisibility(int visibility) {
        fastMenu.setVisibility(visibility);
    }

    @Override
    public void setOnKeyListener(OnKeyListener l) {
        super.setOnKeyListener(l);
        // The listener is also kept here because dispatchKeyEvent calls it directly.
        keyListener = l;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyListener != null) {
            // The listener's result is returned as is, and super.dispatchKeyEvent is skipped, so
            // children never see the event even when the listener returns false.
            return keyListener.onKey(this, event.getKeyCode(), event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void openOperateMenu() {
        // The dialog is built with the view's own context, so it opens over whatever window hosts
        // this view.
        new ConfigListDialog(getContext()).show();
    }

    @Override
    public void openHandleMenu() {
        new HandleConfigDialog(getContext()).show();
    }

    @Override
    public void onSizeChanged(int newState, int oldState) {
        // Entering state 2, editing the layout, switches touch mode to keyboard.
        if (newState == 2) {
            if (OperateManager.getOperateModel() == OperateModel.TOUCH) {
                OperateManager.setOperateModel(OperateModel.KEYBOARD);
            }
        }
        if (OperateManager.isKeyboardEnabled()) {
            // Screen buttons are refreshed only on leaving state 2, with a new state that
            // isSupportedPlayerNum accepts.
            if (oldState == 2) {
                if (OperateConfigManager.isSupportedPlayerNum(newState)) {
                    HandleMapManager.getInstance().refreshScreenButton();
                }
            }
        }
    }
}
