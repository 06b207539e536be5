package kr.co.dravalia.m.uggiyo;

public final class R {
    private R() {}
    public static final class anim {
        private anim() {}
        public static final int btn_bottom_back_rollover = 2130771971;
        public static final int btn_bottom_complete_rollover = 2130771972;
        public static final int btn_bottom_exit_rollover = 2130771973;
        public static final int btn_bottom_last_rollover = 2130771974;
        public static final int btn_bottom_new_rollover = 2130771975;
        public static final int btn_bottom_next_rollover = 2130771976;
        public static final int btn_bottom_prev_rollover = 2130771977;
        public static final int btn_bottom_random_rollover = 2130771978;
        public static final int btn_bottom_refresh_rollover = 2130771979;
        public static final int btn_bottom_save_rollover = 2130771980;
        public static final int btn_cancel_rollover = 2130771981;
        public static final int btn_ok_rollover = 2130771982;
        public static final int btn_video_view_rollover = 2130771983;
        public static final int leftin = 2130771985;
        public static final int leftout = 2130771986;
        public static final int refresh = 2130771987;
        public static final int rightin = 2130771988;
        public static final int rightout = 2130771989;
        public static final int sns_share_rollover = 2130771990;
        public static final int translate_bottom = 2130771991;
        public static final int translate_left = 2130771992;
        public static final int translate_right = 2130771993;
        public static final int translate_top = 2130771994;
        public static final int url_copy_rollover = 2130771995;
    }
    public static final class array {
        private array() {}
        public static final int array_funny_view = 2130903040;
    }
    public static final class dimen {
        private dimen() {}
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
    }
    public static final class drawable {
        private drawable() {}
        public static final int banner_doubleu = 2131230747;
        public static final int banner_uggiyo = 2131230748;
        public static final int btn_admin_email = 2131230749;
        public static final int btn_bottom_back = 2131230750;
        public static final int btn_bottom_back_over = 2131230751;
        public static final int btn_bottom_complete = 2131230752;
        public static final int btn_bottom_complete_over = 2131230753;
        public static final int btn_bottom_exit = 2131230754;
        public static final int btn_bottom_exit_over = 2131230755;
        public static final int btn_bottom_last = 2131230756;
        public static final int btn_bottom_last_over = 2131230757;
        public static final int btn_bottom_new = 2131230758;
        public static final int btn_bottom_new_over = 2131230759;
        public static final int btn_bottom_next = 2131230760;
        public static final int btn_bottom_next_over = 2131230761;
        public static final int btn_bottom_prev = 2131230762;
        public static final int btn_bottom_prev_over = 2131230763;
        public static final int btn_bottom_random = 2131230764;
        public static final int btn_bottom_random_over = 2131230765;
        public static final int btn_bottom_refresh = 2131230766;
        public static final int btn_bottom_refresh_over = 2131230767;
        public static final int btn_bottom_save = 2131230768;
        public static final int btn_bottom_save_over = 2131230769;
        public static final int btn_cancel = 2131230770;
        public static final int btn_cancel_over = 2131230771;
        public static final int btn_comment_reg = 2131230772;
        public static final int btn_funny_view = 2131230773;
        public static final int btn_more = 2131230774;
        public static final int btn_myboard_view = 2131230775;
        public static final int btn_mycomment_view = 2131230776;
        public static final int btn_nickname_mod = 2131230777;
        public static final int btn_notice_view = 2131230778;
        public static final int btn_ok = 2131230779;
        public static final int btn_ok_over = 2131230780;
        public static final int btn_photo_select = 2131230781;
        public static final int btn_photo_upload = 2131230782;
        public static final int btn_scrap_view = 2131230783;
        public static final int btn_small_delete = 2131230784;
        public static final int btn_small_new_comment = 2131230785;
        public static final int btn_video_view = 2131230786;
        public static final int btn_video_view_over = 2131230787;
        public static final int comment_empty = 2131230788;
        public static final int facebook = 2131230808;
        public static final int guide_hand = 2131230811;
        public static final int hand_01 = 2131230812;
        public static final int hand_02 = 2131230813;
        public static final int hand_03 = 2131230814;
        public static final int ic_launcher = 2131230821;
        public static final int ic_launcher_empty_bg = 2131230822;
        public static final int kakao = 2131230823;
        public static final int loading_bar = 2131230824;
        public static final int loading_bar_01 = 2131230825;
        public static final int loading_bar_02 = 2131230826;
        public static final int loading_bar_03 = 2131230827;
        public static final int loading_bar_04 = 2131230828;
        public static final int loading_bar_05 = 2131230829;
        public static final int photo_loading = 2131230844;
        public static final int sns_share = 2131230845;
        public static final int sns_share_over = 2131230846;
        public static final int sub_line = 2131230847;
        public static final int sub_line_patten = 2131230848;
        public static final int title_comment_text = 2131230849;
        public static final int title_content_text = 2131230850;
        public static final int title_nickname = 2131230851;
        public static final int title_subject_text = 2131230852;
        public static final int url_copy = 2131230853;
        public static final int url_copy_over = 2131230854;
    }
    public static final class id {
        private id() {}
        public static final int btn_not_view = 2131296311;
        public static final int common_empty_comment = 2131296313;
        public static final int editCommentText = 2131296316;
        public static final int editContentText = 2131296317;
        public static final int editNickname = 2131296318;
        public static final int editSubjectText = 2131296319;
        public static final int edit_nickname = 2131296320;
        public static final int guide_hand_area = 2131296328;
        public static final int imgBoardPhoto = 2131296333;
        public static final int imgBtnAddPhoto = 2131296334;
        public static final int imgBtnBanner = 2131296335;
        public static final int imgBtnCommentReg = 2131296336;
        public static final int imgBtnDelete = 2131296337;
        public static final int imgBtnMore = 2131296338;
        public static final int imgBtnSnsShare = 2131296339;
        public static final int imgBtnUrlCopy = 2131296340;
        public static final int imgBtn_Nickname_Mod = 2131296341;
        public static final int imgCommentEmpty = 2131296342;
        public static final int imgGuideHand = 2131296343;
        public static final int imgLoadingBar = 2131296344;
        public static final int imgSubLine = 2131296345;
        public static final int imgSubLine01 = 2131296346;
        public static final int imgSubLine02 = 2131296347;
        public static final int imgSubLine03 = 2131296348;
        public static final int imgSubLine04 = 2131296349;
        public static final int imgSubLine05 = 2131296350;
        public static final int img_btn_cancel = 2131296351;
        public static final int img_btn_ok = 2131296352;
        public static final int img_btn_video_view = 2131296353;
        public static final int instructions_view = 2131296355;
        public static final int listContent = 2131296361;
        public static final int llayoutNickname = 2131296362;
        public static final int llayout_admob = 2131296363;
        public static final int llayout_banner_root = 2131296364;
        public static final int llayout_bottom_btns = 2131296365;
        public static final int llayout_content = 2131296366;
        public static final int llayout_newcomment_content = 2131296367;
        public static final int llayout_newcomment_list = 2131296368;
        public static final int llayout_video_view_area = 2131296369;
        public static final int loading_bar_area = 2131296370;
        public static final int rlayout_bottom_menu = 2131296386;
        public static final int rlayout_root_01 = 2131296387;
        public static final int rlayout_root_02 = 2131296388;
        public static final int sp_FunnyView = 2131296390;
        public static final int sview_content = 2131296393;
        public static final int txtBoardContent = 2131296412;
        public static final int txtBoardTitle = 2131296413;
        public static final int txtComment = 2131296414;
        public static final int txtConfirmYn = 2131296415;
        public static final int txtGuideHand = 2131296416;
        public static final int txtNickname = 2131296417;
        public static final int txtRegDt = 2131296418;
        public static final int txtTitle = 2131296419;
        public static final int txtTopDesc = 2131296420;
        public static final int txtTopNotice = 2131296421;
        public static final int txt_newcomment_content = 2131296422;
        public static final int txt_newcomment_dt = 2131296423;
        public static final int txt_newcomment_nickname = 2131296424;
        public static final int txt_total_point = 2131296425;
        public static final int txt_total_point_label = 2131296426;
        public static final int updatetext = 2131296427;
        public static final int updateview = 2131296428;
        public static final int webBoardPhoto = 2131296438;
        public static final int web_board_info_area = 2131296439;
        public static final int web_bootom_menu = 2131296440;
        public static final int web_community_board_area = 2131296441;
        public static final int web_error_area = 2131296442;
        public static final int web_image_detail_area = 2131296443;
        public static final int web_joke_detail_area = 2131296444;
        public static final int web_main_menu_area = 2131296445;
        public static final int web_my_board_list_area = 2131296446;
        public static final int web_my_comment_list_area = 2131296447;
        public static final int web_notice_list_area = 2131296448;
        public static final int web_picture_mod_area = 2131296449;
        public static final int web_search_content_area = 2131296450;
    }
    public static final class integer {
        private integer() {}
        public static final int google_play_services_version = 2131361792;
    }
    public static final class layout {
        private layout() {}
        public static final int board_reg_activity = 2131427335;
        public static final int common_board_info = 2131427338;
        public static final int common_empty_comment = 2131427339;
        public static final int common_guide_hand = 2131427340;
        public static final int common_item_comment = 2131427341;
        public static final int common_item_myboard = 2131427342;
        public static final int common_item_notice = 2131427343;
        public static final int common_item_scrap = 2131427344;
        public static final int common_loading_bar = 2131427345;
        public static final int common_more = 2131427346;
        public static final int community_board_activity = 2131427347;
        public static final int custom_infomation_policy = 2131427349;
        public static final int imageweb_activity = 2131427350;
        public static final int joke_detail_activity = 2131427351;
        public static final int joke_photo_activity = 2131427352;
        public static final int main_activity = 2131427353;
        public static final int myboard_list_activity = 2131427354;
        public static final int mycomment_list_activity = 2131427355;
        public static final int nickname_mod_popup = 2131427356;
        public static final int notice_detail_activity = 2131427357;
        public static final int notice_list_activity = 2131427358;
        public static final int picture_mod_activity = 2131427366;
        public static final int scrap_list_activity = 2131427367;
        public static final int search_content_activity = 2131427368;
    }
    public static final class string {
        private string() {}
        public static final int adfit_unit_id = 2131558423;
        public static final int admob_full_unit_id = 2131558424;
        public static final int admob_unit_id = 2131558425;
        public static final int alert_msg_activity_close = 2131558426;
        public static final int alert_msg_exit = 2131558427;
        public static final int alert_msg_init_reward_confirm = 2131558428;
        public static final int alert_msg_last_confirm = 2131558429;
        public static final int alert_msg_new_confirm = 2131558430;
        public static final int alert_msg_next_err = 2131558431;
        public static final int alert_msg_prev_err = 2131558432;
        public static final int alert_msg_remove_confirm = 2131558433;
        public static final int alert_msg_scrap_confirm = 2131558434;
        public static final int app_domain = 2131558436;
        public static final int app_name = 2131558437;
        public static final int button_agreement = 2131558438;
        public static final int button_exit = 2131558439;
        public static final int button_no = 2131558440;
        public static final int button_ok = 2131558441;
        public static final int button_yes = 2131558442;
        public static final int cauly_unit_id = 2131558450;
        public static final int content_desc = 2131558470;
        public static final int default_web_client_id = 2131558472;
        public static final int fcm_fallback_notification_channel_label = 2131558476;
        public static final int firebase_database_url = 2131558477;
        public static final int gcm_defaultSenderId = 2131558478;
        public static final int google_api_key = 2131558479;
        public static final int google_app_id = 2131558480;
        public static final int google_crash_reporting_api_key = 2131558481;
        public static final int google_storage_bucket = 2131558482;
        public static final int hint_nickname = 2131558483;
        public static final int hint_nickname_desc = 2131558484;
        public static final int project_id = 2131558499;
        public static final int store_id = 2131558508;
        public static final int text_hand_guide_curr = 2131558509;
        public static final int text_hand_guide_main = 2131558510;
        public static final int text_hand_guide_random = 2131558511;
        public static final int text_total_point_label = 2131558512;
    }
    public static final class style {
        private style() {}
        public static final int AppTheme = 2131623937;
        public static final int def_theme = 2131623946;
    }
    public static final class xml {
        private xml() {}
        public static final int file_paths = 2131755008;
        public static final int network_security_config = 2131755010;
    }
}
