/*
 * Reads and writes member settings in the membersp preferences file: the member level, the ad
 * level and a first-visit flag. It also reads country code, service URL, language and member flag
 * from the abraod_record file, using the caller's Context instead of the application context.
 * Every method is static; getInstance returns a stateless singleton that callers use to reach
 * them.
 */
package com.huawei.membercenter.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.common.core.app.AppComponentManager;
import com.huawei.common.util.Logger;

public final class MemberPrefs {
    private static MemberPrefs instance = null;

    private MemberPrefs() {
    }

    public static synchronized MemberPrefs getInstance() {
        if (instance == null) {
            instance = new MemberPrefs();
        }
        return instance;
    }

    public static void setMemberLevelAd(int level) {
        Context cx = AppComponentManager.getInstance().getContext();
        // Every membersp access opens the file with mode 4, whereas the abraod_record reads use
        // mode 0.
        SharedPreferences memberSp = cx.getSharedPreferences("membersp", 4);
        if (memberSp != null) {
            // commit writes synchronously, and its boolean result is ignored.
            memberSp.edit().putInt("member_level_ad", level).commit();
        }
    }

    public static void setFirstInto(boolean isFirstInto) {
        Context cx = AppComponentManager.getInstance().getContext();
        SharedPreferences memberSp = cx.getSharedPreferences("membersp", 4);
        if (memberSp != null) {
            memberSp.edit().putBoolean("member_first_into", isFirstInto).commit();
        }
    }

    /**
     * 0 means no ad level is set, and MemberHandler then shows its level toast whatever the
     * current level is.
     */
    public static int getMemberLevelAd() {
        Context cx = AppComponentManager.getInstance().getContext();
        SharedPreferences memberSp = cx.getSharedPreferences("membersp", 4);
        if (memberSp != null) {
            return memberSp.getInt("member_level_ad", 0);
        }
        return 0;
    }

    public static void setMemberLevel(int level) {
        Context cx = AppComponentManager.getInstance().getContext();
        SharedPreferences memberSp = cx.getSharedPreferences("membersp", 4);
        if (memberSp != null) {
            memberSp.edit().putInt("member_level", level).commit();
        }
    }

    /**
     * loadMemberStatus compares this with the loaded status's level and reloads when they differ.
     */
    public static int getMemberLevel() {
        Context cx = AppComponentManager.getInstance().getContext();
        SharedPreferences memberSp = cx.getSharedPreferences("membersp", 4);
        if (memberSp != null) {
            return memberSp.getInt("member_level", 0);
        }
        return 0;
    }

    /**
     * Reads true until setFirstInto(false) is stored, which MemberHandler does after requesting
     * the first activation dialog.
     */
    public static boolean isFirstInto() {
        Context cx = AppComponentManager.getInstance().getContext();
        SharedPreferences memberSp = cx.getSharedPreferences("membersp", 4);
        if (memberSp != null) {
            return memberSp.getBoolean("member_first_into", true);
        }
        return true;
    }

    public static int getAbroadCountryCode(Context context) {
        int countryCode = 0;
        SharedPreferences abroadSp = context.getSharedPreferences("abraod_record", 0);
        // A null preferences object is only logged, and the initial 0 is returned.
        if (abroadSp == null) {
            Logger.info("MemberSp", "file getAbroadConfigureInfo.xml cannot find");
        } else {
            countryCode = abroadSp.getInt("countryCode", 0);
        }
        return countryCode;
    }

    /**
     * Returns null when the preferences object is null, but an empty string when only the key is
     * missing.
     */
    public static String getAbroadServiceUrl(Context context) {
        String serviceUrl = null;
        SharedPreferences abroadSp = context.getSharedPreferences("abraod_record", 0);
        if (abroadSp == null) {
            Logger.info("MemberSp", "file getAbroadConfigureInfo.xml cannot find");
        } else {
            serviceUrl = abroadSp.getString("phoneserviceUrl", "");
        }
        return serviceUrl;
    }

    /**
     * Unlike the other abroad reads, the language stays null both when the preferences object is
     * null and when the key is absent.
     */
    public static String getAbroadLanguage(Context context) {
        String languageCode = null;
        SharedPreferences abroadSp = context.getSharedPreferences("abraod_record", 0);
        if (abroadSp == null) {
            Logger.info("MemberSp", "file getAbroadConfigureInfo.xml cannot find");
        } else {
            languageCode = abroadSp.getString("language", null);
        }
        return languageCode;
    }

    public static int getAbroadMemberFlag(Context context) {
        int memberFlag = 0;
        SharedPreferences abroadSp = context.getSharedPreferences("abraod_record", 0);
        if (abroadSp == null) {
            Logger.info("MemberSp", "file getAbroadConfigureInfo.xml cannot find");
        } else {
            memberFlag = abroadSp.getInt("member", 0);
        }
        return memberFlag;
    }
}
