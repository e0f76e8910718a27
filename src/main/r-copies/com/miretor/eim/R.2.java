package com.miretor.eim;

public final class R {

	public static final class drawable {

		public final static int apply_p = 2130837556;

		public final static int apply_proess = 2130837557;

		public final static int apply_selector = 2130837558;

		public final static int arrow_down = 2130837559;

		public final static int back_01 = 2130837560;

		public final static int back_01_hover = 2130837561;

		public final static int back_button = 2130837562;

		public final static int back_focused = 2130837563;

		public final static int back_icon = 2130837564;

		public final static int background = 2130838420;

		public final static int background_info = 2130837565;

		public final static int bar = 2130838425;

		public final static int base_comment_emo_bar = 2130837566;

		public final static int base_edit_input = 2130837567;

		public final static int bat1 = 2130837568;

		public final static int bat10 = 2130837569;

		public final static int bat11 = 2130837570;

		public final static int bat12 = 2130837571;

		public final static int bat13 = 2130837572;

		public final static int bat14 = 2130837573;

		public final static int bat15 = 2130837574;

		public final static int bat16 = 2130837575;

		public final static int bat17 = 2130837576;

		public final static int bat18 = 2130837577;

		public final static int bat19 = 2130837578;

		public final static int bat2 = 2130837579;

		public final static int bat20 = 2130837580;

		public final static int bat21 = 2130837581;

		public final static int bat22 = 2130837582;

		public final static int bat23 = 2130837583;

		public final static int bat24 = 2130837584;

		public final static int bat25 = 2130837585;

		public final static int bat26 = 2130837586;

		public final static int bat27 = 2130837587;

		public final static int bat28 = 2130837588;

		public final static int bat29 = 2130837589;

		public final static int bat3 = 2130837590;

		public final static int bat30 = 2130837591;

		public final static int bat31 = 2130837592;

		public final static int bat32 = 2130837593;

		public final static int bat33 = 2130837594;

		public final static int bat34 = 2130837595;

		public final static int bat35 = 2130837596;

		public final static int bat36 = 2130837597;

		public final static int bat37 = 2130837598;

		public final static int bat4 = 2130837599;

		public final static int bat5 = 2130837600;

		public final static int bat6 = 2130837601;

		public final static int bat7 = 2130837602;

		public final static int bat8 = 2130837603;

		public final static int bat9 = 2130837604;

		public final static int bg = 2130837605;

		public final static int bg_chat_emote_selector = 2130837606;

		public final static int black_normal = 2130837607;

		public final static int bottle_close_frame_highlight = 2130837608;

		public final static int bottom = 2130837609;

		public final static int btn_about = 2130837610;

		public final static int btn_back = 2130837611;

		public final static int btn_bottom_selector = 2130837612;

		public final static int btn_cache_file = 2130837613;

		public final static int btn_chat_add_camera_selector = 2130837614;

		public final static int btn_chat_add_location_selector = 2130837615;

		public final static int btn_chat_add_picture_selector = 2130837616;

		public final static int btn_chat_add_selector = 2130837617;

		public final static int btn_chat_emo_selector = 2130837618;

		public final static int btn_chat_fail_resend = 2130837619;

		public final static int btn_chat_keyboard_selector = 2130837620;

		public final static int btn_chat_record_selector = 2130837621;

		public final static int btn_chat_send_selector = 2130837622;

		public final static int btn_chat_voice_selector = 2130837623;

		public final static int btn_clear_search = 2130837624;

		public final static int btn_company_info = 2130837625;

		public final static int btn_deep_blue = 2130837626;

		public final static int btn_emo_delete_selector = 2130837627;

		public final static int btn_emote_selector = 2130837628;

		public final static int btn_everyday_selector = 2130837629;

		public final static int btn_feed_back = 2130837630;

		public final static int btn_green = 2130837631;

		public final static int btn_login_n = 2130837632;

		public final static int btn_login_p = 2130837633;

		public final static int btn_login_selector = 2130837634;

		public final static int btn_logout_n = 2130837635;

		public final static int btn_logout_normal_shape = 2130837636;

		public final static int btn_logout_p = 2130837637;

		public final static int btn_logout_pressed_shape = 2130837638;

		public final static int btn_logout_selector = 2130837639;

