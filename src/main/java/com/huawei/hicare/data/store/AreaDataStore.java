package com.huawei.hicare.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.common.device.DeviceIdentity;

import java.util.Set;

/**
 * The chosen country's data, kept in the prefs "abraod_record" (the name the other readers use).
 */
public final class AreaDataStore {
    private static final AreaDataStore INSTANCE = new AreaDataStore();
    private static final String PREFS = "abraod_record";

    private AreaDataStore() {
    }

    public static AreaDataStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getDeviceId(Context context) {
        return DeviceIdentity.getDeviceId();
    }

    /**
     * The suffix of the masked id: the random id drawn at first launch.
     */
    public static long getIdSuffix(Context context) {
        return prefs(context).getLong("randomId", 0L);
    }

    /**
     * The web domains the configuration allows: null before any is stored (reject all), empty to
     * allow all.
     */
    public static Set<String> getDomainWhitelist(Context context) {
        return prefs(context).getStringSet("domainWhitelist", null);
    }
}
