package com.ixbelix.intercambionavidenio;

public final class R {
    private R() {}

    public static final class color {
        public static int acent = 0x7f05001b;
        public static int black = 0x7f050022;
        public static int colorIconsNavBar = 0x7f050035;
        public static int ic_launcher_background = 0x7f050058;
        public static int primary = 0x7f050068;
        public static int purple_200 = 0x7f050071;
        public static int purple_500 = 0x7f050072;
        public static int purple_700 = 0x7f050073;
        public static int secondary = 0x7f050076;
        public static int teal_200 = 0x7f050081;
        public static int teal_700 = 0x7f050082;
        public static int white = 0x7f050087;

        private color() {}
    }

    public static final class drawable {
        public static int facebook_logo = 0x7f070084;
        public static int google_logo = 0x7f070085;
        public static int ic_launcher_background = 0x7f07008e;
        public static int ic_launcher_foreground = 0x7f07008f;
        public static int icon_add_image = 0x7f070090;
        public static int icon_calendar = 0x7f070092;
        public static int icon_camera = 0x7f070093;
        public static int icon_check_off = 0x7f070094;
        public static int icon_check_on = 0x7f070095;
        public static int icon_clock = 0x7f070096;
        public static int icon_close = 0x7f070097;
        public static int icon_copy = 0x7f070098;
        public static int icon_facebook = 0x7f070099;
        public static int icon_gifty = 0x7f07009a;
        public static int icon_info = 0x7f07009b;
        public static int icon_leave = 0x7f07009c;
        public static int icon_left_row = 0x7f07009d;
        public static int icon_linkedin = 0x7f07009e;
        public static int icon_lock = 0x7f07009f;
        public static int icon_mail = 0x7f0700a0;
        public static int icon_money = 0x7f0700a1;
        public static int icon_new = 0x7f0700a2;
        public static int icon_pin = 0x7f0700a3;
        public static int icon_play_video = 0x7f0700a4;
        public static int icon_right_row = 0x7f0700a5;
        public static int icon_settings = 0x7f0700a6;
        public static int icon_share = 0x7f0700a7;
        public static int icon_tiktok = 0x7f0700a8;
        public static int icon_trash = 0x7f0700a9;
        public static int icon_user = 0x7f0700aa;
        public static int kin_logo = 0x7f0700ab;
        public static int logo = 0x7f0700ac;
        public static int logo_gifty = 0x7f0700ad;
        public static int logo_splash = 0x7f0700ae;
        public static int notification_logo = 0x7f0700b7;
        public static int tony = 0x7f0700c0;

        private drawable() {}
    }

    public static final class font {
        public static int san_francisco = 0x7f080000;
        public static int sfuidisplay_bold = 0x7f080001;
        public static int sfuidisplay_regular = 0x7f080002;

        private font() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_foreground = 0x7f0d0001;
        public static int ic_launcher_round = 0x7f0d0002;

        private mipmap() {}
    }

    public static final class raw {
        public static int loader = 0x7f0e0001;

        private raw() {}
    }

