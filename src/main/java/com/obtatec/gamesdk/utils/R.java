package com.obtatec.gamesdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import com.obtatec.gamesdk.core.GamePlatformInner;

public final class R {

    public static final class id {

        public static final int my_center = 0x10;
        public static final int recharge = 0x11;

        public static final int my_center_parent = 0x12;
        public static final int recharge_parent = 0x13;
        public static final int help = 0x14;
        public static final int help_parent = 0x15;
        public static final int event = 0x16;
        public static final int event_parent = 0x17;

        public static final int notice_event = 0x18;
        public static final int notice_my_center = 0x19;
        public static final int notice_help = 0x20;
        public static final int account_headicon = 0x21;
        public static final int account_accouttext = 0x22;
        public static final int ticket_num = 0x23;
        public static final int no_more_hint_btn = 0x24;
        public static final int textView = 0x25;
        public static final int icon = 0x26;
        public static final int hint = 0x27;
        public static final int start_page = 0x28;

        // realname
        public static final int realname_commit_checkbox = 0x29;

        // realname
        public static final int realname_commit_agree = 0x30;
        public static final int realname_commit_name = 0x31;
        public static final int realname_commit_id = 0x32;
        public static final int dialog_title_icon = 2;
        public static final int dialog_close_button = 3;
    }

    public static final class drawable {

        // popup
        public static final String float_normal = "game_float_normal.png";
        public static final String float_pressed = "game_float_pressed.png";
        public static final String float_hint = "game_float_hint.png";
        public static final String float_hide_left = "game_float_hide_left.png";
        public static final String float_hide_left_hint = "game_float_hide_left_hint.png";
        public static final String float_hide_right = "game_float_hide_right.png";
        public static final String float_hide_right_hint = "game_float_hide_right_hint.png";
        public static final String popup_bg_left = "game_popup_bg_left.png";
        public static final String popup_bg_right = "game_popup_bg_right.png";
        public static final String popup_help_default = "help.png";
        public static final String popup_help_pressed = "help_pressed.png";
        public static final String popup_help_hint = "help_hint.png";

        public static final String popup_event_default = "event.png";
        public static final String popup_event_pressed = "event_pressed.png";
        public static final String popup_event_hint = "event_hint.png";
        public static final String popup_mycenter_default = "mycenter.png";
        public static final String popup_mycenter_pressed = "mycenter_pressed.png";
        public static final String popup_mycenter_hint = "mycenter_hint.png";
        public static final String popup_gift_default = "gift.png";
        public static final String popup_gift_pressed = "gift_pressed.png";
        public static final String popup_strategy_default = "strategy.png";
        public static final String popup_strategy_pressed = "strategy_pressed.png";
        public static final String popup_hint = "hint.png";

        // notice
        public static final String notice_column_bg = "notice_column_bg.9.png";
        public static final String notice_listitem_bg_normal = "notice_listitem_bg_normal.9.png";
        public static final String notice_listitem_bg_pressed = "notice_listitem_bg_pressed.9.png";
        public static final String notice_listitem_arrow = "arrow.png";
        public static final String notice_cross = "notice_cross.png";
        public static final String notice_head = "notice_head.png";
        public static final String notice_cross_normal = "notice_cross_normal.png";
        public static final String notice_cross_pressed = "notice_cross_pressed.png";
        public static final String notice_double_arrow = "double_arrow.png";
        public static final String check_box_off = "check_box_off.png";
        public static final String check_box_on = "check_box_on.png";
        public static final String ticket_bg = "ticket_bg.png";

        // start page
        public static final String sdk_start_page_landscape = "start_page_landscape.png";
        public static final String sdk_start_page_portrait = "start_page_portrait.png";

        // 激活码
        public static final String activation_code_banner_default = "activation_code_banner_default.jpg";
        public static final String activation_code_copy = "activation_code_copy.png";
        public static final String activation_code_goto_gamehall = "activation_code_goto_gamehall.png";
        public static final String activation_code_immediately_receive = "activation_code_immediately_receive.png";
        public static final String activation_code_refresh_retry = "activation_code_refresh_retry.png";
        public static final String activation_code_receive_progress = "activation_code_receive_progress.png";
        public static final String activation_code_gift_icon = "activation_code_gift_icon.png";
        public static final String activation_code_show_bg = "activation_code_show_bg.png";
        public static final String activation_code_ok = "activation_code_ok.png";

