package cn.brivavex.e.store;

public final class R {
    public static final class anim {
        public static final int activity_bottom2top=0x7F040000;

        public static final int activity_top2bottom=0x7F040001;

        public static final int anim_actionsheet_fade_in=0x7F040002;

        public static final int anim_actionsheet_fade_out=0x7F040003;

        public static final int anim_activity_in=0x7F040004;

        public static final int anim_activity_out=0x7F040005;

        public static final int anim_full_screen_dialog_fade_out=0x7F040006;

        public static final int anim_progress_bar=0x7F040007;

        public static final int anim_progress_circle=0x7F040008;

    }
    public static final class array {
        public static final int accent_setting_array=0x7F070002;

        public static final int identify_verify_way=0x7F070003;

        public static final int message_list_dialog=0x7F070001;

        public static final int more_function=0x7F070000;

    }
    public static final class attr {
        public static final int defaultSrc = 0x7f010000;
        public static final int url = 0x7f010001;
        public static final int inDensity = 0x7f010003;
        /**
         *  layout ID
         */
        public static final int layoutid = 0x7f010004;
        public static final int run = 0x7f010005;
        public static final int ontouch = 0x7f010002;
        public static final int textSize = 0x7f010006;
        public static final int actionbarCompatButtonStyle = 0x7f010007;
        public static final int actionbarCompatProgressIndicatorStyle = 0x7f010008;
        public static final int actionbarCompatSeparatorStyle = 0x7f010009;
        public static final int actionbarCompatLogoStyle = 0x7f01000a;
        public static final int actionbarCompatTextStyle = 0x7f01000b;
        public static final int actionbarBoldTextStyle = 0x7f01000c;
        public static final int actionbarItalicTextStyle = 0x7f01000d;
        public static final int actionbarBothTextStyle = 0x7f01000e;
        public static final int textHeaderMaxLines = 0x7f01000f;
        public static final int trackAbstractMaxLines = 0x7f010010;
        public static final int aspect = 0x7f010011;
        public static final int progress = 0x7f010012;
        public static final int max = 0x7f010013;
        public static final int progress_unreached_color = 0x7f010014;
        public static final int progress_reached_color = 0x7f010015;
        public static final int progress_text_size = 0x7f010016;
        public static final int progress_text_color = 0x7f010017;
        public static final int progress_circle_radius = 0x7f010018;
        public static final int progress_fill_mode = 0x7f01001a;
        public static final int progress_text_visibility = 0x7f010019;
        public static final int numberProgressBarStyle = 0x7f01001b;
    }
    public static final class color {

        public static final int   orange1=0x7f090021;

        public static final int   background=0x7f090009;

        public static final int   titile=0x7f090091;

        public static final int   black=0x7f090000;

        public static final int   white=0x7f090006;

        public static final int   transparent=0x7f09001b;

        public static final int   silver=0x7f09001a;

        public static final int   whitesmoke=0x7f09001c;

        public static final int   disabled=0x7f090008;

        public static final int   simiple_button_color=0x7f09008d;

        public static final int   status_view=0x7f0900af;

        public static final int   status_text=0x7f0900b0;

        public static final int   order_state_tv_gray=0x7f090027;

        public static final int   grey=0x7f090090;

        public static final int   blue1=0x7f090017;

        public static final int   yellow=0x7f090019;

        public static final int   Orange1=0x7f09003f;

        public static final int   c_0db700=0x7f090071;

        public static final int   c_ef8700=0x7f090057;

        public static final int   c_5ca2f6=0x7f090056;

        public static final int   c_888888=0x7f090055;

        public static final int   open_account_item_color_press=0x7f09000c;

        public static final int   open_account_item_color_nomarl=0x7f09000d;

        public static final int   open_account_background_color=0x7f09000e;

        public static final int   open_account_btn_color_press=0x7f09000f;

        public static final int   open_account_btn_color_nomarl=0x7f090010;

        public static final int   select_item_title=0x7f09003c;

        public static final int   tv_order_manager=0x7f09000b;

        public static final int   red=0x7f09000a;

        public static final int   LightGray=0x7f090011;

        public static final int   light_gray=0x7f09001d;

        public static final int   light_gray2=0x7f09001e;

