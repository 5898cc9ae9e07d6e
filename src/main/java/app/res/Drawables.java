/*
 * Declares another flat table of named int constants in the same shape as the companion dimension
 * table, with no methods and no instance state. Its values run from 2131165190 to 2131165744, all
 * above the other table's highest value of 2131102450, so no number appears in both classes and a
 * value alone shows which table it came from. Values ascend strictly in consecutive runs separated
 * by gaps, and name order matches number order within each run. As literal static final ints they
 * are inlined into every reader at compile time, so a changed value only takes effect in classes
 * that are recompiled.
 */
package app.res;

/**
 * Final, so the constant set cannot be extended or shadowed through a subclass.
 */
public final class Drawables {

    /**
     * Constructing an instance yields an object with no fields of its own; all constants are
     * static and read as Drawables.name.
     */
    public Drawables() {
    }

    /**
     * The abc_ run counts up by one from 2131165190 to 2131165275, 86 fields, so each name's value
     * is its position in the run plus 2131165190.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material = 2131165192;
    public static final int abc_btn_check_material = 2131165193;
    /**
     * abc_btn_check_material_anim sorts between abc_btn_check_material and
     * abc_btn_check_to_on_mtrl_000 because a name that extends another sorts after it, and
     * "material" sorts before "to"; the numbers 2131165193, 2131165194, 2131165195 follow suit.
     */
    public static final int abc_btn_check_material_anim = 2131165194;
    /**
     * The digit suffixes such as _000 and _015 belong to the field names only; the two fields hold
     * adjacent values, 2131165195 and 2131165196.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_colored_material = 2131165197;
    public static final int abc_btn_default_mtrl_shape = 2131165198;
    public static final int abc_btn_radio_material = 2131165199;
    public static final int abc_btn_radio_material_anim = 2131165200;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg = 2131165205;
    public static final int abc_cab_background_top_material = 2131165206;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
    public static final int abc_control_background_material = 2131165208;
    public static final int abc_dialog_material_background = 2131165209;
    public static final int abc_edit_text_material = 2131165210;
    public static final int abc_ic_ab_back_material = 2131165211;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    public static final int abc_ic_clear_material = 2131165213;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
    public static final int abc_ic_go_search_api_material = 2131165215;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
    public static final int abc_ic_menu_overflow_material = 2131165218;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
    public static final int abc_ic_search_api_material = 2131165222;
    public static final int abc_ic_star_black_16dp = 2131165223;
    public static final int abc_ic_star_black_36dp = 2131165224;
    public static final int abc_ic_star_black_48dp = 2131165225;
    public static final int abc_ic_star_half_black_16dp = 2131165226;
    public static final int abc_ic_star_half_black_36dp = 2131165227;
    public static final int abc_ic_star_half_black_48dp = 2131165228;
    public static final int abc_ic_voice_search_api_material = 2131165229;
    public static final int abc_item_background_holo_dark = 2131165230;
    public static final int abc_item_background_holo_light = 2131165231;
    public static final int abc_list_divider_material = 2131165232;
    public static final int abc_list_divider_mtrl_alpha = 2131165233;
    public static final int abc_list_focused_holo = 2131165234;
    public static final int abc_list_longpressed_holo = 2131165235;
    public static final int abc_list_pressed_holo_dark = 2131165236;
    public static final int abc_list_pressed_holo_light = 2131165237;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165238;
    public static final int abc_list_selector_background_transition_holo_light = 2131165239;
    public static final int abc_list_selector_disabled_holo_dark = 2131165240;
    public static final int abc_list_selector_disabled_holo_light = 2131165241;
    public static final int abc_list_selector_holo_dark = 2131165242;
    public static final int abc_list_selector_holo_light = 2131165243;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165244;
    public static final int abc_popup_background_mtrl_mult = 2131165245;
    public static final int abc_ratingbar_indicator_material = 2131165246;
    public static final int abc_ratingbar_material = 2131165247;
    public static final int abc_ratingbar_small_material = 2131165248;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165253;
    public static final int abc_seekbar_thumb_material = 2131165254;
    public static final int abc_seekbar_tick_mark_material = 2131165255;
    public static final int abc_seekbar_track_material = 2131165256;
    public static final int abc_spinner_mtrl_am_alpha = 2131165257;
    public static final int abc_spinner_textfield_background_material = 2131165258;
    public static final int abc_switch_thumb_material = 2131165259;
    public static final int abc_switch_track_mtrl_alpha = 2131165260;
    public static final int abc_tab_indicator_material = 2131165261;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165262;
    public static final int abc_text_cursor_material = 2131165263;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165264;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165265;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165266;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165267;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165268;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165269;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165270;
    public static final int abc_textfield_default_mtrl_alpha = 2131165271;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165272;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165273;
    public static final int abc_textfield_search_material = 2131165274;
    /**
     * abc_vector_test closes the run at 2131165275; the next field jumps to 2131165333, leaving 57
     * unused values.
     */
    public static final int abc_vector_test = 2131165275;
    /**
     * A four-field btn_checkbox_ run, 2131165333 to 2131165336.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165333;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165334;
    public static final int btn_checkbox_unchecked_mtrl = 2131165335;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165336;
    /**
     * The btn_radio_ run, 2131165379 to 2131165382, begins after a gap of 42 unused values.
     */
    public static final int btn_radio_off_mtrl = 2131165379;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165380;
    public static final int btn_radio_on_mtrl = 2131165381;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165382;
    /**
     * The notification_ run begins at 2131165634 after a gap of 251 values and counts up by one
     * through notification_icon_background at 2131165641.
     */
    public static final int notification_action_background = 2131165634;
    public static final int notification_bg = 2131165635;
    public static final int notification_bg_low = 2131165636;
    public static final int notification_bg_low_normal = 2131165637;
    public static final int notification_bg_low_pressed = 2131165638;
    public static final int notification_bg_normal = 2131165639;
    public static final int notification_bg_normal_pressed = 2131165640;
    public static final int notification_icon_background = 2131165641;
    /**
     * Only the single value 2131165642 is skipped here, so the notification_ names split into two
     * runs, 2131165634 to 2131165641 and 2131165643 to 2131165646.
     */
    public static final int notification_template_icon_bg = 2131165643;
    public static final int notification_template_icon_low_bg = 2131165644;
    public static final int notification_tile_bg = 2131165645;
    /**
     * notify_panel_notification_icon_bg sorts after every notification_ name because at the sixth
     * letter "y" follows "i", and its value 2131165646 continues the run.
     */
    public static final int notify_panel_notification_icon_bg = 2131165646;
    /**
     * The tooltip_ pair follows a gap of 96 unused values, and tooltip_frame_light at 2131165744
     * is the highest number in either class.
     */
    public static final int tooltip_frame_dark = 2131165743;
    public static final int tooltip_frame_light = 2131165744;

}
