package com.huawei.hicare.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.common.device.DeviceIdentity;
import com.huawei.hicare.data.prefs.ConfigPrefs;
import com.huawei.hicare.ui.AbroadInfo;
import com.huawei.hicare.database.PhoneServiceDbHelper;
import com.huawei.hicare.request.CityRequest;
import com.huawei.hicare.request.ProvinceRequest;

import java.util.HashSet;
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

    // The main screen's members: the chosen country, its site and its configuration.

    public static AreaDataStore load() {
        return INSTANCE;
    }

    public static int getCountryCode(Context context) {
        return prefs(context).getInt("countryCode", 0);
    }

    /**
     * The id the replies of the site, configuration and area requests carry in arg1: the country
     * code they were asked for, so that replies for a country no longer chosen are dropped.
     */
    public static int getRequestId(Context context) {
        return getCountryCode(context);
    }

    /**
     * The id of the entry picked in the country list (res/xml/national_code.xml); 0 before any.
     */
    public static int getSelectedCountryId(Context context) {
        return prefs(context).getInt("selectedCountryId", 0);
    }

    public static boolean isCountryInfoValid(Context context) {
        return prefs(context).getBoolean("countryInfoValid", false);
    }

    /**
     * Stores the country picked in the country list; its area data is then fetched again.
     */
    public static void saveSelectedCountry(Context context, int countryId, int countryCode) {
        prefs(context).edit().putInt("selectedCountryId", countryId).putInt("countryCode", countryCode)
                .putBoolean("countryInfoValid", true).putBoolean("areaDataUpdate", true).commit();
    }

    /**
     * The site's URL without scheme, with a trailing "/", e.g. "phoneservice.vendor.example/".
     */
    public static String getServiceUrl(Context context) {
        return prefs(context).getString("phoneserviceUrl", "");
    }

    public static boolean isAreaDataUpdateNeeded(Context context) {
        return prefs(context).getBoolean("areaDataUpdate", false);
    }

    public static void setAreaDataUpdateNeeded(Context context, boolean needed) {
        prefs(context).edit().putBoolean("areaDataUpdate", needed).commit();
    }

    public static long getRandomId(Context context) {
        return getIdSuffix(context);
    }

    public static void saveRandomId(Context context, long randomId) {
        prefs(context).edit().putLong("randomId", randomId).commit();
    }

    public static void loadAbroadInfo(Context context, AbroadInfo info) {
        SharedPreferences sp = prefs(context);
        info.setCode(sp.getInt("countryCode", 0));
        info.setIcon(sp.getString("phoneserviceUrl", ""));
        info.setNote(sp.getString("brand", ""));
        info.setLanguage(sp.getString("language", null));
        info.setDescription(sp.getString("hotline", null));
        info.setLink(sp.getString("email", null));
        info.setContent(sp.getString("faqUrl", null));
        info.setDetailUrl(sp.getString("cartOpen", null));
        info.setTip(sp.getString("tip", null));
        info.setForumJson(sp.getString("forumJson", null));
        Set<String> whitelist = getDomainWhitelist(context);
        info.setTags(whitelist == null ? null : new HashSet<String>(whitelist));
    }

    /**
     * Stores the site and configuration held in info, as loadAbroadInfo reads them back.
     */
    public static void saveAbroadInfo(Context context, AbroadInfo info) {
        prefs(context).edit().putInt("countryCode", info.getCode())
                .putString("phoneserviceUrl", info.getIcon())
                .putString("brand", info.getNote())
                .putString("language", info.getLanguage())
                .putString("hotline", info.getHotline())
                .putString("email", info.getLink())
                .putString("faqUrl", info.getContent())
                .putString("cartOpen", info.getCartOpen())
                .putString("tip", info.getTip())
                .putString("forumJson", info.getForumJson())
                .putStringSet("domainWhitelist", info.getTags()).commit();
    }

    /**
     * After a site answer: the provinces are fetched again the next time area data is prepared.
     */
    public static void updateProvinces(Context context, AbroadInfo info) {
        ConfigPrefs.saveFlag("pro", "pro", false);
        setAreaDataUpdateNeeded(context, true);
    }

    /**
     * After a site answer: the cities are fetched again the next time area data is prepared.
     */
    public static void updateCities(Context context, AbroadInfo info) {
        ConfigPrefs.saveFlag("city", "city", false);
        setAreaDataUpdateNeeded(context, true);
    }

    /**
     * Marks that an area request has ended: message 38, which the area request task sends when
     * it gets no answer.
     */
    public static void setLoaded(Context context, boolean loaded) {
        prefs(context).edit().putBoolean("loaded", loaded).commit();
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
