package com.huawei.common.util;

import com.huawei.usersurvey.protocol.SecureNetSSLSocketFactory;

import javax.net.ssl.HttpsURLConnection;

/**
 * Process-wide HTTPS set-up, run on the worker thread right before a request opens its connection:
 * every later HttpsURLConnection uses the socket factory that drops weak cipher suites.
 */
public final class StartupHelper {
    private StartupHelper() {
    }

    public static void init() {
        HttpsURLConnection.setDefaultSSLSocketFactory(new SecureNetSSLSocketFactory());
    }

    public static void prepare() {
        init();
    }
}
