package com.huawei.hicare.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.common.util.CommonUtils;
import com.huawei.common.util.Logger;
import com.huawei.common.util.PermissionUtils;
import com.huawei.common.util.StartupHelper;
import com.huawei.hicare.image.util.Utils;
import com.huawei.hicare.ui.AbroadInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the chosen country's configuration from its site into the AbroadInfo (hotline, e-mail,
 * FAQ URL, service-centre mode, tips, forum links, language, web-domain whitelist) and reports to
 * the handler with arg1 set to the country code: 23 when it is in, 21 when the answer is empty,
 * bad or refused, 22 when the site cannot be reached.
 */
public final class ConfigureInfoRequest implements Runnable {
    private static final String TAG = "ConfigureInfoRequest";
    private final Handler handler;
    private final AbroadInfo info;
    private final Context context;

    public ConfigureInfoRequest(Handler handler, AbroadInfo info, Context context) {
        this.handler = handler;
        this.info = info;
        this.context = context;
    }

    @Override
    public void run() {
        int what;
        InputStream ins = null;
        StartupHelper.prepare();
        try {
            URL url = new URL(info.getServerUrl() + "osgOvs/getAbroadConfigureInfo.do?countryCode="
                    + info.getCountryCode() + "&language=" + Utils.urlEncode(PermissionUtils.getLanguage(context)));
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            ins = conn.getInputStream();
            what = parse(CommonUtils.readStream(ins)) ? 23 : 21;
        } catch (IOException e) {
            Logger.error(TAG, "configuration not reached: " + e.getMessage());
            what = 22;
        } finally {
            PermissionUtils.closeQuietly(ins, TAG);
        }
        Message msg = handler.obtainMessage(what);
        msg.arg1 = info.getCountryCode();
        handler.sendMessage(msg);
    }

    private boolean parse(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(answer);
            if (!"0".equals(json.optString("resCode"))) {
                return false;
            }
            info.setDescription(json.optString("hotline"));
            info.setLink(json.optString("email"));
            info.setContent(json.optString("faqUrl"));
            info.setDetailUrl(json.optString("cartOpen"));
            // The two lists are kept as their JSON text, which the service and forum tabs parse.
            info.setTip(json.optString("tip"));
            info.setForumJson(json.optString("forum"));
            info.setLanguage(json.optString("language"));
            // No list stores no whitelist, which allows no domain; an empty list allows all.
            JSONArray list = json.optJSONArray("domainWhitelist");
            HashSet<String> domains = list == null ? null : new HashSet<String>();
            for (int i = 0; list != null && i < list.length(); i++) {
                domains.add(list.getString(i));
            }
            info.setTags(domains);
            return true;
        } catch (JSONException e) {
            PermissionUtils.logException(e, TAG);
            return false;
        }
    }
}