		public final static int btn_normal = 2130837640;

		public final static int btn_normal_deepblue = 2130837641;

		public final static int btn_normal_green = 2130837642;

		public final static int btn_pressed = 2130837643;

		public final static int btn_pressed_deep_blue = 2130837644;

		public final static int btn_pressed_green = 2130837645;

		public final static int btn_recommend_selector = 2130837646;

		public final static int btn_search = 2130837647;

		public final static int btn_search_bg = 2130837648;

		public final static int btn_search_colleague = 2130837649;

		public final static int btn_search_discussgroup = 2130837650;

		public final static int btn_search_friends = 2130837651;

		public final static int btn_search_group = 2130837652;

		public final static int btn_search_oa = 2130837653;

		public final static int btn_splash = 2130837654;

		public final static int btn_style_alert_dialog_special = 2130837655;

		public final static int btn_system_settings = 2130837656;

		public final static int build_up_fire = 2130837657;

		public final static int bule_unread = 2130837658;

		public final static int button_login_bg = 2130837659;

		public final static int button_register_bg = 2130837660;

		public final static int cache_file = 2130837661;

		public final static int cache_file_normal = 2130837662;

		public final static int cache_file_pressed = 2130837663;

		public final static int cadd = 2130837664;

		public final static int camera = 2130837665;

		public final static int caozuoliebiao = 2130837666;

		public final static int cdisgroup = 2130837667;

		public final static int cdisgroup_light = 2130837668;

		public final static int cgroup = 2130837669;

		public final static int cgroup_light = 2130837670;

		public final static int change_background = 2130837671;

		public final static int change_btn1_1 = 2130837672;

		public final static int change_btn1_2 = 2130837673;

		public final static int change_btn2_1 = 2130837674;

		public final static int change_btn2_2 = 2130837675;

		public final static int change_btn3_1 = 2130837676;

		public final static int change_btn3_2 = 2130837677;

		public final static int chat_add_camera_normal = 2130837678;

		public final static int chat_add_camera_press = 2130837679;

		public final static int chat_add_location_normal = 2130837680;

		public final static int chat_add_location_press = 2130837681;

		public final static int chat_add_normal = 2130837682;

		public final static int chat_add_picture_normal = 2130837683;

		public final static int chat_add_picture_press = 2130837684;

		public final static int chat_add_press = 2130837685;

		public final static int chat_apply = 2130837686;

		public final static int chat_dept = 2130837687;

		public final static int chat_email = 2130837688;

		public final static int chat_emo_normal = 2130837689;

		public final static int chat_emo_press = 2130837690;

		public final static int chat_fail_resend_normal = 2130837691;

		public final static int chat_fail_resend_press = 2130837692;

		public final static int chat_icon_voice1 = 2130837693;

		public final static int chat_item_icon_bg_selector = 2130837694;

		public final static int chat_job = 2130837695;

		public final static int chat_k_keyb = 2130837696;

		public final static int chat_k_more = 2130837697;

		public final static int chat_k_simle = 2130837698;

		public final static int chat_k_voice = 2130837699;

		public final static int chat_keyboard_normal = 2130837700;

		public final static int chat_keyboard_press = 2130837701;

		public final static int chat_left_qp = 2130837702;

		public final static int chat_phone = 2130837703;

		public final static int chat_right_qp = 2130837704;

		public final static int chat_send = 2130838426;

		public final static int chat_send_n = 2130837705;

		public final static int chat_send_p = 2130837706;

		public final static int chat_status = 2130837707;

		public final static int chat_time_block = 2130837708;

		public final static int chat_top_voice_bg = 2130837709;

		public final static int chat_undo = 2130837710;

		public final static int chat_voice_bg = 2130837711;

		public final static int chat_voice_bg_press = 2130837712;

		public final static int chat_voice_normal = 2130837713;

		public final static int chat_voice_press = 2130837714;

		public final static int checkbox_selector = 2130837715;

		public final static int checkedno = 2130837716;

		public final static int checkedyes1 = 2130837717;

		public final static int chooase_left = 2130837718;

		public final static int chooase_right = 2130837719;

		public final static int chooase_right_gray = 2130837720;

		public final static int circel_progress = 2130837721;

		public final static int close_activity = 2130837722;

		public final static int close_icon = 2130837723;

