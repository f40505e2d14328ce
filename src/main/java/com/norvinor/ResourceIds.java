/*
 * Declares a holder of named int view ids that cannot be instantiated, split into two
 * alphabetically sorted groups whose values interleave without clashing, so other code can refer
 * to each id by name instead of by number.
 */
package com.norvinor;

/**
 * View id values used by the layouts.
 */
public final class ResourceIds {

    /**
     * Each constant is a static final int set from a literal, which makes it a compile-time
     * constant. The compiler copies the number into every class that reads it, so a changed value
     * takes effect there only after those classes are recompiled. In this first group, declaration
     * order matches both alphabetical order and ascending value, from action_bar at 2131296323 up
     * to wrap_content at 2131296871.
     */
    public static final int action_bar = 2131296323;
    /**
     * The action_ names from action_bar through action_text take the run 2131296323 to 2131296339
     * with no gaps, and actions continues it at 2131296340, so within this run neighbouring names
     * differ by exactly one.
     */
    public static final int action_bar_activity_content = 2131296324;
    public static final int action_bar_container = 2131296325;
    public static final int action_bar_root = 2131296326;
    public static final int action_bar_spinner = 2131296327;
    public static final int action_bar_subtitle = 2131296328;
    public static final int action_bar_title = 2131296329;
    public static final int action_container = 2131296330;
    public static final int action_context_bar = 2131296331;
    public static final int action_divider = 2131296332;
    public static final int action_image = 2131296333;
    public static final int action_menu_divider = 2131296334;
    public static final int action_menu_presenter = 2131296335;
    public static final int action_mode_bar = 2131296336;
    public static final int action_mode_bar_stub = 2131296337;
    public static final int action_mode_close_button = 2131296338;
    public static final int action_text = 2131296339;
    public static final int actions = 2131296340;
    public static final int activity_chooser_view_content = 2131296341;
    public static final int add = 2131296342;
    public static final int alertTitle = 2131296343;
    /**
     * Values are not dense. alertTitle is 2131296343 and the next name, async, is 2131296355, a
     * jump of 12. Code must not derive one id from another by adding offsets, or use a difference
     * between ids as an array index.
     */
    public static final int async = 2131296355;
    public static final int auto = 2131296356;
    public static final int blocking = 2131296365;
    public static final int bottom = 2131296366;
    public static final int buttonPanel = 2131296398;
    public static final int center = 2131296411;
    public static final int checkbox = 2131296418;
    public static final int chronometer = 2131296425;
    public static final int container = 2131296433;
    public static final int content = 2131296434;
    public static final int contentPanel = 2131296435;
    public static final int coordinator = 2131296440;
    public static final int custom = 2131296443;
    public static final int customPanel = 2131296444;
    public static final int decor_content_parent = 2131296449;
    public static final int default_activity_button = 2131296450;
    public static final int design_bottom_sheet = 2131296452;
    public static final int design_menu_item_action_area = 2131296453;
    public static final int design_menu_item_action_area_stub = 2131296454;
    public static final int design_menu_item_text = 2131296455;
    public static final int design_navigation_view = 2131296456;
    public static final int edit_query = 2131296476;
    public static final int end = 2131296479;
    public static final int expand_activities_button = 2131296491;
    public static final int expanded_menu = 2131296492;
    public static final int fill = 2131296495;
    public static final int filled = 2131296498;
    public static final int fixed = 2131296500;
    public static final int forever = 2131296504;
    public static final int ghost_view = 2131296511;
    public static final int group_divider = 2131296516;
    public static final int home = 2131296521;
    public static final int icon = 2131296524;
    public static final int icon_group = 2131296525;
    public static final int image = 2131296529;
    public static final int info = 2131296532;
    public static final int italic = 2131296536;
    public static final int item_touch_helper_previous_elevation = 2131296537;
    public static final int iv_buy_handle = 2131296542;
    public static final int iv_setting = 2131296548;
    public static final int labeled = 2131296554;
    public static final int layout_bottom = 2131296558;
    public static final int layout_footer = 2131296562;
    public static final int layout_right = 2131296570;
    public static final int layout_title = 2131296575;
    public static final int left = 2131296577;
    public static final int line1 = 2131296580;
    public static final int line3 = 2131296581;
    public static final int listMode = 2131296583;
    public static final int list_item = 2131296585;
    public static final int masked = 2131296587;
    public static final int message = 2131296608;
    public static final int mini = 2131296610;
    public static final int mtrl_child_content_container = 2131296628;
    public static final int mtrl_internal_children_alpha_tag = 2131296629;
    public static final int multiply = 2131296641;
    public static final int navigation_header_container = 2131296649;
    public static final int none = 2131296652;
    public static final int normal = 2131296653;
    /**
     * notification_background, notification_main_column and notification_main_column_container
     * hold 2131296654 to 2131296656, right after none and normal at 2131296652 and 2131296653, so
     * five alphabetically adjacent names share one unbroken run.
     */
    public static final int notification_background = 2131296654;
    public static final int notification_main_column = 2131296655;
    public static final int notification_main_column_container = 2131296656;
    public static final int outline = 2131296660;
    public static final int parallax = 2131296663;
    public static final int parentPanel = 2131296665;
    public static final int parent_matrix = 2131296667;
    public static final int pin = 2131296673;
    public static final int progress_circular = 2131296677;
    public static final int progress_horizontal = 2131296678;
    public static final int radio = 2131296679;
    public static final int right = 2131296698;
    public static final int right_icon = 2131296700;
    public static final int right_side = 2131296701;
    public static final int save_non_transition_alpha = 2131296706;
    public static final int screen = 2131296710;
    public static final int scrollIndicatorDown = 2131296712;
    public static final int scrollIndicatorUp = 2131296713;
    public static final int scrollView = 2131296714;
    public static final int scrollable = 2131296715;
    /**
     * The ten search_ constants hold 2131296716 through 2131296725 in a row, and
     * select_dialog_listview and selected continue the same sequence at 2131296726 and 2131296727.
     */
    public static final int search_badge = 2131296716;
    public static final int search_bar = 2131296717;
    public static final int search_button = 2131296718;
    public static final int search_close_btn = 2131296719;
    public static final int search_edit_frame = 2131296720;
    public static final int search_go_btn = 2131296721;
    public static final int search_mag_icon = 2131296722;
    public static final int search_plate = 2131296723;
    public static final int search_src_text = 2131296724;
    public static final int search_voice_btn = 2131296725;
    public static final int select_dialog_listview = 2131296726;
    public static final int selected = 2131296727;
    public static final int shortcut = 2131296748;
    public static final int snackbar_action = 2131296756;
    public static final int snackbar_text = 2131296757;
    public static final int spacer = 2131296760;
    public static final int split_action_bar = 2131296763;
    public static final int src_atop = 2131296767;
    public static final int src_in = 2131296768;
    public static final int src_over = 2131296769;
    public static final int start = 2131296771;
    public static final int stretch = 2131296778;
    public static final int submenuarrow = 2131296779;
    public static final int submit_area = 2131296780;
    public static final int tabMode = 2131296781;
    public static final int tag_transition_group = 2131296791;
    public static final int tag_unhandled_key_event_manager = 2131296792;
    public static final int tag_unhandled_key_listeners = 2131296793;
    public static final int text = 2131296799;
    public static final int text2 = 2131296800;
    public static final int textSpacerNoButtons = 2131296802;
    public static final int textSpacerNoTitle = 2131296803;
    public static final int textinput_counter = 2131296810;
    public static final int textinput_error = 2131296811;
    public static final int textinput_helper_text = 2131296812;
    public static final int time = 2131296816;
    public static final int title = 2131296817;
    public static final int titleDividerNoCustom = 2131296818;
    public static final int title_template = 2131296819;
    public static final int top = 2131296830;
    public static final int topPanel = 2131296831;
    public static final int touch_outside = 2131296832;
    /**
     * The five transition_ constants take 2131296835 through 2131296839, and the next name in this
     * group, tv_buy_handle, skips ahead to 2131296843.
     */
    public static final int transition_current_scene = 2131296835;
    public static final int transition_layout_save = 2131296836;
    public static final int transition_position = 2131296837;
    public static final int transition_scene_layoutid_cache = 2131296838;
    public static final int transition_transform = 2131296839;
    /**
     * tv_buy_handle, tv_interval and tv_setting sit in this first group, while the other tv_ names
     * are in the second group. Each group is sorted only within itself, so looking up or adding a
     * name means searching both.
     */
    public static final int tv_buy_handle = 2131296843;
    public static final int tv_interval = 2131296846;
    public static final int tv_setting = 2131296850;
    public static final int uniform = 2131296858;
    public static final int unlabeled = 2131296859;
    public static final int up = 2131296860;
    public static final int view_offset_helper = 2131296862;
    public static final int visible = 2131296866;
    /**
     * wrap_content holds the largest value in the class, 2131296871, still about 16 million below
     * Integer.MAX_VALUE of 2147483647. The smallest is action_bar's 2131296323, so every id is
     * positive and none equals 0 or -1.
     */
    public static final int wrap_content = 2131296871;

