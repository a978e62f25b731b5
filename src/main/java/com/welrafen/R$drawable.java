/*
 * Declares one table of int constants, one per drawable name, with no methods and no mutable
 * state, so the only use the class offers is reading a field such as R$drawable.arrow. The 686
 * fields hold entry numbers 0 through 685 (0x000 to 0x2ad) with no gap and no repeat. Their names
 * run in ascending character order, and the entry number of each field equals its position in that
 * sorted list, counting from zero. Because of that coupling, inserting one name moves the number
 * of every name that sorts after it.
 */
package com.welrafen;

/**
 * Drawable resource IDs for the com.welrafen package. Each value packs three fields as 0xPPTTEEEE:
 * PP is the package byte (0x7f), TT is the resource type (0x02 for every drawable here), and EEEE
 * is the entry index. For example, 0x7f02000a is package 0x7f, type 0x02, entry 10. Every field is
 * a static final int with a literal initializer, so it is a compile-time constant. Other classes
 * compile the number itself into their own bytecode, and it can appear in switch case labels.
 * Changing a value here therefore has no effect on an already-compiled caller until that caller is
 * recompiled.
 */
public final class R$drawable {
    /**
     * Entry 0 and the smallest value in the table: 0x7f020000 is 127 × 16777216 + 2 × 65536 =
     * 2130837504. The top byte 0x7f is below 0x80, so the sign bit is clear and all 686 IDs here
     * are positive ints, the largest being 0x7f0202ad = 2130838189.
     */
    public static final int activity_state_being_bg_18=0x7f020000;
    public static final int activity_state_over_bg_18=0x7f020001;
    public static final int activity_state_underway_bg_18=0x7f020002;
    /**
     * add_friend sorts before add_picture because f (0x66) precedes p (0x70). When normal and
     * pressed form the final word and the rest of the name matches, the two names sit side by
     * side, normal first, as entries 3 and 4 here.
     */
    public static final int add_friend_normal_48=0x7f020003;
    public static final int add_friend_pressed_48=0x7f020004;
    public static final int add_picture_normal_132=0x7f020005;
    public static final int add_picture_pressed_132=0x7f020006;
    /**
     * The two alert_dialog_down names take 7 and 8, and alert_dialog_up_108 follows at 9 because
     * down sorts before up; the trailing size digits only decide the order when everything before
     * them matches.
     */
    public static final int alert_dialog_down_normal_66=0x7f020007;
    public static final int alert_dialog_down_pressed_66=0x7f020008;
    public static final int alert_dialog_up_108=0x7f020009;
    public static final int arrow=0x7f02000a;
    /**
     * arrow_header is entry 0x0b = 11, one above arrow. The fields come apart with masks and
     * shifts: 0x7f02000b & 0xFFFF = 11 is the entry, (id >> 16) & 0xFF = 2 is the type, and id >>>
     * 24 = 0x7f = 127 is the package byte.
     */
    public static final int arrow_header=0x7f02000b;
    public static final int avatar_circle_default_144=0x7f02000c;
    public static final int avatar_circle_default_group_144=0x7f02000d;
    /**
     * The circle names order by the text after avatar_circle_: the two default names come first,
     * with default_144 ahead of default_group_144 because the digit 1 sorts before g, then normal,
     * then outer, since d < n < o.
     */
    public static final int avatar_circle_normal_144=0x7f02000e;
    /**
     * The two outer sizes differ only in their last digit, 4 (0x34) against 8 (0x38), so 164 takes
     * 0x0f = 15 and 168 takes 0x10 = 16. That step from 0x0f to 0x10 is ordinary counting inside
     * the 16-bit entry field and leaves the type byte untouched.
     */
    public static final int avatar_circle_outer_164=0x7f02000f;
    public static final int avatar_circle_outer_168=0x7f020010;
    /**
     * Size suffixes compare as text, character by character, not as numbers. So 108 (0x11 = 17)
     * and 144 (0x12 = 18) come before 48 (0x13 = 19), because the first digit 1 is lower than 4;
     * 60, 72 and 90 then follow as 20, 21 and 22. A larger number in a name does not mean a larger
     * ID.
     */
    public static final int avatar_default_108=0x7f020011;
    public static final int avatar_default_144=0x7f020012;
    public static final int avatar_default_48=0x7f020013;
    public static final int avatar_default_60=0x7f020014;
    public static final int avatar_default_72=0x7f020015;
    public static final int avatar_default_90=0x7f020016;
    /**
     * Digits sort before letters, so avatar_default_90 (entry 22) precedes
     * avatar_default_group_circle_90 (0x17 = 23): after the shared avatar_default_ the characters
     * 9 (0x39) and g (0x67) decide.
     */
    public static final int avatar_default_group_circle_90=0x7f020017;
    public static final int avatar_default_perfect_info_168=0x7f020018;
    public static final int avatar_group_circle_outer_90=0x7f020019;
    /**
     * corner sorts before normal and pressed, so the two avatar_outer_corner_60 names take 0x1a
     * and 0x1b, ahead of all the avatar_outer_normal sizes.
     */
    public static final int avatar_outer_corner_60_normal=0x7f02001a;
    public static final int avatar_outer_corner_60_pressed=0x7f02001b;
    /**
     * Here normal and pressed sit in the middle of the name, so the four normal sizes (0x1c to
     * 0x1f) all come before the four pressed sizes (0x20 to 0x23); within each run the sizes order
     * as text: 108, 144, 60, 90.
     */
    public static final int avatar_outer_normal_108=0x7f02001c;
    public static final int avatar_outer_normal_144=0x7f02001d;
    public static final int avatar_outer_normal_60=0x7f02001e;
    public static final int avatar_outer_normal_90=0x7f02001f;
    public static final int avatar_outer_pressed_108=0x7f020020;
    public static final int avatar_outer_pressed_144=0x7f020021;
    public static final int avatar_outer_pressed_60=0x7f020022;
    public static final int avatar_outer_pressed_90=0x7f020023;
    /**
     * The bg_ names begin at 0x24 = 36. bg_activity is a prefix of the five names after it, so it
     * comes first among them; then _e_ticket, then _topbar and its variants, since e < t.
     */
    public static final int bg_activity=0x7f020024;
    public static final int bg_activity_e_ticket=0x7f020025;
    public static final int bg_activity_topbar=0x7f020026;
    /**
     * bg_activity_topbar_72 sorts before _bottom_line and _transparency because, after the shared
     * bg_activity_topbar_, the digit 7 (0x37) is lower than any lowercase letter.
     */
    public static final int bg_activity_topbar_72=0x7f020027;
    public static final int bg_activity_topbar_bottom_line=0x7f020028;
    public static final int bg_activity_topbar_transparency=0x7f020029;
    public static final int bg_bosum_secretariat_up_330=0x7f02002a;
    public static final int bg_bottombar_normal_84=0x7f02002b;
    public static final int bg_card_288=0x7f02002c;
    public static final int bg_defined_progress_dialog=0x7f02002d;
    public static final int bg_district_town_integral_total=0x7f02002e;
    /**
     * The three bg_e_ticket names (0x2f to 0x31) precede bg_event_details_01_type (0x32): after
     * bg_e the underscore (0x5f) is lower than v (0x76).
     */
    public static final int bg_e_ticket_gray_60=0x7f02002f;
    public static final int bg_e_ticket_image_60=0x7f020030;
    public static final int bg_e_ticket_white_60=0x7f020031;
    public static final int bg_event_details_01_type=0x7f020032;
    public static final int bg_fragment_activity_home_bottombar=0x7f020033;
    /**
     * bg_guide_01_60 through bg_guide_04_60 take 0x34 to 0x37, and bg_guide_60 follows at 0x38 =
     * 56, because right after bg_guide_ the digit 0 (0x30) is lower than 6 (0x36).
     */
    public static final int bg_guide_01_60=0x7f020034;
    public static final int bg_guide_02_60=0x7f020035;
    public static final int bg_guide_03_60=0x7f020036;
    public static final int bg_guide_04_60=0x7f020037;
    public static final int bg_guide_60=0x7f020038;
    public static final int bg_home_publish=0x7f020039;
    public static final int bg_introduction=0x7f02003a;
    public static final int bg_letter=0x7f02003b;
    public static final int bg_my_bosum_radio_group_90=0x7f02003c;
    public static final int bg_outer_group_logo_144=0x7f02003d;
    public static final int bg_popup_window_home=0x7f02003e;
    public static final int bg_popup_window_home_publish=0x7f02003f;
    public static final int bg_popup_window_home_publish_down=0x7f020040;
    public static final int bg_send_message_input_90=0x7f020041;
    public static final int bg_sidebar=0x7f020042;
    public static final int bg_white_60=0x7f020043;
    /**
     * The four blue_button names run normal_48, normal_66, pressed_48, pressed_66 (0x44 to 0x47):
     * the state word comes before the size in these names, so it is compared first.
     */
    public static final int blue_button_normal_48=0x7f020044;
    public static final int blue_button_normal_66=0x7f020045;
    public static final int blue_button_pressed_48=0x7f020046;
    public static final int blue_button_pressed_66=0x7f020047;
    public static final int body_bottombar_84=0x7f020048;
    public static final int body_bottombar_connect_39_normal=0x7f020049;
    public static final int body_bottombar_connect_39_pressed=0x7f02004a;
    public static final int body_topbar_publish_dynamic_72_normal=0x7f02004b;
    public static final int body_topbar_publish_dynamic_72_pressed=0x7f02004c;
    public static final int body_topbar_publish_dynamic_suspend_72_normal=0x7f02004d;
    public static final int body_topbar_search_72_normal=0x7f02004e;
    public static final int body_topbar_search_72_pressed=0x7f02004f;
    public static final int body_topbar_search_suspend_72_normal=0x7f020050;
    public static final int body_topbar_side_out_72_normal=0x7f020051;
    public static final int body_topbar_side_out_72_pressed=0x7f020052;
    public static final int body_topbar_side_out_suspend_72_normal=0x7f020053;
    public static final int bosum_course_item_normal_78=0x7f020054;
    public static final int bosum_course_item_pressed_78=0x7f020055;
    public static final int bosum_news_comment_normal_72=0x7f020056;
    public static final int bosum_news_comment_pressed_72=0x7f020057;
    public static final int bosum_news_favour_normal_72=0x7f020058;
    public static final int bosum_news_favour_pressed_72=0x7f020059;
    public static final int bottom_left_normal_84=0x7f02005a;
    public static final int bottom_left_pressed_84=0x7f02005b;
    public static final int bottom_right_normal_84=0x7f02005c;
    public static final int bottom_right_pressed_84=0x7f02005d;
    /**
     * button_ follows bottom_ at the second letter, o (0x6f) < u (0x75). The
     * button_body_bottombar_publish pair takes 0x5e and 0x5f, and button_body_publish_cancel_66
     * comes next at 0x60 = 96, since bottombar sorts before publish.
     */
    public static final int button_body_bottombar_publish_normal_84=0x7f02005e;
    public static final int button_body_bottombar_publish_pressed_84=0x7f02005f;
    public static final int button_body_publish_cancel_66=0x7f020060;
    public static final int call_normal_24=0x7f020061;
    public static final int call_pressed_24=0x7f020062;
    public static final int card_dynamic_72_normal=0x7f020063;
    public static final int card_dynamic_72_pressed=0x7f020064;
    public static final int card_event_72_normal=0x7f020065;
    public static final int card_event_72_pressed=0x7f020066;
    public static final int card_introduction_78=0x7f020067;
    public static final int card_introduction_title_60=0x7f020068;
    public static final int card_left_line_normal_126=0x7f020069;
    public static final int card_left_line_pressed_126=0x7f02006a;
    public static final int card_left_no_line_normal_126=0x7f02006b;
    public static final int card_left_no_line_pressed_126=0x7f02006c;
    public static final int card_topbar_left_back_normal_72=0x7f02006d;
    public static final int card_topbar_left_back_pressed_72=0x7f02006e;
    public static final int childdivider_expandablelistview_groupchild=0x7f02006f;
    public static final int close_72_normal=0x7f020070;
    public static final int close_72_pressed=0x7f020071;
    public static final int collapse_72_normal=0x7f020072;
    public static final int comment_push_content_normal_99=0x7f020073;
    public static final int comment_push_content_pressed_99=0x7f020074;
    public static final int contacts_search_60=0x7f020075;
    /**
     * The eight crgl names fill 0x76 to 0x7d: oneline before twoline, 01 before 02, and normal
     * before pressed, each decided at the first character where two names differ.
     */
    public static final int crgl_oneline_arrow_01_margin_tb_12_84_normal=0x7f020076;
    public static final int crgl_oneline_arrow_01_margin_tb_12_84_pressed=0x7f020077;
    public static final int crgl_oneline_arrow_02_margin_tb_12_84_normal=0x7f020078;
    public static final int crgl_oneline_arrow_02_margin_tb_12_84_pressed=0x7f020079;
    public static final int crgl_twoline_arrow_01_margin_tb_12_84_normal=0x7f02007a;
    public static final int crgl_twoline_arrow_01_margin_tb_12_84_pressed=0x7f02007b;
    public static final int crgl_twoline_arrow_02_margin_tb_12_84_normal=0x7f02007c;
    public static final int crgl_twoline_arrow_02_margin_tb_12_84_pressed=0x7f02007d;
    /**
     * The dark_blue_button run spans 0x7e, 0x7f, 0x80 and 0x81 (126 to 129). Passing 0x7f inside
     * the entry field is plain counting; only the package byte would set the sign bit at 0x80, and
     * that byte stays 0x7f throughout.
     */
    public static final int dark_blue_button_normal_48=0x7f02007e;
    public static final int dark_blue_button_normal_60=0x7f02007f;
    public static final int dark_blue_button_pressed_48=0x7f020080;
    public static final int dark_blue_button_pressed_60=0x7f020081;
    public static final int delete_picture_18_normal=0x7f020082;
    public static final int delete_picture_18_pressed=0x7f020083;
    public static final int discovery_normal_39=0x7f020084;
    public static final int discovery_pressed_39=0x7f020085;
    public static final int district_town_integral_210=0x7f020086;
    public static final int district_town_integral_normal_60=0x7f020087;
    public static final int district_town_integral_pressed_60=0x7f020088;
    /**
     * The three rank names take 0x89, 0x8a and 0x8b, that is 137, 138 and 139; here the rank digit
     * and the entry order agree because single digits 1, 2, 3 sort as their values do.
     */
    public static final int district_town_integral_rank_1_33=0x7f020089;
    public static final int district_town_integral_rank_2_33=0x7f02008a;
    public static final int district_town_integral_rank_3_33=0x7f02008b;
    public static final int down_normal_78=0x7f02008c;
    public static final int down_pressed_78=0x7f02008d;
    public static final int dynamic_details_topbar_right_72_normal=0x7f02008e;
    public static final int dynamic_details_topbar_right_72_pressed=0x7f02008f;
    /**
     * The eleven e_ticket_ names (0x90 to 0x9a) come before edit_input_perfect_info_78 at 0x9b =
     * 155, because after the shared e the underscore (0x5f) is lower than d (0x64).
     */
    public static final int e_ticket_bottom_18=0x7f020090;
    public static final int e_ticket_bottom_sawtooth_18=0x7f020091;
    public static final int e_ticket_middle_down_60=0x7f020092;
    public static final int e_ticket_middle_half_circle_36=0x7f020093;
    public static final int e_ticket_middle_up_60=0x7f020094;
    public static final int e_ticket_pic_outer_60=0x7f020095;
    public static final int e_ticket_separate_line=0x7f020096;
    public static final int e_ticket_signed_in_108=0x7f020097;
    public static final int e_ticket_top_18=0x7f020098;
    public static final int e_ticket_top_sawtooth_18=0x7f020099;
    public static final int e_ticket_unsign_in_108=0x7f02009a;
    public static final int edit_input_perfect_info_78=0x7f02009b;
    public static final int event_details_topbar_right_share_72_normal=0x7f02009c;
    public static final int event_details_topbar_right_share_72_pressed=0x7f02009d;
    public static final int expand_72_normal=0x7f02009e;
    public static final int filtrate_group_normal_48=0x7f02009f;
    public static final int filtrate_group_pressed_48=0x7f0200a0;
    public static final int find_password_normal_78=0x7f0200a1;
    public static final int find_password_pressed_78=0x7f0200a2;
    public static final int form_item_et_text_bg=0x7f0200a3;
    public static final int form_item_star_8=0x7f0200a4;
    public static final int fragment_home_topbar_middle_normal_54=0x7f0200a5;
    public static final int fragment_home_topbar_middle_pressed_54=0x7f0200a6;
    /**
     * The two gaos names differ first at their fifth letter, i (0x69) against u (0x75), so
     * gaosimohu_default_picture_312 takes 0xa7 and gaosumohu_backgound_60 takes 0xa8 no matter
     * what follows.
     */
    public static final int gaosimohu_default_picture_312=0x7f0200a7;
    public static final int gaosumohu_backgound_60=0x7f0200a8;
    public static final int gray_button_48=0x7f0200a9;
    public static final int group_add_144_normal=0x7f0200aa;
    public static final int group_add_144_pressed=0x7f0200ab;
    public static final int group_city_select_nromal_72=0x7f0200ac;
    public static final int group_city_select_pressed_72=0x7f0200ad;
    /**
     * group_image_default_60 (0xae) precedes the group_info names because m (0x6d) < n (0x6e)
     * after group_i.
     */
    public static final int group_image_default_60=0x7f0200ae;
    /**
     * Sizes 18 and 32 order as text within each pair, and expand sorts before pick_up, so the four
     * names take 0xaf to 0xb2 as expand_18, expand_32, pick_up_18, pick_up_32.
     */
    public static final int group_info_summary_expand_18=0x7f0200af;
    public static final int group_info_summary_expand_32=0x7f0200b0;
    public static final int group_info_summary_pick_up_18=0x7f0200b1;
    public static final int group_info_summary_pick_up_32=0x7f0200b2;
    public static final int group_normal_39=0x7f0200b3;
    /**
     * In the twelve group_oneline names (0xb4 to 0xbf), margin_t_24_b_15 sorts before margin_tb_24
     * because after margin_t the underscore (0x5f) is lower than b (0x62); the arrow names come
     * last since 01 and 02 start with a digit.
     */
    public static final int group_oneline_01_margin_t_24_b_15_lr_18_78_normal=0x7f0200b4;
    public static final int group_oneline_01_margin_t_24_b_15_lr_18_78_pressed=0x7f0200b5;
    public static final int group_oneline_01_margin_tb_24_lr_18_78_normal=0x7f0200b6;
    public static final int group_oneline_01_margin_tb_24_lr_18_78_pressed=0x7f0200b7;
    public static final int group_oneline_02_margin_t_24_b_15_lr_18_78_normal=0x7f0200b8;
    public static final int group_oneline_02_margin_t_24_b_15_lr_18_78_pressed=0x7f0200b9;
    public static final int group_oneline_02_margin_tb_24_lr_18_78_normal=0x7f0200ba;
    public static final int group_oneline_02_margin_tb_24_lr_18_78_pressed=0x7f0200bb;
    public static final int group_oneline_arrow_01_margin_tb_24_lr_18_78_normal=0x7f0200bc;
    public static final int group_oneline_arrow_01_margin_tb_24_lr_18_78_pressed=0x7f0200bd;
    public static final int group_oneline_arrow_02_margin_tb_24_lr_18_78_normal=0x7f0200be;
    public static final int group_oneline_arrow_02_margin_tb_24_lr_18_78_pressed=0x7f0200bf;
    /**
     * group_pressed_39 at 0xc0 = 192 sits apart from group_normal_39 at 0xb3 = 179, since the
     * whole group_oneline run falls between normal and pressed (n < o < p).
     */
    public static final int group_pressed_39=0x7f0200c0;
    public static final int group_select_arrow_down_50=0x7f0200c1;
    public static final int group_select_arrow_up_50=0x7f0200c2;
    public static final int group_tabs_66_normal=0x7f0200c3;
    public static final int group_tabs_66_pressed=0x7f0200c4;
    public static final int group_tabs_no_line_66_normal=0x7f0200c5;
    public static final int group_tabs_no_line_66_pressed=0x7f0200c6;
    /**
     * The two refresh progressbar names order against before right (a < r) and take 0xc7 and 0xc8;
     * group_tabs_selected_line_66 follows at 0xc9 since r < s.
     */
    public static final int group_tabs_refresh_progressbar_against_18=0x7f0200c7;
    public static final int group_tabs_refresh_progressbar_right_18=0x7f0200c8;
    public static final int group_tabs_selected_line_66=0x7f0200c9;
    public static final int group_type_select_nromal_72=0x7f0200ca;
    public static final int group_type_select_pressed_72=0x7f0200cb;
    /**
     * Each guide_0N_image precedes its guide_0N_text (i < t), and the number is compared first, so
     * the eight names alternate image and text from 0xcc to 0xd3.
     */
    public static final int guide_01_image=0x7f0200cc;
    public static final int guide_01_text=0x7f0200cd;
    public static final int guide_02_image=0x7f0200ce;
    public static final int guide_02_text=0x7f0200cf;
    public static final int guide_03_image=0x7f0200d0;
    public static final int guide_03_text=0x7f0200d1;
    public static final int guide_04_image=0x7f0200d2;
    public static final int guide_04_text=0x7f0200d3;
    public static final int guide_button_login_normal_66=0x7f0200d4;
    public static final int guide_button_login_pressed_66=0x7f0200d5;
    public static final int guide_button_register_normal_66=0x7f0200d6;
    public static final int guide_button_register_pressed_66=0x7f0200d7;
    public static final int guide_dot_normal_12=0x7f0200d8;
    public static final int guide_dot_pressed_12=0x7f0200d9;
    public static final int head_bosum_30=0x7f0200da;
    public static final int head_bosum_48=0x7f0200db;
    public static final int his_dynamic_normal_126=0x7f0200dc;
    public static final int his_dynamic_pressed_126=0x7f0200dd;
    public static final int his_event_normal_126=0x7f0200de;
    public static final int his_event_pressed_126=0x7f0200df;
    /**
     * home_group_selected_12, _15 and _home_24 take 0xe0 to 0xe2 (224 to 226): the two numbered
     * names come first because digits sort before h.
     */
    public static final int home_group_selected_12=0x7f0200e0;
    public static final int home_group_selected_15=0x7f0200e1;
    public static final int home_group_selected_home_24=0x7f0200e2;
    public static final int home_normal_39=0x7f0200e3;
    public static final int home_pressed_39=0x7f0200e4;
    public static final int home_search_72_normal=0x7f0200e5;
    public static final int home_search_72_pressed=0x7f0200e6;
    public static final int home_side_out_72_normal=0x7f0200e7;
    /**
     * home_side_out_72_pressed is entry 0xe8 = 232, the last name starting with h; the i names
     * begin right after it.
     */
    public static final int home_side_out_72_pressed=0x7f0200e8;
    /**
     * A name that is a prefix of another sorts before it. This bare "ic_" therefore comes first
     * among the ic_ names, at entry 0xe9 = 233, ahead of ic_about_welrafen_108. Adding, removing or
     * renaming any name that sorts earlier shifts this value and every value after it. Look the
     * drawable up by name, never by a remembered number.
     */
    public static final int ic_=0x7f0200e9;
    /**
     * The ic_ names run from 0xe9 through 0x165, that is 233 to 357, 125 names in all;
     * ic_about_welrafen_108 is the second of them at 0xea = 234.
     */
    public static final int ic_about_welrafen_108=0x7f0200ea;
    public static final int ic_account_27_normal=0x7f0200eb;
    public static final int ic_account_27_pressed=0x7f0200ec;
    /**
     * ic_add_friend_24, _27 and _90 take 0xed to 0xef, then ic_add_mobile_contacts_24 at 0xf0,
     * since after ic_add_ the f of friend precedes m.
     */
    public static final int ic_add_friend_24=0x7f0200ed;
    public static final int ic_add_friend_27=0x7f0200ee;
    public static final int ic_add_friend_90=0x7f0200ef;
    public static final int ic_add_mobile_contacts_24=0x7f0200f0;
    public static final int ic_apply_join_27=0x7f0200f1;
    /**
     * ic_attent_immediately_27 precedes ic_attented_27 because after ic_attent the underscore
     * (0x5f) is lower than e (0x65).
     */
    public static final int ic_attent_immediately_27=0x7f0200f2;
    public static final int ic_attented_27=0x7f0200f3;
    public static final int ic_bosum_course_36=0x7f0200f4;
    public static final int ic_bosum_news_comment_24=0x7f0200f5;
    public static final int ic_bosum_secretariat_90=0x7f0200f6;
    public static final int ic_card_contact_way_27=0x7f0200f7;
    public static final int ic_card_contact_way_30=0x7f0200f8;
    public static final int ic_card_dynamic_36=0x7f0200f9;
    public static final int ic_card_educa_info_27=0x7f0200fa;
    public static final int ic_card_educa_info_30=0x7f0200fb;
    public static final int ic_card_event_36=0x7f0200fc;
    public static final int ic_card_female_18=0x7f0200fd;
    /**
     * ic_card_group_info_27 and _30 precede ic_card_group_introduction_27 because info and intr
     * differ at f (0x66) against t (0x74).
     */
    public static final int ic_card_group_info_27=0x7f0200fe;
    public static final int ic_card_group_info_30=0x7f0200ff;
    /**
     * ic_card_group_introduction_27 is 0x7f020100, one above ic_card_group_info_30 at 0x7f0200ff:
     * entry 255 becomes 256, the carry moves into the third hex digit, and (id >> 16) & 0xFF stays
     * 2. The 16-bit entry field holds 65536 entries, so this crossing changes nothing about the
     * type.
     */
    public static final int ic_card_group_introduction_27=0x7f020100;
    public static final int ic_card_introduction_27=0x7f020101;
    public static final int ic_card_introduction_30=0x7f020102;
    public static final int ic_card_male_18=0x7f020103;
    public static final int ic_card_occup_info_27=0x7f020104;
    public static final int ic_card_occup_info_30=0x7f020105;
    public static final int ic_card_position_18=0x7f020106;
    public static final int ic_comment_90=0x7f020107;
    /**
     * The ic_contact_way_ names (0x108 to 0x10c) precede ic_contacts_36 because after ic_contact
     * the underscore (0x5f) is lower than s (0x73).
     */
    public static final int ic_contact_way_email_30=0x7f020108;
    public static final int ic_contact_way_mobile_30=0x7f020109;
    public static final int ic_contact_way_official_website_30=0x7f02010a;
    public static final int ic_contact_way_sinaweibo_30=0x7f02010b;
    public static final int ic_contact_way_weixin_common_30=0x7f02010c;
    public static final int ic_contacts_36=0x7f02010d;
    public static final int ic_contacts_39=0x7f02010e;
    public static final int ic_contacts_search_30=0x7f02010f;
    public static final int ic_contacts_search_pressed_30=0x7f020110;
    public static final int ic_daka_39=0x7f020111;
    public static final int ic_details_collect_normal_24=0x7f020112;
    public static final int ic_details_collect_pressed_24=0x7f020113;
    public static final int ic_details_comment_24=0x7f020114;
    public static final int ic_details_favour_normal_24=0x7f020115;
    public static final int ic_details_favour_pressed_24=0x7f020116;
    /**
     * ic_dynamic_48 (0x117) precedes the seven ic_dynamic_item_ names because after ic_dynamic_
     * the digit 4 sorts before i.
     */
    public static final int ic_dynamic_48=0x7f020117;
    public static final int ic_dynamic_item_collected_36=0x7f020118;
    public static final int ic_dynamic_item_comment_normal_36=0x7f020119;
    public static final int ic_dynamic_item_comment_pressed_36=0x7f02011a;
    public static final int ic_dynamic_item_favoured_36=0x7f02011b;
    public static final int ic_dynamic_item_label_18=0x7f02011c;
    public static final int ic_dynamic_item_uncollect_36=0x7f02011d;
    public static final int ic_dynamic_item_unfavour_36=0x7f02011e;
    public static final int ic_edit_info_27=0x7f02011f;
    public static final int ic_event_36=0x7f020120;
    public static final int ic_event_39=0x7f020121;
    public static final int ic_event_48=0x7f020122;
    public static final int ic_event_base_39=0x7f020123;
    public static final int ic_event_base_42=0x7f020124;
    public static final int ic_event_base_details_01_phone_27=0x7f020125;
    public static final int ic_event_base_title_21=0x7f020126;
    public static final int ic_event_comment_30=0x7f020127;
    public static final int ic_event_details_01_address_27=0x7f020128;
    public static final int ic_event_details_01_joinable_member_27=0x7f020129;
    public static final int ic_event_details_01_limit_member_27=0x7f02012a;
    public static final int ic_event_details_01_time_27=0x7f02012b;
    /**
     * host, passed and recent each come as a pair here: normal before pressed for host, and
     * address before time for passed and recent.
     */
    public static final int ic_event_host_normal_21=0x7f02012c;
    public static final int ic_event_host_pressed_21=0x7f02012d;
    public static final int ic_event_passed_address_21=0x7f02012e;
    public static final int ic_event_passed_time_21=0x7f02012f;
    public static final int ic_event_recent_address_21=0x7f020130;
    public static final int ic_event_recent_time_21=0x7f020131;
    public static final int ic_favour_90=0x7f020132;
    public static final int ic_find_group_39=0x7f020133;
    public static final int ic_fragment_home_topbar_middle_arrow_down_18=0x7f020134;
    public static final int ic_fragment_home_topbar_middle_arrow_up_18=0x7f020135;
    public static final int ic_friend_invite_90=0x7f020136;
    public static final int ic_group_card_group_child_27=0x7f020137;
    public static final int ic_group_city_27=0x7f020138;
    public static final int ic_group_dynamic_45=0x7f020139;
    public static final int ic_group_event_45=0x7f02013a;
    public static final int ic_group_resource_45=0x7f02013b;
    public static final int ic_group_type_27=0x7f02013c;
    /**
     * ic_i_want_to_sign_ip_27 (0x13d) precedes ic_item_collect_normal_24 (0x13e) because after
     * ic_i the underscore is lower than t.
     */
    public static final int ic_i_want_to_sign_ip_27=0x7f02013d;
    public static final int ic_item_collect_normal_24=0x7f02013e;
    public static final int ic_item_collect_pressed_24=0x7f02013f;
    public static final int ic_item_comment_24=0x7f020140;
    public static final int ic_item_favour_normal_24=0x7f020141;
    public static final int ic_item_favour_pressed_24=0x7f020142;
    public static final int ic_joined_group_27=0x7f020143;
    /**
     * ic_label_18, _21 and _24 take 0x144 to 0x146, and ic_launcher follows at 0x147 = 327 since b
     * (0x62) is lower than u (0x75) after ic_la.
     */
    public static final int ic_label_18=0x7f020144;
    public static final int ic_label_21=0x7f020145;
    public static final int ic_label_24=0x7f020146;
    public static final int ic_launcher=0x7f020147;
    /**
     * ic_locate_district at 0x148 is a prefix of the next two names, so it comes first; then _15
     * and _21 order by their first digit.
     */
    public static final int ic_locate_district=0x7f020148;
    public static final int ic_locate_district_15=0x7f020149;
    public static final int ic_locate_district_21=0x7f02014a;
    public static final int ic_message_39=0x7f02014b;
    public static final int ic_my_collect_39=0x7f02014c;
    public static final int ic_my_dynamic_39=0x7f02014d;
    public static final int ic_my_event_39=0x7f02014e;
    public static final int ic_my_group_39=0x7f02014f;
    public static final int ic_my_group_90=0x7f020150;
    public static final int ic_my_resource_39=0x7f020151;
    public static final int ic_nearby_person_39=0x7f020152;
    public static final int ic_nearby_schoolmate_36=0x7f020153;
    public static final int ic_option_selected_20=0x7f020154;
    public static final int ic_pass_verify_27=0x7f020155;
    /**
     * ic_pass_verify_27 at 0x155 precedes ic_password_27_normal at 0x156: after ic_pass the
     * underscore (0x5f) is lower than w (0x77).
     */
    public static final int ic_password_27_normal=0x7f020156;
    public static final int ic_password_27_pressed=0x7f020157;
    public static final int ic_resource_48=0x7f020158;
    public static final int ic_select_72=0x7f020159;
    /**
     * ic_send_message_27 precedes ic_send_message_to_group_24: after the shared ic_send_message_
     * the digit 2 sorts before t.
     */
    public static final int ic_send_message_27=0x7f02015a;
    public static final int ic_send_message_to_group_24=0x7f02015b;
    public static final int ic_setting_36=0x7f02015c;
    public static final int ic_setting_39=0x7f02015d;
    public static final int ic_share_business_card_27=0x7f02015e;
    public static final int ic_technology_support_36=0x7f02015f;
    public static final int ic_to_perfect_info_21=0x7f020160;
    public static final int ic_to_perfect_info_24=0x7f020161;
    public static final int ic_unsign_up_27=0x7f020162;
    public static final int ic_view_e_ticket_27=0x7f020163;
    public static final int ic_vote_36=0x7f020164;
    /**
     * ic_waiting_check_27 at 0x165 = 357 closes the ic_ run; image_default_126 follows at 0x166.
     */
    public static final int ic_waiting_check_27=0x7f020165;
    public static final int image_default_126=0x7f020166;
    /**
     * image_default_126 and _288 precede image_default_bosum_news_240 because after image_default_
     * a digit sorts before b.
     */
    public static final int image_default_288=0x7f020167;
    public static final int image_default_bosum_news_240=0x7f020168;
    public static final int image_default_circle_group_logo_138=0x7f020169;
    public static final int image_default_gray_60=0x7f02016a;
    /**
     * image_default_group_background_240dp follows image_default_gray_60 since a < o after gr, and
     * precedes image_default_group_logo_132 since b < l.
     */
    public static final int image_default_group_background_240dp=0x7f02016b;
    public static final int image_default_group_logo_132=0x7f02016c;
    public static final int image_default_normal_132=0x7f02016d;
    public static final int image_default_pressed_132=0x7f02016e;
    /**
     * image_empty_view_144 precedes image_end because m < n; image_middle_177 and image_start
     * follow by e < m < s, and image_start is a prefix of image_start_168.
     */
    public static final int image_empty_view_144=0x7f02016f;
    public static final int image_end=0x7f020170;
    public static final int image_middle_177=0x7f020171;
    public static final int image_start=0x7f020172;
    public static final int image_start_168=0x7f020173;
    /**
     * img_ sorts after all the image_ names because at the third character g (0x67) is higher than
     * a (0x61).
     */
    public static final int img_list_empty_activity_comment_144=0x7f020174;
    public static final int img_no_group_joined_144=0x7f020175;
    public static final int introduction_outer_99=0x7f020176;
    public static final int introduction_write_18=0x7f020177;
    /**
     * label_36_normal, label_42_normal and the label_48 pair precede label_search_ and
     * label_width_ because digits sort before letters; label_48_normal and _pressed sit side by
     * side at 0x17a and 0x17b.
     */
    public static final int label_36_normal=0x7f020178;
    public static final int label_42_normal=0x7f020179;
    public static final int label_48_normal=0x7f02017a;
    public static final int label_48_pressed=0x7f02017b;
    public static final int label_search_delete_30_normal=0x7f02017c;
    public static final int label_search_delete_30_pressed=0x7f02017d;
    public static final int label_search_tick_18=0x7f02017e;
    public static final int label_search_tick_24=0x7f02017f;
    public static final int label_width_80_height_48_normal=0x7f020180;
    public static final int label_width_80_height_48_pressed=0x7f020181;
    public static final int list_default_image_126=0x7f020182;
    public static final int list_image_click_60_normal=0x7f020183;
    public static final int list_image_click_60_pressed=0x7f020184;
    public static final int logo_bosum_secretariat_162=0x7f020185;
    /**
     * logo_default_group_120 precedes _72 because 1 < 7, the reverse of their numeric order.
     */
    public static final int logo_default_group_120=0x7f020186;
    public static final int logo_default_group_72=0x7f020187;
    public static final int logo_login=0x7f020188;
    public static final int logo_outer_group_normal_120=0x7f020189;
    public static final int logo_outer_group_pressed_120=0x7f02018a;
    /**
     * me_normal_39 and me_pressed_39 (0x18b, 0x18c) precede message_red_dot_36 at 0x18d: after me
     * the underscore is lower than s.
     */
    public static final int me_normal_39=0x7f02018b;
    public static final int me_pressed_39=0x7f02018c;
    public static final int message_red_dot_36=0x7f02018d;
    public static final int my_bosum_money_normal_60=0x7f02018e;
    public static final int my_bosum_money_pressed_60=0x7f02018f;
    public static final int my_card_topbar_right_72_normal=0x7f020190;
    public static final int my_card_topbar_right_72_pressed=0x7f020191;
    public static final int new_version_red_hot_30=0x7f020192;
    public static final int notice_normal_72=0x7f020193;
    public static final int notice_pressed_72=0x7f020194;
    /**
     * The oneline_01 names show how margin suffixes order: margin_tb_24_lr_18_78_normal before
     * margin_tb_24_normal_78 (l < n), then margin_top_bottom_12 (b < o after margin_t), then
     * normal_120 before normal_78 (1 < 7).
     */
    public static final int oneline_01_margin_tb_24_lr_18_78_normal=0x7f020195;
    public static final int oneline_01_margin_tb_24_normal_78=0x7f020196;
    public static final int oneline_01_margin_top_bottom_12_normal_120=0x7f020197;
    public static final int oneline_01_normal_120=0x7f020198;
    public static final int oneline_01_normal_78=0x7f020199;
    public static final int oneline_01_normal_78_margin_top_bottom_18=0x7f02019a;
    /**
     * other_pressed falls between normal and pressed because o sorts between n and p, so these
     * three oneline_02_margin_tb_24 names take 0x19b, 0x19c and 0x19d in that order.
     */
    public static final int oneline_02_margin_tb_24_normal_78=0x7f02019b;
    public static final int oneline_02_margin_tb_24_other_pressed_78=0x7f02019c;
    public static final int oneline_02_margin_tb_24_pressed_78=0x7f02019d;
    public static final int oneline_02_margin_top_bottom_12_normal_120=0x7f02019e;
    public static final int oneline_02_normal_120=0x7f02019f;
    public static final int oneline_02_normal_78=0x7f0201a0;
    public static final int oneline_02_normal_78_margin_top_bottom_18=0x7f0201a1;
    public static final int oneline_02_pressed_120=0x7f0201a2;
    public static final int oneline_02_pressed_78=0x7f0201a3;
    /**
     * The oneline_arrow_ names follow all oneline_0 names because after oneline_ a digit sorts
     * before a.
     */
    public static final int oneline_arrow_01_margin_tb_24_normal_78=0x7f0201a4;
    public static final int oneline_arrow_01_margin_tb_24_pressed_78=0x7f0201a5;
    public static final int oneline_arrow_01_normal_78=0x7f0201a6;
    public static final int oneline_arrow_01_normal_78_margin_top_bottom_18=0x7f0201a7;
    public static final int oneline_arrow_01_pressed_78=0x7f0201a8;
    public static final int oneline_arrow_02_margin_tb_24_normal_78=0x7f0201a9;
    public static final int oneline_arrow_02_margin_tb_24_other_pressed_78=0x7f0201aa;
    public static final int oneline_arrow_02_margin_tb_24_pressed_78=0x7f0201ab;
    public static final int oneline_arrow_02_normal_78=0x7f0201ac;
    public static final int oneline_arrow_02_normal_78_margin_top_bottom_18=0x7f0201ad;
    public static final int oneline_arrow_02_normal_no_margin_left_78=0x7f0201ae;
    public static final int oneline_arrow_02_pressed_78=0x7f0201af;
    public static final int oneline_arrow_02_pressed_78_margin_top_bottom_18=0x7f0201b0;
    public static final int oneline_arrow_02_pressed_no_margin_left_78=0x7f0201b1;
    public static final int oneline_arrow_03_normal_78=0x7f0201b2;
    /**
     * oneline_gray_02_normal_90, oneline_margin_tb_18_lr_18_78 and
     * oneline_retract_18_margin_lr_18_tb_18_78_normal close the oneline_ run at 0x1b3 to 0x1b5, in
     * g < m < r order.
     */
    public static final int oneline_gray_02_normal_90=0x7f0201b3;
    public static final int oneline_margin_tb_18_lr_18_78=0x7f0201b4;
    public static final int oneline_retract_18_margin_lr_18_tb_18_78_normal=0x7f0201b5;
    public static final int photo_perfect_info_avatar_60=0x7f0201b6;
    public static final int popup_window_item_01_normal_78=0x7f0201b7;
    public static final int popup_window_item_01_pressed_78=0x7f0201b8;
    public static final int popup_window_item_02_normal_78=0x7f0201b9;
    public static final int progress_bar_drawable_45=0x7f0201ba;
    public static final int progress_bar_drawable_48=0x7f0201bb;
    public static final int progress_bar_drawable_66=0x7f0201bc;
    /**
     * publish_demand_info_normal is a prefix of _normal_unclick, so it takes 0x1bd and
     * _normal_unclick takes 0x1be; _pressed comes third at 0x1bf.
     */
    public static final int publish_demand_info_normal=0x7f0201bd;
    public static final int publish_demand_info_normal_unclick=0x7f0201be;
    public static final int publish_demand_info_pressed=0x7f0201bf;
    public static final int publish_dynamic_event_background_78_normal=0x7f0201c0;
    public static final int publish_dynamic_event_background_78_pressed=0x7f0201c1;
    public static final int publish_dynamic_event_default_image_134=0x7f0201c2;
    public static final int publish_personal_dynamic_normal=0x7f0201c3;
    public static final int publish_personal_dynamic_pressed=0x7f0201c4;
    public static final int publish_supply_info_normal=0x7f0201c5;
    public static final int publish_supply_info_normal_unclick=0x7f0201c6;
    public static final int publish_supply_info_pressed=0x7f0201c7;
    /**
     * pull_to_refresh_arrow (0x1c8) follows all the publish_ names because b < l at the third
     * letter.
     */
    public static final int pull_to_refresh_arrow=0x7f0201c8;
    public static final int receive_notice_normal=0x7f0201c9;
    public static final int receive_notice_pressed=0x7f0201ca;
    /**
     * red_hot_16 through red_hot_27 order by their digits; red_hot_tip_16 comes last at 0x1cf
     * since digits sort before t.
     */
    public static final int red_hot_16=0x7f0201cb;
    public static final int red_hot_18=0x7f0201cc;
    public static final int red_hot_26=0x7f0201cd;
    public static final int red_hot_27=0x7f0201ce;
    public static final int red_hot_tip_16=0x7f0201cf;
    public static final int register_03_avatar_outer_normal_144=0x7f0201d0;
    public static final int register_03_avatar_outer_pressed_144=0x7f0201d1;
    public static final int register_account_normal_78=0x7f0201d2;
    public static final int register_account_pressed_78=0x7f0201d3;
    public static final int search_input_bg_54=0x7f0201d4;
    /**
     * The selector_ run spans 0x1d5 to 0x25e, that is 469 to 606, 138 names in one unbroken block;
     * within it each name is placed by the text after selector_.
     */
    public static final int selector_add_friend_48=0x7f0201d5;
    public static final int selector_add_picture_132=0x7f0201d6;
    public static final int selector_alert_dialog_defined=0x7f0201d7;
    public static final int selector_alert_dialog_down_66=0x7f0201d8;
    public static final int selector_avatar_outer_108=0x7f0201d9;
    public static final int selector_avatar_outer_144=0x7f0201da;
    public static final int selector_avatar_outer_60=0x7f0201db;
    public static final int selector_avatar_outer_90=0x7f0201dc;
    public static final int selector_avatar_outer_corner_60=0x7f0201dd;
    public static final int selector_blue_button_48=0x7f0201de;
    public static final int selector_blue_button_66=0x7f0201df;
    public static final int selector_body_topbar_publish_dynamic_72=0x7f0201e0;
    public static final int selector_body_topbar_publish_dynamic_suspend_72=0x7f0201e1;
    public static final int selector_body_topbar_search_72=0x7f0201e2;
    public static final int selector_body_topbar_search_suspend_72=0x7f0201e3;
    public static final int selector_body_topbar_side_out_72=0x7f0201e4;
    public static final int selector_body_topbar_side_out_suspend_72=0x7f0201e5;
    public static final int selector_bosum_course_item_78=0x7f0201e6;
    public static final int selector_bosum_news_comment_72=0x7f0201e7;
    public static final int selector_bosum_news_favour_72=0x7f0201e8;
    public static final int selector_bottom_left_84=0x7f0201e9;
    public static final int selector_bottom_right_84=0x7f0201ea;
    public static final int selector_button_body_bottombar_publish_84=0x7f0201eb;
    public static final int selector_button_body_publish_cancel_66=0x7f0201ec;
    public static final int selector_card_dynamic_72=0x7f0201ed;
    public static final int selector_card_event_72=0x7f0201ee;
    public static final int selector_card_left_line_126=0x7f0201ef;
    public static final int selector_card_left_no_line_126=0x7f0201f0;
    public static final int selector_card_topbar_left_back_72=0x7f0201f1;
    public static final int selector_close_72=0x7f0201f2;
    public static final int selector_comment_push_content_99=0x7f0201f3;
    public static final int selector_crgl_oneline_arrow_01_margin_tb_12_84=0x7f0201f4;
    public static final int selector_crgl_oneline_arrow_02_margin_tb_12_84=0x7f0201f5;
    public static final int selector_crgl_twoline_arrow_01_margin_tb_12_84=0x7f0201f6;
    public static final int selector_crgl_twoline_arrow_02_margin_tb_12_84=0x7f0201f7;
    public static final int selector_dark_blue_button_48=0x7f0201f8;
    public static final int selector_dark_blue_button_60=0x7f0201f9;
    public static final int selector_delete_picture_18=0x7f0201fa;
    /**
     * selector_discovery precedes selector_district: c (0x63) < s (0x73) after selector_dis.
     */
    public static final int selector_discovery=0x7f0201fb;
    public static final int selector_district_town_integral_60=0x7f0201fc;
    public static final int selector_down_78=0x7f0201fd;
    public static final int selector_dynamic_details_topbar_right_72=0x7f0201fe;
    public static final int selector_event_details_topbar_right_share_72=0x7f0201ff;
    public static final int selector_filtrate_group=0x7f020200;
    public static final int selector_find_password_78=0x7f020201;
    public static final int selector_fragment_home_topbar_middle_54=0x7f020202;
    public static final int selector_group_add_144=0x7f020203;
    public static final int selector_group_city_select_72=0x7f020204;
    public static final int selector_group_oneline_01_margin_t_24_b_15_lr_18_78=0x7f020205;
    public static final int selector_group_oneline_01_margin_tb_24_lr_18_78=0x7f020206;
    public static final int selector_group_oneline_02_margin_t_24_b_15_lr_18_78=0x7f020207;
    public static final int selector_group_oneline_02_margin_tb_24_lr_18_78=0x7f020208;
    public static final int selector_group_oneline_arrow_01_margin_tb_24_lr_18_78=0x7f020209;
    public static final int selector_group_oneline_arrow_02_margin_tb_24_lr_18_78=0x7f02020a;
    public static final int selector_group_tabs_66=0x7f02020b;
    public static final int selector_group_tabs_no_line_66=0x7f02020c;
    public static final int selector_group_type_select_72=0x7f02020d;
    public static final int selector_guide_button_login_66=0x7f02020e;
    public static final int selector_guide_button_register_66=0x7f02020f;
    public static final int selector_his_dynamic_126=0x7f020210;
    public static final int selector_his_event_126=0x7f020211;
    /**
     * selector_home is a prefix of selector_home_search_72 and selector_home_side_out_72, so it
     * comes first of the three at 0x212 = 530.
     */
    public static final int selector_home=0x7f020212;
    public static final int selector_home_search_72=0x7f020213;
    public static final int selector_home_side_out_72=0x7f020214;
    public static final int selector_image_default_132=0x7f020215;
    public static final int selector_item_fargournd=0x7f020216;
    public static final int selector_label_48=0x7f020217;
    public static final int selector_label_search_delete_30=0x7f020218;
    public static final int selector_label_width_80_height_48=0x7f020219;
    public static final int selector_list_image_click_60=0x7f02021a;
    public static final int selector_logo_outer_group_120=0x7f02021b;
    public static final int selector_me=0x7f02021c;
    public static final int selector_my_bosum_money_60=0x7f02021d;
    public static final int selector_my_card_topbar_right_72=0x7f02021e;
    public static final int selector_notice_72=0x7f02021f;
    public static final int selector_oneline_01_120=0x7f020220;
    public static final int selector_oneline_01_78=0x7f020221;
    public static final int selector_oneline_01_margin_tb_24_78=0x7f020222;
    public static final int selector_oneline_02_120=0x7f020223;
    public static final int selector_oneline_02_78=0x7f020224;
    public static final int selector_oneline_02_margin_tb_24_78=0x7f020225;
    public static final int selector_oneline_arrow_01_78=0x7f020226;
    public static final int selector_oneline_arrow_01_78_margin_top_bottom_18=0x7f020227;
    public static final int selector_oneline_arrow_01_margin_tb_24_78=0x7f020228;
    public static final int selector_oneline_arrow_02_78=0x7f020229;
    public static final int selector_oneline_arrow_02_78_margin_top_bottom_18=0x7f02022a;
    public static final int selector_oneline_arrow_02_margin_tb_24_78=0x7f02022b;
    public static final int selector_oneline_arrow_02_no_margin_left_78=0x7f02022c;
    public static final int selector_oneline_arrow_03_78=0x7f02022d;
    public static final int selector_passed_event_60=0x7f02022e;
    public static final int selector_popup_window_item_01_78=0x7f02022f;
    public static final int selector_popup_window_item_02_78=0x7f020230;
    public static final int selector_publish_demand_info=0x7f020231;
    public static final int selector_publish_demand_info_unclick=0x7f020232;
    public static final int selector_publish_dynamic_event_background_78=0x7f020233;
    public static final int selector_publish_personal_dynamic=0x7f020234;
    public static final int selector_publish_supply_info=0x7f020235;
    public static final int selector_publish_supply_info_unclick=0x7f020236;
    /**
     * selector_receiver_notice (0x237) precedes selector_recent_event_60 (0x238): the names differ
     * first at i against n, before any later word is reached.
     */
    public static final int selector_receiver_notice=0x7f020237;
    public static final int selector_recent_event_60=0x7f020238;
    public static final int selector_register_03_avatar_outer_144=0x7f020239;
    public static final int selector_register_account_78=0x7f02023a;
    public static final int selector_search_by_name=0x7f02023b;
    public static final int selector_send_message_avatar_outer_72=0x7f02023c;
    public static final int selector_send_message_left_72=0x7f02023d;
    public static final int selector_send_message_right_72=0x7f02023e;
    public static final int selector_send_message_to_group_24=0x7f02023f;
    public static final int selector_share_activity_60=0x7f020240;
    public static final int selector_share_by_msg_54=0x7f020241;
    public static final int selector_share_to_pengyouquan_54=0x7f020242;
    public static final int selector_share_to_weixin_54=0x7f020243;
    public static final int selector_tab_select_left_48=0x7f020244;
    public static final int selector_tab_select_right_48=0x7f020245;
    /**
     * selector_to_perfect_info_63 precedes the selector_topbar_ names: after selector_to the
     * underscore is lower than p.
     */
    public static final int selector_to_perfect_info_63=0x7f020246;
    public static final int selector_topbar_left_back_72=0x7f020247;
    public static final int selector_topbar_right_add_72=0x7f020248;
    public static final int selector_topbar_right_business_card_72=0x7f020249;
    public static final int selector_topbar_right_more_72=0x7f02024a;
    public static final int selector_topbar_right_more_white_72=0x7f02024b;
    public static final int selector_topbar_right_setting_72=0x7f02024c;
    public static final int selector_twoline_01_120=0x7f02024d;
    public static final int selector_twoline_01_78=0x7f02024e;
    public static final int selector_twoline_01_margin_tb_24_78=0x7f02024f;
    public static final int selector_twoline_02_120=0x7f020250;
    /**
     * selector_twoline_02_78, _78_margin_top_bottom_18, _all_78, _bg_78 and _margin_tb_24_78 take
     * 0x251 to 0x255: after selector_twoline_02_ the digit 7 sorts before a, b and m.
     */
    public static final int selector_twoline_02_78=0x7f020251;
    public static final int selector_twoline_02_78_margin_top_bottom_18=0x7f020252;
    public static final int selector_twoline_02_all_78=0x7f020253;
    public static final int selector_twoline_02_bg_78=0x7f020254;
    public static final int selector_twoline_02_margin_tb_24_78=0x7f020255;
    public static final int selector_twoline_arrow_01_78=0x7f020256;
    public static final int selector_twoline_arrow_01_78_margin_top_bottom_18=0x7f020257;
    public static final int selector_twoline_arrow_01_margin_tb_24_78=0x7f020258;
    public static final int selector_twoline_arrow_02_78=0x7f020259;
    public static final int selector_twoline_arrow_02_margin_tb_24_78=0x7f02025a;
    public static final int selector_twoline_arrow_02_no_margin_left_78=0x7f02025b;
    public static final int selector_twoline_arrow_03_78=0x7f02025c;
    public static final int selector_up_78=0x7f02025d;
    /**
     * selector_white at 0x25e = 606 is the last selector_ entry; send_message_ follows because l <
     * n at the third letter, sel against sen.
     */
    public static final int selector_white=0x7f02025e;
    public static final int send_message_avatar_outer_normal_72=0x7f02025f;
    public static final int send_message_avatar_outer_pressed_72=0x7f020260;
    public static final int send_message_input_60=0x7f020261;
    public static final int send_message_left_normal_72=0x7f020262;
    public static final int send_message_left_pressed_72=0x7f020263;
    public static final int send_message_right_normal_72=0x7f020264;
    public static final int send_message_right_pressed_72=0x7f020265;
    public static final int send_message_time_27=0x7f020266;
    public static final int send_message_to_group_24_normal=0x7f020267;
    public static final int send_message_to_group_24_pressed=0x7f020268;
    public static final int set_avatar=0x7f020269;
    /**
     * share_activity_60_nromal takes 0x26a ahead of its _pressed partner at 0x26b because n < p;
     * share_by, share_to_pengyouquan and share_to_weixin follow in letter order.
     */
    public static final int share_activity_60_nromal=0x7f02026a;
    public static final int share_activity_60_pressed=0x7f02026b;
    public static final int share_by_msg_54_normal=0x7f02026c;
    public static final int share_by_msg_54_pressed=0x7f02026d;
    public static final int share_to_pengyouquan_54_normal=0x7f02026e;
    public static final int share_to_pengyouquan_54_pressed=0x7f02026f;
    public static final int share_to_weixin_54_normal=0x7f020270;
    public static final int share_to_weixin_54_pressed=0x7f020271;
    public static final int tab_select_left_normal_48=0x7f020272;
    public static final int tab_select_left_pressed_48=0x7f020273;
    public static final int tab_select_right_normal_48=0x7f020274;
    public static final int tab_select_right_pressed_48=0x7f020275;
    /**
     * tip_home_refresh_new_counts_40 takes 0x276 ahead of _nocircle_40 because after the shared
     * counts_ the digit 4 sorts before n.
     */
    public static final int tip_home_refresh_new_counts_40=0x7f020276;
    public static final int tip_home_refresh_new_counts_nocircle_40=0x7f020277;
    /**
     * to_perfect_info_54 names precede the _63 names (5 < 6), and all four come before topbar_
     * because after to the underscore is lower than p.
     */
    public static final int to_perfect_info_54_normal=0x7f020278;
    public static final int to_perfect_info_54_pressed=0x7f020279;
    public static final int to_perfect_info_63_normal=0x7f02027a;
    public static final int to_perfect_info_63_pressed=0x7f02027b;
    public static final int topbar_left_back_normal_72=0x7f02027c;
    public static final int topbar_left_back_pressed_72=0x7f02027d;
    public static final int topbar_right_add_normal_72=0x7f02027e;
    public static final int topbar_right_add_pressed_72=0x7f02027f;
    public static final int topbar_right_business_card_normal_72=0x7f020280;
    public static final int topbar_right_business_card_pressed_72=0x7f020281;
    public static final int topbar_right_more_normal_72=0x7f020282;
    public static final int topbar_right_more_pressed_72=0x7f020283;
    public static final int topbar_right_more_white_72_normal=0x7f020284;
    public static final int topbar_right_more_white_72_pressed=0x7f020285;
    public static final int topbar_right_setting_normal_72=0x7f020286;
    public static final int topbar_right_setting_pressed_72=0x7f020287;
    public static final int twoline_01_margin_tb_24_lr_18_78_normal=0x7f020288;
    public static final int twoline_01_margin_tb_24_normal_78=0x7f020289;
    public static final int twoline_01_margin_top_bottom_12_normal_120=0x7f02028a;
    public static final int twoline_01_normal_120=0x7f02028b;
    public static final int twoline_01_normal_78=0x7f02028c;
    public static final int twoline_02_all_normal_78=0x7f02028d;
    public static final int twoline_02_bg_normal_78=0x7f02028e;
    public static final int twoline_02_bg_pressed_78=0x7f02028f;
    public static final int twoline_02_margin_tb_24_normal_78=0x7f020290;
    public static final int twoline_02_margin_tb_24_other_pressed_78=0x7f020291;
    public static final int twoline_02_margin_tb_24_pressed_78=0x7f020292;
    public static final int twoline_02_margin_top_bottom_12_normal_120=0x7f020293;
    /**
     * twoline_02_normal_120, _198, _240, _66 and _78 take 0x294 to 0x298: as text 1 < 2 < 6 < 7,
     * so 66 lands after 240 and 198 before both.
     */
    public static final int twoline_02_normal_120=0x7f020294;
    public static final int twoline_02_normal_198=0x7f020295;
    public static final int twoline_02_normal_240=0x7f020296;
    public static final int twoline_02_normal_66=0x7f020297;
    public static final int twoline_02_normal_78=0x7f020298;
    public static final int twoline_02_normal_78_margin_top_bottom_18=0x7f020299;
    public static final int twoline_02_pressed_120=0x7f02029a;
    public static final int twoline_02_pressed_78=0x7f02029b;
    public static final int twoline_02_pressed_78_margin_top_bottom_18=0x7f02029c;
    public static final int twoline_arrow_01_margin_tb_24_normal_78=0x7f02029d;
    public static final int twoline_arrow_01_margin_tb_24_pressed_78=0x7f02029e;
    public static final int twoline_arrow_01_normal_78=0x7f02029f;
    public static final int twoline_arrow_01_normal_78_margin_top_bottom_18=0x7f0202a0;
    public static final int twoline_arrow_01_pressed_78=0x7f0202a1;
    /**
     * other_pressed again sits between normal and pressed, here at 0x2a3 between 0x2a2 and 0x2a4.
     */
    public static final int twoline_arrow_02_margin_tb_24_normal_78=0x7f0202a2;
    public static final int twoline_arrow_02_margin_tb_24_other_pressed_78=0x7f0202a3;
    public static final int twoline_arrow_02_margin_tb_24_pressed_78=0x7f0202a4;
    public static final int twoline_arrow_02_normal_78=0x7f0202a5;
    public static final int twoline_arrow_02_normal_no_margin_left_78=0x7f0202a6;
    public static final int twoline_arrow_02_pressed_78=0x7f0202a7;
    public static final int twoline_arrow_02_pressed_78_margin_top_bottom_18=0x7f0202a8;
    public static final int twoline_arrow_02_pressed_no_margin_left_78=0x7f0202a9;
    public static final int twoline_arrow_03_normal_78=0x7f0202aa;
    /**
     * up_normal_78 and up_pressed_78 (0x2ab, 0x2ac) come after all the twoline_ names since t < u.
     */
    public static final int up_normal_78=0x7f0202ab;
    public static final int up_pressed_78=0x7f0202ac;
    /**
     * Last entry, 0x2ad = 685, so the table holds 686 drawables. The 16-bit entry field reaches
     * 0xffff = 65535, leaving 64850 higher entry numbers before a count would spill into the type
     * byte.
     */
    public static final int yellow_bottom_line=0x7f0202ad;
}
