package com.huawei.hicare.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of an NspRequest: the HTTP status and the JSON body.
 */
public final class NspResponse {
    private int responseCode;
    private String content;

    public void setResponseCode(int code) {
        responseCode = code;
    }

    /**
     * Keeps the body; throws when it is not a JSON object.
     */
    public void parseResponse(String body) throws JSONException {
        new JSONObject(body);
        content = body;
    }

    public String getContent() {
        return content;
    }
}
