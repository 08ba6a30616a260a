/*
 * Sends one form-encoded POST to a URL built from host, path and query plus client-version and
 * channel parameters, and returns the parsed NspResponse. execute assembles the URL, opens a
 * connection for http or https, and hands it to sendRequest. sendRequest writes the body produced
 * by the inherited buildRequestData from the stored params and headers, then records the status
 * code and parses the reply text.
 */
package com.huawei.hicare.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;

import com.huawei.common.util.CommonUtils;
import com.huawei.common.util.PermissionUtils;
import com.huawei.common.util.StartupHelper;
import com.huawei.hicare.config.ContentPaths;

public final class NspRequest extends BaseRequest {
    private String query = null;
    private String host = null;
    private String path = null;

    private Context context = null;

    /**
     * Passed to buildRequestData to form the POST body; both maps are stored as the given
     * references, not copied here.
     */
    private Map<String, String> params = null;
    private Map<String, String> headers = null;

    public NspRequest(final Context context, final String host,
                      final String path, final String query,
                      final Map<String, String> headers,
                      final Map<String, String> params) {
        super();
        this.context = context;
        this.host = host;
        this.query = query;
        this.params = params;
        this.headers = headers;
        this.path = path;
    }

    @SuppressLint("UseSparseArrays")
    private NspResponse sendRequest(final HttpURLConnection conn) throws IOException {
        NspResponse response = new NspResponse();
        DataOutputStream dos = null;
        InputStream ins = null;

        StartupHelper.prepare();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            // Connect and read timeouts are each 30 seconds, so a stalled server makes the call
            // fail with an IOException, which propagates to execute's caller.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);

            conn.connect();

            dos = new DataOutputStream(conn.getOutputStream());
            String reqs = buildRequestData(params, headers);
            dos.write(reqs.getBytes("utf-8"));
            dos.flush();

            // The status code is stored before the body is read, so it stays on the response even
            // when the JSON body later fails to parse.
            int responseCode = conn.getResponseCode();
            response.setResponseCode(responseCode);

            ins = conn.getInputStream();
            String responseInfo = CommonUtils.readStream(ins);
            response.parseResponse(responseInfo);
        } catch (ProtocolException e) {
            CommonUtils.logException(e, "NspRequest");
            throw e;
        } catch (IOException e) {
            CommonUtils.logException(e, "NspRequest");
            throw e;
        } catch (JSONException e) {
            CommonUtils.logException(e, "NspRequest");
        } finally {
            // Both streams are closed on every path, the input stream before the output stream.
            PermissionUtils.closeQuietly(ins, "NspRequest");
            PermissionUtils.closeQuietly(dos, "NspRequest");
        }

        return response;
    }

    public final NspResponse execute() throws IOException {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(host).append(path).append(query);

        String cVer = CommonUtils.getClientVersion(context);
        // A null or empty client version becomes a single space, so the cVer parameter always
        // carries a value.
        if (TextUtils.isEmpty(cVer)) {
            cVer = " ";
        }
        urlBuffer.append('?');
        urlBuffer.append("cVer=").append(cVer);
        urlBuffer.append('&');
        urlBuffer.append("channel=").append(ContentPaths.channelId);

        final String strUrl = urlBuffer.toString();
        URL url = new URL(strUrl);
        NspResponse rtnVal = null;

        if (strUrl.startsWith("http://")) {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            rtnVal = sendRequest(conn);
        } else if (strUrl.startsWith("https://")) {
            HttpURLConnection conn = (HttpsURLConnection) url.openConnection();
            rtnVal = sendRequest(conn);
        }
        return rtnVal;
    }

}
