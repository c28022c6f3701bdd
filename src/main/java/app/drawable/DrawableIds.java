/*
 * Holds a flat table of named int identifiers as public static final fields, one per name, with no
 * methods and no instance state. The values rise strictly in the order the fields are declared, so
 * no two names share a number, though the sequence skips numbers between groups and sometimes
 * within them. Most fields are compile-time constants. Four are blank finals that get their
 * numbers in the static initializer at the end, which changes how callers see them. Nothing in the
 * class reads its own fields; callers reach each value by name, as DrawableIds.<name>.
 */
package app.drawable;

/**
 * Declared final so it can't be subclassed. It declares no constructor, so Java supplies a public
 * no-argument one, but every member is static and callers never need an instance.
 */
public final class DrawableIds {
    /**
     * Each field given a literal here is a constant variable: javac copies the number into every
     * class that reads it. After a value here changes, a dependent class compiled against the old
     * value keeps the old number until it is recompiled too.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230733;
    public static final int abc_action_bar_item_background_material = 2131230734;
    public static final int abc_btn_borderless_material = 2131230735;
    public static final int abc_btn_check_material = 2131230736;
    /**
     * 2131230737 is skipped, so abc_btn_check_material (2131230736) and this field are two apart.
     * The names ending in 000 and 015 hold adjacent numbers, 2131230738 and 2131230739, not
     * numbers fifteen apart.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_colored_material = 2131230740;
    public static final int abc_btn_default_mtrl_shape = 2131230741;
    public static final int abc_btn_radio_material = 2131230742;
    /**
     * 2131230743 is likewise skipped here. The radio 000 and 015 fields again sit one apart, at
     * 2131230744 and 2131230745.
     */
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230744;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230745;
    /**
     * These two switch fields are also one apart (2131230746, 2131230747) even though their
     * suffixes read 00001 and 00012. Suffix digits in these names never enter the value.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230746;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230747;
    /**
     * From here through abc_vector_test the values run without gaps, one per line, so a field's
     * value equals 2131230748 plus its distance below this field. For example,
     * abc_ic_ab_back_material is six places on: 2131230748 + 6 = 2131230754.
     */
    public static final int abc_cab_background_internal_bg = 2131230748;
    public static final int abc_cab_background_top_material = 2131230749;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230750;
    public static final int abc_control_background_material = 2131230751;
    public static final int abc_dialog_material_background = 2131230752;
    public static final int abc_edit_text_material = 2131230753;
    public static final int abc_ic_ab_back_material = 2131230754;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230755;
    public static final int abc_ic_clear_material = 2131230756;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230757;
    public static final int abc_ic_go_search_api_material = 2131230758;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230759;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230760;
    public static final int abc_ic_menu_overflow_material = 2131230761;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230762;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230763;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230764;
    public static final int abc_ic_search_api_material = 2131230765;
    /**
     * Three star sizes, each with a half variant. They are numbered in the order written, full
     * stars first (2131230766 to 2131230768), then halves (2131230769 to 2131230771), so a half
     * variant is three above its full counterpart of the same size.
     */
    public static final int abc_ic_star_black_16dp = 2131230766;
    public static final int abc_ic_star_black_36dp = 2131230767;
    public static final int abc_ic_star_black_48dp = 2131230768;
    public static final int abc_ic_star_half_black_16dp = 2131230769;
    public static final int abc_ic_star_half_black_36dp = 2131230770;
    public static final int abc_ic_star_half_black_48dp = 2131230771;
    public static final int abc_ic_voice_search_api_material = 2131230772;
    /**
     * Where a _dark and _light pair appears in this run, _dark comes first and _light is one
     * higher. Here that gives 2131230773 and 2131230774.
     */
    public static final int abc_item_background_holo_dark = 2131230773;
    public static final int abc_item_background_holo_light = 2131230774;
    public static final int abc_list_divider_material = 2131230775;
    public static final int abc_list_divider_mtrl_alpha = 2131230776;
    public static final int abc_list_focused_holo = 2131230777;
    public static final int abc_list_longpressed_holo = 2131230778;
    public static final int abc_list_pressed_holo_dark = 2131230779;
    public static final int abc_list_pressed_holo_light = 2131230780;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230781;
    public static final int abc_list_selector_background_transition_holo_light = 2131230782;
    public static final int abc_list_selector_disabled_holo_dark = 2131230783;
    public static final int abc_list_selector_disabled_holo_light = 2131230784;
    public static final int abc_list_selector_holo_dark = 2131230785;
    public static final int abc_list_selector_holo_light = 2131230786;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230787;
    public static final int abc_popup_background_mtrl_mult = 2131230788;
    public static final int abc_ratingbar_indicator_material = 2131230789;
    public static final int abc_ratingbar_material = 2131230790;
    public static final int abc_ratingbar_small_material = 2131230791;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230792;
    /**
     * The 000 and 005 suffixes map to adjacent numbers, 2131230793 and 2131230794, as with the
     * check and radio fields above.
     */
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230793;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230794;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230795;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230796;
    public static final int abc_seekbar_thumb_material = 2131230797;
    public static final int abc_seekbar_tick_mark_material = 2131230798;
    public static final int abc_seekbar_track_material = 2131230799;
    public static final int abc_spinner_mtrl_am_alpha = 2131230800;
    public static final int abc_spinner_textfield_background_material = 2131230801;
    public static final int abc_switch_thumb_material = 2131230802;
    public static final int abc_switch_track_mtrl_alpha = 2131230803;
    public static final int abc_tab_indicator_material = 2131230804;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230805;
    public static final int abc_text_cursor_material = 2131230806;
    /**
     * Six handle fields, left, middle and right, each as _dark then _light, take 2131230807
     * through 2131230812 in that order.
     */
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230807;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230808;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230809;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230810;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230811;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230812;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230813;
    public static final int abc_textfield_default_mtrl_alpha = 2131230814;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230815;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230816;
    public static final int abc_textfield_search_material = 2131230817;
    /**
     * Last field of the gap-free run. The next value jumps from 2131230818 to 2131230989, leaving
     * 170 numbers that no name in this class holds.
     */
    public static final int abc_vector_test = 2131230818;
    /**
     * The ic_ fields are not contiguous. Jumps such as 2131230990 to 2131230998 and 2131230998 to
     * 2131231007 mean that a number lying between two fields here need not belong to any name.
     */
    public static final int ic_audiotrack_dark = 2131230989;
    public static final int ic_audiotrack_light = 2131230990;
    public static final int ic_checked_checkbox = 2131230998;
    /**
     * A _dark and _light pair at 2131231007 and 2131231008, with _light one above _dark, as in the
     * other pairs.
     */
    public static final int ic_dialog_close_dark = 2131231007;
    public static final int ic_dialog_close_light = 2131231008;
    /**
     * The sixteen ic_group_collapse_ frames run without gaps from 2131231030, so frame n holds
     * 2131231030 + n. For example, ic_group_collapse_07 is 2131231030 + 7 = 2131231037, and frame
     * 15 ends the series at 2131231045.
     */
    public static final int ic_group_collapse_00 = 2131231030;
    public static final int ic_group_collapse_01 = 2131231031;
    public static final int ic_group_collapse_02 = 2131231032;
    public static final int ic_group_collapse_03 = 2131231033;
    public static final int ic_group_collapse_04 = 2131231034;
    public static final int ic_group_collapse_05 = 2131231035;
    public static final int ic_group_collapse_06 = 2131231036;
    public static final int ic_group_collapse_07 = 2131231037;
    public static final int ic_group_collapse_08 = 2131231038;
    public static final int ic_group_collapse_09 = 2131231039;
    public static final int ic_group_collapse_10 = 2131231040;
    public static final int ic_group_collapse_11 = 2131231041;
    public static final int ic_group_collapse_12 = 2131231042;
    public static final int ic_group_collapse_13 = 2131231043;
    public static final int ic_group_collapse_14 = 2131231044;
    public static final int ic_group_collapse_15 = 2131231045;
    /**
     * The expand frames follow directly at 2131231046 + n. So ic_group_expand_00 is one more than
     * ic_group_collapse_15, and ic_group_expand_15 is 2131231046 + 15 = 2131231061.
     */
    public static final int ic_group_expand_00 = 2131231046;
    public static final int ic_group_expand_01 = 2131231047;
    public static final int ic_group_expand_02 = 2131231048;
    public static final int ic_group_expand_03 = 2131231049;
    public static final int ic_group_expand_04 = 2131231050;
    public static final int ic_group_expand_05 = 2131231051;
    public static final int ic_group_expand_06 = 2131231052;
    public static final int ic_group_expand_07 = 2131231053;
    public static final int ic_group_expand_08 = 2131231054;
    public static final int ic_group_expand_09 = 2131231055;
    public static final int ic_group_expand_10 = 2131231056;
    public static final int ic_group_expand_11 = 2131231057;
    public static final int ic_group_expand_12 = 2131231058;
    public static final int ic_group_expand_13 = 2131231059;
    public static final int ic_group_expand_14 = 2131231060;
    public static final int ic_group_expand_15 = 2131231061;
    /**
     * Three media pairs at 2131231083 to 2131231088. Within each pair _light is _dark plus one,
     * though here _dark is the odd number, so the parity of a value says nothing about its suffix.
     */
    public static final int ic_media_pause_dark = 2131231083;
    public static final int ic_media_pause_light = 2131231084;
    public static final int ic_media_play_dark = 2131231085;
    public static final int ic_media_play_light = 2131231086;
    public static final int ic_media_stop_dark = 2131231087;
    public static final int ic_media_stop_light = 2131231088;
    /**
     * The connected series holds 31 frames, 00 through 30, each as a _dark and _light pair. Frame
     * n's _dark value is 2131231102 + 2n and its _light value is one more. Frame 15 gives
     * 2131231102 + 30 = 2131231132 (dark) and 2131231133 (light).
     */
    public static final int ic_mr_button_connected_00_dark = 2131231102;
    public static final int ic_mr_button_connected_00_light = 2131231103;
    public static final int ic_mr_button_connected_01_dark = 2131231104;
    public static final int ic_mr_button_connected_01_light = 2131231105;
    public static final int ic_mr_button_connected_02_dark = 2131231106;
    public static final int ic_mr_button_connected_02_light = 2131231107;
    public static final int ic_mr_button_connected_03_dark = 2131231108;
    public static final int ic_mr_button_connected_03_light = 2131231109;
    public static final int ic_mr_button_connected_04_dark = 2131231110;
    public static final int ic_mr_button_connected_04_light = 2131231111;
    public static final int ic_mr_button_connected_05_dark = 2131231112;
    public static final int ic_mr_button_connected_05_light = 2131231113;
    public static final int ic_mr_button_connected_06_dark = 2131231114;
    public static final int ic_mr_button_connected_06_light = 2131231115;
    public static final int ic_mr_button_connected_07_dark = 2131231116;
    public static final int ic_mr_button_connected_07_light = 2131231117;
    public static final int ic_mr_button_connected_08_dark = 2131231118;
    public static final int ic_mr_button_connected_08_light = 2131231119;
    public static final int ic_mr_button_connected_09_dark = 2131231120;
    public static final int ic_mr_button_connected_09_light = 2131231121;
    public static final int ic_mr_button_connected_10_dark = 2131231122;
    public static final int ic_mr_button_connected_10_light = 2131231123;
    public static final int ic_mr_button_connected_11_dark = 2131231124;
    public static final int ic_mr_button_connected_11_light = 2131231125;
    public static final int ic_mr_button_connected_12_dark = 2131231126;
    public static final int ic_mr_button_connected_12_light = 2131231127;
    public static final int ic_mr_button_connected_13_dark = 2131231128;
    public static final int ic_mr_button_connected_13_light = 2131231129;
    public static final int ic_mr_button_connected_14_dark = 2131231130;
    public static final int ic_mr_button_connected_14_light = 2131231131;
    public static final int ic_mr_button_connected_15_dark = 2131231132;
    public static final int ic_mr_button_connected_15_light = 2131231133;
    /**
     * Check of the rule for frame 16: 2131231102 + 2 × 16 = 2131231134 for _dark and 2131231135
     * for _light, matching the literals.
     */
    public static final int ic_mr_button_connected_16_dark = 2131231134;
    public static final int ic_mr_button_connected_16_light = 2131231135;
    public static final int ic_mr_button_connected_17_dark = 2131231136;
    public static final int ic_mr_button_connected_17_light = 2131231137;
    public static final int ic_mr_button_connected_18_dark = 2131231138;
    public static final int ic_mr_button_connected_18_light = 2131231139;
    public static final int ic_mr_button_connected_19_dark = 2131231140;
    public static final int ic_mr_button_connected_19_light = 2131231141;
    public static final int ic_mr_button_connected_20_dark = 2131231142;
    public static final int ic_mr_button_connected_20_light = 2131231143;
    public static final int ic_mr_button_connected_21_dark = 2131231144;
    public static final int ic_mr_button_connected_21_light = 2131231145;
    public static final int ic_mr_button_connected_22_dark = 2131231146;
    public static final int ic_mr_button_connected_22_light = 2131231147;
    public static final int ic_mr_button_connected_23_dark = 2131231148;
    public static final int ic_mr_button_connected_23_light = 2131231149;
    public static final int ic_mr_button_connected_24_dark = 2131231150;
    public static final int ic_mr_button_connected_24_light = 2131231151;
    public static final int ic_mr_button_connected_25_dark = 2131231152;
    public static final int ic_mr_button_connected_25_light = 2131231153;
    public static final int ic_mr_button_connected_26_dark = 2131231154;
    public static final int ic_mr_button_connected_26_light = 2131231155;
    public static final int ic_mr_button_connected_27_dark = 2131231156;
    public static final int ic_mr_button_connected_27_light = 2131231157;
    public static final int ic_mr_button_connected_28_dark = 2131231158;
    public static final int ic_mr_button_connected_28_light = 2131231159;
    public static final int ic_mr_button_connected_29_dark = 2131231160;
    public static final int ic_mr_button_connected_29_light = 2131231161;
    public static final int ic_mr_button_connected_30_dark = 2131231162;
    public static final int ic_mr_button_connected_30_light = 2131231163;
    /**
     * The connecting series starts right after connected_30_light, at 2131231164, and keeps the
     * same rule: dark = 2131231164 + 2n, light = dark + 1. For example, connecting_12_light is
     * 2131231164 + 24 + 1 = 2131231189.
     */
    public static final int ic_mr_button_connecting_00_dark = 2131231164;
    public static final int ic_mr_button_connecting_00_light = 2131231165;
    public static final int ic_mr_button_connecting_01_dark = 2131231166;
    public static final int ic_mr_button_connecting_01_light = 2131231167;
    public static final int ic_mr_button_connecting_02_dark = 2131231168;
    public static final int ic_mr_button_connecting_02_light = 2131231169;
    public static final int ic_mr_button_connecting_03_dark = 2131231170;
    public static final int ic_mr_button_connecting_03_light = 2131231171;
    public static final int ic_mr_button_connecting_04_dark = 2131231172;
    public static final int ic_mr_button_connecting_04_light = 2131231173;
    public static final int ic_mr_button_connecting_05_dark = 2131231174;
    public static final int ic_mr_button_connecting_05_light = 2131231175;
    public static final int ic_mr_button_connecting_06_dark = 2131231176;
    public static final int ic_mr_button_connecting_06_light = 2131231177;
    public static final int ic_mr_button_connecting_07_dark = 2131231178;
    public static final int ic_mr_button_connecting_07_light = 2131231179;
    public static final int ic_mr_button_connecting_08_dark = 2131231180;
    public static final int ic_mr_button_connecting_08_light = 2131231181;
    public static final int ic_mr_button_connecting_09_dark = 2131231182;
    public static final int ic_mr_button_connecting_09_light = 2131231183;
    public static final int ic_mr_button_connecting_10_dark = 2131231184;
    public static final int ic_mr_button_connecting_10_light = 2131231185;
    public static final int ic_mr_button_connecting_11_dark = 2131231186;
    public static final int ic_mr_button_connecting_11_light = 2131231187;
    public static final int ic_mr_button_connecting_12_dark = 2131231188;
    public static final int ic_mr_button_connecting_12_light = 2131231189;
    public static final int ic_mr_button_connecting_13_dark = 2131231190;
    public static final int ic_mr_button_connecting_13_light = 2131231191;
    public static final int ic_mr_button_connecting_14_dark = 2131231192;
    public static final int ic_mr_button_connecting_14_light = 2131231193;
    public static final int ic_mr_button_connecting_15_dark = 2131231194;
    public static final int ic_mr_button_connecting_15_light = 2131231195;
    /**
     * Frame 16 here is 2131231164 + 32 = 2131231196, exactly 62 above its counterpart in the
     * connected series, as it is for every frame index.
     */
    public static final int ic_mr_button_connecting_16_dark = 2131231196;
    public static final int ic_mr_button_connecting_16_light = 2131231197;
    public static final int ic_mr_button_connecting_17_dark = 2131231198;
    public static final int ic_mr_button_connecting_17_light = 2131231199;
    public static final int ic_mr_button_connecting_18_dark = 2131231200;
    public static final int ic_mr_button_connecting_18_light = 2131231201;
    public static final int ic_mr_button_connecting_19_dark = 2131231202;
    public static final int ic_mr_button_connecting_19_light = 2131231203;
    public static final int ic_mr_button_connecting_20_dark = 2131231204;
    public static final int ic_mr_button_connecting_20_light = 2131231205;
    public static final int ic_mr_button_connecting_21_dark = 2131231206;
    public static final int ic_mr_button_connecting_21_light = 2131231207;
    public static final int ic_mr_button_connecting_22_dark = 2131231208;
    public static final int ic_mr_button_connecting_22_light = 2131231209;
    public static final int ic_mr_button_connecting_23_dark = 2131231210;
    public static final int ic_mr_button_connecting_23_light = 2131231211;
    public static final int ic_mr_button_connecting_24_dark = 2131231212;
    public static final int ic_mr_button_connecting_24_light = 2131231213;
    public static final int ic_mr_button_connecting_25_dark = 2131231214;
    public static final int ic_mr_button_connecting_25_light = 2131231215;
    public static final int ic_mr_button_connecting_26_dark = 2131231216;
    public static final int ic_mr_button_connecting_26_light = 2131231217;
    public static final int ic_mr_button_connecting_27_dark = 2131231218;
    public static final int ic_mr_button_connecting_27_light = 2131231219;
    public static final int ic_mr_button_connecting_28_dark = 2131231220;
    public static final int ic_mr_button_connecting_28_light = 2131231221;
    public static final int ic_mr_button_connecting_29_dark = 2131231222;
    public static final int ic_mr_button_connecting_29_light = 2131231223;
    /**
     * The last connecting frame ends at 2131231225. Numbering continues with no gap into the
     * disabled and disconnected pairs and then ic_mr_button_grey.
     */
    public static final int ic_mr_button_connecting_30_dark = 2131231224;
    public static final int ic_mr_button_connecting_30_light = 2131231225;
    public static final int ic_mr_button_disabled_dark = 2131231226;
    public static final int ic_mr_button_disabled_light = 2131231227;
    public static final int ic_mr_button_disconnected_dark = 2131231228;
    public static final int ic_mr_button_disconnected_light = 2131231229;
    /**
     * A single field with no _dark or _light partner. It closes this run at 2131231230, after
     * which values jump to 2131231293.
     */
    public static final int ic_mr_button_grey = 2131231230;
    /**
     * ic_checked_checkbox, declared earlier at 2131230998, and this field are far apart in value.
     * The numbers follow declaration order, not any pairing implied by the names.
     */
    public static final int ic_unchecked_checkbox = 2131231293;
    /**
     * ic_vol_mute (2131231298) and ic_vol_unmute (2131231305) bracket the six speaker and tv
     * fields. Because numbering follows the order written, the _group_ variants fall between
     * ic_vol_type_speaker_dark and ic_vol_type_speaker_light.
     */
    public static final int ic_vol_mute = 2131231298;
    public static final int ic_vol_type_speaker_dark = 2131231299;
    public static final int ic_vol_type_speaker_group_dark = 2131231300;
    public static final int ic_vol_type_speaker_group_light = 2131231301;
    public static final int ic_vol_type_speaker_light = 2131231302;
    public static final int ic_vol_type_tv_dark = 2131231303;
    public static final int ic_vol_type_tv_light = 2131231304;
    public static final int ic_vol_unmute = 2131231305;
    /**
     * The mr_ fields from 2131231376 to 2131231403 cover every number in between. Four of them
     * (2131231384, 2131231386, 2131231394, 2131231395) get their values from the static
     * initializer rather than from these lines.
     */
    public static final int mr_button_connected_dark = 2131231376;
    public static final int mr_button_connected_light = 2131231377;
    public static final int mr_button_connecting_dark = 2131231378;
    public static final int mr_button_connecting_light = 2131231379;
    public static final int mr_button_dark = 2131231380;
    public static final int mr_button_dark_static = 2131231381;
    public static final int mr_button_light = 2131231382;
    public static final int mr_button_light_static = 2131231383;
    /**
     * A blank final: it is declared without a value and assigned 2131231384 in the static block,
     * so it is not a constant variable. Readers fetch it at run time, it can't serve as a switch
     * case label or an annotation element value, and reading it from another class triggers
     * initialization of this class.
     */
    public static final int mr_cast_checkbox;
    public static final int mr_cast_group_seekbar_track = 2131231385;
    /**
     * Also a blank final, set to 2131231386. Because it is not a constant, a change to its number
     * in the static block reaches callers without recompiling them, unlike its neighbours
     * 2131231385 and 2131231387.
     */
    public static final int mr_cast_mute_button;
    public static final int mr_cast_route_seekbar_track = 2131231387;
    public static final int mr_cast_stop = 2131231388;
    public static final int mr_cast_thumb = 2131231389;
    public static final int mr_dialog_close_dark = 2131231390;
    public static final int mr_dialog_close_light = 2131231391;
    public static final int mr_dialog_material_background_dark = 2131231392;
    public static final int mr_dialog_material_background_light = 2131231393;
    /**
     * These two adjacent blank finals take 2131231394 and 2131231395 in the static block, filling
     * the numbers between mr_dialog_material_background_light and mr_media_pause_dark.
     */
    public static final int mr_group_collapse;
    public static final int mr_group_expand;
    public static final int mr_media_pause_dark = 2131231396;
    public static final int mr_media_pause_light = 2131231397;
    public static final int mr_media_play_dark = 2131231398;
    public static final int mr_media_play_light = 2131231399;
    public static final int mr_media_stop_dark = 2131231400;
    public static final int mr_media_stop_light = 2131231401;
    /**
     * Last mr_ field, at 2131231403. Twelve numbers, 2131231404 to 2131231415, are then skipped
     * before the notification_ run.
     */
    public static final int mr_vol_type_audiotrack_dark = 2131231402;
    public static final int mr_vol_type_audiotrack_light = 2131231403;
    /**
     * The notification_ fields and notify_panel_notification_icon_bg run contiguously from
     * 2131231416 to 2131231427, one per line in the order written.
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
    /**
     * The final pair jumps from 2131231427 to 2131231524 and 2131231525, the largest value in the
     * class. It is still below Integer.MAX_VALUE (2147483647), so every value fits a positive int.
     */
    public static final int tooltip_frame_dark = 2131231524;
    public static final int tooltip_frame_light = 2131231525;

    static {
        // Java requires each blank final static field to be definitely assigned exactly once by
        // the end of static initialization. Dropping or repeating any of these four assignments is
        // a compile error. The block runs once, when the class is initialized.
        mr_cast_checkbox = 2131231384;
        mr_cast_mute_button = 2131231386;
        // The values assigned here keep the ascending order of the declared fields, so the strict
        // rise across the whole table, and with it the absence of duplicates, still holds.
        mr_group_collapse = 2131231394;
        mr_group_expand = 2131231395;
    }
}