		public final static int close_pop = 2130837724;

		public final static int cloud = 2130837725;

		public final static int collapse = 2130837726;

		public final static int commission_bg = 2130837727;

		public final static int commission_bg_bottom = 2130837728;

		public final static int common_tab_bg = 2130837729;

		public final static int company_background = 2130837730;

		public final static int company_info = 2130837731;

		public final static int company_info_nomal = 2130837732;

		public final static int company_info_pressed = 2130837733;

		public final static int copyto_n = 2130837734;

		public final static int copyto_p = 2130837735;

		public final static int create_btn_discussions = 2130837736;

		public final static int create_btn_groups = 2130837737;

		public final static int create_discussions_normal = 2130837738;

		public final static int create_discussions_pressed = 2130837739;

		public final static int create_groups_normal = 2130837740;

		public final static int create_groups_pressedl = 2130837741;

		public final static int cwork = 2130837742;

		public final static int cwork_light = 2130837743;

		public final static int d001 = 2130837744;

		public final static int d002 = 2130837745;

		public final static int d003 = 2130837746;

		public final static int d004 = 2130837747;

		public final static int d005 = 2130837748;

		public final static int d006 = 2130837749;

		public final static int d007 = 2130837750;

		public final static int d008 = 2130837751;

		public final static int d009 = 2130837752;

		public final static int d010 = 2130837753;

		public final static int d011 = 2130837754;

		public final static int d012 = 2130837755;

		public final static int d013 = 2130837756;

		public final static int d014 = 2130837757;

		public final static int d015 = 2130837758;

		public final static int d016 = 2130837759;

		public final static int d017 = 2130837760;

		public final static int d018 = 2130837761;

		public final static int d019 = 2130837762;

		public final static int daochu = 2130837763;

		public final static int date_bg = 2130837764;

		public final static int default_face = 2130837765;

		public final static int default_face1 = 2130837766;

		public final static int default_icon = 2130837767;

		public final static int default_image = 2130837768;

		public final static int defule = 2130837769;

		public final static int discussgroup_icon = 2130837770;

		public final static int distribute = 2130837771;

		public final static int distribute_n = 2130837772;

		public final static int distribute_p = 2130837773;

		public final static int divider_list = 2130837774;

		public final static int dividingline = 2130837775;

		public final static int down_narrow = 2130837776;

		public final static int download_faile = 2130837777;

		public final static int download_fileicon = 2130837778;

		public final static int download_line = 2130837779;

		public final static int download_progress_round = 2130837780;

		public final static int download_success = 2130837781;

		public final static int downloadprogress = 2130837782;

		public final static int edit_style = 2130837783;

		public final static int eim_main_topleft = 2130837784;

		public final static int eimsendfile = 2130837785;

		public final static int email = 2130837786;

		public final static int emo_delete_normal = 2130837787;

		public final static int emo_delete_press = 2130837788;

		public final static int emotion_del_down = 2130837789;

		public final static int emotion_del_normal = 2130837790;

		public final static int emotion_del_selector = 2130837791;

		public final static int emotionstore_progresscancelbtn = 2130837792;

		public final static int etime = 2130837793;

		public final static int exact_choose = 2130837794;

		public final static int exact_choose_down = 2130837795;

		public final static int examine_n = 2130837796;

		public final static int examine_p = 2130837797;

		public final static int expanded = 2130837798;

		public final static int f001 = 2130837799;

		public final static int f002 = 2130837800;

		public final static int f003 = 2130837801;

		public final static int f004 = 2130837802;

		public final static int f005 = 2130837803;

		public final static int f006 = 2130837804;

		public final static int f007 = 2130837805;

		public final static int f008 = 2130837806;

		public final static int f009 = 2130837807;

		public final static int f010 = 2130837808;

		public final static int f011 = 2130837809;

		public final static int f012 = 2130837810;

		public final static int f013 = 2130837811;

		public final static int f014 = 2130837812;

		public final static int f015 = 2130837813;

		public final static int f016 = 2130837814;

		public final static int f017 = 2130837815;

		public final static int f018 = 2130837816;

		public final static int f019 = 2130837817;

		public final static int f020 = 2130837818;

		public final static int f021 = 2130837819;

		public final static int f022 = 2130837820;

