package com.huawei.hicare;

/**
 * Ids for style resources, type 0x09. For example, 2131296256 is 0x7F090000, entry 0. Ids do not
 * follow the name order, so sorting or renaming lines says nothing about the numbers; each
 * constant must keep the value the resource table gives it.
 */
public final class R$style {
    public static final int AppBaseTheme = 2131296270;
    public static final int AppTheme = 2131296271;
    public static final int BannerCardViewPointItemStyle = 2131296265;
    public static final int CS_EmoutionUI2_EditTextStyle = 2131296263;
    public static final int CS_EmoutionUI3_EditTextStyle = 2131296259;
    public static final int CS_EmoutionUI3_EditText_NewStyle = 2131296262;
    public static final int CS_EmoutionUI3_HoloButtonStyle = 2131296258;
    public static final int CS_EmoutionUI3_OOBE_EditTextStyle = 2131296260;
    public static final int CS_EmoutionUI3_OOBE_EditText_NewStyle = 2131296261;
    public static final int CS_HoloButtonStyle = 2131296257;
    public static final int CS_Spinner_Style = 2131296264;
    /**
     * This style holds entry 0, the lowest style id.
     */
    public static final int CS_linkTextStyle = 2131296256;
    public static final int Contenttextviewstyle = 2131296275;
    public static final int ListViewStyle = 2131296278;
    public static final int NoTitle = 2131296279;
    public static final int Titletextviewstyle = 2131296273;
    public static final int UsersurveyNoTitle = 2131296287;
    public static final int compatibleView = 2131296285;
    public static final int emui305pading = 2131296284;
    public static final int hispaceDialog = 2131296286;
    public static final int listpadding_vertical = 2131296276;
    public static final int marketing_transparentDialog = 2131296266;
    public static final int notifaction_content = 2131296283;
    public static final int notifaction_title = 2131296282;
    public static final int privacySpanTextViewStyle = 2131296280;
    public static final int privacySpanTextViewStyle2 = 2131296281;
    public static final int prize_des_textview_style = 2131296268;
    public static final int prize_imageview_style = 2131296269;
    public static final int prize_title_textview_style = 2131296267;
    public static final int titleTextSize = 2131296272;
    public static final int titledecriptionSize = 2131296274;
    public static final int ui_padding_horizontal = 2131296277;

    public R$style() {
    }
}
