package com.huawei.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.huawei.common.core.app.AppComponentManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Helpers of the network requests: reading an answer, version facts for the request headers.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    /**
     * Reads the whole stream as UTF-8 text.
     */
    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void logException(Exception e, String tag) {
        Logger.logException(e, tag);
    }

    /**
     * The app's version code, sent as the cVer parameter.
     */
    public static String getClientVersion(Context context) {
        return String.valueOf(PermissionUtils.getVersionCode(context.getPackageName(), context));
    }

    /**
     * The app's version name, sent in the x-hw-soft-version header.
     */
    public static String getSoftVersion(Context context) {
        return PermissionUtils.getVersionName(context);
    }

    /**
     * Density-independent pixels as whole pixels on this screen, rounded.
     */
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * True on a device that cannot place calls (no phone radio, such as a Wi-Fi-only tablet).
     */
    public static boolean isCallUnsupported() {
        TelephonyManager tm = (TelephonyManager) AppComponentManager.getInstance().getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }
}