        // anti addiction
        public static final String anti_addiction_left = "anti_addiction_left.9.png";
        public static final String anti_addiction_right = "anti_addiction_right.9.png";
        public static final String anti_addiction_close = "anti_addiction_close.png";

        // realname
        public static final String realname_title_bg = "realname_title_bg.png";
        public static final String realname_sucess_title_bg = "realname_sucess_title_bg.png";
        public static final String realname_close_button = "realname_close_button.png";
        public static final String realname_tips_auth_normal = "realname_tips_auth_normal.9.png";
        public static final String realname_tips_auth_pressed = "realname_tips_auth_pressed.9.png";
        public static final String realname_tips_delay_normal = "realname_tips_delay_normal.9.png";
        public static final String realname_tips_delay_pressed = "realname_tips_delay_pressed.9.png";

        // realname commit
        public static final String realname_commit_input_bg = "realname_commit_input_bg.9.png";
        public static final String realname_commit_agree = "realname_commit_agree.png";
        public static final String realname_commit_disagree = "realname_commit_disagree.png";
        public static final String realname_cursor = "realname_cursor.png";

        // lottery draw
        public static final String lottery_draw_background = "lottery_draw_background.png";
        public static final String lottery_draw_icon = "lottery_draw_icon.png";

        public static final String popup_lottery_draw_default = "popup_lottery_draw_default.png";
        public static final String popup_lottery_draw_press = "popup_lottery_draw_press.png";

        // pay floating window
        public static final String pay_floating_window_default = "pay_floating_window_default.png";

        public static final String logo = "logo.png";

        public static final String quit_game_press = "quit_game_press.9.png";
        public static final String quit_game_normal = "quit_game_normal.9.png";
        public static final String go_gamehall_press = "go_gamehall_press.9.png";
        public static final String go_gamehall_normal = "go_gamehall_normal.9.png";
        public static final String close_normal = "close_normal.png";
        public static final String close_press = "close_press.png";
        public static final String upgrade_bg = "upgrade_background.png";
        public static final String button_green_normal = "button_green_normal.9.png";
        public static final String button_green_press = "button_green_press.9.png";
        public static final String button_grey_normal = "button_grey_normal.9.png";
        public static final String button_grey_press = "button_grey_press.9.png";
        public static final String play = "play.png";
        public static final String pause = "pause.png";
        public static final String rocket = "rocket.png";
        public static final String error = "error.png";
        public static final String upgrade_dialog_bottom_border = "dialog_bottom_with_corner.9.png";

        // common dialog
        public static final String dialog_close_normal = "dialog_close_normal.png";
        public static final String dialog_close_press = "dialog_close_press.png";
        
        public static final String dialog_checkbox_off = "dialog_checkbox_off.png";
        public static final String dialog_checkbox_on = "dialog_checkbox_on.png";
        
        public static final String zzz_back_light = "zzz_back_light.png";
        public static final String zzz_back_down_light = "zzz_back_down_light.png";
    }

    public static final class dimen {

        public static final int one_dip = parsePxByDp(1);
        // popup
        // 宽22 高 62
        public static final int float_edge_width = parsePxByDp(22);
        public static final int float_edge_height = parsePxByDp(62);
        public static final int float_size = parsePxByDp(62);
        public static final int float_margin = parsePxByDp(0);

        // 高62 宽272 icon 34 * 34
        public static final int popup_height = parsePxByDp(62);
        public static final int popup_width = parsePxByDp(272);
        public static final int popup_icon_size = parsePxByDp(34);
        public static final int popup_icon_height = parsePxByDp(40);

        public static final int popup_hint_size = parsePxByDp(8);
        public static final int popup_textsize = parsePxByDp(8);

        // margin 为item的间距
        public static final int popup_item_margin = parsePxByDp(13);
        public static final int popup_item_height = parsePxByDp(62);
        public static final int popup_item_width = parsePxByDp(34);

        public static final int popup_icon_margin_top = parsePxByDp(6);
        public static final int popup_first_child_left_margin_left = parsePxByDp(35);
        public static final int popup_first_child_right_margin_left = parsePxByDp(14);
        public static final int popup_hint_margin = parsePxByDp(2);

