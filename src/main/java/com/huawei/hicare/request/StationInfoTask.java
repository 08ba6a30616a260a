/*
 * Fetches destination-site information for one country over HTTPS on whichever thread runs it,
 * stores the returned service address and brand on the given AbroadInfo, and reports the outcome
 * to a Handler. run builds a GET URL from the station's code, the device's locale region and
 * model, reads the reply, and passes it to parseStationInfo. The parser's result code is then
 * mapped to a Message. Each message sent carries the country code in arg1 and one of the what
 * values 10, 11, 12 or 13.
 */
package com.huawei.hicare.request;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.common.util.CommonUtils;
import com.huawei.common.util.PermissionUtils;
import com.huawei.common.util.StartupHelper;
import com.huawei.hicare.image.util.Utils;
import com.huawei.hicare.ui.AbroadInfo;

public final class StationInfoTask implements Runnable {
    private AbroadInfo station;
    private Handler handler;
    private Context context;
    /**
     * Read from the station once at construction and used for arg1 and the country header, while
     * the URL calls station.getCode() again.
     */
    private int countryCode;

    public StationInfoTask(final Handler handler, final AbroadInfo station, final Context context) {
        this.station = station;
        this.handler = handler;
        this.context = context;
        countryCode = station.getCode();
    }

    /**
     * 根据传入的json解析出 SiteInfo
     */
    private int parseStationInfo(final String resultStr) {
        // Result codes: 1 means no usable reply (empty text, invalid JSON, a non-numeric resCode,
        // or a missing required field). 2 means resCode was 1. 0 means any other resCode.
        int rst = 1;
        JSONObject jsonObject = null;
        String serviceUrl = null;
        String note = null;
        if (!TextUtils.isEmpty(resultStr)) {
            try {
                jsonObject = new JSONObject(resultStr);
            } catch (JSONException e) {
                CommonUtils.logException(e, "GetStationInfo");
                return rst;
            }
            try {
                // resCode is fetched as a string and then converted, so text such as "ok" throws
                // NumberFormatException and leaves rst at 1.
                int code = Integer.valueOf(jsonObject.getString("resCode"));
                if (code == 1) {
                    rst = 2;
                } else {
                    if (code == 0) {
                        serviceUrl = jsonObject.getString("phoneServiceUrl");
                        if (serviceUrl.startsWith("https://")) {
                            String[] arr = serviceUrl.split("https://");
                            if (arr.length > 1) {
                                serviceUrl = arr[1];
                            }
                        } else if (serviceUrl.startsWith("http://")) {
                            String[] arr = serviceUrl.split("http://");
                            if (arr.length > 1) {
                                serviceUrl = arr[1];
                            }
                        }
                        station.setIcon(serviceUrl);
                        // optString returns an empty string when brand is absent, so the note is
                        // overwritten either way.
                        note = jsonObject.optString("brand");
                        station.setNote(note);
                    }

                    // Reached for any resCode other than 1. Codes other than 0 leave the station
                    // untouched but still return 0.
                    rst = 0;
                }
            } catch (NumberFormatException e) {
                CommonUtils.logException(e, "GetStationInfo");
            } catch (JSONException e) {
                CommonUtils.logException(e, "GetStationInfo");
            }
        }
        return rst;
    }

    @Override
    public final void run() {
        InputStream ins = null;
        String responseInfo = null;

        StartupHelper.prepare();

        HttpsURLConnection conn = null;
        try {
            // This sets a process-wide system property, turning off HTTP connection reuse for
            // every later connection in the process, not only this one.
            System.setProperty("http.keepAlive", "false");
            // Each of the three query values is URL-encoded. The region comes from the system
            // property ro.product.locale.region.
            String strUrl = "https://phoneservice.vendor.example/osgOvs/getDestSite.do?countryCode="
                    + Utils.urlEncode(Integer.toString(station.getCode()))
                    + "&dstRegionCode=" + Utils.urlEncode(Utils.getSystemProperty(
                    "ro.product.locale.region")) + "&deviceType=" + Utils.urlEncode(Build.MODEL);
            URL url = new URL(strUrl);
            conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setRequestProperty("Charset", "UTF-8");
            // The device model and country code are sent again as headers, along with the soft
            // version read through the context.
            conn.setRequestProperty("x-hw-device-type", Utils.urlEncode(Build.MODEL));
            conn.setRequestProperty("x-hw-country-code", Integer.toString(countryCode));
            conn.setRequestProperty("x-hw-soft-version", CommonUtils.getSoftVersion(context));
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.connect();

            ins = conn.getInputStream();
            responseInfo = CommonUtils.readStream(ins);
        } catch (ConnectTimeoutException e) {
            Message msg = new Message();
            msg.what = 12;
            msg.arg1 = countryCode;
            handler.sendMessage(msg);
            CommonUtils.logException(e, "GetStationInfo");
            return;
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = 12;
            msg.arg1 = countryCode;
            handler.sendMessage(msg);
            CommonUtils.logException(e, "GetStationInfo");
            return;
        } finally {
            PermissionUtils.closeQuietly(ins, "GetStationInfo");
        }

        // A null reply body is reported as what 10, the same as parse result 1.
        if (null == responseInfo) {
            Message msg = new Message();
            msg.what = 10;
            msg.arg1 = countryCode;
            handler.sendMessage(msg);
        } else {
            int rst = parseStationInfo(responseInfo);
            Message msgResult = new Message();
            // Mapping is 1 to 10, 0 to 13 and 2 to 11. For example, a reply of {"resCode":"1"}
            // gives rst 2 and a message with what 11.
            if (rst == 1) {
                msgResult.what = 10;
                msgResult.arg1 = countryCode;
                handler.sendMessage(msgResult);
            } else if (rst == 0) {
                msgResult.what = 13;
                msgResult.arg1 = countryCode;
                handler.sendMessage(msgResult);
            } else if (rst == 2) {
                msgResult.what = 11;
                msgResult.arg1 = countryCode;
                handler.sendMessage(msgResult);
            }
        }
    }
}