    /**
     * The second group restarts alphabetical order at bigTitle with 2131296364, and its values
     * fill gaps left by the first group; for example, bigTitle falls between async at 2131296356
     * and blocking at 2131296365. Checked value by value, no number here equals one in the first
     * group. A duplicate would stop these constants from compiling as case labels in one switch
     * and would make lookups by value ambiguous.
     */
    public static final int bigTitle = 2131296364;
    public static final int bottomActionbar = 2131296367;
    /**
     * The 29 btn_ constants from btn_add to btn_use occupy 2131296369 through 2131296397 with no
     * gap, and buttonPanel in the first group takes the very next value, 2131296398.
     */
    public static final int btn_add = 2131296369;
    public static final int btn_alpha = 2131296370;
    public static final int btn_back = 2131296371;
    public static final int btn_burst = 2131296372;
    public static final int btn_cancel = 2131296373;
    public static final int btn_clean = 2131296374;
    public static final int btn_close = 2131296375;
    public static final int btn_comb = 2131296376;
    public static final int btn_confirm = 2131296377;
    public static final int btn_contain_layout = 2131296378;
    public static final int btn_copy = 2131296379;
    public static final int btn_cover_archive = 2131296380;
    public static final int btn_delete = 2131296381;
    public static final int btn_delete_archive = 2131296382;
    public static final int btn_edit = 2131296383;
    public static final int btn_effective_range = 2131296384;
    public static final int btn_insert = 2131296385;
    public static final int btn_one_key = 2131296386;
    public static final int btn_paste = 2131296387;
    public static final int btn_read_archive = 2131296388;
    public static final int btn_reduce = 2131296389;
    public static final int btn_remove = 2131296390;
    public static final int btn_revert = 2131296391;
    public static final int btn_rocker = 2131296392;
    public static final int btn_save = 2131296393;
    public static final int btn_share_archive = 2131296394;
    public static final int btn_show = 2131296395;
    public static final int btn_size = 2131296396;
    public static final int btn_use = 2131296397;
    /**
     * The cb_ constants run from 2131296406 to 2131296410, directly below center at 2131296411 in
     * the first group.
     */
    public static final int cb_advanced_mode = 2131296406;
    public static final int cb_enable = 2131296407;
    public static final int cb_multi_handle = 2131296408;
    public static final int cb_screen_buttons = 2131296409;
    public static final int cb_selected = 2131296410;
    public static final int emptyView = 2131296478;
    public static final int et = 2131296485;
    public static final int et_code = 2131296486;
    public static final int et_desc = 2131296487;
    public static final int et_x = 2131296488;
    public static final int et_y = 2131296489;
    public static final int fastLayout = 2131296494;
    public static final int imageView = 2131296530;
    public static final int indicator = 2131296531;
    public static final int input_view = 2131296533;
    public static final int iv = 2131296538;
    public static final int ivLoading = 2131296539;
    public static final int iv_arrow = 2131296540;
    public static final int iv_back = 2131296541;
    public static final int iv_cover = 2131296543;
    public static final int iv_edit = 2131296544;
    public static final int iv_hide = 2131296545;
    public static final int iv_orientation = 2131296546;
    public static final int iv_picture = 2131296547;
    public static final int iv_show = 2131296549;
    public static final int iv_speed = 2131296550;
    public static final int iv_touch = 2131296551;
    /**
     * layoutLoading and the layout_ names from here to layout_touch interleave with layout_bottom,
     * layout_footer, layout_right and layout_title from the first group. For instance, layout_drag
     * is 2131296561, layout_footer is 2131296562 and layout_hide_menu is 2131296563.
     */
    public static final int layoutLoading = 2131296556;
    public static final int layout_archive = 2131296557;
    public static final int layout_buy_handle = 2131296559;
    public static final int layout_cheat = 2131296560;
    public static final int layout_drag = 2131296561;
    public static final int layout_hide_menu = 2131296563;
    public static final int layout_info = 2131296564;
    public static final int layout_memory = 2131296565;
    public static final int layout_name = 2131296566;
    public static final int layout_orientation = 2131296567;
    public static final int layout_pause = 2131296568;
    public static final int layout_resume = 2131296569;
    public static final int layout_setting = 2131296571;
    public static final int layout_show = 2131296572;
    public static final int layout_snap = 2131296573;
    public static final int layout_speed = 2131296574;
    public static final int layout_touch = 2131296576;
    public static final int line = 2131296579;
    public static final int listView = 2131296584;
    public static final int progress_bar = 2131296676;
    /**
     * rb_c1 to rb_f4 take 2131296681 through 2131296688, and the three rb_interval_ ids continue
     * at 2131296689 to 2131296691, so all eleven are consecutive. rg and rg_interval follow at
     * 2131296696 and 2131296697, just before right at 2131296698.
     */
    public static final int rb_c1 = 2131296681;
    public static final int rb_c2 = 2131296682;
    public static final int rb_c3 = 2131296683;
    public static final int rb_c4 = 2131296684;
    public static final int rb_f1 = 2131296685;
    public static final int rb_f2 = 2131296686;
    public static final int rb_f3 = 2131296687;
    public static final int rb_f4 = 2131296688;
    public static final int rb_interval_long = 2131296689;
    public static final int rb_interval_middle = 2131296690;
    public static final int rb_interval_short = 2131296691;
    public static final int rg = 2131296696;
    public static final int rg_interval = 2131296697;
    public static final int rootLayout = 2131296702;
    public static final int rv = 2131296705;
    public static final int smallTitle = 2131296755;
    /**
     * The tv ids from 2131296841 to 2131296856 form one unbroken run shared with the first group:
     * tv_buy_handle at 2131296843, tv_interval at 2131296846 and tv_setting at 2131296850 fill the
     * holes between the names declared here.
     */
    public static final int tv = 2131296841;
    public static final int tvLoadingTip = 2131296842;
    public static final int tv_code = 2131296844;
    public static final int tv_content = 2131296845;
    public static final int tv_name = 2131296847;
    public static final int tv_orientation = 2131296848;
    public static final int tv_position = 2131296849;
    public static final int tv_speed = 2131296851;
    public static final int tv_time = 2131296852;
    public static final int tv_tip = 2131296853;
    public static final int tv_title = 2131296854;
    public static final int tv_touch = 2131296855;
    public static final int tv_value = 2131296856;

    /**
     * The private constructor, together with the final class modifier, keeps the type from being
     * instantiated from outside or subclassed, so code reads the constants statically, as in
     * ResourceIds.tv_value.
     */
    private ResourceIds() {}
}
