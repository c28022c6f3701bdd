/*
 * Names a set of fixed int ids for dimensions, read only through static fields since the class has
 * no methods or instance state. Fields given a value at their declaration are compile-time
 * constants that the compiler copies into every class that reads them, so a change here reaches
 * those classes only after they are recompiled. The blank finals get their values from the static
 * initializer at the end and are read from this class at run time, which first triggers its
 * initialization.
 */
package app.resources;

/**
 * No constructor is declared, so the compiler's default public one still lets callers create
 * instances, though an instance holds nothing.
 */
public final class DimenIds {

  /** Default height of the ActionBar. */
  public static final int abc_action_bar_default_height_material = 2131165947;
  /** Default padding at the start of an action bar. */
  public static final int abc_action_bar_default_padding_start_material = 2131165949;
  /** Default padding at the end of an action bar. */
  public static final int abc_action_bar_default_padding_end_material = 2131165948;
  /** Elevation for action bars themselves. */
  public static final int abc_action_bar_elevation_material = 2131165950;

  /** Maximum height for the stacked action bar. */
  public static final int abc_action_bar_stacked_max_height;

  /** Maximum width for a stacked action bar tab. */
  public static final int abc_action_bar_stacked_tab_max_width;

  /**
   * These four values are consecutive, 2131165973 through 2131165976, matching declaration order;
   * the min-width pair below continues at 2131165979 and 2131165980.
   */
  public static final int abc_dialog_fixed_height_major = 2131165973;
  public static final int abc_dialog_fixed_height_minor = 2131165974;
  public static final int abc_dialog_fixed_width_major = 2131165975;
  public static final int abc_dialog_fixed_width_minor = 2131165976;

  /** Minimum width for 'major' dimensioned dialogs. */
  public static final int abc_dialog_min_width_major = 2131165979;

  /** Minimum width for 'minor' dimensioned dialogs. */
  public static final int abc_dialog_min_width_minor = 2131165980;
  public static final int abc_dialog_padding_material = 2131165981;
  public static final int abc_dialog_padding_top_material = 2131165982;

  public static final int abc_dialog_title_divider_material = 2131165983;
  /**
   * The inset ids start at 2131165989; the gap from 2131165984 to 2131165988 is held by the
   * disabled-alpha pair and the dropdown item ids declared further down, two of them assigned in
   * the static block.
   */
  public static final int abc_edit_text_inset_bottom_material = 2131165989;
  public static final int abc_edit_text_inset_horizontal_material = 2131165990;
  public static final int abc_edit_text_inset_top_material = 2131165991;
  public static final int abc_floating_window_z = 2131165992;

  /**
   * Large, default and small list item heights are 2131165993, 2131165994 and 2131165995, so the
   * large variant has the lowest value and ordering by value does not follow size.
   */
  public static final int abc_list_item_height_large_material = 2131165993;
  public static final int abc_list_item_height_material = 2131165994;
  public static final int abc_list_item_height_small_material = 2131165995;
  /** Default horizontal padding for content inside a list item. */
  public static final int abc_list_item_padding_horizontal_material = 2131165996;

  public static final int abc_panel_menu_list_width = 2131165997;

  /** Default height of the progress bar. */
  public static final int abc_progress_bar_height_material = 2131165998;

  /**
   * Blank final: the static initializer sets it to 2131165999, and it cannot appear as a switch
   * case label because it is not a constant expression.
   */
  public static final int abc_search_view_preferred_height;

  /**
   * Assigned 2131166000 in the static initializer, one above the preferred height.
   */
  public static final int abc_search_view_preferred_width;
  public static final int abc_seekbar_track_background_height_material = 2131166001;
  /** Height of the seek bar's progress line. */
  public static final int abc_seekbar_track_progress_height_material = 2131166002;
  public static final int abc_select_dialog_padding_start_material = 2131166003;
  public static final int abc_switch_padding = 2131166004;
  /** Body1 text size. */
  public static final int abc_text_size_body_1_material = 2131166005;
  /** Body2 text size. */
  public static final int abc_text_size_body_2_material = 2131166006;
  /** Button text size. */
  public static final int abc_text_size_button_material = 2131166007;
  /** Caption text size. */
  public static final int abc_text_size_caption_material = 2131166008;

