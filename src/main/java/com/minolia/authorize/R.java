package com.minolia.authorize;

public final class R {
    public static final class array {
        public static final int questionTypes = 2130903052;
        public static final int questions = 2130903053;
    }

    public static final class color {
        public static final int authz_black = 2131099677;
        public static final int authz_blue = 2131099678;
        public static final int authz_gray_0 = 2131099679;
        public static final int authz_orange = 2131099680;
        public static final int authz_orange_0 = 2131099681;
        public static final int authz_separator_color = 2131099682;
        public static final int authz_white = 2131099683;
    }

    public static final class dimen {
        public static final int big_font_size = 2131165273;
        public static final int listwindow_max_width = 2131165396;
        public static final int listwindow_min_width = 2131165397;
        public static final int normal_font_size = 2131165786;
        public static final int small_font_size = 2131165802;
        public static final int super_small_font_size = 2131165803;
        public static final int title_font_size = 2131165818;
        public static final int title_height = 2131165819;
    }

    public static final class drawable {
        public static final int alipay_logo = 2131230805;
        public static final int recommend = 2131230945;
        public static final int right_arrow = 2131230950;
        public static final int selected = 2131230954;
        public static final int shape_button_bk_blue = 2131230957;
        public static final int shape_rect_black = 2131230974;
    }

    public static final class id {
        public static final int appRight = 2131296333;
        public static final int btAccept = 2131296349;
        public static final int btBuy = 2131296351;
        public static final int btCancel = 2131296352;
        public static final int btExitApp = 2131296355;
        public static final int btHwLogin = 2131296357;
        public static final int btLogin = 2131296359;
        public static final int btModifyPwd = 2131296360;
        public static final int btOtherLogin = 2131296365;
        public static final int btPay = 2131296366;
        public static final int btRegister = 2131296370;
        public static final int btRetrieveAccount = 2131296371;
        public static final int btUpgrade = 2131296376;
        public static final int childPolicy = 2131296391;
        public static final int childPolicyZone = 2131296392;
        public static final int etAccount = 2131296473;
        public static final int etPwd = 2131296474;
        public static final int eteAccount = 2131296476;
        public static final int eteAnswer = 2131296477;
        public static final int eteNewPwd = 2131296478;
        public static final int eteNewPwdConfirm = 2131296479;
        public static final int etePwd = 2131296480;
        public static final int etePwdConfirm = 2131296481;
        public static final int eteRegisterCode = 2131296482;
        public static final int footerContainer = 2131296502;
        public static final int guideHwLogin = 2131296524;
        public static final int headerContainer = 2131296526;
        public static final int loginView_0 = 2131296567;
        public static final int loginView_1 = 2131296568;
        public static final int loginZone = 2131296569;
        public static final int logoContainer = 2131296570;
        public static final int privacyPolicy = 2131296681;
        public static final int registerCodeTitle = 2131296693;
        public static final int textView = 2131296786;
        public static final int title = 2131296800;
        public static final int titleBar = 2131296801;
        public static final int tvAccount = 2131296818;
        public static final int tvAmount = 2131296819;
        public static final int tvModifyPwd = 2131296824;
        public static final int tvQuestion = 2131296826;
        public static final int tvRegisterAccount = 2131296827;
        public static final int webView = 2131296851;

    }

    public static final class layout {
        public static final int dialog_right_guide = 2131492920;
        public static final int dialog_upgrade = 2131492924;
        public static final int fragment_alipay = 2131492930;
        public static final int fragment_login = 2131492935;
        public static final int fragment_modify_pwd = 2131492937;
        public static final int fragment_register_account = 2131492939;
        public static final int fragment_retrieve_account = 2131492940;
        public static final int fragment_retrieve_modify_pwd = 2131492941;
        public static final int layout_default_login= 2131492954;
        public static final int layout_hw_login = 2131492955;
        public static final int layout_seperator_line = 2131492960;
        public static final int titlebar = 2131493053;
    }

