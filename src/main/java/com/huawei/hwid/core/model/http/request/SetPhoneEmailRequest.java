/*
 * Builds the XML body for a SetPhoneEmailReq call and parses the server's reply. The request
 * carries an old account with its proof (auth code or password) and a new account with its auth
 * code. buildXmlRequest serializes the constructor values under the SetPhoneEmailReq root and logs
 * an anonymized Bundle copy of the same values. parseResponse fills the inherited resultCode,
 * errorCode and errorDesc fields, and on success it replaces userId with the userID the server
 * returns. toBundle then adds that userId to the base bundle, so callers read the parsed value
 * once a response has been handled.
 */
package com.huawei.hwid.core.model.http.request;

import android.os.Bundle;

import com.huawei.hwid.core.datatype.DeviceInfo;
import com.huawei.hwid.core.encrypt.CryptoUtils;
import com.huawei.hwid.core.model.http.BaseHttpRequest;
import com.huawei.hwid.core.utils.TerminalUtils;
import com.huawei.hwid.core.utils.XmlUtils;
import com.huawei.hwid.core.utils.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SetPhoneEmailRequest extends BaseHttpRequest {

    /**
     * The three old* values are written as same-named tags; oldAuthCode, when non-null, is sent in
     * place of password.
     */
    private String oldAccountType;

    private String oldUserAccount;

    private String oldAuthCode;

    private String opType;

    private String newAccountType;

    private String newUserAccount;

    private String newAuthCode;

    /**
     * Starts as the caller's id and is sent as userID; parseResponse overwrites it with the
     * server's userID when resultCode is 0.
     */
    private String userId;

    /**
     * Only returned by getClientId; it is not written into the XML body.
     */
    private String clientId;

    private String password;

    private String reqClientType;

    /**
     * May be null, in which case the whole deviceInfo element and its log entries are left out.
     */
    private DeviceInfo deviceInfo;

    /**
     * Stores the values as given without checks; only oldAuthCode, password and deviceInfo are
     * later tested for null.
     */
    public SetPhoneEmailRequest(String userId, String oldAccountType, String oldUserAccount, String oldAuthCode,
            String password, String opType, String newAccountType, String newUserAccount, String newAuthCode,
            String reqClientType, String clientId, DeviceInfo deviceInfo) {
        this.userId = userId;
        this.oldAccountType = oldAccountType;
        this.oldUserAccount = oldUserAccount;
        this.oldAuthCode = oldAuthCode;
        this.password = password;
        this.opType = opType;
        this.newAccountType = newAccountType;
        this.newUserAccount = newUserAccount;
        this.newAuthCode = newAuthCode;
        this.reqClientType = reqClientType;
        this.clientId = clientId;
        this.deviceInfo = deviceInfo;
    }

    @Override
    protected String buildXmlRequest() throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        String xmlStr = "";
        try {
            // Serializes into an in-memory buffer, which is decoded as UTF-8 to match the encoding
            // declared in startDocument.
            XmlSerializer serializer = XmlUtils.createSerializer(buffer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "SetPhoneEmailReq");
            // The same version value is also put into the log bundle, so the two should be changed
            // together.
            XmlUtils.writeTag(serializer, "version",
                    "10001");
            XmlUtils.writeTag(serializer, "userID", userId);
            XmlUtils.writeTag(serializer, "oldAccountType", oldAccountType);
            XmlUtils.writeTag(serializer, "oldUserAccount", oldUserAccount);
            // The old auth code takes precedence over the password as proof of the old account.
            if (oldAuthCode != null) {
                XmlUtils.writeTag(serializer, "oldAuthCode", oldAuthCode);
            } else if (password != null) {
                XmlUtils.writeTag(serializer, "password", password);
            }
            XmlUtils.writeTag(serializer, "opType", opType);
            XmlUtils.writeTag(serializer, "newAccountType", newAccountType);
            XmlUtils.writeTag(serializer, "newUserAccount", newUserAccount);
            XmlUtils.writeTag(serializer, "newAuthCode", newAuthCode);
            XmlUtils.writeTag(serializer, "reqClientType", reqClientType);
            if (deviceInfo != null) {
                serializer.startTag(null, "deviceInfo");
                XmlUtils.writeTag(serializer, "deviceID", deviceInfo.getDeviceID());
                XmlUtils.writeTag(serializer, "deviceType",
                        deviceInfo.getDeviceType());
                // terminalType comes from TerminalUtils, not from deviceInfo, yet it is written
                // only inside the deviceInfo element.
                XmlUtils.writeTag(serializer, "terminalType", TerminalUtils.getTerminalType());
                XmlUtils.writeTag(serializer, "deviceAliasName",
                        deviceInfo.getDeviceAliasName());
                serializer.endTag(null, "deviceInfo");
            }
            serializer.endTag(null, "SetPhoneEmailReq");
            serializer.endDocument();
            xmlStr = buffer.toString("UTF-8");

            // A second copy of the fields, built only for logging. It follows the XML's choices
            // (auth code over password, optional device fields) and goes through
            // CryptoUtils.anonymizeBundle before being logged.
            Bundle bundle = new Bundle();
            bundle.putString("version",
                    "10001");
            bundle.putString("userID", userId);
            bundle.putString("oldAccountType", oldAccountType);
            bundle.putString("oldUserAccount", oldUserAccount);
            if (oldAuthCode != null) {
                bundle.putString("oldAuthCode", oldAuthCode);
            } else if (password != null) {
                bundle.putString("password", password);
            }
            bundle.putString("opType", opType);
            bundle.putString("newAccountType", newAccountType);
            bundle.putString("newUserAccount", newUserAccount);
            bundle.putString("newAuthCode", newAuthCode);
            bundle.putString("reqClientType", reqClientType);
            if (deviceInfo != null) {
                bundle.putString("deviceID", deviceInfo.getDeviceID());
                bundle.putString("deviceType", deviceInfo.getDeviceType());
                bundle.putString("terminalType", TerminalUtils.getTerminalType());
                bundle.putString("deviceAliasName",
                        deviceInfo.getDeviceAliasName());
            }
            LogUtil.info("SetPhoneEmailRequest", "packedString:"
                    + CryptoUtils.anonymizeBundle(bundle));
        } finally {
            // Closing runs even when serialization throws; a close failure is only logged, so an
            // exception from the try block still propagates and a normal result is still returned.
            try {
                buffer.close();
            } catch (IOException e) {
                LogUtil.error("SetPhoneEmailRequest", e.toString());
            }
        }
        return xmlStr;
    }

    protected String getUserId() {
        return userId;
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    protected void parseResponse(String responseStr) throws IOException,
            XmlPullParserException {
        // Walks the reply event by event; only START_TAG events are acted on, all others fall to
        // the default branch.
        XmlPullParser parser = XmlUtils.createPullParser(responseStr.getBytes("UTF-8"));
        int eventType = parser.getEventType();
        while (XmlPullParser.END_DOCUMENT != eventType) {
            String tag = parser.getName();
            switch (eventType) {
            case XmlPullParser.START_TAG:
                if ("result".equals(tag)) {
                    // If the result tag lacks a resultCode attribute, Integer.valueOf(null) throws
                    // NumberFormatException and parsing stops.
                    resultCode = Integer.valueOf(parser.getAttributeValue(null,
                            "resultCode"));
                }

                // The branch uses whatever resultCode holds when each tag is reached, so the
                // result tag must come before userID, errorCode or errorDesc for them to be read
                // under its code. For example, with resultCode 0 an errorCode tag is ignored, and
                // with a nonzero code a userID tag is ignored.
                if (resultCode == 0) {
                    if ("userID".equals(tag)) {
                        // nextText advances the parser to the matching end tag, so the following
                        // next() moves past that element.
                        userId = parser.nextText();
                        LogUtil.debug("SetPhoneEmailRequest",
                                "mUserID: " + CryptoUtils.anonymize(userId));
                    }
                } else {
                    if ("errorCode".equals(tag)) {
                        // A non-numeric errorCode text throws NumberFormatException out of
                        // parseResponse.
                        errorCode = Integer.valueOf(parser.nextText());
                    } else if ("errorDesc".equals(tag)) {
                        errorDesc = parser.nextText();
                    }
                }
                break;
            default:
                break;
            }
            eventType = parser.next();
        }
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        // Uses the key "userId", while the XML and log bundle use "userID"; after parseResponse
        // this holds the server's value.
        bundle.putString("userId", getUserId());
        return bundle;
    }

}
