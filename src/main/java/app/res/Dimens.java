/*
 * Declares a flat table of named int constants, one per field, with no methods, no instance state
 * and no lookup logic. Callers read a field such as Dimens.abc_switch_padding and pass the number
 * on; nothing here checks or converts it. Values rise strictly from top to bottom in runs that
 * count up by one, with gaps between runs, so no two fields share a number. Each field is a static
 * final int set from a literal, so javac copies the value into every class that reads it; changing
 * a number here means recompiling those readers as well.
 */
package app.res;

/**
 * Declared final, so no subclass can add or shadow constants; the set of names is exactly the
 * fields listed below.
 */
public final class Dimens {

    /**
     * Instances carry nothing, since every member is static; code reaches each constant as
     * Dimens.name without constructing one.
     */
    public Dimens() {
    }

    /**
     * The abc_ run climbs by exactly one per line, from 2131102208 here to 2131102285 at
     * abc_text_size_title_material_toolbar, 78 fields in all, and within it name order and number
     * order agree. A field added here needs a value no other field uses, or two names would
     * compare equal.
     */
    public static final int abc_action_bar_content_inset_material = 2131102208;
    public static final int abc_action_bar_content_inset_with_nav = 2131102209;
    public static final int abc_action_bar_default_height_material = 2131102210;
    public static final int abc_action_bar_default_padding_end_material = 2131102211;
    public static final int abc_action_bar_default_padding_start_material = 2131102212;
    public static final int abc_action_bar_elevation_material = 2131102213;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131102214;
    public static final int abc_action_bar_overflow_padding_end_material = 2131102215;
    public static final int abc_action_bar_overflow_padding_start_material = 2131102216;
    public static final int abc_action_bar_stacked_max_height = 2131102217;
    public static final int abc_action_bar_stacked_tab_max_width = 2131102218;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131102219;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131102220;
    public static final int abc_action_button_min_height_material = 2131102221;
    public static final int abc_action_button_min_width_material = 2131102222;
    public static final int abc_action_button_min_width_overflow_material = 2131102223;
    public static final int abc_alert_dialog_button_bar_height = 2131102224;
    public static final int abc_alert_dialog_button_dimen = 2131102225;
    public static final int abc_button_inset_horizontal_material = 2131102226;
    public static final int abc_button_inset_vertical_material = 2131102227;
    public static final int abc_button_padding_horizontal_material = 2131102228;
    public static final int abc_button_padding_vertical_material = 2131102229;
    /**
     * Because these are compile-time constants, any of them can also appear as a case label in a
     * switch over an int, which a field set at run time could not.
     */
    public static final int abc_cascading_menus_min_smallest_width = 2131102230;
    public static final int abc_config_prefDialogWidth = 2131102231;
    public static final int abc_control_corner_material = 2131102232;
    public static final int abc_control_inset_material = 2131102233;
    public static final int abc_control_padding_material = 2131102234;
    public static final int abc_dialog_corner_radius_material = 2131102235;
    public static final int abc_dialog_fixed_height_major = 2131102236;
    public static final int abc_dialog_fixed_height_minor = 2131102237;
    public static final int abc_dialog_fixed_width_major = 2131102238;
    public static final int abc_dialog_fixed_width_minor = 2131102239;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131102240;
    public static final int abc_dialog_list_padding_top_no_title = 2131102241;
    public static final int abc_dialog_min_width_major = 2131102242;
    public static final int abc_dialog_min_width_minor = 2131102243;
    public static final int abc_dialog_padding_material = 2131102244;
    public static final int abc_dialog_padding_top_material = 2131102245;
    public static final int abc_dialog_title_divider_material = 2131102246;
    /**
     * abc_disabled_alpha_material_dark (2131102247) and disabled_alpha_material_dark further down
     * (2131102359) differ only by the abc_ prefix yet hold different numbers, so swapping one for
     * the other silently selects a different entry; the light pair below differs the same way.
     */
    public static final int abc_disabled_alpha_material_dark = 2131102247;
    public static final int abc_disabled_alpha_material_light = 2131102248;
    public static final int abc_dropdownitem_icon_width = 2131102249;
    public static final int abc_dropdownitem_text_padding_left = 2131102250;
    public static final int abc_dropdownitem_text_padding_right = 2131102251;
    public static final int abc_edit_text_inset_bottom_material = 2131102252;
    public static final int abc_edit_text_inset_horizontal_material = 2131102253;
    public static final int abc_edit_text_inset_top_material = 2131102254;
    public static final int abc_floating_window_z = 2131102255;
    public static final int abc_list_item_height_large_material = 2131102256;
    public static final int abc_list_item_height_material = 2131102257;
    public static final int abc_list_item_height_small_material = 2131102258;
    public static final int abc_list_item_padding_horizontal_material = 2131102259;
    public static final int abc_panel_menu_list_width = 2131102260;
    public static final int abc_progress_bar_height_material = 2131102261;
    public static final int abc_search_view_preferred_height = 2131102262;
    public static final int abc_search_view_preferred_width = 2131102263;
    public static final int abc_seekbar_track_background_height_material = 2131102264;
    public static final int abc_seekbar_track_progress_height_material = 2131102265;
    public static final int abc_select_dialog_padding_start_material = 2131102266;
    public static final int abc_switch_padding = 2131102267;
    public static final int abc_text_size_body_1_material = 2131102268;
    public static final int abc_text_size_body_2_material = 2131102269;
    public static final int abc_text_size_button_material = 2131102270;
    public static final int abc_text_size_caption_material = 2131102271;
    public static final int abc_text_size_display_1_material = 2131102272;
    public static final int abc_text_size_display_2_material = 2131102273;
    public static final int abc_text_size_display_3_material = 2131102274;
    public static final int abc_text_size_display_4_material = 2131102275;
    public static final int abc_text_size_headline_material = 2131102276;
    public static final int abc_text_size_large_material = 2131102277;
    public static final int abc_text_size_medium_material = 2131102278;
    public static final int abc_text_size_menu_header_material = 2131102279;
    public static final int abc_text_size_menu_material = 2131102280;
    public static final int abc_text_size_small_material = 2131102281;
    public static final int abc_text_size_subhead_material = 2131102282;
    public static final int abc_text_size_subtitle_material_toolbar = 2131102283;
    public static final int abc_text_size_title_material = 2131102284;
    public static final int abc_text_size_title_material_toolbar = 2131102285;
    /**
     * After 2131102285 the numbering jumps to 2131102308, leaving the 22 values 2131102286 to
     * 2131102307 unused by any field here; the compat_ run then counts up by one to 2131102314.
     */
    public static final int compat_button_inset_horizontal_material = 2131102308;
    public static final int compat_button_inset_vertical_material = 2131102309;
    public static final int compat_button_padding_horizontal_material = 2131102310;
    public static final int compat_button_padding_vertical_material = 2131102311;
    public static final int compat_control_corner_material = 2131102312;
    public static final int compat_notification_large_icon_max_height = 2131102313;
    public static final int compat_notification_large_icon_max_width = 2131102314;
    /**
     * A two-field run at 2131102359 and 2131102360, followed by a gap of three unused values
     * (2131102361 to 2131102363) before the highlight_ run.
     */
    public static final int disabled_alpha_material_dark = 2131102359;
    public static final int disabled_alpha_material_light = 2131102360;
    /**
     * Seven consecutive values, 2131102364 to 2131102370, span the highlight_, hint_ and
     * hint_pressed_ names; hint_alpha sorts before hint_pressed, and the numbers follow that same
     * order.
     */
    public static final int highlight_alpha_material_colored = 2131102364;
    public static final int highlight_alpha_material_dark = 2131102365;
    public static final int highlight_alpha_material_light = 2131102366;
    public static final int hint_alpha_material_dark = 2131102367;
    public static final int hint_alpha_material_light = 2131102368;
    public static final int hint_pressed_alpha_material_dark = 2131102369;
    public static final int hint_pressed_alpha_material_light = 2131102370;
    /**
     * The notification_ run starts after a gap of 51 unused values (2131102371 to 2131102421) and
     * covers 15 fields, 2131102422 to 2131102436.
     */
    public static final int notification_action_icon_size = 2131102422;
    public static final int notification_action_text_size = 2131102423;
    public static final int notification_big_circle_margin = 2131102424;
    public static final int notification_content_margin_start = 2131102425;
    public static final int notification_large_icon_height = 2131102426;
    public static final int notification_large_icon_width = 2131102427;
    public static final int notification_main_column_padding_top = 2131102428;
    public static final int notification_media_narrow_margin = 2131102429;
    public static final int notification_right_icon_size = 2131102430;
    public static final int notification_right_side_padding_top = 2131102431;
    public static final int notification_small_icon_background_padding = 2131102432;
    public static final int notification_small_icon_size_as_large = 2131102433;
    public static final int notification_subtext_size = 2131102434;
    public static final int notification_top_pad = 2131102435;
    public static final int notification_top_pad_large_text = 2131102436;
    /**
     * The tooltip_ run follows a gap of six values (2131102437 to 2131102442) and ends the class
     * at 2131102450, its highest number, which is still far below Integer.MAX_VALUE (2147483647),
     * so every value here is a positive int.
     */
    public static final int tooltip_corner_radius = 2131102443;
    public static final int tooltip_horizontal_padding = 2131102444;
    public static final int tooltip_margin = 2131102445;
    public static final int tooltip_precise_anchor_extra_offset = 2131102446;
    public static final int tooltip_precise_anchor_threshold = 2131102447;
    public static final int tooltip_vertical_padding = 2131102448;
    public static final int tooltip_y_offset_non_touch = 2131102449;
    public static final int tooltip_y_offset_touch = 2131102450;

}
