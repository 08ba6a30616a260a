package com.huawei.hicare.core.net;

import android.content.Context;
import android.os.Handler;

import com.huawei.common.util.CommonUtils;
import com.huawei.common.util.Logger;
import com.huawei.common.util.PermissionUtils;
import com.huawei.common.util.StartupHelper;
import com.huawei.hicare.data.store.AreaDataStore;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Asks the chosen country's site where the user's data is served from, and hands the answer text
 * to the handler as message 0's obj: null when the site cannot be reached.
 */
public final class ServerInfoRequest implements Runnable {
    private static final String TAG = "ServerInfoRequest";
    private final Handler handler;
    private final Context context;

    public ServerInfoRequest(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void run() {
        String answer = null;
        InputStream ins = null;
        StartupHelper.prepare();
        try {
            // The service URL is stored without its scheme, with a trailing "/".
            URL url = new URL("https://" + AreaDataStore.getServiceUrl(context)
                    + "osgOvs/getServerInfo.do?countryCode=" + AreaDataStore.getCountryCode(context));
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            ins = conn.getInputStream();
            answer = CommonUtils.readStream(ins);
        } catch (IOException e) {
            Logger.error(TAG, "server info not reached: " + e.getMessage());
        } finally {
            PermissionUtils.closeQuietly(ins, TAG);
        }
        handler.sendMessage(handler.obtainMessage(0, answer));
    }
}
