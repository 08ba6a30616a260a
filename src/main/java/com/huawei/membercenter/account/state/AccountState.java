/*
 * Holds the signed-in account and its level, name, id and photo URL in static fields, so all
 * callers in the process share one copy with no locking. Getters return whatever the last setter
 * stored; before any setter runs, or after clear, they return null, 0 or empty strings.
 */
package com.huawei.membercenter.account.state;

import com.huawei.cloudservice.CloudAccount;

public final class AccountState {
    private static CloudAccount account = null;

    private static int level = 0;

    private static String accountName = "";

    private static String accountId = "";

    private static String photoUrl = "";

    public static CloudAccount getAccount() {
        return account;
    }

    public static void setLevel(int lVal) {
        level = lVal;
    }

    public static void setAccount(CloudAccount cloudAccount) {
        account = cloudAccount;
    }

    public static void setAccountName(String accname) {
        accountName = accname;
    }

    public static int getLevel() {
        return level;
    }

    public static void setAccountId(String id) {
        accountId = id;
    }

    public static String getAccountName() {
        return accountName;
    }

    public static void setPhotoUrl(String url) {
        photoUrl = url;
    }

    public static String getAccountId() {
        return accountId;
    }

    public static String getPhotoUrl() {
        return photoUrl;
    }

    /**
     * Restores all five fields to the values they start with: no account, level 0 and empty
     * strings.
     */
    public static void clear() {
        account = null;
        level = 0;
        accountName = "";
        accountId = "";
        photoUrl = "";
    }
}
