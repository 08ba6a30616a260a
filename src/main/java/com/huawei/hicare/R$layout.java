package com.huawei.hicare;

/**
 * Integer ids for the layout resources, one constant per layout file of the same name under
 * res/layout. Code passes them to inflation calls such as setContentView or
 * LayoutInflater.inflate. The values belong to the resource table, so a number edited by hand here
 * points at a different layout or at none.
 */
public final class R$layout {
    /**
     * Ids read as 0xPPTTEEEE: package, type, entry. 2130903040 is 0x7F030000, so package 0x7F,
     * type 0x03 and entry 0. Every constant in this class shares the 0x7F03 prefix.
     */
    public static final int about = 2130903040;
    public static final int activity_help_center_main_list = 2130903041;
    public static final int activity_hotline = 2130903042;
    public static final int activity_main = 2130903043;
    /**
     * Entries are numbered one apart in alphabetical order of name. Adding or removing a layout
     * therefore shifts the id of every name after it, and a number stored outside the app between
     * builds would then name the wrong layout.
     */
    public static final int centenservice_main = 2130903044;
    public static final int centerserviceitem = 2130903045;
    public static final int common_list = 2130903046;
    public static final int common_mid_info_layout = 2130903047;
    public static final int countrylist = 2130903048;
    public static final int cs_bind_phone_number = 2130903049;
    public static final int cs_bind_web_secure_account = 2130903050;
    public static final int cs_button_auto = 2130903051;
    public static final int cs_button_auto_new = 2130903052;
    public static final int cs_check_identity_authcode_dialog = 2130903053;
    /**
     * The _3 variants are separate layout files with their own ids, not qualifier alternatives of
     * the base name. The framework never picks between them; the calling code must pass the id it
     * wants.
     */
    public static final int cs_check_identity_authcode_dialog_3 = 2130903054;
    public static final int cs_check_identity_authcode_dialog_spinnerdown = 2130903055;
    public static final int cs_check_identity_authcode_dialog_spinnerdown_text = 2130903056;
    public static final int cs_check_logined_dialog = 2130903057;
    public static final int cs_check_logined_dialog_3 = 2130903058;
    public static final int cs_checkbox_min_auto = 2130903059;
    public static final int cs_choose_account_dialog_3 = 2130903060;
    public static final int cs_common_weblink_dialog = 2130903061;
    public static final int cs_common_weblink_dialog_3 = 2130903062;
    public static final int cs_del_user_info_view = 2130903063;
    public static final int cs_disable_pwd_dialog = 2130903064;
    public static final int cs_disable_pwd_dialog_3 = 2130903065;
    public static final int cs_disable_pwd_dialog_include = 2130903066;
    public static final int cs_findpwd_email = 2130903067;
    public static final int cs_findpwd_phonenumber = 2130903068;
    public static final int cs_listview_item = 2130903069;
    public static final int cs_login_activity = 2130903070;
    public static final int cs_manage_agreement = 2130903071;
    public static final int cs_modify_password_activity = 2130903072;
    public static final int cs_password_edit_view = 2130903073;
    public static final int cs_permission_list = 2130903074;
    public static final int cs_permission_list_3 = 2130903075;
    public static final int cs_pim_settings = 2130903076;
    public static final int cs_privacy_policy = 2130903077;
    public static final int cs_register_email = 2130903078;
    public static final int cs_register_phone_number = 2130903079;
    public static final int cs_register_reset_bind_verify_email = 2130903080;
    public static final int cs_register_reset_via_phone_number_verification = 2130903081;
    public static final int cs_reset_pwd_step1 = 2130903082;
    public static final int cs_reset_pwd_type = 2130903083;
    public static final int cs_set_password = 2130903084;
    public static final int cs_simple_list_item_single_choice = 2130903085;
    public static final int cs_textview_jump = 2130903086;
    public static final int cs_verification_auto = 2130903087;
    public static final int cs_verification_password_activity = 2130903088;
    public static final int cs_verify_email_account_dialog = 2130903089;
    public static final int cs_verify_email_account_dialog_3 = 2130903090;
    public static final int cs_welcome_view_for_app = 2130903091;
    public static final int dialog_txtview = 2130903092;
    public static final int dialog_txtview_new = 2130903093;
    public static final int download_view = 2130903094;
    public static final int download_view_low = 2130903095;
    public static final int firstguide = 2130903096;
    public static final int forumlist = 2130903097;
    public static final int guide_first_expandablelist_item = 2130903098;
    public static final int guide_second_expandablelist_item = 2130903099;
    public static final int hotline_list_item = 2130903100;
    public static final int m_activate_member_layout = 2130903101;
    public static final int m_active_fail_dialog = 2130903102;
    public static final int m_member_rights_intro_layout = 2130903103;
    public static final int m_show_right_dialog_upgrade = 2130903104;
    public static final int m_tab_member = 2130903105;
    public static final int m_tab_member_textview_after_sales_service = 2130903106;
    public static final int mypop_list = 2130903107;
    public static final int mypopwindow = 2130903108;
    public static final int myspinner = 2130903109;
    public static final int no_network_prompt = 2130903110;
    public static final int nocenterresult = 2130903111;
    public static final int noresult = 2130903112;
    public static final int permit_license = 2130903113;
    public static final int phoneservice_ad_info = 2130903114;
    public static final int phoneservice_policy = 2130903115;
    public static final int rom_alert_content = 2130903116;
    public static final int rom_apply_view = 2130903117;
    public static final int rom_beta_sign_view = 2130903118;
    public static final int rom_common_mid_info_layout = 2130903119;
    public static final int rom_disclaimer = 2130903120;
    public static final int rom_sign_success = 2130903121;
    public static final int rom_upgrade_apply = 2130903122;
    public static final int searchprogressbarp = 2130903123;
    public static final int searchresult = 2130903124;
    public static final int selectcountry = 2130903125;
    public static final int server_distribution = 2130903126;
    public static final int service_grids_row = 2130903127;
    public static final int service_list_item = 2130903128;
    public static final int servicecenter_postal = 2130903129;
    public static final int servicecenterdescription = 2130903130;
    public static final int setting_list = 2130903131;
    public static final int settings = 2130903132;
    public static final int spinner = 2130903133;
    public static final int spinner_city = 2130903134;
    public static final int spinner_dropview = 2130903135;
    public static final int tab_forum = 2130903136;
    public static final int tab_guide = 2130903137;
    public static final int tab_member_item = 2130903138;
    public static final int tab_service = 2130903139;
    public static final int update_apk_dialog = 2130903140;
    public static final int update_apk_dialog_305 = 2130903141;
    public static final int usersurveyactivity_main = 2130903142;
    public static final int usersurveyapp_item = 2130903143;
    /**
     * This is the last entry. 2130903144 is 0x7F030068, which is entry 104, so there are 105
     * layouts counting from entry 0.
     */
    public static final int webview = 2130903144;

    public R$layout() {
    }
}
