/*
 * A vertical icon-and-label button for one bottom-menu entry. initView inflates the layout and
 * picks the icon ids and default label for its Menu value. For the shake and sound entries it also
 * registers a switch listener with OperateManager and reads the current on/off state. updateState
 * shows the icon for that state and prefers a custom name from OperateManager's menu-name map over
 * the default label. onClick toggles shake or sound, opens the handle or operate submenu when that
 * input is enabled, and otherwise moves the config state to 3 and passes the click to the menu
 * listener.
 */
package com.norvinor.library.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinor.ResDrawables;
import com.norvinor.ResLayouts;
import com.norvinor.ResStrings;
import com.norvinor.ResourceIds;
import com.norvinor.library.OperateConfigManager;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.callback.MenuListener;
import com.norvinor.library.callback.SwitchListener;

/**
 * 底部菜单按钮
 */
@SuppressLint("ViewConstructor")
public class BottomActionBtn extends LinearLayout implements View.OnClickListener {
    private ImageView iconView;
    private TextView labelView;
    /**
     * 根据开启或关闭状态的二种图标资源id
     * Index 0 is the open icon and index 1 the closed icon. Menus without an on/off state only
     * fill index 0.
     */
    private int[] iconResIds=new int[2];
    /**
     * Default label read from resources; updateState uses it only when the menu-name map has no
     * entry for this menu.
     */
    private String label;
    /**
     * Decides the icon, the label and the click behaviour; it must be set before initView runs.
     */
    private Menu menu;

    public BottomActionBtn(Context context, Menu menu){
        super(context);
        this.menu=menu;
        initView();
    }

    /**
     * Index 1 is read only when isOpen is false. That happens only for shake and sound, which are
     * the entries that fill index 1.
     */
    private void updateState(boolean isOpen){
        final int iconResId = isOpen ? iconResIds[0] : iconResIds[1];
        iconView.setImageResource(iconResId);
        // A custom name is used only when the map exists and contains this menu; otherwise the
        // label falls back to the resource string.
        if (OperateManager.getMenuNames()!=null&&OperateManager.getMenuNames().containsKey(menu)) {
            labelView.setText(OperateManager.getMenuNames().get(menu));
        }else {
            labelView.setText(label);
        }
    }

    private void initView(){
        inflate(getContext(), ResLayouts.operate_bottom_action_btn,this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView=findViewById(ResourceIds.iv);
        labelView=findViewById(ResourceIds.tv);
        // Starts as true so the entries with a single icon show index 0.
        boolean isOpen=true;
        switch (menu){
            case BOTTOM_FIGHT: {
                iconResIds[0] = ResDrawables.menu_fight;
                label=getResources().getString(ResStrings.menu_fight);
                break;
            }
            case BOTTOM_SHAKE: {
                iconResIds[0] = ResDrawables.menu_shake_open;
                iconResIds[1] = ResDrawables.menu_shake_close;
                label=getResources().getString(ResStrings.menu_shake);
                // The listener passes each switched value to updateState, so the icon and label
                // refresh after every vibration toggle.
                OperateManager.setVibrationListener(new SwitchListener() {
                    @Override
                    public void onSwitched(boolean isOpen) {
                        updateState(isOpen);
                    }
                });
                // The current setting is read here, and updateState below applies it once when the
                // button is built.
                isOpen=OperateManager.isVibrationEnabled();
                break;
            }
            case BOTTOM_SOUND: {
                iconResIds[0] = ResDrawables.menu_sound_open;
                iconResIds[1] = ResDrawables.menu_sound_close;
                label=getResources().getString(ResStrings.menu_sound);
                OperateManager.setSoundListener(new SwitchListener() {
                    @Override
                    public void onSwitched(boolean isOpen) {
                        updateState(isOpen);
                    }
                });
                isOpen=OperateManager.isSoundEnabled();
                break;
            }
            case BOTTOM_BIOS:
                iconResIds[0]=ResDrawables.menu_bios;
                label=getResources().getString(ResStrings.menu_bios);
                break;
            case BOTTOM_RELOAD:
                iconResIds[0]=ResDrawables.menu_reload;
                label=getResources().getString(ResStrings.menu_reload);
                break;
            case BOTTOM_HANDLE:
                iconResIds[0]=ResDrawables.menu_handle_map;
                label=getResources().getString(ResStrings.handle_map);
                break;
            case BOTTOM_OPERATE:
                iconResIds[0]=ResDrawables.menu_operate;
                label=getResources().getString(ResStrings.menu_operate);
                break;
            case BOTTOM_SETTING:
                iconResIds[0]=ResDrawables.menu_setting;
                label=getResources().getString(ResStrings.menu_setting);
                break;
            case BOTTOM_EXIT:
                iconResIds[0]=ResDrawables.menu_exit;
                label=getResources().getString(ResStrings.menu_exit);
                break;
            case BOTTOM_SWITCH_DISC:
                iconResIds[0]=ResDrawables.menu_disc;
                label=getResources().getString(ResStrings.menu_switch_disc);
                break;
        }
        // Runs once for every entry; the shake and sound entries then refresh through their switch
        // listeners.
        updateState(isOpen);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is fetched on each click and may be null, so every branch checks it before
        // calling.
        final MenuListener menuListener=OperateManager.getMenuListener();
        switch (menu){
            // Exit passes the click on without changing the config state.
            case BOTTOM_EXIT:{
                if (menuListener!=null){
                    menuListener.onMenuClicked(this,menu,null);
                }
                break;
            }
            case BOTTOM_SOUND:{
                // The value is toggled first, so the listener receives the new setting. The switch
                // listener registered in initView refreshes the icon.
                OperateManager.toggleSoundEnabled();
                if (menuListener!=null){
                    menuListener.onMenuClicked(this,menu, OperateManager.isSoundEnabled());
                }
                break;
            }
            case BOTTOM_HANDLE: {
                // With keyboard input enabled the handle submenu opens inside the overlay.
                // Otherwise the state moves to 3, the value BottomActionbar.onSizeChanged handles
                // with an animated hide, and the click is passed on.
                if (OperateManager.isKeyboardEnabled()){
                    OperateConfigManager.getInstance().openHandleMenu();
                }else {
                    OperateConfigManager.getInstance().setState(3);
                    if (menuListener != null) {
                        menuListener.onMenuClicked(this, menu, null);
                    }
                }
                break;
            }
            case BOTTOM_OPERATE: {
                // Same pattern as the handle entry, but gated on touch input and opening the
                // operate submenu.
                if (OperateManager.isTouchEnabled()){
                    OperateConfigManager.getInstance().openOperateMenu();
                }else {
                    OperateConfigManager.getInstance().setState(3);
                    if (menuListener != null) {
                        menuListener.onMenuClicked(this, menu, null);
                    }
                }
                break;
            }
            case BOTTOM_SHAKE:{
                // Toggled before reporting, as with sound, so the listener sees the new vibration
                // setting.
                OperateManager.toggleVibrationEnabled();
                if (menuListener!=null){
                    menuListener.onMenuClicked(this,menu, OperateManager.isVibrationEnabled());
                }
                break;
            }
            // Covers fight, bios, reload, setting and switch disc: each moves the state to 3 and
            // forwards the click with no value.
            default:{
                OperateConfigManager.getInstance().setState(3);
                if (menuListener!=null){
                    menuListener.onMenuClicked(this,menu,null);
                }
                break;
            }
        }
    }
}