    public static final class string {
        public static int accept_notification_permission_request = 0x7f0f001b;
        public static int admob_banner_debug = 0x7f0f001c;
        public static int admob_banner_production = 0x7f0f001d;
        public static int admob_bonificado_debug = 0x7f0f001e;
        public static int admob_bonificado_production = 0x7f0f001f;
        public static int admob_intersticial_debug = 0x7f0f0020;
        public static int admob_intersticial_production = 0x7f0f0021;
        public static int alert_create_exchange_body = 0x7f0f0022;
        public static int alert_create_exchange_title = 0x7f0f0023;
        public static int alert_my_gift_list_created = 0x7f0f0024;
        public static int alert_my_gift_list_missing_fields = 0x7f0f0025;
        public static int alert_my_gift_list_updated = 0x7f0f0026;
        public static int amazon_gift_to = 0x7f0f0027;
        public static int app_name = 0x7f0f0029;
        public static int back_button_participants_list = 0x7f0f002a;
        public static int body1_exchange_alert_delete_exchange = 0x7f0f002b;
        public static int body1_participants_list_eject = 0x7f0f002c;
        public static int body1_participants_list_leave = 0x7f0f002d;
        public static int body2_participants_list_eject = 0x7f0f002e;
        public static int body_exchange_alert_deeplink = 0x7f0f002f;
        public static int body_exchange_alert_deeplink_already_joined = 0x7f0f0030;
        public static int body_exchange_alert_deeplink_joined = 0x7f0f0031;
        public static int body_exchange_alert_deeplink_refused = 0x7f0f0032;
        public static int body_exchange_alert_start = 0x7f0f0033;
        public static int body_gift_to = 0x7f0f0034;
        public static int body_need_update = 0x7f0f0035;
        public static int body_notification_permission_request = 0x7f0f0036;
        public static int body_participants_remove_restrict = 0x7f0f0037;
        public static int body_participants_restrict = 0x7f0f0038;
        public static int body_participants_restricted = 0x7f0f0039;
        public static int body_profile_change_password = 0x7f0f003a;
        public static int body_profile_edit = 0x7f0f003b;
        public static int buton_participants_remove_restrict = 0x7f0f003c;
        public static int button_close_exchange_alert_delete_exchange = 0x7f0f003d;
        public static int button_create_exchange_text = 0x7f0f003e;
        public static int button_delete_exchange_alert_delete_exchange = 0x7f0f003f;
        public static int button_error_alert = 0x7f0f0040;
        public static int button_exchange_alert_deeplink_already_joined = 0x7f0f0041;
        public static int button_exchange_alert_deeplink_join = 0x7f0f0042;
        public static int button_exchange_alert_deeplink_joined = 0x7f0f0043;
        public static int button_exchange_alert_deeplink_refuse = 0x7f0f0044;
        public static int button_exchange_alert_deeplink_refused = 0x7f0f0045;
        public static int button_exchange_alert_start = 0x7f0f0046;
        public static int button_forgotten_text = 0x7f0f0047;
        public static int button_gift_to_notify = 0x7f0f0048;
        public static int button_login_facebook = 0x7f0f0049;
        public static int button_login_google = 0x7f0f004a;
        public static int button_login_login = 0x7f0f004b;
        public static int button_my_gift_list_save = 0x7f0f004c;
        public static int button_need_update = 0x7f0f004d;
        public static int button_participants_list_eject = 0x7f0f004e;
        public static int button_participants_list_leave = 0x7f0f004f;
        public static int button_participants_restrict = 0x7f0f0050;
        public static int button_participants_restricted = 0x7f0f0051;
        public static int button_profile_change_password = 0x7f0f0052;
        public static int button_profile_delete_account = 0x7f0f0053;
        public static int button_profile_edit = 0x7f0f0054;
        public static int button_signup_signup = 0x7f0f0055;
        public static int content_description_close = 0x7f0f0160;
        public static int cuestion_exchange_alert_deeplink = 0x7f0f008a;
        public static int deeplink_amazon = 0x7f0f008b;
        public static int deeplink_mercado_libre = 0x7f0f008c;
        public static int deeplink_toast_first_login = 0x7f0f008d;
        public static int deeplink_toast_not_exist = 0x7f0f008e;
        public static int deeplink_toast_started = 0x7f0f008f;
        public static int default_web_client_id = 0x7f0f0092;
        public static int description_past_exchange = 0x7f0f0161;
        public static int edit_exchange_alert_button = 0x7f0f0095;
        public static int edit_exchange_alert_title = 0x7f0f0096;
        public static int edit_exchange_toast_failure = 0x7f0f0097;
        public static int edit_exchange_toast_success = 0x7f0f0098;
        public static int error_body_my_exchange = 0x7f0f0099;
        public static int error_button_text_my_exchange = 0x7f0f009a;
        public static int error_title_my_exchange = 0x7f0f009b;
        public static int exchange_card_alert_about_exchange = 0x7f0f009c;
        public static int exchange_card_alert_add_to_calendar = 0x7f0f009d;
        public static int exchange_card_alert_cancel = 0x7f0f009e;
        public static int exchange_card_alert_edit_exchange = 0x7f0f009f;
        public static int exchange_card_alert_exchange_delete = 0x7f0f00a0;
        public static int exchange_card_alert_exchange_link = 0x7f0f00a1;
        public static int exchange_card_alert_exchange_start = 0x7f0f00a2;
        public static int exchange_card_alert_give_to = 0x7f0f00a3;
        public static int exchange_card_alert_list_of_participants = 0x7f0f00a4;
        public static int exchange_card_alert_my_gift_list = 0x7f0f00a5;
        public static int facebook_app_id = 0x7f0f00a7;
        public static int facebook_client_token = 0x7f0f00a8;
        public static int fb_login_protocol_scheme = 0x7f0f00ac;
        public static int firebase_database_url = 0x7f0f00ae;
        public static int gcm_defaultSenderId = 0x7f0f00af;
        public static int google_api_key = 0x7f0f00b0;
        public static int google_app_id = 0x7f0f00b1;
        public static int google_crash_reporting_api_key = 0x7f0f00b2;
        public static int google_storage_bucket = 0x7f0f00b3;
        public static int google_web_client_id = 0x7f0f00b4;
        public static int is_user_logged_in = 0x7f0f00b7;
        public static int login_toast_bad_input = 0x7f0f00b8;
        public static int login_toast_bad_service = 0x7f0f00b9;
        public static int login_toast_email_not_verified = 0x7f0f00ba;
        public static int login_toast_invalid_credential = 0x7f0f00bb;
        public static int mail_settings_support = 0x7f0f00bc;
        public static int me_text_participants_lists = 0x7f0f00bd;
        public static int mercado_libre_gift_to = 0x7f0f00be;
        public static int message_email = 0x7f0f00bf;
        public static int note_body1_exchange_alert_start = 0x7f0f00c5;
        public static int note_body2_exchange_alert_start = 0x7f0f00c6;
        public static int note_title_exchange_alert_start = 0x7f0f00c7;
        public static int notice1_my_exchange = 0x7f0f00c8;
        public static int notice2_my_exchange = 0x7f0f00c9;
        public static int open_facebook_app = 0x7f0f00d5;
        public static int placeholder_create_exchange_date = 0x7f0f00d6;
        public static int placeholder_create_exchange_hour = 0x7f0f00d7;
        public static int placeholder_create_exchange_max = 0x7f0f00d8;
        public static int placeholder_create_exchange_min = 0x7f0f00d9;
        public static int placeholder_create_exchange_name = 0x7f0f00da;
        public static int placeholder_create_exchange_place = 0x7f0f00db;
        public static int placeholder_forgotten_email = 0x7f0f00dc;
        public static int placeholder_login_email = 0x7f0f00dd;
        public static int placeholder_login_password = 0x7f0f00de;
        public static int placeholder_my_gift_list_one = 0x7f0f00df;
        public static int placeholder_my_gift_list_three = 0x7f0f00e0;
        public static int placeholder_my_gift_list_two = 0x7f0f00e1;
        public static int placeholder_profile_edit_first = 0x7f0f00e2;
        public static int placeholder_profile_edit_last = 0x7f0f00e3;
        public static int placeholder_signup_email = 0x7f0f00e4;
        public static int placeholder_signup_last = 0x7f0f00e5;
        public static int placeholder_signup_name = 0x7f0f00e6;
        public static int placeholder_signup_password = 0x7f0f00e7;
        public static int placeholder_signup_repeat = 0x7f0f00e8;
        public static int preference_key = 0x7f0f00e9;
        public static int profile_error_to_write_documents = 0x7f0f00ea;
        public static int profile_toast_change_password_error = 0x7f0f00eb;
        public static int profile_toast_change_password_success = 0x7f0f00ec;
        public static int profile_toast_name_or_last_empty = 0x7f0f00ed;
        public static int profile_toast_name_or_last_trim_empty = 0x7f0f00ee;
        public static int project_id = 0x7f0f00ef;
        public static int reject_notification_permission_request = 0x7f0f00f2;
        public static int signup_toast_invalid_password = 0x7f0f00fc;
        public static int signup_toast_malformed_email = 0x7f0f00fd;
        public static int signup_toast_missing_email = 0x7f0f00fe;
        public static int signup_toast_missing_last = 0x7f0f00ff;
        public static int signup_toast_missing_name = 0x7f0f0100;
        public static int signup_toast_missing_password = 0x7f0f0101;
        public static int signup_toast_missing_privacy = 0x7f0f0102;
        public static int signup_toast_missing_terms = 0x7f0f0103;
        public static int signup_toast_not_match_passwords = 0x7f0f0104;
        public static int signup_toast_success = 0x7f0f0105;
        public static int subject_email = 0x7f0f010a;
        public static int subtitle_gift_to = 0x7f0f010b;
        public static int text_button_login_signup = 0x7f0f010f;
        public static int text_error_alert_forgot_password = 0x7f0f0110;
        public static int text_error_alert_forgot_password_bad_mail = 0x7f0f0111;
        public static int text_exchange_card_not_started = 0x7f0f0112;
        public static int text_exchange_card_organizing = 0x7f0f0113;
        public static int text_exchange_card_started = 0x7f0f0114;
        public static int text_forgotten = 0x7f0f0115;
        public static int text_login_dont_have_account = 0x7f0f0116;
        public static int text_login_forgot_password = 0x7f0f0117;
        public static int text_login_or_login_with = 0x7f0f0118;
        public static int text_profile_change_password = 0x7f0f0119;
        public static int text_profile_delete_account = 0x7f0f011a;
        public static int text_profile_edit = 0x7f0f011b;
        public static int text_profile_log_out = 0x7f0f011c;
        public static int text_profile_manage_account = 0x7f0f011d;
        public static int text_settings_privacy = 0x7f0f011e;
        public static int text_settings_support = 0x7f0f011f;
        public static int text_settings_terms = 0x7f0f0120;
        public static int text_settings_version = 0x7f0f0121;
        public static int text_signup_i_accept = 0x7f0f0122;
        public static int text_signup_privacy = 0x7f0f0123;
        public static int text_signup_terms = 0x7f0f0124;
        public static int text_success_alert_forgot_password = 0x7f0f0125;
        public static int title1_participants_restricted = 0x7f0f0126;
        public static int title2_participants_restricted = 0x7f0f0127;
        public static int title_activity_login = 0x7f0f0128;
        public static int title_activity_sign_up = 0x7f0f0129;
        public static int title_create_exchange = 0x7f0f012a;
        public static int title_exchange_alert_deeplink = 0x7f0f012b;
        public static int title_exchange_alert_deeplink_joined = 0x7f0f012c;
        public static int title_exchange_alert_delete_exchange = 0x7f0f012d;
        public static int title_exchange_alert_start = 0x7f0f012e;
        public static int title_gift_to = 0x7f0f012f;
        public static int title_my_exchange = 0x7f0f0130;
        public static int title_my_gift_list = 0x7f0f0131;
        public static int title_need_update = 0x7f0f0132;
        public static int title_notification_permission_request = 0x7f0f0133;
        public static int title_participants_list = 0x7f0f0134;
        public static int title_participants_remove_restrict = 0x7f0f0135;
        public static int title_participants_restrict = 0x7f0f0136;
        public static int title_profile = 0x7f0f0137;
        public static int title_settings = 0x7f0f0138;
        public static int toast_copy_option = 0x7f0f0139;
        public static int toast_create_exchange_copy = 0x7f0f013a;
        public static int toast_create_exchange_date_missing = 0x7f0f013b;
        public static int toast_create_exchange_max_amount_missing = 0x7f0f013c;
        public static int toast_create_exchange_max_amount_smaller = 0x7f0f013d;
        public static int toast_create_exchange_min_amount_missing = 0x7f0f013e;
        public static int toast_create_exchange_name_missing = 0x7f0f013f;
        public static int toast_create_exchange_place_missing = 0x7f0f0140;
        public static int toast_create_exchange_time_missing = 0x7f0f0141;
        public static int toast_deleted_exchange = 0x7f0f0142;
        public static int toast_error_exchange = 0x7f0f0143;
        public static int toast_exchange_has_started = 0x7f0f0144;
        public static int toast_exchange_started_error = 0x7f0f0145;
        public static int toast_need_more_participants = 0x7f0f0146;
        public static int toast_notification_error = 0x7f0f0147;
        public static int toast_participants_eject_participant = 0x7f0f0148;
        public static int toast_participants_error = 0x7f0f0149;
        public static int toast_participants_leave_exchange = 0x7f0f014a;
        public static int toast_send_notification = 0x7f0f014b;
        public static int url_settings_facebook = 0x7f0f014e;
        public static int url_settings_kin = 0x7f0f014f;
        public static int url_settings_linkedin = 0x7f0f0150;
        public static int url_settings_privacy = 0x7f0f0151;
        public static int url_settings_terms = 0x7f0f0152;
        public static int url_settings_tiktok = 0x7f0f0153;
        public static int url_signup_privacy = 0x7f0f0154;
        public static int url_signup_terms = 0x7f0f0155;
        public static int user_email = 0x7f0f0156;
        public static int user_id = 0x7f0f0157;
        public static int user_image_description_profile = 0x7f0f0158;
        public static int user_last = 0x7f0f0159;
        public static int user_method = 0x7f0f015a;
        public static int user_name = 0x7f0f015b;
        public static int user_token = 0x7f0f015c;
        public static int web = 0x7f0f015e;
        public static int web_client_id = 0x7f0f015f;

        private string() {}
    }

    public static final class style {
        public static int Theme_App_Starting = 0x7f100107;
        public static int Theme_IntercambioDeRegalos = 0x7f10011f;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f120001;
        public static int data_extraction_rules = 0x7f120002;

        private xml() {}
    }
}
