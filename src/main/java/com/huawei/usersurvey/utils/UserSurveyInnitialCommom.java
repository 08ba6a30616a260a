/*
 * Persists and reads the survey module's state in one private SharedPreferences file keyed by the
 * constants below: device and network parameters, request and submission counters, the current
 * status, timestamps and the received survey content. Each getter opens the file and returns a
 * typed default (0, an empty string or a fixed string) when the key is absent. Each setter writes
 * one key and commits synchronously. setCommonData copies caller data into a shared static
 * CommomData, and saveLocalData then stores it, seeds the counters on first run and starts the
 * auto-check receiver. saveIniData seeds the same counters without touching the common parameters,
 * and systemPropertiesGet reads a system property through reflection.
 */
package com.huawei.usersurvey.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.huawei.usersurvey.check.UsersurveyAutoCheckReceiver;
import com.huawei.usersurvey.datasource.global.UsersurveyGlobalConstant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 用于保存初始部分数据
 */
public class UserSurveyInnitialCommom {

    /*IMEI*/
    public static final String IMEI = "imeiEnc";

    /*国家码*/
    public static final String COUNTRY_CODE = "countryCode";

    /*终端型号*/
    public static final String BRAND = "brand";

    /**
     * Key for the submission counter; seeded to 0 on first run by saveIniData and saveLocalData.
     */
    public static final String SUBMIT_TIMES = "submitTimes";

    /*请求的url*/
    public static final String URL = "urlStr";

    /*同一个网络用户发起请求的次数*/
    public static final String REQ_TIMES = "reqTimes";

    /*收到的问卷信息*/
    public static final String SURVEY_CONTENT = "survey_content";

    /*当前状态*/
    public static final String CURRENT_STATUS = "currentStatus";

    /*第一次切换网络的时间 */
    public static final String INI_TIME = "iniTime";

    /*第一次请求问卷调查的时间*/
    public static final String FIRST_REQ_TIME = "firstReqTime";

    /*记录用户改变状态的次数*/
    public static final String CHANGE_COUNT = "changeCount";

    /**
     * Name of the preferences file that every accessor in this class opens.
     */
    public static final String LOCAL_DATA = "local_data";

    /**
     * Boolean key written by saveLocalData from CommomData.selCountry; no getter for it exists in
     * this class.
     */
    public static final String SEL_COUNTRY = "selCountry";

    public static final String SURVEY_ID = "surveyID";

    private static final String TAG = "UsersurveyInnitialCommom";

    /**
     * Static holder that setCommonData creates on its first call and reuses afterwards;
     * saveLocalData reads it and is only called from setCommonData after it has been filled.
     */
    private static CommomData comData = null;

    public static String getBrand(Context context) {
        return context.getSharedPreferences(LOCAL_DATA, Context.MODE_PRIVATE).getString(BRAND, "");
    }

    public static int getChangeCount(Context context) {
        return context.getSharedPreferences(LOCAL_DATA, Context.MODE_PRIVATE).getInt(CHANGE_COUNT,
            0);
    }

    public static int getCountryCode(Context context) {
        return context.getSharedPreferences(LOCAL_DATA, Context.MODE_PRIVATE)
            .getInt(COUNTRY_CODE, 0);
    }

    public static int getCurStatus(Context context) {
        return context.getSharedPreferences(LOCAL_DATA, Context.MODE_PRIVATE)
            .getInt(CURRENT_STATUS, 0);
    }

    public static long getFirstReqTime(Context context) {
        return context.getSharedPreferences(LOCAL_DATA, Context.MODE_PRIVATE)
            .getLong(FIRST_REQ_TIME, 0);
    }

