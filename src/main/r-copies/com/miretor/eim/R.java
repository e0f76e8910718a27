package com.miretor.eim;

public final class R {
    public static final class anim {
        public static final int add_dialog_enter=0x7f040000;
        public static final int add_dialog_exit=0x7f040001;
        public static final int anim_chat_voice_left=0x7f040002;
        public static final int anim_chat_voice_right=0x7f040003;
        public static final int cycle=0x7f040004;
        public static final int myanim=0x7f040005;
        public static final int push_left_in=0x7f040006;
        /**  旋转动画 
         */
        public static final int rotate=0x7f040007;
        public static final int slide_in_from_left=0x7f040008;
        public static final int slide_in_from_right=0x7f040009;
        public static final int slide_in_left=0x7f04000a;
        public static final int slide_out_right=0x7f04000b;
        public static final int slide_out_to_left=0x7f04000c;
        public static final int slide_out_to_right=0x7f04000d;
        public static final int zoom_enter=0x7f04000e;
    }
    public static final class array {
        public static final int eo_company_trade=0x7f050002;
        public static final int errorName_b_ch=0x7f050003;
        public static final int errorName_f_ch=0x7f050004;
        public static final int errorName_m_ch=0x7f050005;
        public static final int home_synergy_array=0x7f050009;
        public static final int jazzy_effects=0x7f050000;
        public static final int jazzy_effects_ch=0x7f050001;
        public static final int left_menu_text=0x7f050006;
        /**  大区 
         */
        public static final int zone_number_text=0x7f050007;
        /**  协同 
         */
        public static final int synergy_array=0x7f050008;
    }
    public static final class attr {
        /**  背景图片 
         */
        public static final int button_background=0x7f010000;
        /**  导航条背景 
         */
        public static final int navi_background=0x7f010001;
        /**  左侧按钮 
         */
        public static final int button_left=0x7f010002;
        /**  中间按钮 
         */
        public static final int button_center=0x7f010003;
        /**  右侧按钮 
         */
        public static final int button_right=0x7f010004;
        public static final int top_text_color=0x7f010005;
        public static final int button_selector1=0x7f010006;
        public static final int button_selector2=0x7f010007;
        public static final int button_selector3=0x7f010008;
        public static final int button_selector4=0x7f010009;
        public static final int color_selector1=0x7f01000a;
        public static final int image_color1=0x7f01000b;
        public static final int textColor=0x7f01000c;
        public static final int textbg=0x7f01000d;
        public static final int button_bg=0x7f01000e;
        public static final int normal_button=0x7f01000f;
        public static final int mode=0x7f010011;
        public static final int rightPadding=0x7f010010;
        /**  设置滑动内容视图 
         */
        public static final int viewAbove=0x7f010012;
        /**  设置滑动后退视图 
         */
        public static final int viewBehind=0x7f010013;
        /**  相对于content的偏移后退视图的宽度 
         */
        public static final int behindOffset=0x7f010014;
        /**  后退视图的宽度 
         */
        public static final int behindWidth=0x7f010015;
        /**  滚动视差比例 
         */
        public static final int behindScrollScale=0x7f010016;
        public static final int touchModeAbove=0x7f010017;
        public static final int touchModeBehind=0x7f010018;
        /**  后退侧阴影设置 
         */
        public static final int shadowDrawable=0x7f010019;
        public static final int shadowWidth=0x7f01001a;
        public static final int fadeEnabled=0x7f01001b;
        /**  后退侧内容消失的效果 
         */
        public static final int fadeDegree=0x7f01001c;
        public static final int selectorEnabled=0x7f01001d;
        public static final int selectorDrawable=0x7f01001e;
        public static final int drag_edge=0x7f01001f;
        public static final int show_mode=0x7f010020;
        public static final int style=0x7f010021;
        public static final int fadeJazzEnabled=0x7f010022;
        public static final int outlineEnabled=0x7f010023;
        public static final int outlineColor=0x7f010024;
        public static final int gif=0x7f010025;
        public static final int gifMoviewViewStyle=0x7f010027;
        public static final int paused=0x7f010026;
        public static final int src=0x7f010028;
        public static final int borderRadius=0x7f010029;
        public static final int type=0x7f01002a;
    }
    public static final class color {
        public static final int allshow=0x7f070080;
        public static final int backgroundColor=0x7f070052;
        public static final int backgroundColorPress=0x7f070053;
        public static final int base_action_bar_title_color=0x7f070055;
        public static final int base_actionbar_bg=0x7f070054;
        public static final int base_bg=0x7f07005d;
        public static final int base_color_text_black=0x7f070059;
        public static final int base_color_text_gray=0x7f07005a;
        public static final int base_color_text_white=0x7f07005b;
        public static final int base_menu_left_bg=0x7f070057;
        public static final int base_tab_indicator_text_color=0x7f070056;
        public static final int bg_blue=0x7f07003f;
        public static final int bg_color=0x7f07007e;
        public static final int bg_deep_blue=0x7f070041;
        public static final int bg_green=0x7f070040;
        public static final int black=0x7f070077;
        public static final int blue=0x7f070072;
        public static final int bottom_bar_normal_bg=0x7f07001b;
        public static final int bottom_text_color_normal=0x7f07001c;
        public static final int btn_blue_normal=0x7f070024;
        public static final int btn_blue_pressed=0x7f070025;
        public static final int btn_gray_normal=0x7f070021;
        public static final int btn_gray_pressed=0x7f070023;
        public static final int btn_gray_pressed_status=0x7f070022;
        public static final int btn_green_noraml=0x7f07001f;
        public static final int btn_green_pressed=0x7f070020;
        public static final int btn_login_normal=0x7f070008;
        public static final int btn_login_pressed=0x7f070009;
        public static final int btn_logout_normal=0x7f07000a;
        public static final int btn_logout_pressed=0x7f07000b;
        public static final int btn_pressed_green_solid=0x7f070016;
        public static final int btn_register_normal=0x7f07000c;
        public static final int btn_register_pressed=0x7f07000d;
        public static final int btn_white_normal=0x7f07001d;
        public static final int btn_white_pressed=0x7f07001e;
        public static final int c_f98800=0x7f07006a;
        public static final int cambridgeblue=0x7f070035;
        public static final int childnode=0x7f07004f;
        public static final int childnodedept=0x7f070050;
        public static final int coleageblue=0x7f07003b;
        public static final int coleagedeepblue=0x7f07003d;
        public static final int coleagegreen=0x7f07003c;
        public static final int coleagetextblue=0x7f07003e;
        /**  颜色 
         */
        public static final int color1=0x7f070075;
        public static final int color_bottom_bg=0x7f070062;
        public static final int color_bottom_text_normal=0x7f070063;
        public static final int color_bottom_text_press=0x7f070064;
        public static final int color_half_transparent=0x7f07005e;
        public static final int color_theme=0x7f070069;
        public static final int color_transparent_bg=0x7f07005f;
        public static final int color_transparent_bg1=0x7f070060;
        public static final int common_bg=0x7f070014;
        public static final int common_bottom_bar_normal_bg=0x7f07000e;
        public static final int common_bottom_bar_selected_bg=0x7f07000f;
        public static final int common_botton_bar_blue=0x7f070010;
        public static final int common_botton_bar_deep_blue=0x7f070012;
        public static final int common_botton_bar_gray=0x7f070013;
        public static final int common_botton_bar_green=0x7f070011;
        public static final int common_top_bar_blue=0x7f070007;
        public static final int darkgrey=0x7f070032;
        public static final int deep_blue=0x7f070002;
        public static final int deepblue=0x7f070039;
        public static final int deepgreen=0x7f070043;
        public static final int default_black_text=0x7f070071;
        public static final int default_blue=0x7f070004;
        public static final int default_deep_blue=0x7f070003;
        public static final int default_green=0x7f070001;
        public static final int dialog_color_title=0x7f07006b;
        public static final int divider_list=0x7f070017;
        public static final int downcolor=0x7f070049;
        public static final int error_item_color=0x7f07001a;
        public static final int floralwhite=0x7f070031;
        public static final int fondblue=0x7f07004a;
        public static final int fondlevel1=0x7f07004b;
        public static final int fondlevel1_1=0x7f07004c;
        public static final int fondlevel2=0x7f07004d;
        public static final int fondlevel3=0x7f07004e;
        public static final int gray=0x7f070070;
        public static final int gray_2=0x7f07007c;
        public static final int gray_bg=0x7f070076;
        public static final int gray_normal=0x7f070028;
        public static final int gray_pressed=0x7f070027;
        public static final int gray_white=0x7f07007d;
        public static final int grey=0x7f070033;
        public static final int grid_state_focused=0x7f07002a;
        public static final int grid_state_pressed=0x7f070029;
        public static final int guide_color=0x7f07006c;
        public static final int head_blue=0x7f070044;
        public static final int head_deep_blue=0x7f070046;
        public static final int head_green=0x7f070045;
        public static final int hint_msg=0x7f070082;
        public static final int holo_blue=0x7f07006d;
        public static final int home_item_color_bg=0x7f07005c;
        public static final int itemblueColor=0x7f070051;
        public static final int ivory=0x7f07002d;
        public static final int left_menu_text=0x7f070005;
        public static final int left_menu_text_1=0x7f070006;
        public static final int lightblack=0x7f070042;
        public static final int lightblue=0x7f070036;
        public static final int lightdeepblue=0x7f070038;
        public static final int lightgreen=0x7f070037;
        public static final int lightyellow=0x7f07002e;
        public static final int litedarkgrey=0x7f070034;
        public static final int main_botton_text_color1_1=0x7f070083;
        public static final int main_botton_text_color1_2=0x7f070084;
        public static final int main_botton_text_color1_3=0x7f070085;
        public static final int msg_chat_bg=0x7f070067;
        public static final int msg_emote_divider=0x7f070061;
        public static final int myblack=0x7f070078;
        public static final int myoa_btn_bg=0x7f070086;
        public static final int oa_text_build_gray=0x7f07007b;
        public static final int oa_text_gray=0x7f07007a;
        public static final int oabtnblue=0x7f07003a;
        public static final int oagreen=0x7f070048;
        public static final int orange=0x7f070026;
        public static final int press_green=0x7f070000;
        public static final int pull_refresh_textview=0x7f070058;
        public static final int qinghe=0x7f07007f;
        public static final int red=0x7f07006f;
        public static final int skyblue=0x7f070079;
        public static final int snow=0x7f070030;
        public static final int sum_day=0x7f070081;
        public static final int text_gray=0x7f070065;
        public static final int theme_bg_color=0x7f070068;
        public static final int thirty_transparent_black=0x7f07006e;
        public static final int top_bar_normal_bg=0x7f070018;
        public static final int top_bar_normal_bgs=0x7f070019;
        public static final int top_line=0x7f070073;
        public static final int translete=0x7f070074;
        public static final int transparent=0x7f070066;
        public static final int transparent_background=0x7f070015;
        public static final int upcolor=0x7f070047;
        public static final int white=0x7f07002c;
        public static final int yanzhengma=0x7f07002b;
        public static final int yellow=0x7f07002f;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
        public static final int height_top_bar=0x7f080002;
        /**  标题栏高度为44的时候使用 
         */
        public static final int height_top_bar_44=0x7f080003;
        /**  文字大小 
         */
        public static final int text_size_small=0x7f080004;
        public static final int text_size_medium=0x7f080005;
        public static final int text_size_large=0x7f080006;
        /**  标题高度 
         */
        public static final int base_action_bar_height=0x7f080007;
        public static final int base_action_bar_title_size=0x7f080008;
        public static final int register_margin=0x7f080009;
        public static final int base_scrollview_top_height=0x7f08000a;
        public static final int tab_padding_top_bottom=0x7f08000b;
        public static final int tab_padding_left_right=0x7f08000c;
        public static final int tab_height=0x7f08000d;
        /**  分割线的宽度 
         */
        public static final int base_line_width_1=0x7f08000e;
        public static final int base_line_width_2=0x7f08000f;
        public static final int base_line_width=0x7f080010;
        /**  时间轴距离左边的距离 
         */
        public static final int time_line_line_left_margin=0x7f080011;
        /**  时间画线的宽度 
         */
        public static final int time_line_line_width=0x7f080012;
        public static final int time_line_content_left_margin=0x7f080013;
        public static final int time_line_content_right_margin=0x7f080014;
        public static final int score_item_height=0x7f080015;
        public static final int message_top_height=0x7f080016;
        public static final int margin_chat_top=0x7f080017;
        public static final int custom_load_view_size=0x7f080018;
        public static final int txt_size_min=0x7f080019;
        public static final int txt_size_norl=0x7f08001a;
        public static final int txt_size_max_2=0x7f08001b;
        public static final int txt_size_max_5=0x7f08001c;
        public static final int txt_size_max_10=0x7f08001d;
        public static final int txt_size_max_11=0x7f08001e;
        public static final int txt_size_max_12=0x7f08001f;
        public static final int txt_size_max_13=0x7f080020;
        public static final int txt_size_max_14=0x7f080021;
        public static final int txt_size_max_15=0x7f080022;
        public static final int txt_size_max_16=0x7f080023;
        public static final int txt_size_max_17=0x7f080024;
        public static final int txt_size_max_18=0x7f080025;
        public static final int txt_size_max_19=0x7f080026;
        public static final int txt_size_max_20=0x7f080027;
        public static final int txt_size_max_21=0x7f080028;
        public static final int txt_size_max_22=0x7f080029;
        public static final int txt_size_max_23=0x7f08002a;
        public static final int txt_size_max_24=0x7f08002b;
        public static final int txt_size_max_25=0x7f08002c;
        public static final int txt_size_max_26=0x7f08002d;
        public static final int txt_size_max_27=0x7f08002e;
        public static final int txt_size_max_28=0x7f08002f;
        public static final int txt_size_max_29=0x7f080030;
        public static final int txt_size_max_30=0x7f080031;
        public static final int txt_size_max_35=0x7f080032;
        public static final int txt_size_max_36=0x7f080033;
        public static final int txt_size_max_37=0x7f080034;
        public static final int txt_size_max_38=0x7f080035;
        public static final int txt_size_max_39=0x7f080036;
        public static final int txt_size_max_40=0x7f080037;
        public static final int txt_size_max_41=0x7f080038;
        public static final int txt_size_max_45=0x7f080039;
        public static final int txt_size_max_50=0x7f08003a;
        public static final int txt_size_max_51=0x7f08003b;
        public static final int txt_size_max_52=0x7f08003c;
        public static final int txt_size_max_68=0x7f08003d;
        public static final int txt_size_max_69=0x7f08003e;
        public static final int txt_size_max_75=0x7f08003f;
        public static final int txt_size_max_80=0x7f080040;
        public static final int layout_size_0=0x7f080041;
        public static final int layout_size_1=0x7f080042;
        public static final int layout_size_2=0x7f080043;
        public static final int layout_size_3=0x7f080044;
        public static final int layout_size_4=0x7f080045;
        public static final int layout_size_5=0x7f080046;
        public static final int layout_size_6=0x7f080047;
        public static final int layout_size_7=0x7f080048;
        public static final int layout_size_8=0x7f080049;
        public static final int layout_size_9=0x7f08004a;
        public static final int layout_size_10=0x7f08004b;
        public static final int layout_size_11=0x7f08004c;
        public static final int layout_size_12=0x7f08004d;
        public static final int layout_size_13=0x7f08004e;
        public static final int layout_size_14=0x7f08004f;
        public static final int layout_size_15=0x7f080050;
        public static final int layout_size_16=0x7f080051;
        public static final int layout_size_18=0x7f080052;
        public static final int layout_size_20=0x7f080053;
        public static final int layout_size_21=0x7f080054;
        public static final int layout_size_22=0x7f080055;
        public static final int layout_size_23=0x7f080056;
        public static final int layout_size_25=0x7f080057;
        public static final int layout_size_26=0x7f080058;
        public static final int layout_size_27=0x7f080059;
        public static final int layout_size_28=0x7f08005a;
        public static final int layout_size_30=0x7f08005b;
        public static final int layout_size_32=0x7f08005c;
        public static final int layout_size_35=0x7f08005d;
        public static final int layout_size_36=0x7f08005e;
        public static final int layout_size_37=0x7f08005f;
        public static final int layout_size_38=0x7f080060;
        public static final int layout_size_40=0x7f080061;
        public static final int layout_size_42=0x7f080062;
        public static final int layout_size_45=0x7f080063;
        public static final int layout_size_46=0x7f080064;
        public static final int layout_size_50=0x7f080065;
        public static final int layout_size_55=0x7f080066;
        public static final int layout_size_56=0x7f080067;
        public static final int layout_size_57=0x7f080068;
        public static final int layout_size_58=0x7f080069;
        public static final int layout_size_59=0x7f08006a;
        public static final int layout_size_60=0x7f08006b;
        public static final int layout_size_65=0x7f08006c;
        public static final int layout_size_66=0x7f08006d;
        public static final int layout_size_68=0x7f08006e;
        public static final int layout_size_70=0x7f08006f;
        public static final int layout_size_75=0x7f080070;
        public static final int layout_size_80=0x7f080071;
        public static final int layout_size_85=0x7f080072;
        public static final int layout_size_90=0x7f080073;
        public static final int layout_size_95=0x7f080074;
        public static final int layout_size_100=0x7f080075;
        public static final int layout_size_110=0x7f080076;
        public static final int layout_size_114=0x7f080077;
        public static final int layout_size_120=0x7f080078;
        public static final int layout_size_130=0x7f080079;
        public static final int layout_size_140=0x7f08007a;
        public static final int layout_size_150=0x7f08007b;
        public static final int layout_size_151=0x7f08007c;
        public static final int layout_size_152=0x7f08007d;
        public static final int layout_size_153=0x7f08007e;
        public static final int layout_size_154=0x7f08007f;
        public static final int layout_size_155=0x7f080080;
        public static final int layout_size_156=0x7f080081;
        public static final int layout_size_157=0x7f080082;
        public static final int layout_size_158=0x7f080083;
        public static final int layout_size_159=0x7f080084;
        public static final int layout_size_160=0x7f080085;
        public static final int layout_size_177=0x7f080086;
        public static final int layout_size_178=0x7f080087;
        public static final int layout_size_179=0x7f080088;
        public static final int layout_size_180=0x7f080089;
        public static final int layout_size_189=0x7f08008a;
        public static final int layout_size_190=0x7f08008b;
        public static final int layout_size_200=0x7f08008c;
        public static final int layout_size_210=0x7f08008d;
        public static final int layout_size_220=0x7f08008e;
        public static final int layout_size_222=0x7f08008f;
        public static final int layout_size_223=0x7f080090;
        public static final int layout_size_224=0x7f080091;
        public static final int layout_size_225=0x7f080092;
        public static final int layout_size_235=0x7f080093;
        public static final int layout_size_250=0x7f080094;
        public static final int layout_size_270=0x7f080095;
        public static final int layout_size_280=0x7f080096;
        public static final int layout_size_300=0x7f080097;
        public static final int layout_size_310=0x7f080098;
        public static final int layout_size_350=0x7f080099;
        public static final int layout_size_400=0x7f08009a;
        public static final int layout_size_430=0x7f08009b;
        public static final int layout_size_460=0x7f08009c;
        public static final int layout_size_480=0x7f08009d;
        public static final int layout_size_500=0x7f08009e;
        public static final int layout_size_531=0x7f08009f;
        public static final int layout_size_550=0x7f0800a0;
        public static final int layout_size_600=0x7f0800a1;
        public static final int layout_size_681=0x7f0800a2;
        public static final int layout_size_700=0x7f0800a3;
        public static final int list_padding=0x7f0800a5;
        /**  侧滑菜单的宽度 
         */
        public static final int slidingmenu_offset=0x7f0800a4;
        public static final int shadow_width=0x7f0800a6;
    }
    public static final class drawable {
        /**  关于 
         */
        public static final int about=0x7f020000;
        public static final int about_normal=0x7f020001;
        public static final int about_pressed=0x7f020002;
        public static final int add_btn_company=0x7f020003;
        public static final int add_btn_friends=0x7f020004;
        public static final int add_btn_groups=0x7f020005;
        public static final int add_click=0x7f020006;
        public static final int add_company_normal=0x7f020007;
        public static final int add_company_pressed=0x7f020008;
        public static final int add_create_btn=0x7f020009;
        public static final int add_create_normal=0x7f02000a;
        public static final int add_create_pressed=0x7f02000b;
        public static final int add_friend=0x7f02000c;
        public static final int add_friends_normal=0x7f02000d;
        public static final int add_friends_pressed=0x7f02000e;
        public static final int add_groups_normal=0x7f02000f;
        public static final int add_groups_pressed=0x7f020010;
        public static final int add_member=0x7f020011;
        public static final int add_new_enter_icon=0x7f020012;
        public static final int add_number_new=0x7f020013;
        public static final int add_oa_btn_applica=0x7f020014;
        public static final int add_oa_btn_meet=0x7f020015;
        public static final int add_oa_btn_notice=0x7f020016;
        public static final int add_oa_btn_payout=0x7f020017;
        public static final int add_oa_btn_summary=0x7f020018;
        public static final int add_pop_applica_down=0x7f020019;
        public static final int add_pop_applica_on=0x7f02001a;
        public static final int add_pop_meet_down=0x7f02001b;
        public static final int add_pop_meet_on=0x7f02001c;
        public static final int add_pop_notice_down=0x7f02001d;
        public static final int add_pop_notice_on=0x7f02001e;
        public static final int add_pop_payout_down=0x7f02001f;
        public static final int add_pop_payout_on=0x7f020020;
        public static final int add_pop_summary_down=0x7f020021;
        public static final int add_pop_summary_on=0x7f020022;
        public static final int al1=0x7f020023;
        public static final int al10=0x7f020024;
        public static final int al11=0x7f020025;
        public static final int al2=0x7f020026;
        public static final int al3=0x7f020027;
        public static final int al4=0x7f020028;
        public static final int al5=0x7f020029;
        public static final int al6=0x7f02002a;
        public static final int al7=0x7f02002b;
        public static final int al8=0x7f02002c;
        public static final int al9=0x7f02002d;
        public static final int app_launcher=0x7f02002e;
        public static final int app_launcher_beta=0x7f02002f;
        public static final int applay_nomal=0x7f020030;
        public static final int apply=0x7f020031;
        public static final int apply_img=0x7f020032;
        public static final int apply_n=0x7f020033;
    }
}