        // notice
        public static final int notice_column_view_width = parsePxByDp(286);
        public static final int notice_column_view_height = parsePxByDp(297);
        public static final int notice_title_view_height = parsePxByDp(48);
        public static final int notice_title_text_view_size = parsePxByDp(16);
        public static final int notice_title_text_margin_left = parsePxByDp(13);
        public static final int notice_title_cross_icon_size = parsePxByDp(22);
        public static final int notice_title_cross_icon_margin_right = parsePxByDp(10);
        public static final int notice_content_height = parsePxByDp(201);

        public static final int notice_bottom_height = parsePxByDp(48);
        public static final int notice_checkbox_margin_left = parsePxByDp(14);
        public static final int notice_checkbox_margin_bottom = parsePxByDp(13);
        public static final int notice_bottom_text_size = parsePxByDp(13);
        public static final int notice_jump_margin_right = parsePxByDp(13);
        public static final int notice_jump_margin_bottom = parsePxByDp(14);

        public static final int notice_check_btn_size = parsePxByDp(18);
        public static final int notice_hint_text_margin_left = parsePxByDp(9);
        public static final int notice_hint_text_margin_bottom = parsePxByDp(14);

        public static final int notice_content_margin_horizen = parsePxByDp(12);
        public static final int ticket_height = parsePxByDp(56);
        public static final int ticket_width = parsePxByDp(81);
        public static final int ticket_num_margin_bottom = parsePxByDp(10);
        public static final int ticket_num_margin_left = parsePxByDp(10);
        public static final int ticket_num_text_size = parsePxByDp(16);
        public static final int ticket_suffix_margin_left = parsePxByDp(10);
        public static final int ticket_suffix_text_size = parsePxByDp(10);

        // 新公用弹出框
        public static final int dialog_width = parsePxByDp(320);
        public static final int dialog_button_border_size = parsePxByDp(1);
        public static final int dialog_button_bar_height = parsePxByDp(53);
        public static final int dialog_button_size = parsePxByDp(16);
        public static final int dialog_message_size = parsePxByDp(18);
        public static final int dialog_message_max_height = parsePxByDp(300);
        public static final int dialog_content_height = parsePxByDp(125);
        public static final int dialog_content_padding_left = parsePxByDp(18);
        public static final int dialog_content_padding_right = parsePxByDp(18);
        public static final int dialog_content_padding_top = parsePxByDp(18);
        public static final int dialog_content_padding_bottom = parsePxByDp(18);
        public static final int dialog_title_view_height = parsePxByDp(48);
        public static final int dialog_title_text_view_size = parsePxByDp(18);
        public static final int dialog_title_text_margin_left = parsePxByDp(14);
        public static final int dialog_title_cross_icon_size = parsePxByDp(22);
        public static final int dialog_title_cross_icon_margin_right = parsePxByDp(10);
        public static final int notice_title_text_margin_right = notice_title_cross_icon_margin_right
                + notice_title_cross_icon_size + parsePxByDp(13);

        // 激活码
        public static final int activation_code_view_width = parsePxByDp(280);
        public static final int activation_code_view_height = parsePxByDp(200);

        public static final int activation_code_banner_view_width = parsePxByDp(280);
        public static final int activation_code_banner_view_height = parsePxByDp(90);

        public static final int activation_code_content_view_height = parsePxByDp(110);
        public static final int activation_code_first_tv_margin_top = parsePxByDp(8);
        public static final int activation_code_second_tv_margin_top = parsePxByDp(4);
        public static final int activation_code_button_margin_bottom = parsePxByDp(13);
        public static final int activation_code_cross_icon_width = parsePxByDp(20);
        public static final int activation_code_cross_icon_height = parsePxByDp(20);
        public static final int activation_code_cross_margin_top = parsePxByDp(7);
        public static final int activation_code_cross_icon_margin_right = parsePxByDp(8);

        public static final int activation_code_progress_margin_Bottom = parsePxByDp(17);
        public static final int activation_code_progress_width = parsePxByDp(30);
        public static final int activation_code_progress_height = parsePxByDp(30);
        public static final int activation_code_progress_margin_left = parsePxByDp(91);

