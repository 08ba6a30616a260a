package com.huawei.usersurvey.utils;

/**
 * Plain holder that setCommonData copies field by field into its cached instance.
 */
public class UserSurveyInnitialCommom$CommomData {
    public boolean selCountry;

    public int countryCode;

    public String urlStr;

    public String imeiEnc;

    public String brand;
}