  /**
   * Blank final declared among the text sizes but assigned 2131165968, which places it between the
   * cascading menus width (2131165967) and the control corner (2131165969).
   */
  public static final int abc_config_prefDialogWidth;
  /** Display 1 text size. */
  public static final int abc_text_size_display_1_material = 2131166009;
  /** Display 2 text size. */
  public static final int abc_text_size_display_2_material = 2131166010;

  /** Headline text size. */
  public static final int abc_text_size_headline_material = 2131166013;
  /** Large text size. */
  public static final int abc_text_size_large_material = 2131166014;
  /** Menu header text size. */
  public static final int abc_text_size_menu_header_material = 2131166016;
  /** Menu text size. */
  public static final int abc_text_size_menu_material = 2131166017;
  /** Small text size. */
  public static final int abc_text_size_small_material = 2131166018;
  /** Subhead text size. */
  public static final int abc_text_size_subhead_material = 2131166019;
  /** Toolbar subtitle text size. */
  public static final int abc_text_size_subtitle_material_toolbar = 2131166020;
  /** Title text size. */
  public static final int abc_text_size_title_material = 2131166021;
  /**
   * Toolbar title size is 2131166022, one above the plain title size; display 3 and 4, declared
   * further down, fill 2131166011 and 2131166012.
   */
  public static final int abc_text_size_title_material_toolbar = 2131166022;
  /**
   * Not the same id as abc_disabled_alpha_material_dark (2131165984) despite the similar name, so
   * the two are not interchangeable; the light variants differ likewise (2131166122 versus
   * 2131165985).
   */
  public static final int disabled_alpha_material_dark = 2131166121;
  public static final int compat_control_corner_material = 2131166070;
  public static final int disabled_alpha_material_light = 2131166122;
  public static final int abc_action_bar_content_inset_with_nav = 2131165946;

  public static final int abc_action_bar_icon_vertical_padding_material = 2131165951;

  public static final int abc_action_bar_content_inset_material = 2131165945;

  public static final int abc_control_inset_material = 2131165970;
  public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165956;
  public static final int abc_dialog_list_padding_top_no_title = 2131165978;
  /**
   * Blank finals; the static initializer gives icon width 2131165986 and left padding 2131165987,
   * while right padding, declared later, is an ordinary constant at 2131165988.
   */
  public static final int abc_dropdownitem_icon_width;
  public static final int abc_dropdownitem_text_padding_left;

  public static final int highlight_alpha_material_colored = 2131166143;
  public static final int abc_control_corner_material = 2131165969;
  public static final int notification_content_margin_start = 2131166622;

  public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165977;
  public static final int compat_button_padding_vertical_material = 2131166069;

  public static final int abc_action_bar_overflow_padding_end_material = 2131165952;
  public static final int abc_action_button_min_height_material = 2131165958;
  public static final int abc_action_button_min_width_material = 2131165959;
  public static final int abc_action_button_min_width_overflow_material = 2131165960;
  public static final int abc_alert_dialog_button_bar_height = 2131165961;
  public static final int abc_alert_dialog_button_dimen = 2131165962;
  public static final int abc_button_inset_horizontal_material = 2131165963;
  public static final int abc_button_padding_horizontal_material = 2131165965;
  public static final int abc_button_padding_vertical_material = 2131165966;

  public static final int abc_control_padding_material = 2131165971;
  /**
   * Blank final assigned 2131165967 at class initialization; unlike the neighbouring constants,
   * reading it from another class initializes this class first.
   */
  public static final int abc_cascading_menus_min_smallest_width;

  public static final int abc_button_inset_vertical_material = 2131165964;
  public static final int abc_dialog_corner_radius_material = 2131165972;
  public static final int abc_text_size_display_3_material = 2131166011;

