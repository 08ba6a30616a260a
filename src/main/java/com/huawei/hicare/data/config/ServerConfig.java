package com.huawei.hicare.data.config;

import android.content.Context;

import com.huawei.common.util.PermissionUtils;
import com.huawei.hicare.config.ContentPaths;
import com.huawei.hicare.data.store.AreaDataStore;

/**
 * What the outlet requests send besides their search: the service URL of the chosen country and
 * its language (prefs "abraod_record"), the app's version code and channel.
 */
public final class ServerConfig {
    private static final ServerConfig INSTANCE = new ServerConfig();
    private static final String PREFS = "abraod_record";

    private ServerConfig() {
    }

    public static ServerConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The service URL with its scheme and trailing "/"; null before a country's site is known.
     * It is stored without the scheme.
     */
    public static String getServerUrl(Context context) {
        String url = AreaDataStore.getServiceUrl(context);
        return url.isEmpty() ? null : "https://" + url;
    }

    public static String getLanguage(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("language", null);
    }

    public static int getVersionCode(Context context) {
        return PermissionUtils.getVersionCode(context.getPackageName(), context);
    }

    public static String getChannel(Context context) {
        return ContentPaths.channelId;
    }
}
