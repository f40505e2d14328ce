/*
 * Re-exports layout ids from the generated R class under the same names. The prefixes group them:
 * activity_ for whole screens, item_ for list rows, operate_ for pieces of the button overlay,
 * pop_ for popup contents and view_ for standalone views.
 */
package com.norvinor;

/**
 * Layout resource ids used by the code, named after com.norvinor.easyrpg.R.layout.
 */
public final class ResLayouts {

    /**
     * Screens for the archive download, the entry point and editing the handle map.
     */
    public static final int activity_download_archive = com.norvinor.easyrpg.R.layout.activity_download_archive;
    public static final int activity_entry = com.norvinor.easyrpg.R.layout.activity_entry;
    public static final int activity_handle_map_edit = com.norvinor.easyrpg.R.layout.activity_handle_map_edit;
    public static final int fragment_operate = com.norvinor.easyrpg.R.layout.fragment_operate;
    /**
     * Rows for the archive, cheat, handle map and operate config lists; cheats use a group row and
     * a child row.
     */
    public static final int item_archive = com.norvinor.easyrpg.R.layout.item_archive;
    public static final int item_cheat_child = com.norvinor.easyrpg.R.layout.item_cheat_child;
    public static final int item_cheat_group = com.norvinor.easyrpg.R.layout.item_cheat_group;
    public static final int item_handle_map = com.norvinor.easyrpg.R.layout.item_handle_map;
    public static final int item_operate_config = com.norvinor.easyrpg.R.layout.item_operate_config;
    /**
     * The overlay's bottom action bar and its button, the quick menu layout and the title bar.
     */
    public static final int operate_bottom_action_btn = com.norvinor.easyrpg.R.layout.operate_bottom_action_btn;
    public static final int operate_bottom_actionbar = com.norvinor.easyrpg.R.layout.operate_bottom_actionbar;
    public static final int operate_fast_layout = com.norvinor.easyrpg.R.layout.operate_fast_layout;
    public static final int operate_titlebar = com.norvinor.easyrpg.R.layout.operate_titlebar;
    /**
     * Popup bodies: the add/reduce control; the archive, cheat and config lists; the key, position
     * and name editors; the one-key editor; and the tip.
     */
    public static final int pop_add_reduce = com.norvinor.easyrpg.R.layout.pop_add_reduce;
    public static final int pop_archive_list = com.norvinor.easyrpg.R.layout.pop_archive_list;
    public static final int pop_cheat_list = com.norvinor.easyrpg.R.layout.pop_cheat_list;
    public static final int pop_comb_btn = com.norvinor.easyrpg.R.layout.pop_comb_btn;
    public static final int pop_config_list = com.norvinor.easyrpg.R.layout.pop_config_list;
    public static final int pop_edit_config_name = com.norvinor.easyrpg.R.layout.pop_edit_config_name;
    public static final int pop_edit_position = com.norvinor.easyrpg.R.layout.pop_edit_position;
    public static final int pop_input_keycode = com.norvinor.easyrpg.R.layout.pop_input_keycode;
    public static final int pop_insert_cheat = com.norvinor.easyrpg.R.layout.pop_insert_cheat;
    public static final int pop_one_key = com.norvinor.easyrpg.R.layout.pop_one_key;
    public static final int pop_tip = com.norvinor.easyrpg.R.layout.pop_tip;
    /**
     * The centre-position view and the two guide pages.
     */
    public static final int view_center_position = com.norvinor.easyrpg.R.layout.view_center_position;
    public static final int view_guide_1 = com.norvinor.easyrpg.R.layout.view_guide_1;
    public static final int view_guide_2 = com.norvinor.easyrpg.R.layout.view_guide_2;
}