  public static final int abc_text_size_display_4_material = 2131166012;
  public static final int abc_dropdownitem_text_padding_right = 2131165988;
  public static final int tooltip_corner_radius = 2131166687;
  /**
   * Threshold is declared before extra offset but takes the higher value, 2131166691 against
   * 2131166690; both, like the two y offsets, come from the static initializer.
   */
  public static final int tooltip_precise_anchor_threshold;
  public static final int tooltip_precise_anchor_extra_offset;
  public static final int tooltip_y_offset_non_touch;
  public static final int tooltip_y_offset_touch;
  /** Horizontal padding of tooltip text. */
  public static final int tooltip_horizontal_padding = 2131166688;
  /**
   * Tooltip ids cover 2131166687 to 2131166694, with margin at 2131166689 and vertical padding at
   * 2131166692 placed between the values assigned in the static block.
   */
  public static final int tooltip_margin = 2131166689;
  public static final int tooltip_vertical_padding = 2131166692;
  /**
   * The compat ids run from 2131166066 to 2131166072 across this group, the button vertical
   * padding and control corner declared above, and the two notification large-icon maximums below.
   */
  public static final int compat_button_inset_horizontal_material = 2131166066;
  public static final int compat_button_inset_vertical_material = 2131166067;
  public static final int compat_button_padding_horizontal_material = 2131166068;
  /**
   * Notification ids span 2131166619 to 2131166633 but are declared out of value order; for
   * example this width, 2131166624, comes before the height, 2131166623.
   */
  public static final int notification_large_icon_width = 2131166624;
  public static final int notification_big_circle_margin = 2131166621;
  public static final int notification_large_icon_height = 2131166623;
  public static final int notification_small_icon_size_as_large = 2131166630;
  public static final int notification_small_icon_background_padding = 2131166629;
  public static final int notification_media_narrow_margin = 2131166626;
  public static final int notification_subtext_size = 2131166631;
  public static final int notification_top_pad = 2131166632;
  public static final int notification_top_pad_large_text = 2131166633;
  public static final int compat_notification_large_icon_max_height = 2131166071;
  public static final int notification_action_icon_size = 2131166619;
  public static final int notification_action_text_size = 2131166620;
  public static final int notification_main_column_padding_top = 2131166625;
  public static final int notification_right_icon_size = 2131166627;
  public static final int compat_notification_large_icon_max_width = 2131166072;
  public static final int notification_right_side_padding_top = 2131166628;
  public static final int abc_disabled_alpha_material_dark = 2131165984;
  public static final int abc_disabled_alpha_material_light = 2131165985;

  public static final int abc_action_bar_overflow_padding_start_material = 2131165953;

  /**
   * Hint-pressed, highlight and hint alphas occupy 2131166143 to 2131166149; highlight colored
   * (2131166143), declared earlier, is the lowest of them.
   */
  public static final int hint_pressed_alpha_material_dark = 2131166148;
  public static final int hint_pressed_alpha_material_light = 2131166149;
  public static final int highlight_alpha_material_dark = 2131166144;
  public static final int highlight_alpha_material_light = 2131166145;
  public static final int abc_action_bar_subtitle_top_margin_material = 2131165957;
  public static final int hint_alpha_material_light = 2131166147;

  public static final int hint_alpha_material_dark = 2131166146;

  /**
   * Medium size, 2131166015, falls between large (2131166014) and menu header (2131166016)
   * although it is declared last.
   */
  public static final int abc_text_size_medium_material = 2131166015;

  // Assigned at class initialization, so these are not compile-time constants.
  static {
    // Each assignment is a literal and none reads another field, so the statements can be
    // reordered freely; removing one leaves a blank final unassigned, and assigning the same field
    // twice, both compile errors.
    abc_action_bar_stacked_max_height = 2131165954;
    abc_action_bar_stacked_tab_max_width = 2131165955;
    abc_cascading_menus_min_smallest_width = 2131165967;
    abc_config_prefDialogWidth = 2131165968;
    abc_dropdownitem_icon_width = 2131165986;
    abc_dropdownitem_text_padding_left = 2131165987;
    abc_search_view_preferred_height = 2131165999;
    abc_search_view_preferred_width = 2131166000;
    tooltip_precise_anchor_extra_offset = 2131166690;
    tooltip_precise_anchor_threshold = 2131166691;
    tooltip_y_offset_non_touch = 2131166693;
    tooltip_y_offset_touch = 2131166694;
  }
}