        public static final int activation_code_button_width = parsePxByDp(127);
        public static final int activation_code_button_height = parsePxByDp(35);
        // 激活码
        public static final int activation_code_copy_view_tv1_margin_top = parsePxByDp(8);
        public static final int activation_code_copy_view_tv2_margin_top= parsePxByDp(4);

        public static final int activation_code_copy_text_view_text_size=parsePxByDp(14);
        public static final int activation_code_copy_text_view_height=parsePxByDp(23);
        public static final int activation_code_copy_text_view_magin=parsePxByDp(18);

        public static final int activation_code_copy_progress_text_magin_left=parsePxByDp(6);
        public static final int activation_code_copy_progress_text_magin_right=parsePxByDp(76);

        // anti addiction
        public static final int anti_addiction_tip_width = parsePxByDp(300);
        public static final int anti_addiction_tip_height = parsePxByDp(63);
        public static final int anti_addiction_container_margin = parsePxByDp(10);
        public static final int anti_addiction_content_size = parsePxByDp(11);
        public static final int anti_addiction_title_margin_left = parsePxByDp(21);
        public static final int anti_addiction_title_margin_right = parsePxByDp(18);
        public static final int anti_addiction_content_margin_top = parsePxByDp(3);

        // realname
        public static final int realname_tips_content_margin_horizon = parsePxByDp(11);
        public static final int realname_tips_content_height = parsePxByDp(144);
        public static final int realname_tips_content_margin_top = parsePxByDp(15);

        public static final int realname_tips_bottom_margin_horizon = parsePxByDp(11);
        public static final int realname_tips_bottom_margin_bottom = parsePxByDp(11);

        public static final int realname_tips_title_height = parsePxByDp(53);

        public static final int realname_tips_width = parsePxByDp(280);
        public static final int realname_tips_height = parsePxByDp(196);

        public static final int realname_tips_button_margin_horizon = parsePxByDp(11);
        public static final int realname_tips_button_text_size = parsePxByDp(15);
        public static final int realname_tips_button_width = parsePxByDp(124);
        public static final int realname_tips_button_width_single = parsePxByDp(258);
        public static final int realname_tips_button_height = parsePxByDp(34);

        // realname commit
        public static final int realname_commit_width = parsePxByDp(280);
        public static final int realname_commit_height = parsePxByDp(208);

        // realname result
        public static final int realname_result_width = parsePxByDp(280);
        public static final int realname_result_height = parsePxByDp(169);

        public static final int realname_commit_title_height = parsePxByDp(53);
        public static final int realname_commit_content_height = parsePxByDp(120);

        public static final int realname_commit_bottom_height = parsePxByDp(68);
        public static final int realname_commit_button_margin_bottom = parsePxByDp(11);
        public static final int realname_commit_button_margin_horizon = parsePxByDp(11);

        public static final int realname_commit_agree_margin_checkbox = parsePxByDp(10);
        public static final int realname_commit_agree_margin_top = parsePxByDp(2);
        public static final int realname_commit_button_height = parsePxByDp(34);

        public static final int realname_commit_close_icon_size = parsePxByDp(22);
        public static final int realname_commit_close_icon_margin_right = parsePxByDp(10);

        public static final int realname_commit_name_size = parsePxByDp(14);
        public static final int realname_commit_id_size = parsePxByDp(14);

        public static final int realname_commit_warn_text_size = parsePxByDp(12);
        public static final int realname_commit_agree_text_size = parsePxByDp(13);

        public static final int realname_commit_content_margin_horizon = parsePxByDp(11);
        public static final int realname_commit_content_margin_top = parsePxByDp(11);

        public static final int realname_commit_input_bg_height = parsePxByDp(33);
        public static final int realname_commit_input_name_margin_top = parsePxByDp(7);
        public static final int realname_commit_input_name_margin_left = parsePxByDp(7);

        public static final int realname_commit_input_edit_width = parsePxByDp(185);

        public static final int realname_commit_input_id_margin_left = parsePxByDp(7);
        public static final int realname_commit_input_id_bg_margin_top = parsePxByDp(57);
        public static final int realname_commit_input_id_margin_top = parsePxByDp(64);
        public static final int realname_commit_input_id_edit_margin_top = parsePxByDp(57);
        public static final int realname_commit_input_name_warn_margin_top = parsePxByDp(4);
        public static final int realname_commit_input_id_warn_margin_top = parsePxByDp(4);

