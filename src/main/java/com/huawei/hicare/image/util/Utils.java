/*
 * Static helpers used across the app: locale and device-ID lookups, string cleanup for titles and
 * phone numbers, dialing, toasts, storage and network checks, and a host check against a domain
 * whitelist kept by AreaDataStore. Several helpers reach hidden platform or vendor classes through
 * reflection and fall back to a default (null, 1.0f or false) when the class or method is missing.
 * getUserGuideStatus builds on getCfgFile and isPackageInstalled, isTablet on getSystemProperty,
 * and dialPhone on formatHotline. The only shared mutable state is the single cached Toast.
 */
package com.huawei.hicare.image.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.huawei.bridge.EventDispatcher;
import com.huawei.common.core.app.AppComponentManager;
import com.huawei.common.device.DeviceIdentity;
import com.huawei.common.util.Logger;
import com.huawei.common.util.PermissionUtils;
import com.huawei.hicare.data.store.AreaDataStore;
import com.huawei.hicare.config.ContentPaths;
import com.huawei.hicare.ui.privacy.PrivacyActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provide common utility methods.
 */
public final class Utils {
    private static final String TAG = "Utils";
    /**
     * Offsets used by getMaskedId and formatHotline; POSITION_FIVE + POSITION_FOUR + 3 = 12 is the
     * index where the masked ID resumes.
     */
    private static final int POSITION_FOUR = 4;
    private static final int POSITION_FIVE = 5;
    /**
     * One Toast reused by showToast; it keeps the Context it was first created with, and later
     * calls only change its text and duration.
     */
    private static Toast toast = null;

    /**
     * Returns the language of the default locale.
     * @return the current language(zh/en), or an empty string
     */
    public static String getLanguage() {
        String loc = Locale.getDefault().getLanguage();
        if (loc == null) {
            loc = "";
        }
        return loc;
    }

    /**
     * get deviceid.
     * @param context  context.
     * @return deviceid
     */
    public static String getDeviceId(Context context) {
        String deviceId = AreaDataStore.getInstance().getDeviceId(context);
        // A missing ID becomes an empty string; otherwise the stored ID is lower-cased with the
        // default locale.
        return deviceId != null ? deviceId.toLowerCase(Locale.getDefault()) : "";
    }

    /**
     * change full width string to half width string.
     * @param fullWidth string.
     * @return string after change
     */
    public static String toHalfWidth(String fullWidth) {
        // fullWidth must not be null, or toCharArray throws.
        char[] newChar = fullWidth.toCharArray();
        for (int i = 0; i < newChar.length; i++) {
            // The ideographic space (12288) becomes an ASCII space (32).
            if (newChar[i] == 12288) {
                newChar[i] = 32;
            } else if (newChar[i] > 65280 && newChar[i] < 65375) {
                newChar[i] -= 65248;
            }
        }
        // The lenticular brackets lie outside that range, so they are mapped to square brackets
        // here.
        String result = new String(newChar).replaceAll("【", "[").replaceAll("】", "]").
        replaceAll("！", "!").replaceAll("：", ":");

        /* 过滤『』特殊符号 */
        String regEx = "[『』]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(result);
        // Trimming runs last, so spaces produced by the space conversion at either end are removed
        // too.
        result = m.replaceAll("").trim();
        return result;
    }