        public static final int   light_gray3=0x7f09001f;

        public static final int   green=0x7f090018;

        public static final int   Orange=0x7f09003e;

        public static final int   integralTitle=0x7f090044;

        public static final int   btn_gray=0x7f090001;

        public static final int   btn_blue_press=0x7f090002;

        public static final int   btn_bule_normal=0x7f090003;

        public static final int   btn_normal=0x7f090042;

        public static final int   btn_press=0x7f090043;

        public static final int   integralTS=0x7f090041;

        public static final int   gray_1=0x7f090040;

        public static final int   dard_blue=0x7f09003d;

        public static final int   bg_color=0x7f09009c;

        public static final int   gray=0x7f090004;

        public static final int   gray_5=0x7f090005;

        public static final int   text_press=0x7f090046;

        public static final int   orderKindColor=0x7f090047;

        public static final int   text22=0x7f090048;

        public static final int   translucent_background=0x7f090049;

        public static final int   gesture_line=0x7f09004a;

        public static final int   green1=0x7f090023;

        public static final int   green2=0x7f09004b;

        public static final int   text26=0x7f09002e;

        public static final int   text36=0x7f09002f;

        public static final int   text37=0x7f090030;

        public static final int   text38=0x7f090031;

        public static final int   text39=0x7f090032;

        public static final int   text40=0x7f090033;

        public static final int   text41=0x7f090034;

        public static final int   text42=0x7f090035;

        public static final int   text43=0x7f090036;

        public static final int   text44=0x7f090037;

        public static final int   text45=0x7f090038;

        public static final int   text46=0x7f090039;

        public static final int   text47=0x7f09003a;

        public static final int   text48=0x7f09003b;

        public static final int   order_state_red=0x7f090024;

        public static final int   order_state_gray=0x7f090025;

        public static final int   order_state_orange=0x7f090026;

        public static final int   dark_yellow=0x7f090020;

        public static final int   orange3=0x7f090022;

        public static final int   orange2=0x7f09004e;

        public static final int   dialogContentBg=0x7f09004d;

        public static final int   dialogButtonBg=0x7f09004c;

        public static final int   not_auto_pay=0x7f09004f;

        public static final int   auto_pay_cur=0x7f090050;

        public static final int   auto_pay_other=0x7f090051;

        public static final int   run_stat_title_color=0x7f090052;

        public static final int   run_stat_line_color=0x7f090053;

        public static final int   epos_status=0x7f090012;

        public static final int   epos_status_blue=0x7f090013;

        public static final int   red_1=0x7f090015;

        public static final int   blue_1=0x7f090029;

        public static final int   blue_3=0x7f090028;

        public static final int   blue_4=0x7f09002b;

        public static final int   blue_5=0x7f09002c;

        public static final int   blue_6=0x7f09002d;

        public static final int   blue_2=0x7f09002a;

        public static final int   white1=0x7f090007;

        public static final int   c_0890ce=0x7f090061;

        public static final int   c_0890cf=0x7f090062;

        public static final int   c_ff6600=0x7f09006a;

        public static final int   c_a5a5a5=0x7f090063;

        public static final int   c_d5d5d5=0x7f090066;

        public static final int   c_eecd8d=0x7f090065;

        public static final int   c_ead77d=0x7f090067;

        public static final int   c_ecedee=0x7f090064;

        public static final int   c_c4d2df=0x7f09005e;

        public static final int   c_dde1d5=0x7f090060;

        public static final int   c_ecedef=0x7f09005f;

        public static final int   c_d23b00=0x7f090068;

        public static final int   c_fd0f0d=0x7f09007d;

        public static final int   c_f43400=0x7f09005d;

        public static final int   c_ababab=0x7f09005c;

        public static final int   c_acabab=0x7f090059;

        public static final int   c_ee5e00=0x7f09005b;

        public static final int   c_0c8bc5=0x7f09007e;

        public static final int   c_e6e9ee=0x7f09007c;

        public static final int   c_00A1EC=0x7f090077;

        public static final int   c_00a2ec=0x7f090078;

        public static final int   c_444444=0x7f09007a;

        public static final int   c_29AFEE=0x7f09007b;

        public static final int   c_ff5a00=0x7f090054;

        public static final int   c_e6e6e6=0x7f09006f;