		public final static int f023 = 2130837821;

		public final static int f024 = 2130837822;

		public final static int f025 = 2130837823;

		public final static int f026 = 2130837824;

		public final static int f027 = 2130837825;

		public final static int f028 = 2130837826;

		public final static int f029 = 2130837827;

		public final static int f030 = 2130837828;

		public final static int f031 = 2130837829;

		public final static int f032 = 2130837830;

		public final static int f033 = 2130837831;

		public final static int f034 = 2130837832;

		public final static int f035 = 2130837833;

		public final static int f036 = 2130837834;

		public final static int f037 = 2130837835;

		public final static int f038 = 2130837836;

		public final static int f039 = 2130837837;

		public final static int f040 = 2130837838;

		public final static int f041 = 2130837839;

		public final static int f042 = 2130837840;

		public final static int f043 = 2130837841;

		public final static int f044 = 2130837842;

		public final static int f045 = 2130837843;

		public final static int f046 = 2130837844;

		public final static int f047 = 2130837845;

		public final static int f048 = 2130837846;

		public final static int f049 = 2130837847;

		public final static int f050 = 2130837848;

		public final static int f051 = 2130837849;

		public final static int f052 = 2130837850;

		public final static int f053 = 2130837851;

		public final static int f054 = 2130837852;

		public final static int f055 = 2130837853;

		public final static int f056 = 2130837854;

		public final static int f057 = 2130837855;

		public final static int f058 = 2130837856;

		public final static int f059 = 2130837857;

		public final static int f060 = 2130837858;

		public final static int f061 = 2130837859;

		public final static int f062 = 2130837860;

		public final static int f063 = 2130837861;

		public final static int f064 = 2130837862;

		public final static int f065 = 2130837863;

		public final static int f066 = 2130837864;

		public final static int f067 = 2130837865;

		public final static int face_click_c = 2130837866;

		public final static int feed_back = 2130837867;

		public final static int feedback_normal = 2130837868;

		public final static int feedback_pressed = 2130837869;

		public final static int fenge_line = 2130837870;

		public final static int file = 2130837871;

		public final static int file_btn_local_selector = 2130837872;

		public final static int file_icon = 2130837873;

		public final static int file_icon_pdf = 2130837874;

		public final static int file_icon_rp = 2130837875;

		public final static int file_icon_tupiao = 2130837876;

		public final static int file_icon_wendang = 2130837877;

		public final static int file_local = 2130837878;

		public final static int file_net_table = 2130837879;

		public final static int fire_document = 2130837880;

		public final static int fire_image = 2130837881;

		public final static int fire_pdf = 2130837882;

		public final static int fj = 2130837883;

		public final static int folder_icon = 2130837884;

		public final static int friend_head = 2130837885;

		public final static int goutong = 2130837886;

		public final static int group_indicato_selector = 2130837887;

		public final static int group_pic_down = 2130837888;

		public final static int group_picture = 2130837889;

		public final static int half_lucency = 2130837890;

		public final static int head_blue = 2130837891;

		public final static int head_deep_blue = 2130837892;

		public final static int head_green = 2130837893;

		public final static int home_net_error = 2130837894;

		public final static int huifuliebiao = 2130837895;

		public final static int ib_file_delete = 2130837896;

		public final static int ib_file_delete_selector = 2130837897;

		public final static int ib_file_down = 2130837898;

		public final static int ib_file_down_selector = 2130837899;

		public final static int ic_launcher = 2130837900;

		public final static int ic_launcher1 = 2130837901;

		public final static int ic_launcher2 = 2130837902;

		public final static int ic_launcher3 = 2130837903;

		public final static int icon_account = 2130837904;

		public final static int icon_department = 2130837905;

		public final static int icon_pwd = 2130837906;

		public final static int img_address = 2130837907;

		public final static int img_email = 2130837908;

		public final static int img_fax = 2130837909;

		public final static int img_telephone = 2130837910;

		public final static int input_backgrounds = 2130837911;

		public final static int into_arrow = 2130837912;

		public final static int item_selector = 2130837913;

		public final static int iv_file = 2130837914;

		public final static int iv_file_delete = 2130837915;

		public final static int iv_file_down = 2130837916;

		public final static int iv_home_add = 2130837917;

		public final static int iv_home_cs = 2130837918;

