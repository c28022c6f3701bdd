/*
 * Names fixed int ids for drawables, exposed only as static fields of a final class with no
 * methods. Ids with an initializer are compile-time constants copied into reading classes when
 * those are compiled; the blank finals near the top and spread through the list are assigned by
 * the static initializer at the end, so reading them goes through this class at run time and first
 * initializes it. Both kinds are plain ints, so the compiler will not stop a drawable id from
 * being passed where a dimension id is expected.
 */
package app.resources;

public final class DrawableIds {

  /**
   * Blank finals are declared in no value order but assigned in ascending order in the static
   * block, for instance 2131230733 here and 2131230736 for the check button.
   */
  public static final int abc_ab_share_pack_mtrl_alpha;

  public static final int abc_btn_check_material_anim;
  public static final int abc_btn_radio_material_anim;
  public static final int abc_ic_commit_search_api_mtrl_alpha;
  /**
   * Constants and static-block values interleave by value: this search icon is 2131230765, just
   * above the share icon 2131230764 assigned at class initialization.
   */
  public static final int abc_ic_search_api_material = 2131230765;
  /**
   * Light and dark variants do not share an order: item background light is 2131230774 and dark
   * 2131230773, and the list selector pair repeats this with 2131230786 and 2131230785.
   */
  public static final int abc_item_background_holo_light = 2131230774;
  public static final int abc_item_background_holo_dark = 2131230773;
  /**
   * Assigned 2131230800 in the static block; because it is not a constant expression, it cannot be
   * a switch case label, unlike the tab indicator constant below.
   */
  public static final int abc_spinner_mtrl_am_alpha;
  /**
   * The tab indicator alpha id, 2131230805, is one above abc_tab_indicator_material (2131230804),
   * which is a blank final; only this one is inlined into readers.
   */
  public static final int abc_tab_indicator_mtrl_alpha = 2131230805;
  public static final int abc_textfield_search_material;
  public static final int abc_btn_radio_material;
  public static final int abc_btn_check_material;
  public static final int abc_list_selector_holo_light = 2131230786;
  /**
   * The suffixes 00001 and 00012 do not track the values, which are consecutive: 2131230746 here
   * and 2131230747 for the later switch frame.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230746;
  public static final int abc_list_selector_holo_dark = 2131230785;

  /**
   * Checkbox and radio ids run from 2131230829 to 2131230836 in the order checked,
   * checked-to-unchecked, unchecked, unchecked-to-checked, radio off, off-to-on, on, on-to-off,
   * which differs from declaration order.
   */
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230832;

  public static final int btn_checkbox_checked_mtrl = 2131230829;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230830;

  public static final int btn_radio_off_mtrl = 2131230833;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131230834;
  public static final int btn_radio_on_mtrl = 2131230835;

  public static final int btn_checkbox_unchecked_mtrl = 2131230831;

  public static final int abc_ic_menu_paste_mtrl_am_alpha;

  public static final int abc_text_cursor_material;

  public static final int abc_action_bar_item_background_material = 2131230734;
  public static final int abc_btn_borderless_material;
  /**
   * The 000 and 015 frames of the check and radio buttons are 2131230738, 2131230739, 2131230744
   * and 2131230745; the gap between the pairs holds blank finals such as colored (2131230740) and
   * default shape (2131230741).
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230738;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230739;
  public static final int abc_btn_colored_material;
  public static final int abc_btn_default_mtrl_shape;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230744;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230745;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230747;
  public static final int abc_cab_background_internal_bg;
  public static final int abc_cab_background_top_material;
  public static final int abc_cab_background_top_mtrl_alpha;
  public static final int abc_control_background_material = 2131230751;
  public static final int abc_dialog_material_background;
  public static final int abc_edit_text_material;
  public static final int abc_ic_ab_back_material;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230755;
  public static final int abc_ic_clear_material = 2131230756;
  public static final int abc_ic_go_search_api_material = 2131230758;
  public static final int abc_ic_menu_copy_mtrl_am_alpha;
  public static final int abc_ic_menu_cut_mtrl_alpha;
  public static final int abc_ic_menu_overflow_material = 2131230761;
  public static final int abc_ic_menu_selectall_mtrl_alpha;
  public static final int abc_ic_menu_share_mtrl_alpha;
  /**
   * Star icons take 2131230766 to 2131230771, full stars at 16, 36 and 48 first, then the half
   * stars in the same sizes.
   */
  public static final int abc_ic_star_black_16dp = 2131230766;
  public static final int abc_ic_star_black_36dp = 2131230767;
  public static final int abc_ic_star_black_48dp = 2131230768;
  public static final int abc_ic_star_half_black_16dp = 2131230769;
  public static final int abc_ic_star_half_black_36dp = 2131230770;
  public static final int abc_ic_star_half_black_48dp = 2131230771;
  public static final int abc_ic_voice_search_api_material = 2131230772;
  public static final int abc_list_divider_material = 2131230775;
  public static final int abc_list_divider_mtrl_alpha;
  public static final int abc_list_focused_holo = 2131230777;
  public static final int abc_list_longpressed_holo = 2131230778;
  public static final int abc_list_pressed_holo_dark = 2131230779;
  public static final int abc_list_pressed_holo_light = 2131230780;
  public static final int abc_list_selector_background_transition_holo_dark = 2131230781;
  public static final int abc_list_selector_background_transition_holo_light = 2131230782;
  public static final int abc_list_selector_disabled_holo_dark = 2131230783;
  public static final int abc_list_selector_disabled_holo_light = 2131230784;
  public static final int abc_menu_hardkey_panel_mtrl_mult;
  public static final int abc_popup_background_mtrl_mult;
  public static final int abc_ratingbar_indicator_material;
  public static final int abc_ratingbar_material;
  public static final int abc_ratingbar_small_material;
  /**
   * Scrubber ids are constants from 2131230792 to 2131230796, directly after the small rating bar
   * (2131230791) and before the seekbar thumb (2131230797), both assigned in the static block.
   */
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230792;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230793;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230794;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230795;
  public static final int abc_scrubber_track_mtrl_alpha = 2131230796;
  public static final int abc_seekbar_thumb_material;
  public static final int abc_seekbar_tick_mark_material;
  public static final int abc_seekbar_track_material;
  public static final int abc_spinner_textfield_background_material;
  public static final int abc_switch_thumb_material;
  public static final int abc_switch_track_mtrl_alpha;
  public static final int abc_tab_indicator_material;
  public static final int abc_text_select_handle_left_mtrl_dark;
  public static final int abc_text_select_handle_left_mtrl_light;
  public static final int abc_text_select_handle_middle_mtrl_dark;
  public static final int abc_text_select_handle_middle_mtrl_light;
  public static final int abc_text_select_handle_right_mtrl_dark;
  public static final int abc_text_select_handle_right_mtrl_light;
  public static final int abc_textfield_activated_mtrl_alpha;
  public static final int abc_textfield_default_mtrl_alpha;
  public static final int abc_textfield_search_activated_mtrl_alpha;
  public static final int abc_textfield_search_default_mtrl_alpha;
  /**
   * 2131230818 follows the last static-block value, abc_textfield_search_material at 2131230817.
   */
  public static final int abc_vector_test = 2131230818;
  public static final int btn_radio_on_to_off_mtrl_animation = 2131230836;
  /**
   * Notification ids are consecutive from 2131231416 to 2131231427 in declaration order, far above
   * the other drawable ids here; the tooltip frames sit higher still at 2131231524 and 2131231525.
   */
  public static final int notification_action_background = 2131231416;
  public static final int notification_bg = 2131231417;
  public static final int notification_bg_low = 2131231418;
  public static final int notification_bg_low_normal = 2131231419;
  public static final int notification_bg_low_pressed = 2131231420;
  public static final int notification_bg_normal = 2131231421;
  public static final int notification_bg_normal_pressed = 2131231422;
  public static final int notification_icon_background = 2131231423;
  public static final int notification_template_icon_bg = 2131231424;
  public static final int notification_template_icon_low_bg = 2131231425;
  public static final int notification_tile_bg = 2131231426;
  public static final int notify_panel_notification_icon_bg = 2131231427;
  public static final int tooltip_frame_dark = 2131231524;
  public static final int tooltip_frame_light = 2131231525;