        public static final int   c_cdd2d5=0x7f090076;

        public static final int   c_0382bc=0x7f090075;

        public static final int   c_0064ca=0x7f090074;

        public static final int   c_a4a4a4=0x7f090073;

        public static final int   c_f50000=0x7f090072;

        public static final int   c_2fb700=0x7f09006b;

        public static final int   c_ff8a00=0x7f090070;

        public static final int   c_0070ee=0x7f09005a;

        public static final int   c_ff4700=0x7f090079;

        public static final int   c_0072ff=0x7f09006e;

        public static final int   c_ff6c00=0x7f09006d;

        public static final int   c_555555=0x7f09006c;

        public static final int   c_1f1f1f=0x7f090058;

        public static final int   c_333333=0x7f090069;

        public static final int   c_ff5400=0x7f09007f;

        public static final int   c_e5e5e5=0x7f090080;

        public static final int   Grey=0x7f090014;

        public static final int   blue=0x7f090016;

        public static final int   d_87CEFA=0x7f090081;

        public static final int   d_8EE5EE=0x7f090082;

        public static final int   loginbtn_disenable=0x7f090083;

        public static final int   loginbtn_enable=0x7f090084;

        public static final int   app_pages_bg=0x7f090085;

        public static final int   abb1b6=0x7f090045;

        public static final int   page1_textview_text=0x7f090087;

        public static final int   page1_btn_text=0x7f090086;

        public static final int   page1_btn_bg_checked=0x7f090088;

        public static final int   page1_btn_bg_normal=0x7f090089;

        public static final int   page2_textview_text=0x7f09008a;

        public static final int   without_pawpay_text_choosed=0x7f09008b;

        public static final int   without_pawpay_text_nochoos=0x7f09008c;

        public static final int   link_color=0x7f09008e;

        public static final int   dialog_btn_back=0x7f090092;

        public static final int   dialog_line=0x7f090093;

        public static final int   mask_bg=0x7f090094;

        public static final int   mask_bg2=0x7f090095;

        public static final int   c_yes=0x7f090096;

        public static final int   c_no=0x7f090097;

        public static final int   salesReport_bg1=0x7f090098;

        public static final int   salesReport_bg2=0x7f090099;

        public static final int   salesReport_tv1=0x7f09009a;

        public static final int   salesReport_tv2=0x7f09009b;

        public static final int   bule=0x7f09008f;

        public static final int   cashier_color=0x7f0900b6;

        public static final int   grgray=0x7f0900b5;

        public static final int   header=0x7f0900b4;

        public static final int   c_fdf9e0=0x7f0900ba;

        public static final int   certification_state_orange1=0x7f0900bb;

        public static final int   certification_state_orange2=0x7f0900bc;

        public static final int   sc_transparent_background=0x7f0900bd;

        public static final int   viewfinder_frame=0x7f0900b1;

        public static final int   viewfinder_laser=0x7f0900b2;

        public static final int   viewfinder_mask=0x7f0900b3;

        public static final int   result_view=0x7f0900a6;

        public static final int   result_image_border=0x7f0900a2;

        public static final int   result_text=0x7f0900a5;

        public static final int   result_minor_text=0x7f0900a3;

        public static final int   result_points=0x7f0900a4;

        public static final int   possible_result_points=0x7f0900a1;

        public static final int   help_view=0x7f0900a0;

        public static final int   help_button_view=0x7f09009f;

        public static final int   encode_view=0x7f09009e;

        public static final int   contents_text=0x7f09009d;

        public static final int   share_view=0x7f0900ae;

        public static final int   share_text=0x7f0900ad;

        public static final int   sbc_header_view=0x7f0900a8;

        public static final int   sbc_header_text=0x7f0900a7;

        public static final int   sbc_list_item=0x7f0900a9;

        public static final int   sbc_layout_view=0x7f0900aa;

        public static final int   sbc_page_number_text=0x7f0900ab;

        public static final int   sbc_snippet_text=0x7f0900ac;

        public static final int   category_item_txt_sel=0x7f0900d0;

        public static final int   ump_amount_item_bg=0x7f0900c3;

        public static final int   ump_color_btn_sms=0x7f0900c4;

        public static final int   ump_color_btn_sms_focus=0x7f0900c5;

