/*
 * Sends an operation-log request for one user to the server's opLog endpoint and reads the XML
 * reply. The constructor sets the request type and stores the user id that getUserId returns.
 * execute passes the request to HttpRequestSender with a callback wrapped around a
 * RequestContextHandler. parseResponse fills resultCode, and on failure errorCode and errorDesc.
 */
package com.huawei.hwid.core.model.http.request;

import android.content.Context;
import android.os.Bundle;

import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.utils.XmlUtils;
import com.huawei.hwid.core.model.http.BaseHttpRequest;
import com.huawei.hwid.core.model.http.HttpRequestSender;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpLogRequest extends BaseHttpRequest {
    /**
     * Built during field initialization, before the constructor body runs, so getServerUrl is read
     * once per instance.
     */
    private String url = (getServerUrl() + "/IUserInfoMng/" + "opLog");
    private String userId;

    public OpLogRequest(String userId) {
        setRequestType(1);
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    protected String getUserId() {
        return this.userId;
    }

    @Override
    public void execute(Context context, BaseHttpRequest op, String userId, CloudRequestHandler handler) {
        // The reply goes to the wrapped RequestContextHandler, not to the handler argument.
        HttpRequestSender.send(context.getApplicationContext(), op, null, wrapCallback(context, op, new RequestContextHandler(context)));
    }

    @Override
    protected void parseResponse(String response) throws IOException, XmlPullParserException {
        XmlPullParser parse = XmlUtils.newPullParser(response.getBytes("UTF-8"));
        for (int eventType = parse.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parse.next()) {
            String tag = parse.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("result".equals(tag)) {
                        // If a result tag has no numeric resultCode attribute, Integer.valueOf
                        // throws NumberFormatException.
                        resultCode = Integer.valueOf(parse.getAttributeValue(null, "resultCode"));
                    }
                    // Error details are only read when the result code reports a failure
                    if (resultCode != 0) {
                        if ("errorCode".equals(tag)) {
                            this.errorCode = Integer.valueOf(parse.nextText());
                            // nextText leaves the parser on the closing tag, so the loop's next()
                            // moves past it.
                            break;
                        }
                        if ("errorDesc".equals(tag)) {
                            this.errorDesc = parse.nextText();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public Bundle getBundle() {
        return super.getBundle();
    }
}