    /**
     * show toast.
     * @param context  context.
     * @param str  str
     */
    public static void showToast(Context context, String str) {
        if (toast == null) {
            toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
        } else {
            toast.setText(str);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    /**
     * Detaches the JavaScript interfaces registered under these three names from the given
     * WebView, which must not be null.
     */
    public static void removeJsBridges(WebView webView) {
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    /**
     * Checks if there is enough space on the data partition.
     * @param updateSize
     *            Size to Check
     * @return True if the size fits into the available space, false if not
     */
    public static boolean hasEnoughStorage(long updateSize) {
        StatFs localStat = new StatFs(Environment.getDataDirectory().getPath());
        // Free space is available blocks times block size, in bytes. The test is strict, so with
        // 1000 blocks × 4096 = 4,096,000 bytes free, an update of exactly 4,096,000 returns false.
        long blockSize = localStat.getBlockSize();
        long availHeapSize = localStat.getAvailableBlocks();
        return updateSize < (availHeapSize * blockSize);
    }

    /**
     * report how long time the activity being used.
     *
     * @param activityName the name of activity
     * @param timeBegin the time pointed activity start
     * @return the result of the report, false if the data could not be built.
     */
    public static boolean reportActivityUse(String activityName, long timeBegin) {
        JSONObject json = null;
        String timeJson = null;
        try {
            json = new JSONObject();
            json.put("ACTIVITY_NAME", activityName);
            // Elapsed time in milliseconds from timeBegin to now.
            long timelong = System.currentTimeMillis() - timeBegin;
            json.put("USE_TIME", timelong);
            timeJson = json.toString();
        } catch (JSONException e) {
            PermissionUtils.logException(e, TAG);
        }
        boolean dispatched = false;
        // Nothing is dispatched when the JSON could not be built; otherwise the payload goes out
        // as event 1 and the dispatcher's result is returned.
        if (timeJson != null) {
            dispatched = EventDispatcher.dispatch(AppComponentManager.getInstance().getContext(), 1, timeJson);
        }
        return dispatched;
    }

    /**
     * get the font size.
     * @return float
     */
    public static float getFontScale() {
        try {
            // Reads the current Configuration through ActivityManagerNative.getDefault() and
            // IActivityManager.getConfiguration(), both reached by reflection.
            Class<?> amnClass = Class.forName("android.app.IActivityManager");
            Class<?> anClass = Class.forName("android.app.ActivityManagerNative");

            Method m0 = anClass.getDeclaredMethod("getDefault");
            Object am = m0.invoke(anClass);

            Method m1 = amnClass.getDeclaredMethod("getConfiguration");
            Configuration config = (Configuration) m1.invoke(am);

            Logger.info(TAG, "getFontSize(), Font size is " + config.fontScale);

            return config.fontScale;

        } catch (ClassNotFoundException ex) {
            PermissionUtils.logException(ex, TAG);
        } catch (NoSuchMethodException ex) {
            PermissionUtils.logException(ex, TAG);
        } catch (IllegalArgumentException ex) {
            PermissionUtils.logException(ex, TAG);
        } catch (IllegalAccessException ex) {
            PermissionUtils.logException(ex, TAG);
        } catch (InvocationTargetException ex) {
            PermissionUtils.logException(ex, TAG);
        }

        // Any of the caught reflection failures ends here with the default scale 1.0f.
        return 1.0f;
    }

    public static int indexOfChinese(String str) {
        // Matches the CJK ideograph range U+4E00 to U+9FA5; the result is the index of the first
        // such character or -1, e.g. "ab中文" gives 2.
        String chinese = "[\u4e00-\u9fa5]";
        Pattern pattern = Pattern.compile(chinese);
        Matcher matcher = pattern.matcher(str);
        int idx = -1;
        if (matcher.find()) {
            idx = matcher.start();
        }
        return idx;
    }

    public static String getMaskedId(Context context) {
        String deviceId = DeviceIdentity.getDeviceId();

        String maskedID = "";
        // IDs that are empty or shorter than 15 characters give an empty string.
        if (!TextUtils.isEmpty(deviceId) && deviceId.length() >= 15) {
            long dev = AreaDataStore.getInstance().getIdSuffix(context);
            StringBuilder sb = new StringBuilder();
            // Keeps characters 0 to 4, puts seven asterisks in place of characters 5 to 11, keeps
            // the rest from index 12, then appends the stored suffix; a 15-character ID keeps 5 +
            // 3 of its characters.
            sb.append(deviceId.substring(0, POSITION_FIVE));
            sb.append("*******");
            sb.append(deviceId.substring(POSITION_FIVE + POSITION_FOUR + 3));
            sb.append(dev);
            maskedID = sb.toString();
        }
        return maskedID;
    }

    /**
     * dial phone.
     *@param hotLineDataPhoneNo phone number
     */
    public static void dialPhone(Context context, String hotLineDataPhoneNo) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        // The number is reduced by formatHotline before it goes into the tel: URI, so input with
        // three or more dashes yields an empty number.
        hotLineDataPhoneNo = formatHotline(hotLineDataPhoneNo);
        intent.setData(Uri.parse("tel:" + hotLineDataPhoneNo));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("HotlineActivity", "can not dial phone");
        }
    }

    public static String formatHotline(String phone) {
        // phone must not be null.
        String formatPhone = phone.trim();
        int dashCounts = 0;
        for (int i = 0; i < formatPhone.length(); i++) {
            if ('-' == formatPhone.charAt(i)) {
                dashCounts++;
            }
        }
        // Example: "400-830-8300" has two dashes, and the first is at index 3, below 5, so it is
        // removed to give "400830-8300". The text before the next dash, "400830", is returned.
        // Three or more dashes return an empty string.
        switch (dashCounts) {
            case 0:
                return formatPhone;
            case 1:
            case 2:
                // A first dash at index 5 or later is kept, so "12345-678" returns "12345".
                if (POSITION_FIVE > formatPhone.indexOf('-')) {
                    formatPhone = formatPhone.replaceFirst("-", "");
                }
                return formatPhone.split("-")[0];
            default:
                return "";
        }

    }

    public static boolean isPrivacyAccepted() {
        // Sends event 2 with an empty payload and returns the dispatcher's boolean answer.
        return EventDispatcher.dispatch(AppComponentManager.getInstance().getContext(), 2, "");
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean isSuccess = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            isSuccess = false;
        } else {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // A network counts only when an active NetworkInfo exists and reports both connected
            // and available.
            isSuccess =
                    activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo.isAvailable();
        }
        return isSuccess;
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        // Linear scan over every installed package; a null list counts as not installed.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (PackageInfo packageInfo : packageInfos) {
                if (packageName.equals(packageInfo.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * get pixel size of 16dp
     *@param context
     */
    public static int dpToPx(Context context) {
        int mWidth = 16;
        float scale = context.getResources().getDisplayMetrics().density;
        // Converts 16 dp to pixels, rounding to nearest: density 3.0 gives 16 × 3.0 + 0.5 = 48.5,
        // cast to 48.
        mWidth = (int) (mWidth * scale + 0.5f);
        return mWidth;
    }

    public static String urlEncode(String str) {
        String encodedStr = "";
        // Null or empty input returns an empty string, as does an encoding failure.
        if (!TextUtils.isEmpty(str)) {
            try {
                encodedStr = URLEncoder.encode(str, "utf-8");
            } catch (UnsupportedEncodingException e) {
                PermissionUtils.logException(e, TAG);
            }
        }
        return encodedStr;
    }

    public static boolean isActionBarExSupported() {
        boolean isSupported = isClassPresent("com.huawei.android.app.ActionBarEx");
        Logger.debug(TAG, "isSupportActionBarEx: " + isSupported);
        return isSupported;
    }

    public static int getUserGuideStatus() {
        /**
         * 0不存在，1存在并且指南秘笈存在的位置有指南秘笈文件，2存在但不支持指南秘笈
         */
        int state = 0;
        // Checks rootNodes.xml in the custom, system, then data content directories; the first one
        // found gives 1.
        File file1 = new File(ContentPaths.getCustomContentDir() + "rootNodes.xml");
        File file2 = new File(ContentPaths.getSystemContentDir() + "rootNodes.xml");
        File file3 = new File(ContentPaths.getDataContentDir() + "rootNodes.xml");
        if (file1.exists()) {
            state = 1;
        } else if (file2.exists()) {
            state = 1;
        } else if (file3.exists()) {
            state = 1;
        } else {
            // With no rootNodes.xml found, a vendor config file also gives 1; failing that, an
            // installed userguide package gives 2, and otherwise 0.
            File file4 = Utils.getCfgFile("/phoneservice/defaultcontent/config.xml");
            if (file4 != null && file4.exists()) {
                state = 1;
            } else if (isPackageInstalled(AppComponentManager.getInstance().getContext(),
                    "com.huawei.userguide")) {
                state = 2;
            } else {
                state = 0;
            }
        }

        return state;
    }

    /**
     * get the system property (String).
     * @param key
     * @return the String.                 
     */
    public static String getSystemProperty(String key) {
        String valueString = null;
        Class<?> sysProClass = null;
        Method sysProGet = null;
        try {
            // Lookup and invocation are separate steps. If the class or method cannot be found, no
            // call is attempted and null is returned; a failed call also returns null.
            sysProClass = Class.forName("android.os.SystemProperties");
            sysProGet = sysProClass.getDeclaredMethod("get", String.class);
        } catch (ClassNotFoundException e1) {
            PermissionUtils.logException(e1, TAG);
        } catch (NoSuchMethodException e2) {
            
            PermissionUtils.logException(e2, TAG);
        }
        if (sysProGet != null) {
            try {
                valueString = (String) sysProGet.invoke(sysProClass, key);
            } catch (IllegalAccessException e1) {
                PermissionUtils.logException(e1, TAG);
            } catch (IllegalArgumentException e2) {
                PermissionUtils.logException(e2, TAG);
            } catch (InvocationTargetException e3) {
                PermissionUtils.logException(e3, TAG);
            }
        }
        return valueString;
    }

    public static void openPrivacySettings(Context context) {
        Intent settingsIntent = new Intent();
        // The system Settings privacy screen is tried first, and any exception from starting it
        // falls back to this app's PrivacyActivity.
        settingsIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.HuaweiPrivacyPolicyActivity"));
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(settingsIntent);
        } catch (Exception e) {
            /* if Settings activity not found, use standalone privacy page */
            Intent intent = new Intent();
            intent.setClass(context, PrivacyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    public static boolean isTablet() {
        // True only when the build characteristics property is exactly "tablet"; a null property
        // gives false.
        String build = getSystemProperty("ro.build.characteristics");
        return "tablet".equals(build);
    }

    public static File getCfgFile(String path) {
        File retFile = null;
        try {
            Logger.info(TAG, "getCfgFile");
            // Creates a HwCfgFilePolicy instance by reflection and calls getCfgFile(path, 0) on
            // it; any caught reflection failure is logged and null is returned.
            Class<?> cfgClass = Class.forName("com.huawei.cust.HwCfgFilePolicy");
            Class<?>[] parameterTypes = new Class<?>[2];
            parameterTypes[0] = String.class;
            parameterTypes[1] = Integer.TYPE;
            Method m = cfgClass.getMethod("getCfgFile", parameterTypes);
            Object cfgInstanse = cfgClass.newInstance();

            Object[] arguments = new Object[2];
            arguments[0] = path;
            arguments[1] = 0;
            retFile = (File) m.invoke(cfgInstanse, arguments);
        } catch (ClassNotFoundException e) {
            Logger.error(TAG, "getCfgFile() ClassNotFoundException, ex:" + e.toString());
        } catch (NoSuchMethodException e) {
            Logger.error(TAG, "getCfgFile() NoSuchMethodException, ex:" + e.toString());
        } catch (IllegalAccessException e) {
            Logger.error(TAG, "getCfgFile() IllegalAccessException, ex:" + e.toString());
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "getCfgFile() IllegalArgumentException, ex:" + e.toString());
        } catch (InvocationTargetException e) {
            Logger.error(TAG, "getCfgFile() InvocationTargetException, ex:" + e.toString());
        } catch (InstantiationException e) {
            Logger.error(TAG, "getCfgFile() InstantiationException, ex:" + e.toString());
        }
        return retFile;
    }

    public static boolean isDomainAllowed(String domain) {
        // Null or empty input is refused before the whitelist is read.
        if (TextUtils.isEmpty(domain)) {
            return false;
        }

        Set<String> dmS = AreaDataStore.getInstance().getDomainWhitelist(AppComponentManager.getInstance().getContext());

        // A null whitelist refuses every domain, while an empty one accepts any non-empty domain.
        if (dmS == null) {
            Logger.warn(TAG, "getDomain null , false");
            return false;
        } else if (dmS.size() == 0) {
            Logger.warn(TAG, "getDomain empty ,true");
            return true;
        } else {
            // Only the host of the parsed URL is compared, in lower case; a string that parses
            // without a host is refused.
            String tempHost = Uri.parse(domain).getHost();
            if (TextUtils.isEmpty(tempHost)) {
                return false;
            }
            tempHost = tempHost.toLowerCase(Locale.ROOT);
            for (String str : dmS) {
                if (TextUtils.isEmpty(str)) {
                    continue;
                }
                // Entries are trimmed and lower-cased, and one leading dot is dropped; blank
                // entries are skipped.
                String allowed = str.trim().toLowerCase(Locale.ROOT);
                if (allowed.startsWith(".")) {
                    allowed = allowed.substring(1);
                }
                if (allowed.isEmpty()) {
                    continue;
                }
                // A host matches an entry exactly or as a subdomain. With entry ".example.com",
                // host "a.example.com" matches, while "badexample.com" does not because the dot is
                // required.
                boolean isMatch = tempHost.equals(allowed) || tempHost.endsWith("." + allowed);
                if (isMatch) {
                    return true;
                }

            }
        }
        return false;
    }

    private static boolean isClassPresent(String className) {
        try {
            // Only a missing class counts as absent; Class.forName also initializes the class when
            // it is found.
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            return false;
        }

        return true;
    }
}
