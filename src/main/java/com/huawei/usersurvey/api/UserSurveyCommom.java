/*
 * Collects a snapshot of device and app attributes into public string fields when an instance is
 * built. The constructor fills every field once, from the Context, from android.os.Build and from
 * UserSurveyInnitialCommom, and nothing refreshes them later. LANGUAGE joins the lowercased locale
 * language, an optional script and the lowercased country; for example "zh", script "Hans" and
 * country "CN" give "zh-Hans-cn".
 */
package com.huawei.usersurvey.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.usersurvey.utils.UserSurveyInnitialCommom;
import com.huawei.usersurvey.utils.UsersurveyHWLog;

import java.util.Locale;

public class UserSurveyCommom
{
    private static final String LOG_TAG = "UsersurveyCommom";

    public String OS = null;

    public String VER_NAME = "";

    public String LANGUAGE = null;

    public String SYS_ID = null;

    public String COUNTRY_CODE = null;

    public String BRAND = null;

    public String MODEL = null;

    public String FIRMWARE_VERSION = null;

    public String IMEI = "";

    public UserSurveyCommom(Context context)
    {
        // The version name is "" when package info cannot be read; String.valueOf turns a null
        // versionName into the text "null".
        this.VER_NAME = getPackageVersionName(context.getPackageName(), context);
        // The country code is numeric elsewhere (callers compare it with 0), so a missing code
        // becomes the text "0" here.
        this.COUNTRY_CODE = String.valueOf(UserSurveyInnitialCommom.getCountryCode(context));
        this.MODEL = getModel();
        this.LANGUAGE = getPolicyLanguageCode(context);
        // SYS_ID and FIRMWARE_VERSION both read Build.DISPLAY, so the two fields always hold the
        // same value.
        this.SYS_ID = getSysVersion(context);
        this.BRAND = UserSurveyInnitialCommom.getBrand(context);
        this.IMEI = UserSurveyInnitialCommom.getIMEI(context);
        this.OS = getOs();
        this.FIRMWARE_VERSION = getFirmwareVersion();
    }

    private String getFirmwareVersion()
    {
        return android.os.Build.DISPLAY;
    }

    private String getModel()
    {
        return android.os.Build.MODEL;
    }

    private String getOs()
    {
        return "Android " + android.os.Build.VERSION.RELEASE;
    }

    /**
     * Returns null when context is null or the package manager cannot find this app's own package;
     * that failure is logged rather than thrown. Flag 0 requests no optional package details.
     */
    private static PackageInfo getPackageInfo(Context context)
    {

        PackageInfo pi = null;

        if (context != null)
        {

            PackageManager pm = context.getPackageManager();

            try
            {
                pi = pm.getPackageInfo(context.getPackageName(), 0);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                UsersurveyHWLog.logException(e, LOG_TAG);
            }
        }

        return pi;

    }

    private String getPackageVersionName(String packageName, Context context)
    {
        String versionName = "";
        PackageInfo pi = getPackageInfo(context);
        if (null != pi)
        {
            versionName = String.valueOf(pi.versionName);

        }
        return versionName;
    }

    private String getPolicyCountry(Context mContext)
    {
        Locale locale = mContext.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        country = country.toLowerCase(Locale.getDefault());
        return country;
    }

    private String getPolicyLanguage(Context mContext)
    {
        Locale locale = mContext.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        language = language.toLowerCase(Locale.getDefault());
        return language;
    }

    private String getPolicyLanguageCode(Context mContext)
    {
        // An empty script gives "language-country", otherwise "language-script-country"; the
        // script keeps the case Locale returns, while language and country are lowercased.
        return TextUtils.isEmpty(getScript(mContext)) ? getPolicyLanguage(mContext) + "-" + getPolicyCountry(mContext) : getPolicyLanguage(mContext) + "-" + getScript(mContext) + "-" + getPolicyCountry(mContext);
    }

    private String getScript(Context context)
    {
        String script = "";
        int version = android.os.Build.VERSION.SDK_INT;
        UsersurveyHWLog.i(LOG_TAG, "version = " + version);
        // Locale.getScript is only available from API 21, so older releases keep the empty script
        // and drop that part of the language code.
        if (version >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            script = Locale.getDefault().getScript();
        }
        return script;
    }

    private String getSysVersion(Context context)
    {
        return android.os.Build.DISPLAY;
    }

}
