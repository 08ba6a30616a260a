/*
 * Lazily created singleton that stores the account name, user id and photo URL in the accountinfo
 * preferences file, plus a flag recording whether the last stored photo URL changed. Each call
 * reopens the file from the application context held by AppComponentManager and writes with
 * commit, so every write is synchronous. Missing keys or a null preferences object give fixed
 * defaults.
 */
package com.huawei.membercenter.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.common.core.app.AppComponentManager;

public final class AccountPrefs {
    private static AccountPrefs instance = null;

    private String accountNameKey = "account_name";

    private String userIdKey = "account_userid";

    private String photoUrlKey = "photo_url";

    private String photoUrlChangedKey = "photo_url_change";

    private AccountPrefs() {
    }

    public static synchronized AccountPrefs getInstance() {
        if (instance == null) {
            instance = new AccountPrefs();
        }
        return instance;
    }

    public final void setAccountName(String name) {
        Context cx = AppComponentManager.getInstance().getContext();
        SharedPreferences userInfoSp = cx.getSharedPreferences("accountinfo", 0);
        if (userInfoSp != null) {
            userInfoSp.edit().putString(this.accountNameKey, name).commit();
        }
    }

    public final String getAccountName() {
        Context cx = AppComponentManager.getInstance().getContext();
        SharedPreferences userInfoSp = cx.getSharedPreferences("accountinfo", 0);
        if (userInfoSp != null) {
            // Falls back to a fixed placeholder name when none is stored.
            return userInfoSp.getString(this.accountNameKey, "guest@account.example");
        }
        return "guest@account.example";
    }

    public final void setUserId(String id) {
        Context cx = AppComponentManager.getInstance().getContext();
        SharedPreferences userInfoSp = cx.getSharedPreferences("accountinfo", 0);
        if (userInfoSp != null) {
            userInfoSp.edit().putString(this.userIdKey, id).commit();
        }
    }

    public final String getUserId() {
        Context cx = AppComponentManager.getInstance().getContext();
        SharedPreferences userInfoSp = cx.getSharedPreferences("accountinfo", 0);
        if (userInfoSp != null) {
            // The user id defaults to the string "0", not to null.
            return userInfoSp.getString(this.userIdKey, "0");
        }
        return "0";
    }

    public final void setPhotoUrl(String url) {
        Context cx = AppComponentManager.getInstance().getContext();
        SharedPreferences userInfoSp = cx.getSharedPreferences("accountinfo", 0);
        if (userInfoSp != null) {
            String oldUrl = userInfoSp.getString(this.photoUrlKey, "");
            // The URL counts as changed when it becomes empty while an old one existed, or when it
            // differs from the old one. Old "a" with new "b" stores "b" and sets the flag; new "a"
            // only clears the flag; new null over "a" stores null, which removes the key so
            // getPhotoUrl returns ""; null or "" over "" leaves the URL and clears the flag.
            if ((TextUtils.isEmpty(url) && !TextUtils.isEmpty(oldUrl)) || (url != null
                    && !url.equals(oldUrl))) {
                userInfoSp.edit().putString(this.photoUrlKey, url).commit();
                userInfoSp.edit().putBoolean(this.photoUrlChangedKey, true).commit();
            } else {
                userInfoSp.edit().putBoolean(this.photoUrlChangedKey, false).commit();
            }
        }
    }

    public final String getPhotoUrl() {
        Context cx = AppComponentManager.getInstance().getContext();
        SharedPreferences userInfoSp = cx.getSharedPreferences("accountinfo", 0);
        if (userInfoSp != null) {
            return userInfoSp.getString(this.photoUrlKey, "");
        }
        return "";
    }

    public final boolean isPhotoUrlChanged() {
        Context cx = AppComponentManager.getInstance().getContext();
        SharedPreferences userInfoSp = cx.getSharedPreferences("accountinfo", 0);
        if (userInfoSp != null) {
            // Defaults to true, so before any setPhotoUrl call the photo counts as changed.
            return userInfoSp.getBoolean(this.photoUrlChangedKey, true);
        }
        return true;
    }
}
