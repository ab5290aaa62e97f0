package cn.brivavex.e.store;

/**
 * 包含对项目中资源的引用
 * 
 */
public final class R {

	/**
	 * 包含项目中对图片的资源引用
	 * 
	 */
	public static final class drawable {

		public static final int bind_bank_people_head = 0x7f020067;
		public static final int bind_fail = 0x7f020068;
		/** black */
		public static final int black = 0x7f0202d8;
		/** black_diamond*/
		public static final int black_diamond = 0x7f020069;
		/** blue_diamond */
		public static final int blue_diamond = 0x7f02006a;
		/** bottom1 */
		public static final int bottom1 = 0x7f02006b;
		/** bottom_bar */
		public static final int bottom_bar = 0x7f02006c;
		/** bottom_btn_normal */
		public static final int bottom_btn_normal = 0x7f02006d;
		/** bottom_btn_normal_orange */
		public static final int bottom_btn_normal_orange = 0x7f02006e;
		/** bottom_btn_press_orange */
		public static final int bottom_btn_press_orange = 0x7f02006f;
		/** bottom_btn_pressed */
		public static final int bottom_btn_pressed = 0x7f020070;
		/** bottom_line */
		public static final int bottom_line = 0x7f020071;
		/** bottom_navtab_active */
		public static final int bottom_navtab_active = 0x7f020072;
		/** bottom_navtab_icon_np1 */
		public static final int bottom_navtab_icon_np1 = 0x7f020073;
		/** bottom_navtab_icon_p1 */
		public static final int bottom_navtab_icon_p1 = 0x7f020074;
		/** bottom_navtab_icon_p2 */
		public static final int bottom_navtab_icon_p2 = 0x7f020075;
		/** bottom_navtab_icon_p3 */
		public static final int bottom_navtab_icon_p3 = 0x7f020076;
		/** bottom_navtab_icon_p4 */
		public static final int bottom_navtab_icon_p4 = 0x7f020077;
		/** bottom_navtab_icon_t1 */
		public static final int bottom_navtab_icon_t1 = 0x7f020078;
		/** bottom_navtab_icon_t2 */
		public static final int bottom_navtab_icon_t2 = 0x7f020079;
		/** bottom_navtab_icon_t3 */
		public static final int bottom_navtab_icon_t3 = 0x7f02007a;
		/** bottom_navtab_icon_t4 */
		public static final int bottom_navtab_icon_t4 = 0x7f02007b;
		/** btn1_big */
		public static final int btn1_big = 0x7f02007c;
		/** btn2_small */
		public static final int btn2_small = 0x7f02007d;
		/** btn_background */
		public static final int btn_background = 0x7f02007e;
		public static final int btn_blue_normal = 0x7f0202dc;
		public static final int btn_blue_press = 0x7f0202dd;
		/** btn_call */
		public static final int btn_call = 0x7f02007f;
		/** btn_check */
		public static final int btn_check = 0x7f020080;
		/** btn_check_quick_pay */
		public static final int btn_check_quick_pay = 0x7f020081;
		/** btn_check_wechat */
		public static final int btn_check_wechat = 0x7f020082;
		/** btn_code_lock_default */
		public static final int btn_code_lock_default = 0x7f020083;
		/** btn_code_lock_touched */
		public static final int btn_code_lock_touched = 0x7f020084;
		/** btn_color */
		public static final int btn_color = 0x7f020085;
		/** btn_normal */
		public static final int btn_normal = 0x7f020086;
		/** btn_normal_01 */
		public static final int btn_normal_01 = 0x7f020087;
		/** btn_normal_02 */
		public static final int btn_normal_02 = 0x7f020088;
		/** btn_not_enable */
		public static final int btn_not_enable = 0x7f020089;
		/** btn_pressed */
		public static final int btn_pressed = 0x7f02008a;
		/** btn_pressed_01 */
		public static final int btn_pressed_01 = 0x7f02008b;
		/** btn_pressed_1 */
		public static final int btn_pressed_1 = 0x7f02008c;
		/** btn_select_blue */
		public static final int btn_select_blue = 0x7f02008d;
		/** bule_line */
		public static final int bule_line = 0x7f02008e;
		/** business_title */
		public static final int business_title = 0x7f02008f;
		/** button_accent_background */
		public static final int button_accent_background = 0x7f020090;
		/** button_apply_auto_code */
		public static final int button_apply_auto_code = 0x7f020091;
		/** button_check */
		public static final int button_check = 0x7f020092;
		/** button_click_background */
		public static final int button_click_background = 0x7f020093;
		/** button_num */
		public static final int button_num = 0x7f020094;
		/** buy_again */
		public static final int buy_again = 0x7f020095;
		/** call_button_click_background */
		public static final int call_button_click_background = 0x7f020096;
		/** call_in */
		public static final int call_in = 0x7f020097;
		/** call_miss */
		public static final int call_miss = 0x7f020098;
		/** call_out */
		public static final int call_out = 0x7f020099;
		/** callout_btn_normal */
		public static final int callout_btn_normal = 0x7f02009a;
		/** callout_btn_pressed */
		public static final int callout_btn_pressed = 0x7f02009b;
		/** camera */
		public static final int camera = 0x7f02009c;
		public static final int cannot = 0x7f0202db;
		/** card_del */
		public static final int card_del = 0x7f02009d;
		/** card_freeze */
		public static final int card_freeze = 0x7f02009e;
		/** card_select */
		public static final int card_select = 0x7f02009f;
		/** cashier_btn */
		public static final int cashier_btn = 0x7f0200a0;
		/** cashier_check */
		public static final int cashier_check = 0x7f0200a1;
		/** cashier_help_active */
		public static final int cashier_help_active = 0x7f0200a2;
		/** cashier_help_know */
		public static final int cashier_help_know = 0x7f0200a3;
		/** cashier_help_unactive */
		public static final int cashier_help_unactive = 0x7f0200a4;
		/** cashier_icon_into */
		public static final int cashier_icon_into = 0x7f0200a5;
		/** cashier_open_a */
		public static final int cashier_open_a = 0x7f0200a6;
		/** cashier_open_b */
		public static final int cashier_open_b = 0x7f0200a7;
		/** cashier_open_c */
		public static final int cashier_open_c = 0x7f0200a8;
		/** cashier_open_check */
		public static final int cashier_open_check = 0x7f0200a9;
		/** cashier_open_checkbox */
		public static final int cashier_open_checkbox = 0x7f0200aa;
		/** cashier_open_d */
		public static final int cashier_open_d = 0x7f0200ab;
		/** cashier_open_uncheck */
		public static final int cashier_open_uncheck = 0x7f0200ac;
		/** cashier_pay_result_fail */
		public static final int cashier_pay_result_fail = 0x7f0200ad;
		/** cashier_pay_result_loading */
		public static final int cashier_pay_result_loading = 0x7f0200ae;
		/** cashier_pay_result_success */
		public static final int cashier_pay_result_success = 0x7f0200af;
		/** cashier_pos */
		public static final int cashier_pos = 0x7f0200b0;
		/** cashier_realentity */
		public static final int cashier_realentity = 0x7f0200b1;
		/** cashier_realname */
		public static final int cashier_realname = 0x7f0200b2;
		/** cashier_refresh */
		public static final int cashier_refresh = 0x7f0200b3;
		/** cashier_top */
		public static final int cashier_top = 0x7f0200b4;
		/** cashier_uncheck */
		public static final int cashier_uncheck = 0x7f0200b5;
		/** cellicon_background */
		public static final int cellicon_background = 0x7f0200b6;
		/** channel_1 */
		public static final int channel_1 = 0x7f0200b7;
		/** channel_1current */
		public static final int channel_1current = 0x7f0200b8;
		/** channel_2 */
		public static final int channel_2 = 0x7f0200b9;
		/** channel_2current */
		public static final int channel_2current = 0x7f0200ba;
		/** channel_3 */
		public static final int channel_3 = 0x7f0200bb;
		/** channel_3current */
		public static final int channel_3current = 0x7f0200bc;
		/** channel_4 */
		public static final int channel_4 = 0x7f0200bd;
		/** channel_4current */
		public static final int channel_4current = 0x7f0200be;
		/** charge_type_fee*/
		public static final int charge_type_fee = 0x7f0200bf;
		/** chart_count_main_back_bg */
		public static final int chart_count_main_back_bg = 0x7f0200c0;
		/** chart_count_main_bottom_bg */
		public static final int chart_count_main_bottom_bg = 0x7f0200c1;
		/** chart_count_main_bottom_left_normal */
		public static final int chart_count_main_bottom_left_normal = 0x7f0200c2;
		/** chart_count_main_bottom_left_pressed */
		public static final int chart_count_main_bottom_left_pressed = 0x7f0200c3;
		/** chart_count_main_bottom_left_selector */
		public static final int chart_count_main_bottom_left_selector = 0x7f0200c4;
		/** chart_count_main_bottom_right_normal */
		public static final int chart_count_main_bottom_right_normal = 0x7f0200c5;
		/** chart_count_main_bottom_right_pressed */
		public static final int chart_count_main_bottom_right_pressed = 0x7f0200c6;
		/** chart_count_main_bottom_right_selector */
		public static final int chart_count_main_bottom_right_selector = 0x7f0200c7;
		/** chart_count_main_calendar_bg */
		public static final int chart_count_main_calendar_bg = 0x7f0200c8;
		/** chart_count_main_point_normal */
		public static final int chart_count_main_point_normal = 0x7f0200c9;
		/** chart_count_main_point_pressed */
		public static final int chart_count_main_point_pressed = 0x7f0200ca;
		/** chart_count_main_top_split_line */
		public static final int chart_count_main_top_split_line = 0x7f0200cb;
		/** chart_count_main_top_type_bg */
		public static final int chart_count_main_top_type_bg = 0x7f0200cc;
		/** checkbox_sel_19pay */
		public static final int checkbox_sel_19pay = 0x7f0200cd;
		/** choosed_flag */
		public static final int choosed_flag = 0x7f0200ce;
		/** circle_10001 */
		public static final int circle_10001 = 0x7f0200cf;
		/** circle_10002 */
		public static final int circle_10002 = 0x7f0200d0;
		/** circle_10003 */
		public static final int circle_10003 = 0x7f0200d1;
		/** circle_10004 */
		public static final int circle_10004 = 0x7f0200d2;
		/** circle_10005 */
		public static final int circle_10005 = 0x7f0200d3;
		/** circle_10006 */
		public static final int circle_10006 = 0x7f0200d4;
		/** circle_10007 */
		public static final int circle_10007 = 0x7f0200d5;
		/** circle_10008 */
		public static final int circle_10008 = 0x7f0200d6;
		/** circle_10009 */
		public static final int circle_10009 = 0x7f0200d7;
		/** circle_10010 */
		public static final int circle_10010 = 0x7f0200d8;
		/** circle_10011 */
		public static final int circle_10011 = 0x7f0200d9;
		/** circle_10012 */
		public static final int circle_10012 = 0x7f0200da;
		/** circle_10013 */
		public static final int circle_10013 = 0x7f0200db;
		/** circle_10014 */
		public static final int circle_10014 = 0x7f0200dc;
		/** circle_10015 */
		public static final int circle_10015 = 0x7f0200dd;
		/** clear_delete */
		public static final int clear_delete = 0x7f0200de;
		/** clear_normal */
		public static final int clear_normal = 0x7f0200df;
		/** clear_normal_list */
		public static final int clear_normal_list = 0x7f0200e0;
		/** clear_selected */
		public static final int clear_selected = 0x7f0200e1;
		/** close_gray */
		public static final int close_gray = 0x7f0200e2;
		/** color_button_click_background */
		public static final int color_button_click_background = 0x7f0200e3;
		/** color_progressbar */
		public static final int color_progressbar = 0x7f0200e4;
		/** contact */
		public static final int contact = 0x7f0200e5;
		/** contact_head */
		public static final int contact_head = 0x7f0200e6;
		/** contacts_search_layout */
		public static final int contacts_search_layout = 0x7f0200e7;
		/** contacts_select_normol */
		public static final int contacts_select_normol = 0x7f0200e8;
		/** contacts_select_pressed */
		public static final int contacts_select_pressed = 0x7f0200e9;
		/** content_button_background */
		public static final int content_button_background = 0x7f0200ea;
		/** content_button_background_2 */
		public static final int content_button_background_2 = 0x7f0200eb;
		/** content_button_background_4 */
		public static final int content_button_background_4 = 0x7f0200ec;
		/** content_button_background_5 */
		public static final int content_button_background_5 = 0x7f0200ed;
		/** content_button_background_6 */
		public static final int content_button_background_6 = 0x7f0200ee;
		/** content_option_active_001 */
		public static final int content_option_active_001 = 0x7f0200ef;
		/** content_option_active_002 */
		public static final int content_option_active_002 = 0x7f0200f0;
		/** content_option_active_1 */
		public static final int content_option_active_1 = 0x7f0200f1;
		/** content_optionbox */
		public static final int content_optionbox = 0x7f0200f2;
		/** content_spliteline */
		public static final int content_spliteline = 0x7f0200f3;
		/** content_tabx2_l */
		public static final int content_tabx2_l = 0x7f0200f4;
		/** content_tabx2_r */
		public static final int content_tabx2_r = 0x7f0200f5;
		/** content_tabx3_l */
		public static final int content_tabx3_l = 0x7f0200f6;
		/** content_tabx3_m */
		public static final int content_tabx3_m = 0x7f0200f7;
		/** content_tabx3_r */
		public static final int content_tabx3_r = 0x7f0200f8;
		/** coupon_bg1 */
		public static final int coupon_bg1 = 0x7f0200f9;
		/** coupon_bg2 */
		public static final int coupon_bg2 = 0x7f0200fa;
		/** coupon_checked */
		public static final int coupon_checked = 0x7f0200fb;
		/** coupon_frozen */
		public static final int coupon_frozen = 0x7f0200fc;
		/** coupon_stamp */
		public static final int coupon_stamp = 0x7f0200fd;
		/** coupon_used */
		public static final int coupon_used = 0x7f0200fe;
		/** cursor */
		public static final int cursor = 0x7f0200ff;
		/** d_btn_normal */
		public static final int d_btn_normal = 0x7f020100;
		/** d_btn_normal_01 */
		public static final int d_btn_normal_01 = 0x7f020101;
		/** d_btn_pressed_01 */
		public static final int d_btn_pressed_01 = 0x7f020102;
		/** d_btn_pressed_1 */
		public static final int d_btn_pressed_1 = 0x7f020103;
		/** d_button_check */
		public static final int d_button_check = 0x7f020104;
		/** d_content_button_background*/
		public static final int d_content_button_background = 0x7f020105;
		/** dashed */
		public static final int dashed = 0x7f020106;
		/** datanull */
		public static final int datanull = 0x7f020107;
		/** defalut_19e_102 */
		public static final int defalut_19e_102 = 0x7f020108;
		/** default_19e_62 */
		public static final int default_19e_62 = 0x7f020109;
		/** del_image_button_background */
		public static final int del_image_button_background = 0x7f02010a;
		/** dia_bg_19pay */
		public static final int dia_bg_19pay = 0x7f02010b;
		/** 对话框关闭按钮点击时的显示 */
		public static final int dialog_ic_close_pressed_holo_light = 0x7f02010c;
		/** dianxin_logo */
		public static final int dianxin_logo = 0x7f02010d;
		/** dotted_line */
		public static final int dotted_line = 0x7f02010e;
		/** down_arrow_19pay */
		public static final int down_arrow_19pay = 0x7f02010f;
		/** duihao */
		public static final int duihao = 0x7f020110;
		/** edit_gray_bg */
		public static final int edit_gray_bg = 0x7f020111;
		/** edit_style_nofocus */
		public static final int edit_style_nofocus = 0x7f020112;
		/** edit_text_background */
		public static final int edit_text_background = 0x7f020113;
		/** edit_white_bg */
		public static final int edit_white_bg = 0x7f020114;
		/** editer_bg1 */
		public static final int editer_bg1 = 0x7f020115;
		/** employy_selected */
		public static final int employy_selected = 0x7f020116;
		/** employy_unselected */
		public static final int employy_unselected = 0x7f020117;
		/** entity_certify_icon */
		public static final int entity_certify_icon = 0x7f020118;
		/** epos_accountcash_icon_happy_face64 */
		public static final int epos_accountcash_icon_happy_face64 = 0x7f020119;
		/** epos_accountcash_icon_money64 */
		public static final int epos_accountcash_icon_money64 = 0x7f02011a;
		/** epos_active_1 */
		public static final int epos_active_1 = 0x7f02011b;
		/** epos_active_2 */
		public static final int epos_active_2 = 0x7f02011c;
		/** epos_active_3 */
		public static final int epos_active_3 = 0x7f02011d;
		/** epos_arrow_5 */
		public static final int epos_arrow_5 = 0x7f02011e;
		/** epos_guide_bottom_bg */
		public static final int epos_guide_bottom_bg = 0x7f02011f;
		/** epos_guide_icon */
		public static final int epos_guide_icon = 0x7f020120;
		/** epos_pop_bg */
		public static final int epos_pop_bg = 0x7f020121;
		/** epos_pop_bg_1 */
		public static final int epos_pop_bg_1 = 0x7f020122;
		/** epos_search_icon */
		public static final int epos_search_icon = 0x7f020123;
		/** epos_search_white */
		public static final int epos_search_white = 0x7f020124;
		/** epos_sign */
		public static final int epos_sign = 0x7f020125;
		/** epos_sign_eraser */
		public static final int epos_sign_eraser = 0x7f020126;
		/** epos_step_1 */
		public static final int epos_step_1 = 0x7f020127;
		/** epos_step_2 */
		public static final int epos_step_2 = 0x7f020128;
		/** epos_step_3 */
		public static final int epos_step_3 = 0x7f020129;
		/** epos_step_4 */
		public static final int epos_step_4 = 0x7f02012a;
		/** epos_step_5 */
		public static final int epos_step_5 = 0x7f02012b;
		/** epos_step_6 */
		public static final int epos_step_6 = 0x7f02012c;
		/** epos_style */
		public static final int epos_style = 0x7f02012d;
		/** error_icon */
		public static final int error_icon = 0x7f02012e;
		/** error_logo */
		public static final int error_logo = 0x7f02012f;
		/** example_img1 */
		public static final int example_img1 = 0x7f020130;
		/** example_img2 */
		public static final int example_img2 = 0x7f020131;
		/** example_img3 */
		public static final int example_img3 = 0x7f020132;
		/** example_img4 */
		public static final int example_img4 = 0x7f020133;
		/** example_img5 */
		public static final int example_img5 = 0x7f020134;
		/** example_img6 */
		public static final int example_img6 = 0x7f020135;
		/** exclamation */
		public static final int exclamation = 0x7f020136;
		/** eye_check_bg */
		public static final int eye_check_bg = 0x7f020137;
		/** eye_close */
		public static final int eye_close = 0x7f020138;
		/** eye_open */
		public static final int eye_open = 0x7f020139;
		/** fail */
		public static final int fail = 0x7f02013a;
		/** fdd */
		public static final int fdd = 0x7f02013b;
		public static final int ff_7930 = 0x7f0202da;
		/** find_pswd_fail */
		public static final int find_pswd_fail = 0x7f02013c;
		/** find_pswd_image_button_background */
		public static final int find_pswd_image_button_background = 0x7f02013d;
		/** find_pswd_question_tip */
		public static final int find_pswd_question_tip = 0x7f02013e;
		/** find_pswd_success */
		public static final int find_pswd_success = 0x7f02013f;
		/** find_pswd_tip */
		public static final int find_pswd_tip = 0x7f020140;
		/** float1_bg */
		public static final int float1_bg = 0x7f020141;
		/** flow_status */
		public static final int flow_status = 0x7f020142;
		/** forms */
		public static final int forms = 0x7f020143;
		/** forms_normal */
		public static final int forms_normal = 0x7f020144;
		/** forms_pressed */
		public static final int forms_pressed = 0x7f020145;
		/** gesture_bg */
		public static final int gesture_bg = 0x7f020146;
		/** gesture_person_img */
		public static final int gesture_person_img = 0x7f020147;
		public static final int gray = 0x7f0202d9;
		/** gray_bg */
		public static final int gray_bg = 0x7f020148;
		/** gray_line */
		public static final int gray_line = 0x7f020149;
		/** green_diamond */
		public static final int green_diamond = 0x7f02014a;
		/** group_divider */
		public static final int group_divider = 0x7f02014b;
		/** grouplist_item_bg_sel */
		public static final int grouplist_item_bg_sel = 0x7f02014c;
		/** guhua_image */
		public static final int guhua_image = 0x7f02014d;
		/** guhua_logo */
		public static final int guhua_logo = 0x7f02014e;
		/** guide_credit_card_1 */
		public static final int guide_credit_card_1 = 0x7f02014f;
		/** guide_credit_card_2 */
		public static final int guide_credit_card_2 = 0x7f020150;
		/** guide_expericence */
		public static final int guide_expericence = 0x7f020151;
		/** guide_page_bg */
		public static final int guide_page_bg = 0x7f020152;
		/** guide_page_first_icon */
		public static final int guide_page_first_icon = 0x7f020153;
		/** guide_page_four_icon */
		public static final int guide_page_four_icon = 0x7f020154;
		/** guide_page_second_icon */
		public static final int guide_page_second_icon = 0x7f020155;
		/** guide_page_three_icon */
		public static final int guide_page_three_icon = 0x7f020156;
		/** guide_point_normal */
		public static final int guide_point_normal = 0x7f020157;
		/** guide_point_selected */
		public static final int guide_point_selected = 0x7f020158;
		/** guide_query */
		public static final int guide_query = 0x7f020159;
		/** guster_ver_info_bg */
		public static final int guster_ver_info_bg = 0x7f02015a;
		/** hand_up_card */
		public static final int hand_up_card = 0x7f02015b;
		/** hand_up_photo_bg */
		public static final int hand_up_photo_bg = 0x7f02015c;
		/** head_expandable_listview_line */
		public static final int head_expandable_listview_line = 0x7f02015d;
		/** headview_button_normal */
		public static final int headview_button_normal = 0x7f02015e;
		/** help_1 */
		public static final int help_1 = 0x7f02015f;
		/** help_2 */
		public static final int help_2 = 0x7f020160;
		/** help_icon */
		public static final int help_icon = 0x7f020161;
		/** help_more */
		public static final int help_more = 0x7f020162;
		/** help_more_checked */
		public static final int help_more_checked = 0x7f020163;
		/** help_one */
		public static final int help_one = 0x7f020164;
		/** help_three */
		public static final int help_three = 0x7f020165;
		/** help_two */
		public static final int help_two = 0x7f020166;
		/** home_leftbanner */
		public static final int home_leftbanner = 0x7f020167;
		/** home_rightbanner */
		public static final int home_rightbanner = 0x7f020168;
		/** ic_hint */
		public static final int ic_hint = 0x7f020169;
		/** ic_launcher */
		public static final int ic_launcher = 0x7f02016a;
		/** ic_logo */
		public static final int ic_logo = 0x7f02016b;
		/** ic_menu_moreoverflow_normal_holo_light */
		public static final int ic_menu_moreoverflow_normal_holo_light = 0x7f02016c;
		/** ic_menu_upload */
		public static final int ic_menu_upload = 0x7f02016d;
		/** ic_pulltorefresh_arrow */
		public static final int ic_pulltorefresh_arrow = 0x7f02016e;
		/** icon_app_twodimensioncode */
		public static final int icon_app_twodimensioncode = 0x7f02016f;
		/** icon_arrow_down */
		public static final int icon_arrow_down = 0x7f020170;
		/** icon_calculator */
		public static final int icon_calculator = 0x7f020171;
		/** icon_chat */
		public static final int icon_chat = 0x7f020172;
		/** icon_check_gray32 */
		public static final int icon_check_gray32 = 0x7f020173;
		/** icon_check_green32 */
		public static final int icon_check_green32 = 0x7f020174;
		/** icon_check_green46 */
		public static final int icon_check_green46 = 0x7f020175;
		/** icon_check_update */
		public static final int icon_check_update = 0x7f020176;
		/** icon_coupon */
		public static final int icon_coupon = 0x7f020177;
		/** icon_coupon_wallet */
		public static final int icon_coupon_wallet = 0x7f020178;
		/** icon_current_arrow32 */
		public static final int icon_current_arrow32 = 0x7f020179;
		/** icon_delete_bankcard */
		public static final int icon_delete_bankcard = 0x7f02017a;
		/** icon_download */
		public static final int icon_download = 0x7f02017b;
		/** icon_duanxin */
		public static final int icon_duanxin = 0x7f02017c;
		/** icon_fastpay */
		public static final int icon_fastpay = 0x7f02017d;
		/** icon_hand */
		public static final int icon_hand = 0x7f02017e;
		/** icon_help */
		public static final int icon_help = 0x7f02017f;
		/** icon_hot */
		public static final int icon_hot = 0x7f020180;
		/** icon_house_no */
		public static final int icon_house_no = 0x7f020181;
		/** icon_house_yes */
		public static final int icon_house_yes = 0x7f020182;
		/** icon_information */
		public static final int icon_information = 0x7f020183;
		/** icon_jian */
		public static final int icon_jian = 0x7f020184;
		/** icon_lock */
		public static final int icon_lock = 0x7f020185;
		/** icon_mail */
		public static final int icon_mail = 0x7f020186;
		/** icon_money */
		public static final int icon_money = 0x7f020187;
		/** icon_money64 */
		public static final int icon_money64 = 0x7f020188;
		/** icon_more */
		public static final int icon_more = 0x7f020189;
		/** icon_new */
		public static final int icon_new = 0x7f02018a;
		/** icon_pengyouquan */
		public static final int icon_pengyouquan = 0x7f02018b;
		/** icon_phone */
		public static final int icon_phone = 0x7f02018c;
		/** icon_pin */
		public static final int icon_pin = 0x7f02018d;
		/** icon_plus */
		public static final int icon_plus = 0x7f02018e;
		/** icon_qq */
		public static final int icon_qq = 0x7f02018f;
		/** icon_query_type_bg */
		public static final int icon_query_type_bg = 0x7f020190;
		/** icon_query_type_bg1 */
		public static final int icon_query_type_bg1 = 0x7f020191;
		/** icon_query_type_divider */
		public static final int icon_query_type_divider = 0x7f020192;
		/** icon_query_type_drop */
		public static final int icon_query_type_drop = 0x7f020193;
		/** icon_query_type_item_bg_pressed */
		public static final int icon_query_type_item_bg_pressed = 0x7f020194;
		/** icon_question */
		public static final int icon_question = 0x7f020195;
		/** icon_refresh */
		public static final int icon_refresh = 0x7f020196;
		/** icon_register */
		public static final int icon_register = 0x7f020197;
		/** icon_reportform_calender */
		public static final int icon_reportform_calender = 0x7f020198;
		/** icon_run */
		public static final int icon_run = 0x7f020199;
		/** icon_safe */
		public static final int icon_safe = 0x7f02019a;
		/** icon_speaker */
		public static final int icon_speaker = 0x7f02019b;
		/** icon_title_user */
		public static final int icon_title_user = 0x7f02019c;
		/** icon_twodimensioncode */
		public static final int icon_twodimensioncode = 0x7f02019d;
		/** icon_unlock */
		public static final int icon_unlock = 0x7f02019e;
		/** icon_user */
		public static final int icon_user = 0x7f02019f;
		/** icon_user_no */
		public static final int icon_user_no = 0x7f0201a0;
		/** icon_user_yes */
		public static final int icon_user_yes = 0x7f0201a1;
		/** icon_wallet */
		public static final int icon_wallet = 0x7f0201a2;
		/** icon_wallet_v */
		public static final int icon_wallet_v = 0x7f0201a3;
		/** icon_wechatpayment */
		public static final int icon_wechatpayment = 0x7f0201a4;
		/** icon_weixin */
		public static final int icon_weixin = 0x7f0201a5;
		/** icon_wrong */
		public static final int icon_wrong = 0x7f0201a6;
		/** iconplus32 */
		public static final int iconplus32 = 0x7f0201a7;
		/** id_card_background */
		public static final int id_card_background = 0x7f0201a8;
		/** id_card_front */
		public static final int id_card_front = 0x7f0201a9;
		/** idcard_back */
		public static final int idcard_back = 0x7f0201aa;
		/** idcard_front */
		public static final int idcard_front = 0x7f0201ab;
		/** img_default */
		public static final int img_default = 0x7f0201ac;
		/** img_exam_photo */
		public static final int img_exam_photo = 0x7f0201ad;
		/** img_menu_bg */
		public static final int img_menu_bg = 0x7f0201ae;
		/** img_popu_bg */
		public static final int img_popu_bg = 0x7f0201af;
		/** img_upload_photo */
		public static final int img_upload_photo = 0x7f0201b0;
		/** imgservice */
		public static final int imgservice = 0x7f0201b1;
		/** indicator_code_lock_drag_direction_green_up */
		public static final int indicator_code_lock_drag_direction_green_up = 0x7f0201b2;
		/** indicator_code_lock_drag_direction_red_up */
		public static final int indicator_code_lock_drag_direction_red_up = 0x7f0201b3;
		/** indicator_code_lock_point_area_default */
		public static final int indicator_code_lock_point_area_default = 0x7f0201b4;
		/** indicator_code_lock_point_area_red */
		public static final int indicator_code_lock_point_area_red = 0x7f0201b5;
		/** indicator_lock_area_small */
		public static final int indicator_lock_area_small = 0x7f0201b6;
		/** info */
		public static final int info = 0x7f0201b7;
		/** input_selected */
		public static final int input_selected = 0x7f0201b8;
		/** input_selected_logo */
		public static final int input_selected_logo = 0x7f0201b9;
		/** input_unselected */
		public static final int input_unselected = 0x7f0201ba;
		/** inputbg */
		public static final int inputbg = 0x7f0201bb;
		/** inputbox1 */
		public static final int inputbox1 = 0x7f0201bc;
		/** inputbox2 */
		public static final int inputbox2 = 0x7f0201bd;
		/** inputbox_bg */
		public static final int inputbox_bg = 0x7f0201be;
		/** invisible_pswd */
		public static final int invisible_pswd = 0x7f0201bf;
		/** last_log_in_pc */
		public static final int last_log_in_pc = 0x7f0201c0;
		/** last_log_in_phone */
		public static final int last_log_in_phone = 0x7f0201c1;
		/** last_log_in_web */
		public static final int last_log_in_web = 0x7f0201c2;
		/** liantong_logo */
		public static final int liantong_logo = 0x7f0201c3;
		/** line_selected */
		public static final int line_selected = 0x7f0201c4;
		/** linlayout */
		public static final int linlayout = 0x7f0201c5;
		/** list_item_bottom_19pay */
		public static final int list_item_bottom_19pay = 0x7f0201c6;
		/** list_item_center_19pay */
		public static final int list_item_center_19pay = 0x7f0201c7;
		/** list_item_top_19pay */
		public static final int list_item_top_19pay = 0x7f0201c8;
		/** list_selected */
		public static final int list_selected = 0x7f0201c9;
		/** list_selector */
		public static final int list_selector = 0x7f0201ca;
		/** list_selector_c */
		public static final int list_selector_c = 0x7f0201cb;
		/** listview_background */
		public static final int listview_background = 0x7f0201cc;
		/** listview_item_select */
		public static final int listview_item_select = 0x7f0201cd;
		/** listview_round_corner_selector_19pay */
		public static final int listview_round_corner_selector_19pay = 0x7f0201ce;
		/** loading_button */
		public static final int loading_button = 0x7f0201cf;
		/** loading_progress */
		public static final int loading_progress = 0x7f0201d0;
		/** loading_progressbar_style */
		public static final int loading_progressbar_style = 0x7f0201d1;
		/** lock */
		public static final int lock = 0x7f0201d2;
		/** lock_small */
		public static final int lock_small = 0x7f0201d3;
		/** login_02 */
		public static final int login_02 = 0x7f0201d4;
		/** login_account_drop */
		public static final int login_account_drop = 0x7f0201d5;
		/** login_account_drop_new_down */
		public static final int login_account_drop_new_down = 0x7f0201d6;
		/** login_account_drop_new_up */
		public static final int login_account_drop_new_up = 0x7f0201d7;
		/** login_account_input */
		public static final int login_account_input = 0x7f0201d8;
		/** login_bg */
		public static final int login_bg = 0x7f0201d9;
		/** login_companyinfo */
		public static final int login_companyinfo = 0x7f0201da;
		/** login_del_image_00 */
		public static final int login_del_image_00 = 0x7f0201db;
		/** login_del_image_bt_01 */
		public static final int login_del_image_bt_01 = 0x7f0201dc;
		/** login_del_image_bt_02 */
		public static final int login_del_image_bt_02 = 0x7f0201dd;
		/** login_image_bt_01 */
		public static final int login_image_bt_01 = 0x7f0201de;
		/** login_image_bt_02 */
		public static final int login_image_bt_02 = 0x7f0201df;
		/** logo */
		public static final int logo = 0x7f0201e0;
		/** logo_about */
		public static final int logo_about = 0x7f0201e1;
		/** logo_old */
		public static final int logo_old = 0x7f0201e2;
		/** mask_icon */
		public static final int mask_icon = 0x7f0201e3;
		/** mask_icon2 */
		public static final int mask_icon2 = 0x7f0201e4;
		/** mobile_charge_icon */
		public static final int mobile_charge_icon = 0x7f0201e5;
		/** mobile_charge_input_delete_button */
		public static final int mobile_charge_input_delete_button = 0x7f0201e6;
		/** mobile_charge_input_keys_delete_normal */
		public static final int mobile_charge_input_keys_delete_normal = 0x7f0201e7;
		/** mobile_charge_input_keys_delete_pressed */
		public static final int mobile_charge_input_keys_delete_pressed = 0x7f0201e8;
		/** mobile_charge_input_keys_delete_selector */
		public static final int mobile_charge_input_keys_delete_selector = 0x7f0201e9;
		/** mobile_charge_input_keys_number_normal */
		public static final int mobile_charge_input_keys_number_normal = 0x7f0201ea;
		/** mobile_charge_input_keys_number_pressed */
		public static final int mobile_charge_input_keys_number_pressed = 0x7f0201eb;
		/** mobile_charge_input_keys_number_selector */
		public static final int mobile_charge_input_keys_number_selector = 0x7f0201ec;
		/** mobile_charge_input_keys_sure_normal */
		public static final int mobile_charge_input_keys_sure_normal = 0x7f0201ed;
		/** mobile_charge_input_keys_sure_pressed */
		public static final int mobile_charge_input_keys_sure_pressed = 0x7f0201ee;
		/** mobile_charge_input_keys_sure_selector */
		public static final int mobile_charge_input_keys_sure_selector = 0x7f0201ef;
		/** mobile_charge_line */
		public static final int mobile_charge_line = 0x7f0201f0;
		/** mobile_charge_main_contact_normal */
		public static final int mobile_charge_main_contact_normal = 0x7f0201f1;
		/** mobile_charge_main_contact_photo_selector */
		public static final int mobile_charge_main_contact_photo_selector = 0x7f0201f2;
		/** mobile_charge_main_empty_prompt */
		public static final int mobile_charge_main_empty_prompt = 0x7f0201f3;
		/** mobile_charge_main_next_button_selector */
		public static final int mobile_charge_main_next_button_selector = 0x7f0201f4;
		/** mobile_charge_main_relatelayout_border */
		public static final int mobile_charge_main_relatelayout_border = 0x7f0201f5;
		/** mobile_charge_mian_query_error */
		public static final int mobile_charge_mian_query_error = 0x7f0201f6;
		/** mobile_charge_result_linearlayout_border */
		public static final int mobile_charge_result_linearlayout_border = 0x7f0201f7;
		/** more_title */
		public static final int more_title = 0x7f0201f8;
		/** my_checkbox */
		public static final int my_checkbox = 0x7f0201f9;
		/** my_radiobtn */
		public static final int my_radiobtn = 0x7f0201fa;
		/** new_state */
		public static final int new_state = 0x7f0201fb;
		/** note_new */
		public static final int note_new = 0x7f0201fc;
		/** note_normal */
		public static final int note_normal = 0x7f0201fd;
		/** note_selected */
		public static final int note_selected = 0x7f0201fe;
		/** note_title_bg */
		public static final int note_title_bg = 0x7f0201ff;
		/** number_selecter */
		public static final int number_selecter = 0x7f020200;
		/** number_selecter_cashier */
		public static final int number_selecter_cashier = 0x7f020201;
		/** open_account_btn_style */
		public static final int open_account_btn_style = 0x7f020202;
		/** open_account_item_style */
		public static final int open_account_item_style = 0x7f020203;
		/** open_green */
		public static final int open_green = 0x7f020204;
		/** openclose_btn */
		public static final int openclose_btn = 0x7f020205;
		public static final int orange = 0x7f0202d7;
		/** order_default_icon */
		public static final int order_default_icon = 0x7f020206;
		/** order_form_item_bg_selector */
		public static final int order_form_item_bg_selector = 0x7f020207;
		/** order_form_kind_bg_selector */
		public static final int order_form_kind_bg_selector = 0x7f020208;
		/** order_info_title */
		public static final int order_info_title = 0x7f020209;
		/** order_search */
		public static final int order_search = 0x7f02020a;
		/** orderbg */
		public static final int orderbg = 0x7f02020b;
		/** pay_info_input_19pay */
		public static final int pay_info_input_19pay = 0x7f02020c;
		/** pay_widget */
		public static final int pay_widget = 0x7f02020d;
		/** pay_widget_input */
		public static final int pay_widget_input = 0x7f02020e;
		/** phone_charge_main_radio_button_selector */
		public static final int phone_charge_main_radio_button_selector = 0x7f02020f;
		/** photo_bg */
		public static final int photo_bg = 0x7f020210;
		/** picker_agent_name */
		public static final int picker_agent_name = 0x7f020211;
		/** picker_employ_name */
		public static final int picker_employ_name = 0x7f020212;
		/** picker_password_name */
		public static final int picker_password_name = 0x7f020213;
		/** pie_chart_view_progress */
		public static final int pie_chart_view_progress = 0x7f020214;
		/** pink_diamond */
		public static final int pink_diamond = 0x7f020215;
	}

}
