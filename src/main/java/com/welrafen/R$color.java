/*
 * Integer identifiers for color resources, read as static constants; the 73 fields span 0x7f080000
 * to 0x7f080048 and are listed by name, not by id.
 */
package com.welrafen;

public final class R$color
{

    /**
     * Id order differs from list order: activity_state_being is 0x7f08002a, underway 0x7f08002b
     * and over 0x7f08002c, though over is listed second.
     */
    public static final int activity_state_being = 0x7f08002a;
    public static final int activity_state_over = 0x7f08002c;
    public static final int activity_state_underway = 0x7f08002b;
    public static final int attented = 0x7f08000f;
    public static final int blue = 0x7f080003;
    public static final int body_bottom_text_selected = 0x7f080023;
    public static final int body_bottom_text_unselect = 0x7f080024;
    public static final int body_bottombar_text_selected = 0x7f080028;
    public static final int body_bottombar_text_unselect = 0x7f080029;
    public static final int break_an_appointment = 0x7f08003b;
    public static final int comment = 0x7f080014;
    public static final int content = 0x7f080006;
    public static final int content_blue = 0x7f08000b;
    public static final int content_dark = 0x7f080009;
    public static final int content_light = 0x7f08000a;
    public static final int content_red = 0x7f08000c;
    public static final int daka_apply_submit_unclickable = 0x7f080031;
    public static final int e_ticket_blue = 0x7f08003a;
    public static final int edittext_hint = 0x7f080021;
    public static final int edittext_input = 0x7f080020;
    public static final int event_comment_reply_name = 0x7f080022;
    /**
     * Shares its name with an animation entry, but the ids are separate: 0x7f08002f here and
     * 0x7f040006 in R$anim.
     */
    public static final int group_new_count = 0x7f08002f;
    public static final int group_tabs_selected = 0x7f08002d;
    public static final int i_want_to_sign_up = 0x7f080010;
    public static final int input_content = 0x7f080001;
    /**
     * input_hint holds the lowest id of the set, 0x7f080000, and input_content follows at
     * 0x7f080001.
     */
    public static final int input_hint = 0x7f080000;
    public static final int item_label = 0x7f08002e;
    public static final int letter = 0x7f080007;
    public static final int list_empty_text = 0x7f08001f;
    public static final int listview_empty_text_01 = 0x7f080035;
    public static final int listview_empty_text_02 = 0x7f080036;
    public static final int play_plus_becoming = 0x7f080033;
    public static final int play_plus_ended = 0x7f080034;
    public static final int play_plus_list_money = 0x7f080030;
    public static final int play_plus_underway = 0x7f080032;
    public static final int pressed = 0x7f080011;
    public static final int pressed_yes = 0x7f080012;
    public static final int radio_group_selected = 0x7f08001b;
    public static final int radio_group_unselect = 0x7f08001a;
    public static final int red = 0x7f080008;
    public static final int resend_normal = 0x7f080027;
    public static final int resend_pressed = 0x7f080026;
    /**
     * The thirteen selector_ names hold the top of the range, 0x7f08003c through 0x7f080048, in
     * the same order as they are listed.
     */
    public static final int selector_body_bottombar_tabs = 0x7f08003c;
    public static final int selector_discover = 0x7f08003d;
    public static final int selector_group_tabs = 0x7f08003e;
    public static final int selector_home = 0x7f08003f;
    public static final int selector_me = 0x7f080040;
    public static final int selector_my_bosum_money = 0x7f080041;
    public static final int selector_passed_event = 0x7f080042;
    public static final int selector_play_plus_tabs = 0x7f080043;
    public static final int selector_popup_window_item_select = 0x7f080044;
    public static final int selector_recent_event = 0x7f080045;
    public static final int selector_resend = 0x7f080046;
    public static final int selector_tab_select = 0x7f080047;
    public static final int selector_topbar_right = 0x7f080048;
    public static final int send_message = 0x7f08000d;
    public static final int ticket_buy_confirm_tip = 0x7f080037;
    public static final int ticket_type_list_price_free = 0x7f080038;
    public static final int ticket_type_list_sold_out = 0x7f080039;
    public static final int tip = 0x7f080025;
    public static final int tip_02 = 0x7f080002;
    public static final int title = 0x7f080005;
    public static final int title_level_four = 0x7f080018;
    public static final int title_level_one = 0x7f080015;
    public static final int title_level_three = 0x7f080017;
    public static final int title_level_two = 0x7f080016;
    public static final int topbar_middle = 0x7f080019;
    public static final int topbar_right_normal = 0x7f08001d;
    public static final int topbar_right_pressed = 0x7f08001c;
    public static final int topbar_right_unclickable = 0x7f08001e;
    public static final int unclickable = 0x7f080013;
    public static final int waiting_check = 0x7f08000e;
    public static final int white = 0x7f080004;

    /**
     * No instance state; every value is a static constant.
     */
    public R$color()
    {
    }
}
