package com.huawei.usersurvey.datasource.global;

/**
 * Field names for device and client data. A rename changes the key the receiving side sees, e.g.
 * "imeiEnc", "cVer".
 */
public final class UsersurveyGlobalConstant$CommomData {
    public static final String BRAND = "brand";
    public static final String CHANNEL = "channel";
    public static final String COUNTRY_CODE = "countryCode";
    public static final String FIRMWARE_VERSION = "firmware";
    public static final String IMEI = "imeiEnc";
    public static final String LANGUAGE = "language";
    public static final String MODEL = "model";
    public static final String OS = "os";
    public static final String SYS_ID = "systemid";
    public static final String UID = "uid";
    public static final String VER_CODE = "cVer";
    public static final String VER_NAME = "cVersionName";
}