    public static final class string {
        public static final int accept = 2131820584;
        public static final int alipay_summary = 2131820620;
        public static final int alipay_title = 2131820621;
        public static final int bt_pay = 2131820640;
        public static final int buy = 2131820641;
        public static final int checkout_counter = 2131820651;
        public static final int confirm_pay = 2131820661;
        public static final int continue_try = 2131820663;
        public static final int dlgtitle_select_question = 2131820673;
        public static final int dlgtitle_upgrade = 2131820674;
        public static final int downloading = 2131820675;
        public static final int exit_app = 2131820681;
        public static final int exit_try = 2131820682;
        public static final int fails_download = 2131820686;
        public static final int fails_install = 2131820695;
        public static final int fails_pay = 2131820697;
        public static final int fails_request_order = 2131820698;
        public static final int fails_to_login = 2131820699;
        public static final int fails_to_modify_password = 2131820700;
        public static final int fails_to_register_account = 2131820701;
        public static final int fails_verify_order = 2131820702;
        public static final int hint_account = 2131820726;
        public static final int hint_account_pwd = 2131820727;
        public static final int hint_invalid_pwd = 2131820729;
        public static final int hint_pwd = 2131820730;
        public static final int hw_login = 2131820761;
        public static final int installing = 2131820764;
        public static final int login = 2131820768;
        public static final int modify = 2131820816;
        public static final int modify_pwd = 2131820817;
        public static final int order_verifying = 2131820862;
        public static final int other_login = 2131820863;
        public static final int payment_amount = 2131820869;
        public static final int prompt = 2131820873;
        public static final int prompt_account_exist = 2131820874;
        public static final int prompt_account_not_exist = 2131820875;
        public static final int prompt_buy_registercode = 2131820877;
        public static final int prompt_buy_registercode_hw = 2131820878;
        public static final int prompt_empty_account = 2131820883;
        public static final int prompt_empty_pwd = 2131820884;
        public static final int prompt_exit_app = 2131820885;
        public static final int prompt_fails_to_login = 2131820886;
        public static final int prompt_input_account = 2131820890;
        public static final int prompt_input_answer = 2131820891;
        public static final int prompt_input_new_pwd = 2131820892;
        public static final int prompt_input_new_pwd_confirm = 2131820893;
        public static final int prompt_input_new_pwd_diff = 2131820894;
        public static final int prompt_input_pwd = 2131820895;
        public static final int prompt_input_pwd0 = 2131820896;
        public static final int prompt_input_pwd1 = 2131820897;
        public static final int prompt_input_pwd_diff = 2131820898;
        public static final int prompt_input_registercode = 2131820899;
        public static final int prompt_login_overdue = 2131820901;
        public static final int prompt_modify_pwd = 2131820903;
        public static final int prompt_modify_pwd_success = 2131820904;
        public static final int prompt_not_find_account = 2131820905;
        public static final int prompt_not_found_new_version = 2131820908;
        public static final int prompt_pay = 2131820909;
        public static final int prompt_register_account = 2131820913;
        public static final int prompt_register_account_success = 2131820914;
        public static final int prompt_try_check = 2131820921;
        public static final int prompt_try_check_end = 2131820922;
        public static final int prompt_wrong_answer = 2131820923;
        public static final int question_0 = 2131820925;
        public static final int question_1 = 2131820926;
        public static final int question_2 = 2131820927;
        public static final int question_3 = 2131820928;
        public static final int question_4 = 2131820929;
        public static final int question_5 = 2131820930;
        public static final int question_6 = 2131820931;
        public static final int register = 2131820935;
        public static final int register_account = 2131820936;
        public static final int retrieve_account = 2131820939;
        public static final int retrieve_pwd = 2131820940;
        public static final int rmb = 2131820942;
        public static final int select_payment_method = 2131820949;
        public static final int succeeds_install = 2131820973;
        public static final int title_account = 2131820977;
        public static final int title_answer = 2131820978;
        public static final int title_app_right = 2131820979;
        public static final int title_child_policy = 2131820980;
        public static final int title_find_pwd = 2131820984;
        public static final int title_new_pwd = 2131820986;
        public static final int title_new_pwd_confirm = 2131820987;
        public static final int title_privacy_policy = 2131820989;
        public static final int title_pwd = 2131820990;
        public static final int title_pwd_confirm = 2131820991;
        public static final int title_registercode = 2131820992;
        public static final int title_registercode_hw = 2131820993;
        public static final int title_secure_question = 2131820997;
        public static final int upgrade = 2131821005;
        public static final int upgrade_later = 2131821006;
        public static final int upgrade_note = 2131821007;
        public static final int upgrade_type = 2131821008;
        public static final int upgrade_type_common = 2131821009;
        public static final int upgrade_type_force = 2131821010;
        public static final int upgrade_version = 2131821011;
        public static final int upgrade_version_code = 2131821012;
    }

    public static final class style {
        public static final int ButtonStyle0 = 2131886355;
        public static final int SmallTitleStyle = 2131886452;
        public static final int loginButton = 2131887120;
    }
}
