/*
 * Eagerly created process-wide singleton that holds the currently chosen answers and derives small
 * values from the app's own package info. clearData resets the in-memory answers together with the
 * persisted survey content and status through UserSurveyInnitialCommom. getUrlStr builds a query
 * string from the app's version code.
 */
package com.huawei.usersurvey.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.usersurvey.datasource.global.UsersurveyGlobalConstant;
import com.huawei.usersurvey.protocol.UsersurveyUpdataProcessor.UpdataXML.Answer;

import java.util.ArrayList;
import java.util.List;

/**
 * 维持一个单例类，保存所选的答案
 */
public final class UserSurveyInstance {
    private static final String TAG = "UsersurveyInstance";

    /**
     * Created when the class loads, so getInstance needs no locking or null check.
     */
    private static UserSurveyInstance instance = new UserSurveyInstance();

    /**
     * 选择的答案
     */
    private List<Answer> listAnswers =
        new ArrayList<Answer>();

    /**
     * 构造函数私有
     */
    private UserSurveyInstance() {
    }

    /**
     * 获取实例
     * 
     * @return UserSurveyInstance
     */
    public static UserSurveyInstance getInstance() {
        return instance;
    }

    /**
     * Returns null when the context is null or the package lookup fails; getCVer turns that into
     * an empty string.
     */
    private PackageInfo getPackageInfo(Context context) {
        PackageInfo info = null;
        if (null != context) {
            PackageManager manager = context.getPackageManager();
            try {
                info = manager.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                UsersurveyHWLog.logException(e, TAG);
            }
        }
        return info;
    }

    /**
     * 清除数据和状态
     */
    public final void clearData(Context context) {
        UserSurveyInnitialCommom.setSurveyContent(context, "");
        listAnswers.clear();
        UserSurveyInnitialCommom.setCurrentStatus(context, UsersurveyGlobalConstant.CURRENT_STATUS_INACTIVE);
    }

    /**
     * Turns the integer version code into text, e.g. 12 becomes "12".
     */
    public final String getCVer(Context context) {
        PackageInfo info = getPackageInfo(context);
        String cVer = "";
        if (null != info) {
            cVer = String.valueOf(info.versionCode);
        }
        return cVer;
    }

    /**
     * 获取当前选择的答案
     */
    public final List<Answer> getListAnswers() {
        // Returns the stored list itself rather than a copy, so changes made by callers alter the
        // kept answers, and clearData empties what callers hold.
        return listAnswers;
    }

    public final String getUrlStr(Context context) {
        StringBuffer urlSb = new StringBuffer();
        // For version code 12 this yields "?cVer=12&channel=100001"; without package info it
        // yields "?cVer=&channel=100001".
        urlSb.append("?cVer=").append(getCVer(context))
                .append("&channel=100001");
        return urlSb.toString();
    }

    /**
     * 设置所选的答案
     */
    public final void setListAnswers(List<Answer> answers) {
        // Replaces the reference, so a later clearData empties the list that the caller passed in.
        this.listAnswers = answers;
    }
}
