/*
 * Sends an authorization code for a user account to the chkAuthCode endpoint and reads back the
 * matching user ID. The constructor fixes the URL and stores the account, account type and code.
 * buildXmlRequest turns these, plus fixed version, operation-type and client-type values, into a
 * ChkAuthCodeReq XML body and logs a masked copy. parseResponse walks the XML reply and sets
 * returnState, then either userId or errorCode and errorDesc. toBundle only carries a userId after
 * a successful parse, so it must run after parseResponse.
 */
package com.huawei.hwid.core.model.http.request;

import android.content.Context;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import com.huawei.hwid.core.utils.XmlUtils;
import com.huawei.hwid.core.utils.log.LogUtil;
import com.huawei.hwid.core.encrypt.CryptoUtils;
import com.huawei.hwid.core.model.http.BaseHttpRequest;

public class CheckAuthCodeRequest extends BaseHttpRequest
{
  private String accountType;
  private String authCode;
  private String userId;
  /**
   * Sent as-is in every request body; no setter changes these two values.
   */
  private String authOprType = "3";
  private String reqClientType = "7";
  private String checkAuthCodeUrl;
  private String userAccount;

  public CheckAuthCodeRequest(Context context, String userAccount, String accountType, String authCode)
  {
    // Built once here, so a later change to the base URL does not affect this request object.
    this.checkAuthCodeUrl = (getBaseUrl() + "/IUserInfoMng/chkAuthCode");
    setUserAccount(userAccount);
    setAccountType(accountType);
    setAuthCode(authCode);
    // event ids associated with this request
    addEventId(70002039);
    addEventId(70001201);
    addEventId(70002003);
    addEventId(70002058);
  }

  protected String getUserId()
  {
    return this.userId;
  }

  @Override
  protected void parseResponse(String response)
    throws IOException, XmlPullParserException
  {
    XmlPullParser localXmlPullParser = XmlUtils.newPullParser(response.getBytes("UTF-8"));
    int eventType = localXmlPullParser.getEventType();
    while (XmlPullParser.END_DOCUMENT != eventType)
    {
      String tag = localXmlPullParser.getName();
      switch (eventType)
      {
      default:
        break;
      case XmlPullParser.START_TAG:
        if ("result".equals(tag))
          this.returnState = Integer.valueOf(localXmlPullParser.getAttributeValue(null, "resultCode"));
        // This test runs on every start tag, so a result tag must come before userID or the error
        // tags for its code to decide which branch reads them. A code of 0 reads only userID; any
        // other code reads only errorCode and errorDesc.
        if (this.returnState == 0)
        {
          if ("userID".equals(tag))
          {
            // nextText leaves the parser on the matching end tag, and the next() call below moves
            // past it.
            this.userId = localXmlPullParser.nextText();
            LogUtil.info("CheckAuthCode", "mUserID: " + CryptoUtils.maskString(this.userId));
          }
        }
        else if ("errorCode".equals(tag))
          this.errorCode = Integer.valueOf(localXmlPullParser.nextText());
        else if ("errorDesc".equals(tag))
          this.errorDesc = localXmlPullParser.nextText();
        break;
      }
      // Advances to the next event; the loop stops at END_DOCUMENT, so an empty reply leaves every
      // field unchanged.
      eventType = localXmlPullParser.next();
    }
  }

  public void setAccountType(String paramString)
  {
    this.accountType = paramString;
  }

  @Override
  protected String buildXmlRequest()
    throws IOException
  {
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    try
    {
      XmlSerializer localXmlSerializer = XmlUtils.newSerializer(localByteArrayOutputStream);
      localXmlSerializer.startDocument("UTF-8", true);
      localXmlSerializer.startTag(null, "ChkAuthCodeReq");
      XmlUtils.writeTextTag(localXmlSerializer, "version", "10001");
      XmlUtils.writeTextTag(localXmlSerializer, "accountType", this.accountType);
      XmlUtils.writeTextTag(localXmlSerializer, "userAccount", this.userAccount);
      XmlUtils.writeTextTag(localXmlSerializer, "authCode", this.authCode);
      XmlUtils.writeTextTag(localXmlSerializer, "authOprType", this.authOprType);
      XmlUtils.writeTextTag(localXmlSerializer, "reqClientType", this.reqClientType);
      localXmlSerializer.endTag(null, "ChkAuthCodeReq");
      localXmlSerializer.endDocument();
      // The body is read out before the finally block closes the stream.
      String str = localByteArrayOutputStream.toString("UTF-8");
      Bundle localBundle = new Bundle();
      localBundle.putString("version", "10001");
      localBundle.putString("accountType", this.accountType);
      // The logged copy masks the account and goes through maskBundle. The returned body keeps
      // every value unmasked.
      localBundle.putString("userAccount", CryptoUtils.maskAccount(this.userAccount));
      localBundle.putString("authCode", this.authCode);
      localBundle.putString("authOprType", this.authOprType);
      localBundle.putString("reqClientType", this.reqClientType);
      LogUtil.debug("CheckAuthCode", "packedString:" + CryptoUtils.maskBundle(localBundle));
      return str;
    }
    finally
    {
      try
      {
        // A close failure is only logged, so it cannot replace the return value or an earlier
        // exception.
        localByteArrayOutputStream.close();
      }
      catch (IOException localIOException)
      {
        LogUtil.error("CheckAuthCode", localIOException.toString());
      }
    }
  }

  public void setUserAccount(String paramString)
  {
    this.userAccount = paramString;
  }

  public void setAuthCode(String paramString)
  {
    this.authCode = paramString;
  }

  @Override
  public String getUrl()
  {
    return this.checkAuthCodeUrl;
  }

  @Override
  public Bundle toBundle()
  {
    Bundle localBundle = super.toBundle();
    // Stays null unless parseResponse found a userID tag while returnState was 0.
    localBundle.putString("userId", getUserId());
    return localBundle;
  }
}
