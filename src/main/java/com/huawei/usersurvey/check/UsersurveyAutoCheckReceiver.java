/*
 * Decides, on each broadcast, whether the survey flow should advance. While no "iniTime" exists, a
 * network-related action only records initial data. After that the flow skips any non-empty user
 * id. It copies the country code from the "abraod_record" preferences if none is stored yet. Then
 * startSurveyProcess dispatches on the action: network actions compare elapsed time with a day
 * limit chosen by reqTimes, the notification delete action submits a rejection, and a date change
 * resets the start time once. startCheckService starts the service only while the stored status is
 * inactive, and marks it active first.
 */
package com.huawei.usersurvey.check;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.usersurvey.datasource.global.UsersurveyGlobalConstant;
import com.huawei.usersurvey.datasource.global.UsersurveyGlobalConstant.Invite;
import com.huawei.usersurvey.utils.UserSurveyInnitialCommom;
import com.huawei.usersurvey.utils.UsersurveyHWLog;
import com.huawei.usersurvey.utils.UsersurveyUtility;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UsersurveyAutoCheckReceiver extends BroadcastReceiver
{

    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000). Being long, it makes day-count
     * multiplications run in long arithmetic.
     */
    private static long dayMillis = 86400000;

    private static final String TAG = "UsersurveyAutoCheckReceiver";

    /**
     * Starts the check only when strictly more than Invite.FIRST_TIME days have passed since
     * startTime; a currentTime exactly at startTime plus that many days still waits.
     */
    private static void firstTimeLogical(long startTime, long currentTime, Context context)
    {

        UsersurveyHWLog.i(TAG, "第一次公共接口调用时间、初始时间startTime=" + formDate(startTime) + "当前本地时间：currtent_time=" + formDate(currentTime));
        if (currentTime > (startTime + Invite.FIRST_TIME * dayMillis))
        {

            UsersurveyHWLog.i(TAG, "30天时间到了,更改初始时间为第一次发送请求时间 = " + currentTime);

            String actionStr = "huawei.android.intent.action.autoCheckVersionAction";
            startCheckService(context, actionStr);

        }
        else
        {
            UsersurveyHWLog.i(TAG, "30天时间还没到");
        }
    }

    private static String formDate(long time)
    {
        // Used only to format log text; a new SimpleDateFormat is built on each call, with the
        // default locale and time zone.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒 ");
        final Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * Applies the same strict comparison as firstTimeLogical, but measures from the first request
     * time and uses Invite.HALF_YEAR days; it is reached only when reqTimes is 1.
     */
    private static void halfYearLogical(long startTime, long currentTime, Context context)
    {
        UsersurveyHWLog.i(TAG, "第一次请求时间：startTime=" + formDate(startTime) + "当前时间：currtent_time=" + formDate(currentTime));
        // 150 * 86,400,000 = 12,960,000,000 ms after the first request. This is beyond int range,
        // so it relies on dayMillis being long.
        if (currentTime > (startTime + Invite.HALF_YEAR * dayMillis))
        {
            UsersurveyHWLog.i(TAG, "180天到啦");
            String actionStr = "huawei.android.intent.action.autoCheckVersionAction";
            startCheckService(context, actionStr);
        }
        else
        {
            UsersurveyHWLog.i(TAG, "180天还没到");
        }
    }

    /**
     * True only when an active network exists and reports connected; a missing ConnectivityManager
     * or no active network both give false.
     */
    public static boolean hasActiveNetwork(Context context)
    {
        boolean isConnected = false;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connMgr == null)
        {
            UsersurveyHWLog.w(TAG, "couldn't get connectivity manager");
        }
        else
        {
            NetworkInfo netInfo = connMgr.getActiveNetworkInfo();

            if ((netInfo != null) && netInfo.isConnected())
            {
                isConnected = true;
                UsersurveyHWLog.v(TAG, "network is available");
            }
        }

        if (!isConnected)
        {
            UsersurveyHWLog.v(TAG, "network is not available");
        }

        return isConnected;
    }

    /**
     * Copies the country code and service URL from "abraod_record" into "local_data", with
     * defaults 0 and "" when absent, plus the brand system property and the initial IMEI. commit
     * writes synchronously, so the caller can re-check the country code right after it returns.
     */
    public static void readAndSaveSharedPreference(Context context)
    {
        SharedPreferences abraodPrefs = context.getSharedPreferences("abraod_record", Context.MODE_PRIVATE);
        SharedPreferences settings = context.getSharedPreferences("local_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("countryCode", abraodPrefs.getInt("countryCode", 0));
        editor.putString("urlStr", abraodPrefs.getString("phoneserviceUrl", ""));
        editor.putString("brand", UserSurveyInnitialCommom.systemPropertiesGet("ro.product.brand"));

        if (!TextUtils.isEmpty(UserSurveyInnitialCommom.getIniImei(context)))
        {
            editor.putString("imeiEnc", UserSurveyInnitialCommom.getIniImei(context));

        }
        else
        {
            // With no initial IMEI stored, a fixed string of fifteen zeros is saved so the key is
            // never empty.
            editor.putString("imeiEnc", "000000000000000");
        }

        editor.commit();

    }

    /**
     * The status set to active here is reset to inactive only by the service's killservice, so
     * further triggers during a run just log and return.
     */
    private static void startCheckService(Context context, String actName)
    {
        if (UsersurveyGlobalConstant.CURRENT_STATUS_INACTIVE == UserSurveyInnitialCommom.getCurStatus(context))
        {
            UsersurveyHWLog.i(TAG, "当前没有活动的流程，将启动服务");
            UserSurveyInnitialCommom.setCurrentStatus(context, UsersurveyGlobalConstant.CURRENT_STATUS_ACTIVE);
            Intent serviceIntent = new Intent(context, UsersurveyAutoCheckService.class);
            serviceIntent.setAction(actName);
            context.startService(serviceIntent);
        }
        else
        {
            UsersurveyHWLog.i(TAG, "流程正在进行，还未结束");
        }
    }

    public static void startOnReceive(Context context, String action)
    {

        UsersurveyHWLog.i(TAG, "AutoCheckReceiver onReceive action=" + action);

        // MODE_MULTI_PROCESS asks for the file to be reloaded when other processes change it.
        SharedPreferences settings = context.getSharedPreferences("local_data", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);

        // Until "iniTime" exists, only the three network-related actions record initial data, and
        // every other action is dropped.
        if ((null != settings) && !settings.contains("iniTime"))
        {
            // 执行初始化过程，记录初始时间
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE") || action.equals("android.intent.action.AIRPLANE_MODE") || action.equals("huawei.android.intent.action.manualChangeNet"))
            {
                UserSurveyInnitialCommom.saveIniData(context);
                UsersurveyHWLog.i(TAG, "记录初始时间");
            }
        }
        else
        {
            // 儿童账户不执行问卷
            if (!TextUtils.isEmpty(UsersurveyUtility.getUserId()))
            {
                UsersurveyHWLog.i(TAG, "it is child user, the process ends");
                return;
            }
            // 读取主sp，获取国家码、url
            if (0 == UserSurveyInnitialCommom.getCountryCode(context))
            {
                UsersurveyHWLog.i(TAG, "还未调用公共接口,读取主sp");
                readAndSaveSharedPreference(context);

                if (0 == UserSurveyInnitialCommom.getCountryCode(context))
                {
                    UsersurveyHWLog.i(TAG, "主sp未选择国家");
                    return;
                }
                startSurveyProcess(context, action, settings);
            }
            else
            {
                startSurveyProcess(context, action, settings);
            }
        }

    }

    /**
     * reqTimes counts requests that got an answer, because the handler takes failures back off.
     * Traced: 2 or more ends the survey; 0 measures from the initial time via firstTimeLogical; 1
     * measures from the first request time via halfYearLogical; without a connected network
     * nothing happens.
     */
    public static void startSurveyProcess(Context context, String action, SharedPreferences settings)
    {

        int reqTimes = UserSurveyInnitialCommom.getReqTimes(context);
        UsersurveyHWLog.i(TAG, "UsersurveyUtility.getCurrentStatus(context,0) " + UserSurveyInnitialCommom.getCurStatus(context));

        // 两次请求结束
        if (2 <= reqTimes)
        {
            UsersurveyHWLog.i(TAG, "问卷结束，杀死进程");
            return;
        }
        else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE") || action.equals("android.intent.action.AIRPLANE_MODE") || action.equals("huawei.android.intent.action.manualChangeNet"))
        {
            // 进入调度，将执行请求任务
            if (hasActiveNetwork(context))
            {
                UsersurveyHWLog.i(TAG, "开始流程reqTimes=" + reqTimes);
                if (0 == reqTimes)
                {
                    firstTimeLogical(UserSurveyInnitialCommom.getIniTime(context), System.currentTimeMillis(), context);
                    return;
                }
                else if (1 == reqTimes)
                {
                    Log.i(TAG, "getFirstReqTime=" + UserSurveyInnitialCommom.getFirstReqTime(context));
                    // A first request time of 0 means none was recorded, so the half-year check is
                    // skipped.
                    if (0 != UserSurveyInnitialCommom.getFirstReqTime(context))
                    {
                        halfYearLogical(UserSurveyInnitialCommom.getFirstReqTime(context), System.currentTimeMillis(), context);
                    }
                    return;
                }
            }
            else
            {
                UsersurveyHWLog.i(TAG, "has no  ActiveNetwork");
                return;
            }
        }
        else if (action.equals("com.huawei.usersurvey.deleteIntent"))
        {
            UsersurveyHWLog.i(TAG, "通知栏被清除");
            UsersurveyUtility.submitRejected(context);
        }
        else if (action.equals("android.intent.action.DATE_CHANGED"))
        {
            int changeCount = UserSurveyInnitialCommom.getChangeCount(context);
            UsersurveyHWLog.i(TAG, "当前变更次数 " + changeCount);
            // Only the first date change resets the start time. For example, count 0 resets it and
            // stores 1, and the next DATE_CHANGED sees 1 and leaves iniTime alone.
            if (0 >= changeCount)
            {
                if (settings.contains("iniTime"))
                {
                    UsersurveyHWLog.i(TAG, "修改系统时间,重置本次的起始时间 " + formDate(System.currentTimeMillis()));
                    UserSurveyInnitialCommom.setIniTime(context, System.currentTimeMillis());

                    changeCount += 1;
                    UserSurveyInnitialCommom.setChangeCount(context, changeCount);

                }
            }

        }
        else
        {
            UsersurveyHWLog.i(TAG, "intent.getAction() exception!");
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent)
    {

        Log.v(TAG, "onReceive");
        // Returning on a null intent or action lets startOnReceive call equals on the action
        // without further checks.
        if (intent == null)
        {
            UsersurveyHWLog.e(TAG, "intent == null");
            return;
        }
        final String action = intent.getAction();
        if (action == null)
        {
            UsersurveyHWLog.e(TAG, "action == null");
            return;
        }
        startOnReceive(context, action);
    }
}
