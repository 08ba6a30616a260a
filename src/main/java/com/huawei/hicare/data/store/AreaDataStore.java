package com.huawei.hicare.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.common.device.DeviceIdentity;
import com.huawei.hicare.database.PhoneServiceDbHelper;
import com.huawei.hicare.request.CityRequest;
import com.huawei.hicare.request.ProvinceRequest;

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

    /**
     * The provinces the request parsed become the rows of province_tab, which the service-centre
     * screen lists.
     */
    public static void storeProvinces(Context context, ProvinceRequest request) {
        PhoneServiceDbHelper.replaceRows(context, "province_tab", request.rows("_id", "provinceName"));
    }

    /**
     * The cities the request parsed become the rows of city_tab; provinceId is the _id of their
     * province in province_tab.
     */
    public static void storeCities(Context context, CityRequest request) {
        PhoneServiceDbHelper.replaceRows(context, "city_tab",
                request.rows("_id", "cityName", "cityCode", "provinceId", "provinceCode"));
    }
}
