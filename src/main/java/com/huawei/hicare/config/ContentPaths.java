/*
 * Holds three fixed default-content directory paths, each ending in a slash so a file name can be
 * appended directly. It also holds a default language and a channel id, both read once from
 * AppInitializer when the class is first initialised.
 */
package com.huawei.hicare.config;

import com.huawei.common.config.props.AppInitializer;

public final class ContentPaths {
    private static String customContentDir = "/cust/preinstalled/public/media/phoneservice/defaultcontent/";
    private static String systemContentDir = "/system/media/phoneservice/defaultcontent/";
    private static String dataContentDir = "/data/cust/media/phoneservice/defaultcontent/";
    public static final String defaultLanguage = AppInitializer.getString("manual_default_language", "en");
    public static final String channelId = AppInitializer.getString("channel", "100001");


    public static String getCustomContentDir() {
        return customContentDir;
    }

    public static String getSystemContentDir() {
        return systemContentDir;
    }

    public static String getDataContentDir() {
        return dataContentDir;
    }

}