		public final static int iv_home_db = 2130837919;

		public final static int iv_home_jx = 2130837920;

		public final static int iv_home_me_sq = 2130837921;

		public final static int iv_home_meet = 2130837922;

		public final static int iv_home_notice = 2130837923;

		public final static int iv_home_pf = 2130837924;

		public final static int iv_home_sign = 2130837925;

		public final static int iv_home_sq = 2130837926;

		public final static int iv_home_zj = 2130837927;

		public final static int job = 2130837928;

		public final static int join_enterprise_pic = 2130837929;

		public final static int join_group_pic = 2130837930;

		public final static int jx_time = 2130837931;

		public final static int jxa = 2130837932;

		public final static int jxb = 2130837933;

		public final static int jxc = 2130837934;

		public final static int jxone = 2130837935;

		public final static int jxthree = 2130837936;

		public final static int jxtwo = 2130837937;

		public final static int kaka_bg_main = 2130837938;

		public final static int kaka_chatmsg_file = 2130837939;

		public final static int kaka_chatmsg_img = 2130837940;

		public final static int kaka_chatmsg_takepp = 2130837941;

		public final static int kaka_main_head = 2130837942;

		public final static int kk_animate_01 = 2130837943;

		public final static int kk_animate_02 = 2130837944;

		public final static int kk_animate_03 = 2130837945;

		public final static int kk_animate_04 = 2130837946;

		public final static int kk_animate_05 = 2130837947;

		public final static int kk_base_dialog_bg = 2130837948;

		public final static int kk_emptext_left = 2130837949;

		public final static int kk_emptext_right = 2130837950;

		public final static int kk_empvoice_left = 2130837951;

		public final static int kk_empvoice_right = 2130837952;

		public final static int kk_group_logo = 2130837953;

		public final static int kk_groupinfo = 2130837954;

		public final static int kk_login_bgde = 2130837955;

		public final static int kk_logo = 2130837956;

		public final static int kk_msg_test = 2130837957;

		public final static int kk_nvoice_left = 2130837958;

		public final static int kk_nvoice_right = 2130837959;

		public final static int kk_persopn = 2130837960;

		public final static int kk_voice_l1 = 2130837961;

		public final static int kk_voice_l2 = 2130837962;

		public final static int kk_voice_l3 = 2130837963;

		public final static int kk_voice_left = 2130837964;

		public final static int kk_voice_p1 = 2130837965;

		public final static int kk_voice_p2 = 2130837966;

		public final static int kk_voice_p3 = 2130837967;

		public final static int kk_voice_right = 2130837968;

		public final static int layout_bg = 2130837969;

		public final static int lbs_login_btnbg = 2130837970;

		public final static int lead_icon = 2130837971;

		public final static int lijitiyan_1 = 2130837972;

		public final static int lijitiyan_2 = 2130837973;

		public final static int line_below = 2130837974;

		public final static int linearlayout = 2130837975;

		public final static int linearlayout1 = 2130837976;

		public final static int list_item_selector = 2130837977;

		public final static int load_bg = 2130838419;

		public final static int load_view_bg = 2130837978;

		public final static int login_before = 2130837979;

		public final static int login_bg = 2130837980;

		public final static int login_btn_down = 2130837981;

		public final static int login_btn_norrmal = 2130837982;

		public final static int login_btn_pressed = 2130837983;

		public final static int login_btn_up = 2130837984;

		public final static int logo1 = 2130837985;

		public final static int logo2 = 2130837986;

		public final static int logo3 = 2130837987;

		public final static int logo_bg = 2130837988;

		public final static int logo_bg4 = 2130837989;

		public final static int logo_company = 2130837990;

		public final static int logo_icon_30 = 2130837991;

		public final static int logo_iocn_72 = 2130837992;

		public final static int lucency = 2130837993;

		public final static int lx_actionbar = 2130837994;

		public final static int lx_btn_back_normal = 2130837995;

		public final static int lx_shadow_down = 2130837996;

		public final static int lx_stroke = 2130837997;

		public final static int lxh1 = 2130837998;

		public final static int lxh10 = 2130837999;

		public final static int lxh11 = 2130838000;

		public final static int lxh12 = 2130838001;

		public final static int lxh13 = 2130838002;

	}

}
