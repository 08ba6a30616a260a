package com.huawei.membercenter.account.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.hicare.R;
import com.huawei.membercenter.account.state.AccountState;
import com.huawei.membercenter.prefs.AccountPrefs;

/**
 * The app's side of the account sign-in, over the account SDK. "Logged in" has two levels: the
 * device has a signed-in account (isLoggedIn), and this app has loaded it through login
 * (isHuaweiAccountLoggedIn, kept in AccountState).
 */
public final class AccountHelper {
    private AccountHelper() {
    }

    public static void clearState() {
        AccountState.clear();
    }

    /**
     * force signs in again even while the device has an account, after the server stopped
     * accepting it. The callback tells the member tab the result.
     */
    public static void login(Activity activity, boolean force, LoginCallback callback) {
        CloudAccount.login(activity, force, callback);
    }

    public static boolean isLoggedIn(Context context) {
        return CloudAccount.hasLoginAccount(context);
    }

    public static boolean isHuaweiAccountLoggedIn(Context context) {
        return AccountState.getAccount() != null && isLoggedIn(context);
    }

    public static boolean isAccountReady(Context context) {
        return isHuaweiAccountLoggedIn(context);
    }

    /**
     * The photo itself is not downloaded (its URL is kept in AccountPrefs): the view shows the
     * default picture.
     */
    public static void loadPhoto(Context context, ImageView view) {
        view.setImageResource(R.drawable.mem_default_img);
    }

    /**
     * Runs on a worker thread: keeps the loaded account's photo URL, then has the handler show the
     * photo (message 4098).
     */
    public static void fetchPhoto(Context context, Handler handler) {
        AccountPrefs.getInstance().setPhotoUrl(AccountState.getPhotoUrl());
        handler.sendEmptyMessage(4098);
    }
}