        public static final int realname_result_bottom_margin_bottom = parsePxByDp(11);
        public static final int realname_result_content_margin_horizon = parsePxByDp(11);
        public static final int realname_result_content_margin_top = parsePxByDp(68);
        public static final int realname_result_msg_text_size = parsePxByDp(14);
        public static final int realname_result_button_margin_bottom = parsePxByDp(11);
        public static final int realname_result_button_margin_horizon = parsePxByDp(11);
        public static final int realname_result_button_height = parsePxByDp(34);
        public static final int realname_result_content_height = parsePxByDp(40);
        public static final int realname_agree_checkbox_size = parsePxByDp(16);
        public static final int realname_id_magintop_name = parsePxByDp(24);
        public static final int realname_edittext_nameview_width = parsePxByDp(65);
        public static final int realname_progress_margin_left = parsePxByDp(90);

        // lottery draw

        public static final int lottery_draw_icon_width = parsePxByDp(62);
        public static final int lottery_draw_icon_height = parsePxByDp(40);

        // floatView
        public static final int float_view_width = parsePxByDp(124);
        public static final int float_view_edge_width = parsePxByDp(84);

        public static final int lottery_draw_text_number_size = parsePxByDp(10);
        public static final int lottery_draw_text_size = parsePxByDp(8);

        // plugin dialog
        public static final int plugin_dialog_title_view_height = parsePxByDp(70);

        public static final int dialog_title_icon_width = parsePxByDp(47);
        public static final int dialog_title_icon_margin_left = parsePxByDp(13);

        public static final int dialog_title_text_size = parsePxByDp(16);

        public static final int plugin_dialog_button_text_size = parsePxByDp(17);
        public static final int plugin_dialog_button_bar_height = parsePxByDp(44);

        public static final int plugin_dialog_message_text_size = parsePxByDp(15);

        public static final int quit_dialog_content_margin_left = parsePxByDp(18);
        public static final int quit_dialog_content_margin_right = parsePxByDp(18);

        public static final int quit_dialog_title_view_height = parsePxByDp(48);

        public static final int quit_dialog_button_bar_height = parsePxByDp(79);
        public static final int quit_dialog_button_margin_left = parsePxByDp(14);
        public static final int quit_dialog_button_margin_right = parsePxByDp(14);
        public static final int quit_dialog_button_height = parsePxByDp(37);
        public static final int quit_dialog_positive_button_margin_left = parsePxByDp(12);

        public static final int quit_dialog_title_close_icon_size = parsePxByDp(30);
        public static final int quit_dialog_general_margin_right = parsePxByDp(14);
        public static final int quit_dialog_button_general_padding = parsePxByDp(7);

        public static final int quit_dialog_width = parsePxByDp(286);
        public static final int upgrade_bg_height = parsePxByDp(118);
        public static final int upgrade_bg_padding_top = parsePxByDp(20);
        public static final int upgrade_bg_corner_radius = parsePxByDp(4);

        public static final int upgrade_bg_close_button_margin_right = parsePxByDp(4);
        public static final int upgrade_bg_close_button_margin_top = parsePxByDp(26);
        public static final int upgrade_bg_title_margin_top = parsePxByDp(4);
        public static final int upgrade_bg_title_margin_bottom = parsePxByDp(8);
        public static final int upgrade_bg_checkbox_margin_top = parsePxByDp(5);

        public static final int upgrade_dialog_content_margin_left = parsePxByDp(20);
        public static final int upgrade_dialog_content_margin_right = parsePxByDp(20);

        public static final int download_bg_title_margin_top = parsePxByDp(30);
        public static final int upgrade_dialog_checkbox_width = parsePxByDp(32);

        public static final int download_dialog_progress_bar_width = parsePxByDp(240);
        public static final int download_dialog_progress_bar_height = parsePxByDp(42);

        public static final int download_dialog_title_margin_bottom = parsePxByDp(16);
        public static final int download_dialog_progress_bar_margin_bottom = parsePxByDp(12);

