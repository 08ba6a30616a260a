package com.huawei.hicare.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.common.util.CommonUtils;
import com.huawei.common.util.PermissionUtils;
import com.huawei.common.util.StartupHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a request's form body to its url on a worker thread. The answer text goes to the handler
 * as message what with arg1 = id; a failed request or an empty answer as 38 with the same arg1.
 */
public final class OutletRequestTask implements Runnable {
    private static final String TAG = "OutletRequestTask";
    private final Handler handler;
    private final int what;
    private final BaseRequest request;
    private final int id;

    /**
     * The context is not needed: the request carries all that is sent.
     */
    public OutletRequestTask(Handler handler, int what, BaseRequest request, Context context, int id) {
        this.handler = handler;
        this.what = what;
        this.request = request;
        this.id = id;
    }

    @Override
    public void run() {
        String answer = null;
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            StartupHelper.prepare();
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request.getRequestData().getBytes(StandardCharsets.UTF_8));
            }
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
                answer = CommonUtils.readStream(in);
            }
        } catch (IOException e) {
            CommonUtils.logException(e, TAG);
        } finally {
            PermissionUtils.closeQuietly(in, TAG);
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (TextUtils.isEmpty(answer)) {
            handler.obtainMessage(38, id, 0).sendToTarget();
        } else {
            handler.obtainMessage(what, id, 0, answer).sendToTarget();
        }
    }
}
