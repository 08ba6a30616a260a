/*
 * Builds the two JSON payloads that describe this device and its applicant for a ROM update apply
 * request. buildRulesJson gathers device, firmware, subscriber, language and package facts under a
 * "rules" key; buildUserJson combines the version stored by RomPrefs, optional ApplyUserInfo
 * contact fields and a deduplicated list of hardware identifiers. Both choose the device identity
 * the same way: a tablet whose mobile network is reported unsupported is identified by its serial,
 * any other device by IMEI. Tablet and network checks go through reflection, and every reflection
 * failure is logged and treated as false or empty instead of being thrown.
 */
package com.huawei.romupdate.apply;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.common.device.DeviceIdentity;
import com.huawei.common.util.Logger;
import com.huawei.common.util.PermissionUtils;
import com.huawei.romupdate.device.MultiSimHelper;

public final class ApplyInfoReporter
{
  /**
   * Set once by the constructor and used for system services, the package name and the language
   * lookup.
   */
  private Context context;

  public ApplyInfoReporter(Context context)
  {
    this.context = context;
  }

  /**
   * Appends imei only if it is non-empty (TextUtils.isEmpty also catches null) and not seen
   * before, keeping imeiList and imeisArray in step because JSONArray has no lookup; inputs "A",
   * "A", "", "B" give ["A","B"] in first-seen order.
   */
  private static void addUniqueImei(String imei, ArrayList<String> imeiList, JSONArray imeisArray)
  {
    if ((TextUtils.isEmpty(imei)) || (imeiList.contains(imei)))
      return;
    imeiList.add(imei);
    imeisArray.put(imei);
  }

  /**
   * Asks ConnectivityManager.isNetworkSupported(TYPE_MOBILE) through reflection and negates the
   * answer; if the method is missing or the call fails the result is false, so the device counts
   * as having mobile network.
   */
  private static boolean isNetworkNotSupported(Context context)
  {
    boolean isNotSupported;
    try
    {
      ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      Method method = connectivityManager.getClass().getMethod("isNetworkSupported", new Class[]{Integer.TYPE});
      isNotSupported = !((Boolean)method.invoke(connectivityManager, ConnectivityManager.TYPE_MOBILE)).booleanValue();
    }
    catch (NoSuchMethodException ex)
    {
      PermissionUtils.logException(ex, "UpdateApplyInfo");
      isNotSupported = false;
    }
    catch (IllegalAccessException ex)
    {
      PermissionUtils.logException(ex, "UpdateApplyInfo");
      isNotSupported = false;
    }
    catch (IllegalArgumentException ex)
    {
      PermissionUtils.logException(ex, "UpdateApplyInfo");
      isNotSupported = false;
    }
    catch (InvocationTargetException ex)
    {
      PermissionUtils.logException(ex, "UpdateApplyInfo");
      isNotSupported = false;
    }
    return isNotSupported;
  }

  /**
   * Reads ro.serialno through the hidden SystemProperties.get(String); any reflection failure
   * yields "" so callers can test it with TextUtils.isEmpty.
   */
  private static String getSerialProperty()
  {
    String serialProperty;
    try
    {
      Class propertiesClass = Class.forName("android.os.SystemProperties");
      serialProperty = (String)propertiesClass.getMethod("get", new Class[]{String.class}).invoke(null, "ro.serialno");
    }
    catch (NoSuchMethodException ex)
    {
      PermissionUtils.logException(ex, "UpdateApplyInfo");
      serialProperty = "";
    }
    catch (ClassNotFoundException ex)
    {
      PermissionUtils.logException(ex, "UpdateApplyInfo");
      serialProperty = "";
    }
    catch (IllegalAccessException ex)
    {
      PermissionUtils.logException(ex, "UpdateApplyInfo");
      serialProperty = "";
    }
    catch (IllegalArgumentException ex)
    {
      PermissionUtils.logException(ex, "UpdateApplyInfo");
      serialProperty = "";
    }
    catch (InvocationTargetException ex)
    {
      PermissionUtils.logException(ex, "UpdateApplyInfo");
      serialProperty = "";
    }
    return serialProperty;
  }

  /**
   * True when either the board/model check or the vendor tablet flag says so.
   */
  private static boolean isTabletDevice()
  {
    return (isSpecialBoard()) || (isTablet());
  }