  // Assigned at class initialization, so these are not compile-time constants.
  static {
    // Assignments are literals with no cross-references, so their order has no effect; dropping
    // one leaves a blank final unassigned and fails compilation, as does assigning a field twice.
    abc_ab_share_pack_mtrl_alpha = 2131230733;
    abc_btn_borderless_material = 2131230735;
    abc_btn_check_material = 2131230736;
    abc_btn_check_material_anim = 2131230737;
    abc_btn_colored_material = 2131230740;
    abc_btn_default_mtrl_shape = 2131230741;
    abc_btn_radio_material = 2131230742;
    abc_btn_radio_material_anim = 2131230743;
    abc_cab_background_internal_bg = 2131230748;
    abc_cab_background_top_material = 2131230749;
    abc_cab_background_top_mtrl_alpha = 2131230750;
    abc_dialog_material_background = 2131230752;
    abc_edit_text_material = 2131230753;
    abc_ic_ab_back_material = 2131230754;
    abc_ic_commit_search_api_mtrl_alpha = 2131230757;
    abc_ic_menu_copy_mtrl_am_alpha = 2131230759;
    abc_ic_menu_cut_mtrl_alpha = 2131230760;
    abc_ic_menu_paste_mtrl_am_alpha = 2131230762;
    abc_ic_menu_selectall_mtrl_alpha = 2131230763;
    abc_ic_menu_share_mtrl_alpha = 2131230764;
    abc_list_divider_mtrl_alpha = 2131230776;
    abc_menu_hardkey_panel_mtrl_mult = 2131230787;
    abc_popup_background_mtrl_mult = 2131230788;
    abc_ratingbar_indicator_material = 2131230789;
    abc_ratingbar_material = 2131230790;
    abc_ratingbar_small_material = 2131230791;
    abc_seekbar_thumb_material = 2131230797;
    abc_seekbar_tick_mark_material = 2131230798;
    abc_seekbar_track_material = 2131230799;
    abc_spinner_mtrl_am_alpha = 2131230800;
    abc_spinner_textfield_background_material = 2131230801;
    abc_switch_thumb_material = 2131230802;
    abc_switch_track_mtrl_alpha = 2131230803;
    abc_tab_indicator_material = 2131230804;
    // Text cursor, 2131230806, sits between tab indicator material (2131230804, with 2131230805
    // taken by the alpha constant) and the left select handles starting at 2131230807.
    abc_text_cursor_material = 2131230806;
    abc_text_select_handle_left_mtrl_dark = 2131230807;
    abc_text_select_handle_left_mtrl_light = 2131230808;
    abc_text_select_handle_middle_mtrl_dark = 2131230809;
    abc_text_select_handle_middle_mtrl_light = 2131230810;
    abc_text_select_handle_right_mtrl_dark = 2131230811;
    abc_text_select_handle_right_mtrl_light = 2131230812;
    abc_textfield_activated_mtrl_alpha = 2131230813;
    abc_textfield_default_mtrl_alpha = 2131230814;
    abc_textfield_search_activated_mtrl_alpha = 2131230815;
    abc_textfield_search_default_mtrl_alpha = 2131230816;
    abc_textfield_search_material = 2131230817;
  }
}