        public static final int   ump_color_btn_sms_disable=0x7f0900c6;

        public static final int   ump_color_btn_sms_text=0x7f0900c7;

        public static final int   ump_color_btn_switch=0x7f0900c8;

        public static final int   ump_color_btn_switch_focus=0x7f0900c9;

        public static final int   ump_color_btn_switch_text=0x7f0900ca;

        public static final int   ump_color_bank_title_text=0x7f0900cb;

        public static final int   ump_color_amount_label=0x7f0900cc;

        public static final int   ump_color_amount=0x7f0900cd;

        public static final int   ump_color_service_label=0x7f0900ce;

        public static final int   ump_color_service_mobile=0x7f0900cf;

        public static final int   coupon_orange=0x7f0900b7;

        public static final int   coupon_gray1=0x7f0900b8;

        public static final int   coupon_gray2=0x7f0900b9;

        public static final int   ump_content_bg=0x7f0900bf;

        public static final int   ump_title_bg=0x7f0900be;

        public static final int   ump_pay_btn_bg_normal=0x7f0900c0;

        public static final int   ump_pay_btn_bg_on=0x7f0900c1;

        public static final int   ump_pay_btn_text=0x7f0900c2;

    }
    public static final class dimen {
        public static final int   widthDefault=0x7F0A0000;

        public static final int   widgetHeight=0x7F0A0001;

        public static final int   InputHeight=0x7F0A0003;

        public static final int   pickInputBoxHeight=0x7F0A0002;

        public static final int   widgetHeight_60=0x7F0A0005;

        public static final int   widgetHeight_70=0x7F0A0006;

        public static final int   InputHeight_50=0x7F0A0004;

        public static final int   marginLeft_3=0x7F0A0007;

        public static final int   marginLeft_5=0x7F0A0008;

        public static final int   marginLeft_8=0x7F0A0009;

        public static final int   marginLeft_10=0x7F0A000a;

        public static final int   marginLeft_15=0x7F0A000b;

        public static final int   marginLeft_16=0x7F0A000c;

        public static final int   marginLeft_20=0x7F0A000e;

        public static final int   marginLeft_50=0x7F0A000d;

        public static final int   marginLeft_Common=0x7F0A000f;

        public static final int   marginLeft_22=0x7F0A0010;

        public static final int   marginRight_2=0x7F0A0011;

        public static final int   marginRight_3=0x7F0A0012;

        public static final int   marginRight_5=0x7F0A0013;

        public static final int   marginRight_10=0x7F0A0016;

        public static final int   marginRight_15=0x7F0A0014;

        public static final int   marginRight_16=0x7F0A0015;

        public static final int   marginRight_Common=0x7F0A0017;

        public static final int   marginRight_noteCount=0x7F0A0018;

        public static final int   marginTop_5=0x7F0A0019;

        public static final int   marginTop_10=0x7F0A001a;

        public static final int   marginTop_20=0x7F0A001b;

        public static final int   marginTop_24=0x7F0A001c;

        public static final int   marginTop_40=0x7F0A001d;

        public static final int   marginTop_60=0x7F0A001e;

        public static final int   marginBottom_5=0x7F0A001f;

        public static final int   marginBottom_10=0x7F0A0020;

        public static final int   marginBottom_15=0x7F0A0021;

        public static final int   heightDefault=0x7F0A0022;

        public static final int   actionHeight=0x7F0A0023;

        public static final int   colorstrip_height=0x7F0A0024;

        public static final int   cellNameSize=0x7F0A0025;

        public static final int   fontSize=0x7F0A0026;

        public static final int   dialogContentSize=0x7F0A0027;

        public static final int   dialogTitleSize=0x7F0A0028;

        public static final int   cellImageSize=0x7F0A0029;

        public static final int   dropButton=0x7F0A002a;

        public static final int   dialogHeight=0x7F0A002b;

        public static final int   integralLayoutHeight=0x7F0A002c;

        public static final int   dialogButtonHeight=0x7F0A002d;

        public static final int   buttonWidth=0x7F0A002e;

        public static final int   dialogPadding=0x7F0A002f;

        public static final int   text_size_medium=0x7F0A0030;

        public static final int   text_size_14=0x7F0A0031;

