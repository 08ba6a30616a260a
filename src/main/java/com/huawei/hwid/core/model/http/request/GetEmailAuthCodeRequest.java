/*
 * Builds a request that asks the service at the IUserInfoMng/getEMailAuthCode path for an email
 * authentication code, and reads the reply. The constructor stores the user id, email, request
 * type, the context's language code and request code 70001104. buildXmlRequest serializes these
 * fields into a GetEMailAuthCodeReq XML body. parseResponse reads the reply into resultCode,
 * errorCode and errorDesc, or into email, and toBundle then exposes that email to callers.
 */
package com.huawei.hwid.core.model.http.request;

import android.content.Context;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import com.huawei.hwid.core.encrypt.MaskUtil;
import com.huawei.hwid.core.model.http.BaseHttpRequest;
import com.huawei.hwid.core.util.BaseUtil;
import com.huawei.hwid.core.util.XmlUtil;
import com.huawei.hwid.core.util.log.LogUtil;

public class GetEmailAuthCodeRequest extends BaseHttpRequest {
    /**
     * Built during field initialization, so the base URL is read once, when the object is
     * constructed.
     */
    private String url = getBaseUrl() + "/IUserInfoMng/getEMailAuthCode";
    private String email;
    private String userId;
    private String emailReqType;
    private String languageCode;
    /**
     * Sent unchanged as reqClientType, both in every request body and in the logged copy.
     */
    private String clientType = "7";

    public GetEmailAuthCodeRequest(Context context, String userId, String email, String reqType) {
        setUserId(userId);
        setEmail(email);
        setEmailReqType(reqType);
        setLanguageCode(BaseUtil.getLanguageCode(context));
        setRequestCode(70001104);
    }

    private void setEmail(String email) {
        this.email = email;
    }

    private void setEmailReqType(String emailReqType) {
        this.emailReqType = emailReqType;
    }

    private void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    private String getEmail() {
        return this.email;
    }

    @Override
    protected void parseResponse(String response) throws IOException, XmlPullParserException {
        // The reply string is re-encoded as UTF-8 bytes so the pull parser reads it from a byte
        // source.
        XmlPullParser parser = XmlUtil.newPullParser(response.getBytes("UTF-8"));
        int event_type = parser.getEventType();
        while (XmlPullParser.END_DOCUMENT != event_type) {
            // getName is null for non-tag events; the literal-first equals calls below treat that
            // as no match.
            String name = parser.getName();
            switch (event_type) {
                case XmlPullParser.START_TAG:
                    if ("result".equals(name)) {
                        this.resultCode = Integer.valueOf(parser.getAttributeValue(null, "resultCode"));
                    }
                    // Once <result> has set resultCode, later tags are read by outcome: a nonzero
                    // code captures only errorCode and errorDesc, while zero captures only email.
                    if (this.resultCode.intValue() != 0) {
                        if ("errorCode".equals(name)) {
                            this.errorCode = Integer.valueOf(parser.nextText());
                            break;
                        } else if ("errorDesc".equals(name)) {
                            this.errorDesc = parser.nextText();
                            break;
                        } else {
                            break;
                        }
                    } else if ("email".equals(name)) {
                        // Overwrites the email given to the constructor, so toBundle afterwards
                        // returns the server's value rather than the caller's.
                        this.email = parser.nextText();
                        LogUtil.debug("GetEmailAuthCodeRequest", "mEmail: " + MaskUtil.mask(this.email));
                        break;
                    } else {
                        break;
                    }
            }
            // Advancing here covers every event type; nextText above has already moved the parser
            // to the matching end tag.
            event_type = parser.next();
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected String buildXmlRequest() throws IOException {
        String reqText = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            XmlSerializer serializer = XmlUtil.newSerializer(bos);
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "GetEMailAuthCodeReq");
            // The protocol version is a fixed literal and is repeated in the logged copy below.
            XmlUtil.addTag(serializer, "version", "10001");
            XmlUtil.addTag(serializer, "userID", this.userId);
            XmlUtil.addTag(serializer, "email", this.email);
            XmlUtil.addTag(serializer, "emailReqType", this.emailReqType);
            XmlUtil.addTag(serializer, "languageCode", this.languageCode);
            XmlUtil.addTag(serializer, "reqClientType", this.clientType);
            serializer.endTag(null, "GetEMailAuthCodeReq");
            serializer.endDocument();
            reqText = bos.toString("UTF-8");
            // Logged copy of the request without the user id, masked
            Bundle bundle = new Bundle();
            bundle.putString("version", "10001");
            bundle.putString("email", this.email);
            bundle.putString("emailReqType", this.emailReqType);
            bundle.putString("languageCode", this.languageCode);
            bundle.putString("reqClientType", this.clientType);
            LogUtil.info("GetEmailAuthCodeRequest", "packedString:" + MaskUtil.mask(bundle));
        } finally {
            try {
                // Closing happens in finally and any failure is only logged, so a close error
                // never replaces the built text or a serializer exception.
                bos.close();
            } catch (IOException e) {
                LogUtil.error("GetEmailAuthCodeRequest", e.toString());
            }
        }
        return reqText;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public Bundle toBundle() {
        // Keeps the base class entries and adds email, which holds the reply's address once
        // parseResponse has seen an <email> tag.
        Bundle bundle = super.toBundle();
        bundle.putString("email", getEmail());
        return bundle;
    }
}
