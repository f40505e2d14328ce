/*
 * Re-exports drawable ids from the generated R class under the same names, so code refers to one
 * class instead of R. The values are resource ids, not images, and can differ between builds. They
 * belong in code only and must not be written into saved data such as stored button configs.
 */
package com.norvinor;

/**
 * Drawable resource ids used by the code, named after com.norvinor.easyrpg.R.drawable.
 */
public final class ResDrawables {

    /**
     * Checkbox backgrounds in a circular and a rectangular shape.
     */
    public static final int bg_checkbox_circle = com.norvinor.easyrpg.R.drawable.bg_checkbox_circle;
    public static final int bg_checkbox_rec = com.norvinor.easyrpg.R.drawable.bg_checkbox_rec;
    /**
     * One entry-screen background per screen orientation.
     */
    public static final int bg_entry_landscape = com.norvinor.easyrpg.R.drawable.bg_entry_landscape;
    public static final int bg_entry_portrait = com.norvinor.easyrpg.R.drawable.bg_entry_portrait;
    /**
     * Every button image from here to button_f4 comes as a plain id and a _press id, giving the
     * normal and pressed look of the same button.
     */
    public static final int button_c1 = com.norvinor.easyrpg.R.drawable.button_c1;
    public static final int button_c1_press = com.norvinor.easyrpg.R.drawable.button_c1_press;
    public static final int button_c2 = com.norvinor.easyrpg.R.drawable.button_c2;
    public static final int button_c2_press = com.norvinor.easyrpg.R.drawable.button_c2_press;
    public static final int button_c3 = com.norvinor.easyrpg.R.drawable.button_c3;
    public static final int button_c3_press = com.norvinor.easyrpg.R.drawable.button_c3_press;
    public static final int button_c4 = com.norvinor.easyrpg.R.drawable.button_c4;
    public static final int button_c4_press = com.norvinor.easyrpg.R.drawable.button_c4_press;
    public static final int button_f1 = com.norvinor.easyrpg.R.drawable.button_f1;
    public static final int button_f1_press = com.norvinor.easyrpg.R.drawable.button_f1_press;
    public static final int button_f2 = com.norvinor.easyrpg.R.drawable.button_f2;
    public static final int button_f2_press = com.norvinor.easyrpg.R.drawable.button_f2_press;
    public static final int button_f3 = com.norvinor.easyrpg.R.drawable.button_f3;
    public static final int button_f3_press = com.norvinor.easyrpg.R.drawable.button_f3_press;
    public static final int button_f4 = com.norvinor.easyrpg.R.drawable.button_f4;
    public static final int button_f4_press = com.norvinor.easyrpg.R.drawable.button_f4_press;
    public static final int flicker = com.norvinor.easyrpg.R.drawable.flicker;
    /**
     * Quick-menu icons; their names match the fast_ strings in ResStrings, one icon per entry.
     */
    public static final int ic_fast_keyboard = com.norvinor.easyrpg.R.drawable.ic_fast_keyboard;
    public static final int ic_fast_land = com.norvinor.easyrpg.R.drawable.ic_fast_land;
    public static final int ic_fast_operate_model_both = com.norvinor.easyrpg.R.drawable.ic_fast_operate_model_both;
    public static final int ic_fast_port = com.norvinor.easyrpg.R.drawable.ic_fast_port;
    /**
     * Speed has an off icon and an on icon so the item can show the current state.
     */
    public static final int ic_fast_speed_off = com.norvinor.easyrpg.R.drawable.ic_fast_speed_off;
    public static final int ic_fast_speed_on = com.norvinor.easyrpg.R.drawable.ic_fast_speed_on;
    public static final int ic_fast_touch = com.norvinor.easyrpg.R.drawable.ic_fast_touch;
    /**
     * Menu icons whose names match the menu_ strings; menu_disc goes with the menu_switch_disc
     * string.
     */
    public static final int menu_bios = com.norvinor.easyrpg.R.drawable.menu_bios;
    public static final int menu_disc = com.norvinor.easyrpg.R.drawable.menu_disc;
    public static final int menu_exit = com.norvinor.easyrpg.R.drawable.menu_exit;
    public static final int menu_fight = com.norvinor.easyrpg.R.drawable.menu_fight;
    public static final int menu_handle_map = com.norvinor.easyrpg.R.drawable.menu_handle_map;
    public static final int menu_operate = com.norvinor.easyrpg.R.drawable.menu_operate;
    public static final int menu_reload = com.norvinor.easyrpg.R.drawable.menu_reload;
    public static final int menu_setting = com.norvinor.easyrpg.R.drawable.menu_setting;
    /**
     * Shake and sound each have an open and a close icon, one for each on/off state of the
     * matching setting.
     */
    public static final int menu_shake_close = com.norvinor.easyrpg.R.drawable.menu_shake_close;
    public static final int menu_shake_open = com.norvinor.easyrpg.R.drawable.menu_shake_open;
    public static final int menu_sound_close = com.norvinor.easyrpg.R.drawable.menu_sound_close;
    public static final int menu_sound_open = com.norvinor.easyrpg.R.drawable.menu_sound_open;
    public static final int operate_hide = com.norvinor.easyrpg.R.drawable.operate_hide;
    public static final int operate_loc = com.norvinor.easyrpg.R.drawable.operate_loc;
    /**
     * Cross-pad images for no direction pressed, one direction pressed and two directions pressed.
     */
    public static final int rocker_cross_none = com.norvinor.easyrpg.R.drawable.rocker_cross_none;
    public static final int rocker_cross_pressed_one_direction = com.norvinor.easyrpg.R.drawable.rocker_cross_pressed_one_direction;
    public static final int rocker_cross_pressed_two_directions = com.norvinor.easyrpg.R.drawable.rocker_cross_pressed_two_directions;
    public static final int tick = com.norvinor.easyrpg.R.drawable.tick;
}
