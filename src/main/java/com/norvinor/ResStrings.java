/*
 * Re-exports string ids from the generated R class under the same names. Each value is an id to
 * resolve through getString, not the text itself.
 */
package com.norvinor;

/**
 * String resource ids used by the code, named after com.norvinor.easyrpg.R.string.
 */
public final class ResStrings {

    public static final int add = com.norvinor.easyrpg.R.string.add;
    /**
     * Archive messages: downloaded, overwrite, delete and read tips, plus the download error, info
     * error and success texts further down.
     */
    public static final int archive_downloaded = com.norvinor.easyrpg.R.string.archive_downloaded;
    public static final int btn_position_text = com.norvinor.easyrpg.R.string.btn_position_text;
    public static final int buy_handle_confirm = com.norvinor.easyrpg.R.string.buy_handle_confirm;
    public static final int buy_handle_tip = com.norvinor.easyrpg.R.string.buy_handle_tip;
    public static final int cancel = com.norvinor.easyrpg.R.string.cancel;
    /**
     * Config name and copy messages; copy_config_error and copy_config_error_full are two separate
     * failure texts.
     */
    public static final int config_name_empty = com.norvinor.easyrpg.R.string.config_name_empty;
    public static final int confirm = com.norvinor.easyrpg.R.string.confirm;
    public static final int copy_config_error = com.norvinor.easyrpg.R.string.copy_config_error;
    public static final int copy_config_error_full = com.norvinor.easyrpg.R.string.copy_config_error_full;
    public static final int copy_success = com.norvinor.easyrpg.R.string.copy_success;
    public static final int cover_archive_tip = com.norvinor.easyrpg.R.string.cover_archive_tip;
    public static final int delete = com.norvinor.easyrpg.R.string.delete;
    public static final int delete_archive_tip = com.norvinor.easyrpg.R.string.delete_archive_tip;
    /**
     * Texts for deleting cheats: the action label, two error cases named empty and no_item, and
     * the confirmation tip.
     */
    public static final int delete_cheat = com.norvinor.easyrpg.R.string.delete_cheat;
    public static final int delete_cheat_empty = com.norvinor.easyrpg.R.string.delete_cheat_empty;
    public static final int delete_cheat_no_item = com.norvinor.easyrpg.R.string.delete_cheat_no_item;
    public static final int delete_cheat_tip = com.norvinor.easyrpg.R.string.delete_cheat_tip;
    public static final int delete_config_tip = com.norvinor.easyrpg.R.string.delete_config_tip;
    public static final int download_archive_error = com.norvinor.easyrpg.R.string.download_archive_error;
    public static final int download_archive_info_error = com.norvinor.easyrpg.R.string.download_archive_info_error;
    public static final int download_archive_success = com.norvinor.easyrpg.R.string.download_archive_success;
    /**
     * Entry screen and general errors, including one for missing permissions and one named for
     * Android 11.
     */
    public static final int entry_exit_tip = com.norvinor.easyrpg.R.string.entry_exit_tip;
    public static final int error = com.norvinor.easyrpg.R.string.error;
    public static final int error_android11 = com.norvinor.easyrpg.R.string.error_android11;
    public static final int error_no_permissions = com.norvinor.easyrpg.R.string.error_no_permissions;
    /**
     * Quick-menu labels whose names match the ic_fast_ drawables; speed has an off text, an on
     * text and a separate multiple text.
     */
    public static final int fast_hide_menu_tip = com.norvinor.easyrpg.R.string.fast_hide_menu_tip;
    public static final int fast_keyboard = com.norvinor.easyrpg.R.string.fast_keyboard;
    public static final int fast_land = com.norvinor.easyrpg.R.string.fast_land;
    public static final int fast_operate_model_both = com.norvinor.easyrpg.R.string.fast_operate_model_both;
    public static final int fast_port = com.norvinor.easyrpg.R.string.fast_port;
    public static final int fast_speed_off = com.norvinor.easyrpg.R.string.fast_speed_off;
    public static final int fast_speed_on = com.norvinor.easyrpg.R.string.fast_speed_on;
    public static final int fast_speed_on_multiple = com.norvinor.easyrpg.R.string.fast_speed_on_multiple;
    public static final int fast_touch = com.norvinor.easyrpg.R.string.fast_touch;
    /**
     * Handle texts for connection, disconnection, an unset key and the handle map title.
     */
    public static final int handle_connected = com.norvinor.easyrpg.R.string.handle_connected;
    public static final int handle_disconnected = com.norvinor.easyrpg.R.string.handle_disconnected;
    public static final int handle_key_not_set = com.norvinor.easyrpg.R.string.handle_key_not_set;
    public static final int handle_map = com.norvinor.easyrpg.R.string.handle_map;
    /**
     * Labels for the landscape and portrait button configs, which OperateConfigManager keeps under
     * ids 0 to 10 and 11 to 21.
     */
    public static final int operate_config_land = com.norvinor.easyrpg.R.string.operate_config_land;
    public static final int operate_config_port = com.norvinor.easyrpg.R.string.operate_config_port;
    /**
     * Prompts for entering a handle mapping and a button position; the position has both an error
     * message and a range message.
     */
    public static final int input_handle_map_tip = com.norvinor.easyrpg.R.string.input_handle_map_tip;
    public static final int input_position_value_error = com.norvinor.easyrpg.R.string.input_position_value_error;
    public static final int input_position_value_range = com.norvinor.easyrpg.R.string.input_position_value_range;
    /**
     * Errors for adding a cheat: empty input and a failed insert.
     */
    public static final int insert_cheat_empty = com.norvinor.easyrpg.R.string.insert_cheat_empty;
    public static final int insert_cheat_error = com.norvinor.easyrpg.R.string.insert_cheat_error;
    /**
     * Menu item labels that match the menu_ drawables by name; shake and sound have one label each
     * but two icons.
     */
    public static final int menu_bios = com.norvinor.easyrpg.R.string.menu_bios;
    public static final int menu_exit = com.norvinor.easyrpg.R.string.menu_exit;
    public static final int menu_fight = com.norvinor.easyrpg.R.string.menu_fight;
    public static final int menu_operate = com.norvinor.easyrpg.R.string.menu_operate;
    public static final int menu_reload = com.norvinor.easyrpg.R.string.menu_reload;
    public static final int menu_setting = com.norvinor.easyrpg.R.string.menu_setting;
    public static final int menu_shake = com.norvinor.easyrpg.R.string.menu_shake;
    public static final int menu_sound = com.norvinor.easyrpg.R.string.menu_sound;
    public static final int menu_switch_disc = com.norvinor.easyrpg.R.string.menu_switch_disc;
    public static final int modify = com.norvinor.easyrpg.R.string.modify;
    /**
     * Warnings for editing when no button or no burst button is chosen.
     */
    public static final int not_selected_burst_button = com.norvinor.easyrpg.R.string.not_selected_burst_button;
    public static final int not_selected_button = com.norvinor.easyrpg.R.string.not_selected_button;
    /**
     * One-key macro editor texts: the down and up actions, the action chooser title and the send
     * label.
     */
    public static final int one_key_action_down = com.norvinor.easyrpg.R.string.one_key_action_down;
    public static final int one_key_action_up = com.norvinor.easyrpg.R.string.one_key_action_up;
    public static final int one_key_choose_action = com.norvinor.easyrpg.R.string.one_key_choose_action;
    public static final int one_key_send = com.norvinor.easyrpg.R.string.one_key_send;
    /**
     * Reset, save and generic tip texts, the unzip progress message and the use and using labels.
     */
    public static final int read_archive_tip = com.norvinor.easyrpg.R.string.read_archive_tip;
    public static final int reset_btn_alpha_count = com.norvinor.easyrpg.R.string.reset_btn_alpha_count;
    public static final int reset_settings_success_tip = com.norvinor.easyrpg.R.string.reset_settings_success_tip;
    public static final int reset_tip = com.norvinor.easyrpg.R.string.reset_tip;
    public static final int save_config_tip = com.norvinor.easyrpg.R.string.save_config_tip;
    public static final int tip_title = com.norvinor.easyrpg.R.string.tip_title;
    public static final int unzip_progress_tip = com.norvinor.easyrpg.R.string.unzip_progress_tip;
    public static final int use = com.norvinor.easyrpg.R.string.use;
    public static final int using = com.norvinor.easyrpg.R.string.using;
}
