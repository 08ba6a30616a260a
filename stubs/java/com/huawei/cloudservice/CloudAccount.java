package com.huawei.cloudservice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for the account sign-in SDK's CloudAccount: that SDK and the account app it talks to
 * (package com.huawei.hwid) are not on this machine. It keeps the account signed in on the device,
 * says whether the account app is installed (the package manager knows its package), and signs in
 * the way the account app's sign-in screen would: with the account its user enters there
 * (enterSignIn), and not at all when the app is missing or nobody enters one.
 */
public final class CloudAccount {
    public static final String ACCOUNT_APP = "com.huawei.hwid";
    public static final String ACTION_REMOVE_ACCOUNT = "com.huawei.hwid.ACTION_REMOVE_ACCOUNT";
    public static final int ERROR_NOT_INSTALLED = 1;
    public static final int ERROR_CANCELLED = 2;

    private static CloudAccount signedIn;
    private static CloudAccount entered;

    private final String accountName;
    private final String userId;
    private final String photoUrl;

    /**
     * Told how login ended, on the thread that called it.
     */
    public interface LoginHandler {
        void onLogin(CloudAccount account);

        void onError(int errorCode);
    }

    public CloudAccount(String accountName, String userId, String photoUrl) {
        this.accountName = accountName;
        this.userId = userId;
        this.photoUrl = photoUrl;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getUserId() {
        return userId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public static boolean checkIsInstallHuaweiAccount(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ACCOUNT_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static synchronized boolean hasLoginAccount(Context context) {
        return signedIn != null && checkIsInstallHuaweiAccount(context);
    }

    /**
     * What the user enters on the account app's sign-in screen; null when they cancel it.
     */
    public static synchronized void enterSignIn(CloudAccount account) {
        entered = account;
    }

    /**
     * Hands the device's signed-in account to the handler. With none, or with reauthenticate (the
     * app's account is no longer accepted), the sign-in screen signs in the entered account first.
     */
    public static void login(Context context, boolean reauthenticate, LoginHandler handler) {
        CloudAccount account = null;
        int error = ERROR_NOT_INSTALLED;
        synchronized (CloudAccount.class) {
            if (checkIsInstallHuaweiAccount(context)) {
                if (reauthenticate || signedIn == null) {
                    signedIn = entered == null ? signedIn : entered;
                    account = entered;
                } else {
                    account = signedIn;
                }
                error = ERROR_CANCELLED;
            }
        }
        if (account == null) {
            handler.onError(error);
        } else {
            handler.onLogin(account);
        }
    }

    /**
     * The account app removes the signed-in account and tells the apps so.
     */
    public static void removeAccount(Context context) {
        synchronized (CloudAccount.class) {
            signedIn = null;
        }
        context.sendBroadcast(new Intent(ACTION_REMOVE_ACCOUNT));
    }
}