        public static final int   text_size_15=0x7F0A0032;

        public static final int   text_dp_15=0x7F0A0033;

        public static final int   text_size_16=0x7F0A0034;

        public static final int   text_size_13=0x7F0A0035;

        public static final int   text_size_8=0x7F0A0036;

        public static final int   text_size_9=0x7F0A0037;

        public static final int   listItemSize=0x7F0A0038;

        public static final int   titleSize=0x7F0A0039;

        public static final int   text_size_22=0x7F0A003a;

        public static final int   orderItemTitle=0x7F0A003b;

        public static final int   orderItemNumber=0x7F0A003c;

        public static final int   orderItemTimer=0x7F0A003d;

        public static final int   orderItemStatus=0x7F0A003e;

        public static final int   width_55=0x7F0A003f;

        public static final int   width_100=0x7F0A0040;

        public static final int   width_150=0x7F0A0041;

        public static final int   width_90=0x7F0A0042;

        public static final int   width_65=0x7F0A0043;

        public static final int   width_5=0x7F0A0044;

        public static final int   height_27=0x7F0A0045;

        public static final int   height_3=0x7F0A0046;

        public static final int   height_1=0x7F0A0047;

        public static final int   noteTitleHeight=0x7F0A0048;

        public static final int   GridViewLeft=0x7F0A0049;

        public static final int   layout_margin_leftandright=0x7F0A004a;

        public static final int   layout_height_next_button=0x7F0A004b;

        public static final int   layout_textsize_next_button=0x7F0A004c;

        public static final int   page1_btn_text=0x7F0A004d;

        public static final int   page1_textview_text=0x7F0A004e;

        public static final int   page2_textview_text=0x7F0A0050;

        public static final int   activity_horizontal_margin=0x7F0A0051;

        public static final int   activity_vertical_margin=0x7F0A0052;

        public static final int   keyboard_size_32=0x7F0A004f;

    }
    public static final class drawable {
        public static final int   accent_manager_layout_charge_search=0x7F020000;

        public static final int   accent_manager_layout_gesture_pwd=0x7F020001;

        public static final int   accent_manager_layout_none_psd=0x7F020002;

        public static final int   accent_manager_layout_pocket_charge=0x7F020003;

        public static final int   accent_manager_layout_pwd_manage=0x7F020004;

        public static final int   account_button=0x7F020005;

        public static final int   account_img=0x7F020006;

        public static final int   account_info_bg=0x7F020007;

        public static final int   account_list_bg=0x7F020008;

        public static final int   account_list_item_bg=0x7F020009;

        public static final int   account_list_selected=0x7F02000a;

        public static final int   account_list_unselected=0x7F02000b;

        public static final int   account_manage_charge_layout_add=0x7F02000c;

        public static final int   account_manage_charge_layout_error=0x7F02000d;

        public static final int   account_manage_charge_layout_money_icon=0x7F02000e;

        public static final int   account_manage_charge_layout_others=0x7F02000f;

        public static final int   account_manage_charge_title_left=0x7F020010;

        public static final int   account_manage_others_layout_bank_icon=0x7F020011;

        public static final int   account_manage_others_layout_others_icon=0x7F020012;

        public static final int   account_recharge_bg=0x7F020013;

        public static final int   account_recharge_search_bg=0x7F020014;

        public static final int   account_title=0x7F020015;

        public static final int   action_sheet_bottom_normal=0x7F020016;

        public static final int   action_sheet_bottom_pressed=0x7F020017;

        public static final int   action_sheet_bottom_selector=0x7F020018;

        public static final int   action_sheet_middle_normal=0x7F020019;

        public static final int   action_sheet_middle_pressed=0x7F02001a;

        public static final int   action_sheet_middle_selector=0x7F02001b;

        public static final int   action_sheet_single_normal=0x7F02001c;

        public static final int   action_sheet_single_pressed=0x7F02001d;

        public static final int   action_sheet_single_selector=0x7F02001e;

        public static final int   action_sheet_top_normal=0x7F02001f;

        public static final int   action_sheet_top_pressed=0x7F020020;

        public static final int   action_sheet_top_selector=0x7F020021;

        public static final int   actionbar_compat_separator=0x7F020022;