        public static final int upgrade_dialog_content_text_size = parsePxByDp(14);

        public static final int upgrade_dialog_checkbox_hint_text_size = parsePxByDp(12);

        public static final int upgrade_dialog_checkbox_padding = parsePxByDp(7);
        public static final int upgrade_dialog_checkbox_margin_left = parsePxByDp(15);
        public static final int upgrade_dialog_checkbox_margin_right = parsePxByDp(12);
        public static final int upgrade_dialog_checkbox_margin_top = parsePxByDp(8);
        public static final int upgrade_dialog_checkbox_margin_bottom = parsePxByDp(8);

        public static final int upgrade_dialog_bottom_border_margin_top = parsePxByDp(4);
        public static final int upgrade_dialog_close_icon_size = parsePxByDp(33);

        public static final int upgrade_dialog_button_text_size = parsePxByDp(14);

        public static final int upgrade_dialog_bottom_border_height = parsePxByDp(14);

        public static final int realname_dialog_close_img_margin_right = parsePxByDp(8);

        public static final int real_name_check_loading_body_height = parsePxByDp(116);
        public static final int real_name_check_loading_bar_size = parsePxByDp(32);
        public static final int real_name_check_loading_text_margin_top = parsePxByDp(13);

        public static final int real_name_dialog_width = parsePxByDp(280);
        public static final int real_name_dialog_title_height = parsePxByDp(52);
        public static final int real_name_dialog_check_result_margin_top = parsePxByDp(16);
        public static final int real_name_dialog_check_result_margin_left = parsePxByDp(12);
        public static final int real_name_dialog_check_result_text_size = parsePxByDp(14);

        public static final int real_name_title_text_size = parsePxByDp(20);

        public static final int supervise_dialog_width = parsePxByDp(280);
        public static final int supervise_tip_text_size = parsePxByDp(12);
        public static final int supervise_tip_margin_top = parsePxByDp(31);
        public static final int supervise_tip_margin_horizon = parsePxByDp(16);
        public static final int supervise_button_margin_bottom = parsePxByDp(16);
        public static final int supervise_button_margin_horizon = parsePxByDp(11);
        public static final int supervise_button_margin_top = parsePxByDp(20);

        public static final int silent_install_dialog_padding_horizon = parsePxByDp(18);
        public static final int silent_install_dialog_padding_vertical = parsePxByDp(18);
    }

    public static final class color {

        public static final int black = Color.rgb(0, 0, 0);
        public static final int notice_goldcoin_num_color = Color.rgb(255, 144, 0);
        public static final int notice_title_view_bg_color = Color.rgb(70, 75, 79);
        public static final int notice_bottom_checkbox_text_color = Color.rgb(113, 113, 113);
        public static final int notice_bottom_jump_text_color = Color.rgb(255, 126, 0);

        public static final int dialog_title_view_bg_color = Color.rgb(70, 75, 79);
        public static final int dialog_title_color = Color.rgb(34, 196, 133);
        public static final int dialog_content_text_color = Color.rgb(34, 34, 34);
        public static final int dialog_content_text_green = Color.rgb(59, 170, 36);
        public static final int dialog_content_text_orange = Color.rgb(255, 144, 0);
        public static final int dialog_content_bg = Color.rgb(255, 255, 255);
        public static final int dialog_layout_bg = Color.rgb(255, 255, 255);
        public static final int dialog_button_text_default_color = Color.rgb(82, 82, 82);
        public static final int dialog_button_text_hightlight_color = Color.rgb(255, 126, 0);
        public static final int button_border_color = Color.rgb(224, 224, 224);

        public static final int red = Color.rgb(255, 0, 0);
        public static final int white = Color.rgb(255, 255, 255);
        public static int positive_button_press_color_new = Color.rgb(125, 188, 56);
        public static int positive_button_normal_color = Color.rgb(34, 34, 34);

        // active code
        public static final int activation_code_show_txt_color = Color.rgb(34, 196, 133);
        public static final int activation_code_show_txt_color_default = Color.rgb(105, 105, 105);

        // realname
        public static final int realname_warn_text_color = Color.rgb(255, 86, 86);
        public static final int realname_text_color = Color.rgb(68, 68, 68);
        public static final int realname_edit_hint_text_color = Color.rgb(189, 189, 189);