    public static String getIMEI(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LOCAL_DATA, Context.MODE_PRIVATE);
        // Falls back to the same fixed default string that saveLocalData stores when the supplied
        // value is empty.
        return sp.getString(IMEI, "000000000000000");
    }
    
    /**
     * Reads the device ID live from TelephonyManager instead of from preferences; returns an empty
     * string when the permission is missing or the telephony service is unavailable.
     */
    public static String getIniImei(Context context) {
        String imei = "";

        // Runtime permissions start at API 23, so the READ_PHONE_STATE check only runs above
        // LOLLIPOP_MR1; older devices go straight to the service.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int perResult = context
                    .checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (perResult != PackageManager.PERMISSION_GRANTED) {
                return imei;
            }
        }
        TelephonyManager tm =
            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm) {
            imei = tm.getDeviceId();
        }
        return imei;

    }

    public static long getIniTime(Context context) {
        return context.getSharedPreferences(LOCAL_DATA, Context.MODE_PRIVATE).getLong(INI_TIME, 0);
    }

    public static String getPolicyCountry(Context context) {
        // Takes the country of the configured locale and lower-cases it, e.g. a locale of en_US
        // gives "us"; nothing is read from preferences.
        return context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.getDefault());
    }

    public static int getReqTimes(Context context) {
        return context.getSharedPreferences(LOCAL_DATA, Context.MODE_PRIVATE).getInt(REQ_TIMES, 0);
    }

    public static int getSubmitTimes(Context context) {
        return context.getSharedPreferences(LOCAL_DATA, Context.MODE_PRIVATE)
            .getInt(SUBMIT_TIMES, 0);
    }

    public static String getSurveyContent(Context context) {
        return context.getSharedPreferences(LOCAL_DATA, Context.MODE_PRIVATE)
            .getString(SURVEY_CONTENT, "");
    }

    public static String getSurveyID(Context context) {
        // Returned whenever no survey ID has been stored with setSurveyID.
        String defaultSurveyId = "com.huawei.usersurvey.check.status.question.id";
        return context.getSharedPreferences(LOCAL_DATA, Context.MODE_PRIVATE)
            .getString(SURVEY_ID, defaultSurveyId);
    }

    public static String getURL(Context context) {
        return context.getSharedPreferences(LOCAL_DATA, Context.MODE_PRIVATE).getString(URL, "");
    }

    /**
     * 保存初始化的数据，只保存第一次发起请求的网络状态
     * 
     * @param context
     */
    public static void saveIniData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LOCAL_DATA, Context.MODE_PRIVATE);

        Editor editor = sp.edit();
        // The presence of REQ_TIMES is the first-run marker: only when it is absent are the start
        // time, both counters and the inactive status written, so later calls keep existing counts
        // and commit nothing.
        if (null != sp && !sp.contains(REQ_TIMES)) {
            UsersurveyHWLog.i(TAG, "第一次切换网络" + System.currentTimeMillis());
            editor.putLong(INI_TIME, System.currentTimeMillis());
            editor.putInt(REQ_TIMES, 0);
            editor.putInt(SUBMIT_TIMES, 0);
            editor.putInt(CURRENT_STATUS, UsersurveyGlobalConstant.CURRENT_STATUS_INACTIVE);
            editor.commit();
        }
    }

    /**
     * 保存公共参数，第一次保存时同时记录初始时间
     * 
     * @param context
     */
    private static void saveLocalData(Context context) {
        // Same file as the other accessors, but opened with MODE_MULTI_PROCESS added to
        // MODE_PRIVATE.
        SharedPreferences sp = context.getSharedPreferences(LOCAL_DATA,
            Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        Editor editor = sp.edit();

        // The same first-run seeding as saveIniData, but it is committed in one batch together
        // with the common parameters below.
        if (null != sp && !sp.contains(REQ_TIMES)) {
            UsersurveyHWLog.i(TAG, "第一次获取公共参数" + System.currentTimeMillis());
            editor.putLong(INI_TIME, System.currentTimeMillis());
            editor.putInt(REQ_TIMES, 0);
            editor.putInt(SUBMIT_TIMES, 0);
            editor.putInt(CURRENT_STATUS, UsersurveyGlobalConstant.CURRENT_STATUS_INACTIVE);

        }
        // Unlike the counters, the common parameters are overwritten on every call with the latest
        // values from comData.
        editor.putBoolean(SEL_COUNTRY, comData.selCountry);

        editor.putInt(COUNTRY_CODE, comData.countryCode);
        editor.putString(URL, comData.urlStr);
        editor.putString(BRAND, comData.brand);
        // An empty imeiEnc is replaced by the same default that getIMEI returns, so the stored
        // IMEI is never empty.
        if (comData.imeiEnc.isEmpty() || comData.imeiEnc.equals("")) {
            editor.putString(IMEI, "000000000000000");
        } else {
            editor.putString(IMEI, comData.imeiEnc);
        }
        // Commit runs before the receiver is started, so the values above are already stored when
        // the manual network-change check begins.
        editor.commit();
        UsersurveyAutoCheckReceiver.startOnReceive(context,
            "huawei.android.intent.action.manualChangeNet");
    }

    /**
     * Like the other setters below, this writes a single key and uses commit(), which blocks until
     * the write finishes.
     */
    public static void setChangeCount(Context context, int changeCount) {
        SharedPreferences sp = context.getSharedPreferences(LOCAL_DATA, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(CHANGE_COUNT, changeCount);
        editor.commit();
    }

    /**
     * 保存用户信息，如IMEI和品牌性号
     * 
     * @param context
     * @param data
     */
    public static void setCommonData(Context context, CommomData data) {
        // Only the first call allocates the holder; later calls overwrite its fields.
        if (null == comData) {
            comData = new CommomData();
            UsersurveyHWLog.i(TAG, "第一次获取公共参数");
        }
        // Fields are copied one by one instead of keeping the caller's object, so reassigning
        // fields on data later does not change comData.
        comData.selCountry = data.selCountry;
        comData.countryCode = data.countryCode;
        comData.urlStr = data.urlStr;
        comData.brand = data.brand;
        comData.imeiEnc = data.imeiEnc;
        saveLocalData(context);
    }

    /**
     * 当前收到问卷的状态
     * 
     * @param context
     * @param curStatus
     */
    public static void setCurrentStatus(Context context, int curStatus) {
        // Called with CURRENT_STATUS_INACTIVE by UserSurveyInstance.clearData and
        // UsersurveyUtility.submitSuccess.
        SharedPreferences sp = context.getSharedPreferences(LOCAL_DATA, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(CURRENT_STATUS, curStatus);
        editor.commit();
    }

    public static void setFirstReqTime(Context context, long firstReqTime) {
        SharedPreferences sp = context.getSharedPreferences(LOCAL_DATA, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putLong(FIRST_REQ_TIME, firstReqTime);
        editor.commit();
    }

    public static void setIniTime(Context context, long millis) {
        SharedPreferences sp = context.getSharedPreferences(LOCAL_DATA, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putLong(INI_TIME, millis);
        editor.commit();
    }

    public static void setReqTimes(Context context, int times) {
        SharedPreferences sp = context.getSharedPreferences(LOCAL_DATA, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(REQ_TIMES, times);
        editor.commit();
    }

    public static void setSubmitTimes(Context context, int times) {
        SharedPreferences sp = context.getSharedPreferences(LOCAL_DATA, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(SUBMIT_TIMES, times);
        editor.commit();
    }

    /**
     * 收到的问卷内容
     * 
     * @param context
     * @param content
     */
    public static void setSurveyContent(Context context, String content) {
        SharedPreferences sp = context.getSharedPreferences(LOCAL_DATA, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(SURVEY_CONTENT, content);
        editor.commit();
    }

    public static void setSurveyID(Context context, String id) {
        SharedPreferences sp = context.getSharedPreferences(LOCAL_DATA, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(SURVEY_ID, id);
        editor.commit();
    }

    /**
     * 反射调用系统接口获取系统参数
     * 
     * @param key
     *            想要获取的系统参数
     * @return 系统参数
     */
    public static String systemPropertiesGet(String key) {
        // Looks up the static SystemProperties.get(String) method by reflection and returns null
        // when the class or method cannot be found or the call fails, after logging the exception.
        Class<?> clz = null;
        Method method = null;
        String value = null;
        try {
            clz = Class.forName("android.os.SystemProperties");
            method = clz.getDeclaredMethod("get", String.class);
        } catch (ClassNotFoundException e) {
            UsersurveyHWLog.logException(e, TAG);
        } catch (NoSuchMethodException e) {
            UsersurveyHWLog.logException(e, TAG);
        }
        // method stays null when the lookup failed, so the call is skipped and null is returned;
        // clz is passed as the receiver, which invoke ignores for a static method.
        if (null != method) {
            try {
                value = (String) method.invoke(clz, key);
            } catch (IllegalAccessException e) {
                UsersurveyHWLog.logException(e, TAG);
            } catch (IllegalArgumentException e) {
                UsersurveyHWLog.logException(e, TAG);
            } catch (InvocationTargetException e) {
                UsersurveyHWLog.logException(e, TAG);
            }
        }
        return value;
    }

    /**
     * Plain carrier for setCommonData: selCountry, countryCode, urlStr, imeiEnc and brand are
     * stored under SEL_COUNTRY, COUNTRY_CODE, URL, IMEI and BRAND.
     */
    public static class CommomData {
        public boolean selCountry;

        public int countryCode;

        public String urlStr;

        public String imeiEnc;

        public String brand;
    }
}
