package com.huawei.hicare.request;

import com.huawei.common.util.PermissionUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Base of the app's requests to the phone-service host.
 */
public class BaseRequest {
    /**
     * The form body (UTF-8, URL-encoded) of the given maps' pairs; either map may be null.
     */
    protected static String buildRequestData(Map<String, String> params, Map<String, String> headers) {
        StringBuilder sb = new StringBuilder();
        append(sb, params);
        append(sb, headers);
        return sb.toString();
    }

    private static void append(StringBuilder sb, Map<String, String> pairs) {
        if (pairs == null) {
            return;
        }
        for (Map.Entry<String, String> pair : pairs.entrySet()) {
            try {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                PermissionUtils.logException(e, "BaseRequest");
            }
        }
    }
}