  /**
   * Matches a tablet by product name MediaPad or SpringBoard (case-insensitive) plus a board
   * containing s7, S7, s10 or S10 (case-sensitive contains), e.g. name "mediapad" with board
   * "hws10x" is true; otherwise the model must equal "Ideos S7" or "S7" ignoring case. Reflection
   * failures return false.
   */
  private static boolean isSpecialBoard()
  {
    try
    {
      Class propertiesClass = Class.forName("android.os.SystemProperties");
      Method method = propertiesClass.getMethod("get", new Class[]{String.class});
      String board = (String)method.invoke(null, "ro.product.board");
      String productName = (String)method.invoke(null, "ro.product.name");
      boolean isPadName = "MediaPad".equalsIgnoreCase(productName) || "SpringBoard".equalsIgnoreCase(productName);
      boolean isPadBoard = (isPadName) && ((board.contains("s7")) || (board.contains("s10")) || (board.contains("S7")) || (board.contains("S10")));
      if (isPadBoard)
      {
        return true;
      }
      String model = (String)method.invoke("Ideos S7", "ro.product.model");
      return ("Ideos S7".equalsIgnoreCase(model)) || ("S7".equalsIgnoreCase(model));
    }
    catch (NoSuchMethodException ex)
    {
      PermissionUtils.logException(ex, "UpdateApplyInfo");
    }
    catch (ClassNotFoundException ex)
    {
      PermissionUtils.logException(ex, "UpdateApplyInfo");
    }
    catch (IllegalAccessException ex)
    {
      PermissionUtils.logException(ex, "UpdateApplyInfo");
    }
    catch (IllegalArgumentException ex)
    {
      PermissionUtils.logException(ex, "UpdateApplyInfo");
    }
    catch (InvocationTargetException ex)
    {
      PermissionUtils.logException(ex, "UpdateApplyInfo");
    }
    return false;
  }

  /**
   * Calls the static isTablet() of com.huawei.pad.Product by reflection; when that class or method
   * is absent the answer is false.
   */
  private static boolean isTablet()
  {
    boolean isTablet;
    try
    {
      isTablet = ((Boolean)Class.forName("com.huawei.pad.Product").getMethod("isTablet", new Class[0]).invoke(null, new Object[0])).booleanValue();
    }
    catch (NoSuchMethodException ex)
    {
      PermissionUtils.logException(ex, "UpdateApplyInfo");
      isTablet = false;
    }
    catch (ClassNotFoundException ex)
    {
      PermissionUtils.logException(ex, "UpdateApplyInfo");
      isTablet = false;
    }
    catch (IllegalAccessException ex)
    {
      PermissionUtils.logException(ex, "UpdateApplyInfo");
      isTablet = false;
    }
    catch (InvocationTargetException ex)
    {
      PermissionUtils.logException(ex, "UpdateApplyInfo");
      isTablet = false;
    }
    Logger.debug("UpdateApplyInfo", new StringBuilder().append("isTablet == ").append(isTablet).toString());
    return isTablet;
  }