        public static final int realname_agree_color = Color.rgb(189, 189, 189);
        public static final int realname_agreement_color = Color.rgb(255, 126, 0);
        public static final int transparent = Color.argb(0, 0, 0, 0);

        public static final int dialog_title_text_color = Color.rgb(255, 153, 44);
        public static final int dialog_button_bg_normal_color = Color.rgb(233, 233, 233);
        public static final int dialog_button_bg_highlight_color = Color.rgb(255, 153, 44);

        // plugin dialog
        public static final int plugin_dialog_button_text_highlight_color = Color.rgb(255, 255, 255);
        public static final int plugin_button_border_color = Color.rgb(230, 230, 230);

        public static final int main_color_green = Color.rgb(34, 196, 133);
        public static final int main_color_red = Color.rgb(255, 98, 67);
        
        public static final int dialog_content_text_red_main = Color.rgb(255, 98, 67);
        public static final int dialog_content_text_green_main = Color.rgb(34, 196, 133);
        
        /**
         * quit dialog
         */

        public static final int quit_dialog_title_view_bg_color = Color.rgb(255, 255, 255);
        public static final int quit_dialog_content_text_color = Color.rgb(86, 86, 86);

        // upgrade
        public static final int upgrade_dialog_title_text_color = Color.rgb(64, 64, 64);
        public static final int upgrade_dialog_checkbox_text_color = Color.argb(66, 0, 0, 0);

        // realname
        public static final int check_information_text_color = Color.rgb(68, 68, 68);

        // supervise
        public static final int supervise_tip_text_color = Color.rgb(68, 68, 68);

        // install
        public static final int install_page_color = Color.rgb(213, 75, 77);

    }

    public static final class string {

        // popup
        public static final String popup_my_center = "个人中心";
        public static final String popup_gift = "礼包";
        public static final String popup_activity = "活动";
        public static final String popup_strategy = "攻略";
        public static final String popup_help = "帮助";

        // notice
        public static final String notice_goldcoin_waiting = "余额：获取中...";
        public static final String notice_goldcoin_fail = "余额：获取失败";
        public static final String notice_goldcoin_header = "余额：";
        public static final String notice_goldcoin_full = "%1$s%2$sA币";
        public static final String no_hint_more = "本条不再提示";
        public static final String all_activities = "<u>全部活动</u>";
        public static final String a_ticket = "A券";

        // update
        public static final String hint = "提示";
        public static final String upgrade_hint = "更新提示";
        public static final String not_upgrede = "暂不更新";
        public static final String upgrade_now = "立即更新";
        public static final String hint_title = "提示";
        public static final String download_now = "立即下载";

        public static final String download_gamehall = "尚未安装Acme游戏大厅客户端，请先安装";
        public static final String upgrade_gamehall = "Acme游戏大厅版本过旧，新版本支持省流量和断点续传，更快更省更方便！";
        public static final String game_hall_downloading = "游戏大厅正在下载中";
        public static final String game_hall_download_success = "游戏大厅已下载完成";

        public static final String activity_not_found = "应用不存在";
        public static final String cancel = "取消";
        public static final String check_net = "网络异常，请检查后重试";

        public static final String new_version_name = "新版本：%s";
        public static final String new_package_size = "升级包：";
        public static final String game_hall_des = "温馨提示：将进入Acme游戏大厅更新游戏";

        public static final String download_manager_error = "下载管理器不可用";

        public static final String install_tip = "安装提示";
        public static final String install_content_tip = "您尚未安装Acme钱包安全插件，存在安全风险！立即安装安全玩游戏~";
        public static final String install_now = "立即安装";
        public static final String install_fail = "插件安装失败";
        public static final String waitting_for_plugin_init = "正在升级Acme钱包（原支付安全插件），保障您的账号与支付安全。";
        public static final String waitting_for_game_upgrade = "正在检测游戏更新...";
        public static final String no_more_hint = "此版本不再提示";

