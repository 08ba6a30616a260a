/*
 * Shared request helpers for ROM update calls: writing a JSON body, composing an https URL from a
 * stored host, reporting failures to a RomRequestCallback and starting each request on its own
 * thread through RomRequestTask.
 */
package com.huawei.romupdate.request;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONObject;

import com.huawei.common.util.Logger;
import com.huawei.romupdate.apply.ApplyUserInfo;
import com.huawei.romupdate.apply.RomPrefs;

public class RomBaseRequest
{
  /**
   * Returns a status instead of throwing: 2 for a null object, 1 if writing fails, 0 after the
   * UTF-8 bytes are written; the stream is neither flushed nor closed here.
   */
  protected static int writeJsonBody(JSONObject jsonObject, DataOutputStream out)
  {
    int i = 0;
    if (jsonObject == null)
    {
      i = 2;
    }
    else
    {
      try
      {
        out.write(jsonObject.toString().getBytes("utf-8"));
        i = 0;
      }
      catch (IOException e)
      {
        i = 1;
      }
    }
    return i;
  }

  protected static String buildUrl(Context context, String path)
  {
    StringBuffer sBuffer = new StringBuffer().append("https://");
    String serviceHost = null;
    String prefsName = "abraod_record";
    String hostKey = "phoneserviceUrl";
    SharedPreferences abroadInfo = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    Logger.debug("RomBaseReq", "getPhoneserviceUrl");
    if (abroadInfo == null)
    {
       Logger.debug("RomBaseReq", "file getAbroadConfigureInfo.xml cannot find");
    }
    else
    {
      serviceHost  = abroadInfo.getString(hostKey, "");
    }
    return sBuffer.append(serviceHost).append(path).toString();
  }

  // An upgrade check (type 0) clears the apply flag before the callback is told.
  static void notifyResult(int requestType, RomRequestCallback callback, int code)
  {
    if (requestType == 0)
    {
      RomPrefs.setHasApply(false);
      // The code argument is not passed on for type 0; the callback always gets -1.
      callback.onResult(-1);
    }
    else
    {
      callback.onOtaResult(2, code, false);
    }
  }

  /**
   * Returns at once; each call starts a new thread that runs RomRequestTask with the given mode
   * and user info.
   */
  public final void sendRequest(Context context, String url, RomRequestCallback callback, int mode, ApplyUserInfo applyUserInfo)
  {
    new Thread(new RomRequestTask(this, url, callback, mode, context, applyUserInfo)).start();
  }
}