        public static final int   angent_selected=0x7F020023;

        public static final int   angent_unselected=0x7F020024;

        public static final int   app_icon=0x7F020025;

        public static final int   app_icon_null=0x7F020026;

        public static final int   app_icon_press=0x7F020027;

        public static final int   app_icon_share=0x7F020028;

        public static final int   applist_title_bg=0x7F020029;

        public static final int   arrow=0x7F02002a;

        public static final int   arrow1=0x7F02002b;

        public static final int   arrow2=0x7F02002c;

        public static final int   arrow3=0x7F02002d;

        public static final int   arrow4_bottom=0x7F02002e;

        public static final int   arrow4_left=0x7F02002f;

        public static final int   back_button=0x7F020030;

        public static final int   back_epos=0x7F020031;

        public static final int   back_gd=0x7F020032;

        public static final int   background=0x7F020033;

        public static final int   backsingle=0x7F020034;

        public static final int   bank_auto_deduct_apply_charge_fail=0x7F020035;

        public static final int   bank_auto_deduct_apply_charge_success=0x7F020036;

        public static final int   bank_auto_deduct_back_img=0x7F020037;

        public static final int   bank_auto_deduct_bind_warm=0x7F020038;

        public static final int   bank_auto_deduct_main_bg=0x7F020039;

        public static final int   bank_auto_deduct_main_button_bg=0x7F02003a;

        public static final int   bank_auto_deduct_modify_background=0x7F02003b;

        public static final int   bank_auto_deduct_process_delete_card=0x7F02003c;

        public static final int   bank_auto_deduct_process_error_card=0x7F02003d;

        public static final int   bank_auto_deduct_result_submit_fail=0x7F02003e;

        public static final int   bank_auto_deduct_result_submit_success=0x7F02003f;

        public static final int   bank_auto_error=0x7F020040;

        public static final int   bank_auto_lock=0x7F020041;

        public static final int   bank_autodeduct_checktype_tip=0x7F020042;

        public static final int   bank_autoeduct_abc=0x7F020043;

        public static final int   bank_autoeduct_bob=0x7F020044;

        public static final int   bank_autoeduct_boc=0x7F020045;

        public static final int   bank_autoeduct_bos=0x7F020046;

        public static final int   bank_autoeduct_ccb=0x7F020047;

        public static final int   bank_autoeduct_ceb=0x7F020048;

        public static final int   bank_autoeduct_cib=0x7F020049;

        public static final int   bank_autoeduct_citic=0x7F02004a;

        public static final int   bank_autoeduct_cmb=0x7F02004b;

        public static final int   bank_autoeduct_cmbc=0x7F02004c;

        public static final int   bank_autoeduct_comm=0x7F02004d;

        public static final int   bank_autoeduct_gdb=0x7F02004e;

        public static final int   bank_autoeduct_hxb=0x7F02004f;

        public static final int   bank_autoeduct_icbc=0x7F020050;

        public static final int   bank_autoeduct_nopic=0x7F020051;

        public static final int   bank_autoeduct_pab=0x7F020052;

        public static final int   bank_autoeduct_postgc=0x7F020053;

        public static final int   bank_autoeduct_spdb=0x7F020054;

        public static final int   bank_btn_normal_01=0x7F020055;

        public static final int   bank_btn_pressed_01=0x7F020056;

        public static final int   bank_button_background_1=0x7F020057;

        public static final int   bank_content_button_background_5=0x7F020058;

        public static final int   bank_tip=0x7F020059;

        public static final int   banne_left=0x7F02005a;

        public static final int   banner1=0x7F02005b;

        public static final int   banner_left=0x7F02005c;

        public static final int   banner_right=0x7F02005d;

        public static final int   banner_zhuce=0x7F02005e;

        public static final int   bg_repeat=0x7F02005f;

        public static final int   bg_st=0x7F020060;

        public static final int   bg_stamp_bottom=0x7F020061;

        public static final int   bg_stampbottom=0x7F020062;

        public static final int   bind_bank_cert_mark=0x7F020063;

        public static final int   bind_bank_cert_mark_no=0x7F020064;

        public static final int   bind_bank_cert_remark=0x7F020065;

        public static final int   bind_bank_cert_remark_background=0x7F020066;

    }
}