        // 激活码
        // top
        public static final String code_receive_sucess = "恭喜您!成功领取%1$s内测激活码";
        public static final String code_game_close_beta = "%1$s内测激活码";
        public static final String code_receiving = "正在领取...";
        public static final String code_receive_fail = "领取失败,请刷新重试!";
        public static final String code_receive_qualification = "%1$s内测激活码领取资格";
        // center
        public static final String code_numerus_clausus = "限%1$d个名额，先到先得";
        public static final String code_numerus_and_vip_clausus = "限%1$d个名额,达到VIP%2$d就可领取!";
        public static final String code_grant_done = "%1$s内测激活码已发完,";
        public static final String code_attention_new_activity = "请留意平台最新发码活动!";
        public static final String code_unlogin = "请先登录";
        public static final String code_activity_finished = "活动已结束";
        public static final String code_has_received = "已领取过";
        public static final String code_vip_not_enough = "VIP等级不足";
        public static final String code_request_error = "请求异常";
        public static final String code_copy_code_toast_tip = "激活码已复制";
        // 激活码end

        // 激活码结束弹窗
        public static final String code_activity_finish_tip_1= "活动已结束";
        public static final String code_activity_finish_tip_2= "下次记得早点来哟!";
        // 激活码领取成功弹窗
        public static final String code_has_received_tip_1= "您已经领取过激活码了";
        public static final String code_has_received_tip_2= "请在我的礼包里查看!";

        // anti addication
        public static final String anti_addiction_tip_title = "防沉迷提示:";
        public static final String anti_addiction_tip_content = "您已长时间连续游戏,建议稍作休息再继续游戏哟~";

        // realname
        public static final String realname_auth = "实名认证";
        public static final String realname_auth_delay = "稍后认证";
        public static final String realname_auth_now = "立即认证";
        public static final String realname_name = "真实姓名：";
        public static final String realname_id = "身份证号：";
        public static final String realname_agree = "同意并接受";
        public static final String realname_deal = "《实名认证服务协议》";

        public static final String realname_commit = "提交";
        public static final String realname_recommit = "重新提交";

        public static final String realname_committing = "信息校验中...";

        public static final String realname_warn_name = "请检查姓名信息";
        public static final String realname_warn_id = "请检查身份证信息";
        public static final String realname_hint_name = "请输入真实姓名";
        public static final String realname_hint_id = "请输入正确身份证信息";
        
        public static final String realname_start_game = "进入游戏( %1$sS )";
        public static final String realname_auth_sucess = "认证成功";

        // lottery draw
        public static final String lottery_draw = "抽奖";
        public static final String click_lottery_draw = "点击抽奖";

        // dialog
        public static final String quit_game = "退出";
        public static final String go_gamhall = "逛游戏大厅";
        public static final String quit_dialog_default_content = "登陆Acme游戏大厅。\n日常任务赚积分,更多积分等你来。";

        // upgrade
        public static final String upgrade_dialog_game_upgrade_title = "游戏更新啦！";
        public static final String back = "返回";
        public static final String keep_going = "继续";
        public static final String mobile_net_tip = "您正处于移动数据连接是否继续";
        public static final String sdcard_error = "存储器未挂载或已损坏";
        public static final String sdcard_low_space = "存储空间不足，请释放空间";
        public static final String quit_upgrade_tip = "是否退出更新?";
        public static final String continue_upgrade = "继续更新";
        public static final String quit_upgrade = "退出更新";
        public static final String download_complete_tip = "下载完成,请安装";
        public static final String installing = "安装中...";
        public static final String download_progress_tip = "游戏更新包下载中%1$d%%";
        public static final String download_init = "下载初始化...";
        public static final String download_network_error = "网络异常,请重试";
        public static final String download_unknow_error = "未知错误,请重试";
        public static final String silent_install_tip = "静默安装中,请稍后~";
        public static final String download_apk_invalid_tip = "下载安装包损坏，请重新下载";

        public static final String download_not_find_device = "找不到存储设备";

        public static final String check_information = "信息校验中...";
        public static final String check_success = "恭喜您！信息提交成功。";
        public static final String supervise_tip = "        您好，你游戏时长超过监护人设定保护未成年人游戏时长，请注意休息，合理安排时间哦~\n        如提示有误请联系客服，提供有效证明，即可解除绑定";
        public static final String contact_customer_service = "联系客服";
    }
    
    private static int parsePxByDp(int value){
        Context context = GamePlatformInner.getAppContext();
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
