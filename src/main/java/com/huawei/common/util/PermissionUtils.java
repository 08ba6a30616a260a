package com.huawei.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.huawei.common.device.DeviceIdentity;
import com.huawei.hicare.image.util.Utils;

import java.io.Closeable;
import java.io.IOException;
import java.util.Locale;

/**
 * The app's general helpers: permissions, device and package facts, quiet closing and logging.
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    /**
     * Asks for the permission when it is not granted yet.
     *
     * @return true when a request was started (the caller then waits for
     *         onRequestPermissionsResult with the same code), false when already granted
     */
    public static boolean requestPermissionIfNeeded(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);
        return true;
    }

    public static boolean isPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void logException(Exception e, String tag) {
        Logger.logException(e, tag);
    }

    public static void closeQuietly(Closeable closeable, String tag) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.logException(e, tag);
            }
        }
    }

    /**
     * Calls a static method by reflection; null when the class or method is missing or the call
     * fails.
     */
    public static Object invokeStatic(String className, String method, Class<?>[] types, Object[] args) {
        try {
            return Class.forName(className).getMethod(method, types).invoke(null, args);
        } catch (Exception e) {
            Logger.logException(e, "PermissionUtils");
            return null;
        }
    }

    public static String getImei() {
        return DeviceIdentity.getImei();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getFingerprint() {
        return Build.FINGERPRINT;
    }

    public static String getFirmware() {
        return Build.DISPLAY;
    }

    public static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * The firmware's C and D version parts, from the vendor's system properties; "" when absent.
     */
    public static String getCVersion() {
        String value = Utils.getSystemProperty("ro.build.version.cversion");
        return value == null ? "" : value;
    }

    public static String getDVersion() {
        String value = Utils.getSystemProperty("ro.build.version.dversion");
        return value == null ? "" : value;
    }

    /**
     * The language tag of the configured locale, such as "en-US".
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getVersionName(Context context) {
        return getVersionName(context.getPackageName(), context);
    }

    public static String getVersionName(String packageName, Context context) {
        PackageInfo info = getPackageInfo(packageName, context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(String packageName, Context context) {
        PackageInfo info = getPackageInfo(packageName, context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(String packageName, Context context) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e, "PermissionUtils");
            return null;
        }
    }
}