  /**
   * On a JSONException the partly filled valuesObj is never attached, because "rules" is put last,
   * so the caller gets an empty object rather than partial rules.
   */
  public final JSONObject buildRulesJson()
  {
    Logger.debug("UpdateApplyInfo", "convertVersionFilterXMLToStream JSON begin");
    JSONObject rulesObj = new JSONObject();
    JSONObject valuesObj = new JSONObject();
    try
    {
      valuesObj.put("DeviceName", PermissionUtils.getDeviceName());
      // getDeviceId may return the serial instead of an IMEI, but the key stays "IMEI".
      valuesObj.put("IMEI", getDeviceId());
      valuesObj.put("FingerPrint", PermissionUtils.getFingerprint());
      valuesObj.put("Firmware", PermissionUtils.getFirmware());
      String subscriberId = ((TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
      // An empty IMSI becomes null, and putting null into org.json removes the key, so "IMSI" is
      // left out; a long one keeps only its first five characters, e.g. "123456789" gives "12345",
      // while a shorter one such as "1234" is sent whole.
      if (TextUtils.isEmpty(subscriberId))
      {
        Logger.error("UpdateApplyInfo", "getIMSI isEmpty");
        subscriberId = null;
      }
      else if (subscriberId.length() >= 5)
      {
        subscriberId = subscriberId.substring(0, 5);
      }
      valuesObj.put("IMSI", subscriberId);
      valuesObj.put("Language", PermissionUtils.getLanguage(this.context));
      valuesObj.put("OS", PermissionUtils.getOsVersion());
      valuesObj.put("C_version", PermissionUtils.getCVersion());
      valuesObj.put("D_version", PermissionUtils.getDVersion());
      String pkgName = this.context.getPackageName();
      valuesObj.put("packageName", pkgName);
      valuesObj.put("packageVersionCode", PermissionUtils.getVersionCode(pkgName, this.context));
      valuesObj.put("packageVersionName", PermissionUtils.getVersionName(pkgName, this.context));
      rulesObj.putOpt("rules", valuesObj);
    }
    catch (JSONException ex)
    {
      Logger.error("UpdateApplyInfo", new StringBuilder().append("convertVersionFilterXMLToStream, JSONException is ").append(ex.getMessage()).toString());
    }
    return rulesObj;
  }

  /**
   * Keys are put in order, so a JSONException returns devObj holding only what was added before
   * it; "user" is added only for a non-null applyUserInfo.
   */
  public final JSONObject buildUserJson(ApplyUserInfo applyUserInfo)
  {
    JSONObject devObj = new JSONObject();
    JSONObject userObj = new JSONObject();
    try
    {
      devObj.put("versionID", RomPrefs.getVersionId());
      devObj.put("versionLabel", RomPrefs.getVersion());
      devObj.put("currentVersion", PermissionUtils.getFirmware());
      if (applyUserInfo != null)
      {
        userObj.put("name", applyUserInfo.getName());
        // An email user sends only the email; any other user sends forum, qq and phone instead.
        if (applyUserInfo.isEmailUser())
        {
          userObj.put("email", applyUserInfo.getEmail());
        }
        else
        {
          userObj.put("forum", applyUserInfo.getForum());
          userObj.put("qq", applyUserInfo.getQq());
          userObj.put("phone", applyUserInfo.getPhone());
        }
        devObj.put("user", userObj);
      }

      JSONArray imeisArray = new JSONArray();
      // Same identity rule as getDeviceId: wifi-only tablets report serials, everything else
      // reports IMEIs.
      if ((isTabletDevice()) && (isNetworkNotSupported(this.context)))
      {
        String buildSerial = Build.SERIAL;
        if (!TextUtils.isEmpty(buildSerial))
          imeisArray.put(buildSerial);

        String proSerial = getSerialProperty();
        // The property serial is added only when it differs from Build.SERIAL, so a device
        // reporting "X1" through both sources lists it once.
        if ((!TextUtils.isEmpty(proSerial)) && (!proSerial.equals(buildSerial)))
          imeisArray.put(proSerial);
      }
      else
      {
        // Up to eight identifier sources are tried; empty and repeated values are dropped by
        // addUniqueImei, so the array may hold zero to eight entries.
        ArrayList<String> imeiList = new ArrayList<String>();
        addUniqueImei(DeviceIdentity.getImei(), imeiList, imeisArray);
        addUniqueImei(DeviceIdentity.getSlotImei(0), imeiList, imeisArray);
        addUniqueImei(DeviceIdentity.getSlotImei(1), imeiList, imeisArray);
        addUniqueImei(MultiSimHelper.getSlotImei(0), imeiList, imeisArray);
        addUniqueImei(MultiSimHelper.getSlotImei(1), imeiList, imeisArray);
        addUniqueImei(MultiSimHelper.getDeviceId(), imeiList, imeisArray);
        addUniqueImei(MultiSimHelper.getSlotDeviceId(0), imeiList, imeisArray);
        addUniqueImei(MultiSimHelper.getSlotDeviceId(1), imeiList, imeisArray);
      }
      devObj.put("imeis", imeisArray);
     }
    catch (JSONException ex)
    {
      Logger.error("UpdateApplyInfo", new StringBuilder().append("error is ").append(ex.getMessage()).toString());
    }
    return devObj;
  }

  /**
   * Feeds the "IMEI" field of buildRulesJson and returns Build.SERIAL for a wifi-only tablet,
   * otherwise DeviceIdentity.getImei().
   */
  public final String getDeviceId()
  {
    boolean isWifiOnly = isNetworkNotSupported(this.context);
    Logger.debug("UpdateApplyInfo", new StringBuilder().append("HwOucUtility.isWifiOnly = ").append(isWifiOnly).append("--isPad==").append(isTabletDevice()).toString());
    String id;
    if ((isTabletDevice()) && (isWifiOnly))
    {
      Logger.debug("UpdateApplyInfo", "the pad is wifi only");
      id = Build.SERIAL;
    }
    else
    {
      Logger.debug("UpdateApplyInfo", "the phone getIMEI");
      id = DeviceIdentity.getImei();
    }
    return id;
  }
}
