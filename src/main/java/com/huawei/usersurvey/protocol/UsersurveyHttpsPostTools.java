/*
 * Sends a form-encoded POST over HTTPS to a survey server and turns the reply into text.
 * requestServer sets process-wide HTTPS defaults and opens the connection. It then builds a
 * parameter map from UserSurveyCommom fields plus either the stored answers (submit) or the
 * request count and keyword (query), writes the map through getPostData, and returns the response
 * stream, or null on any I/O failure. parseResponse drains such a stream into a UTF-8 string,
 * closes it, and reports read failures through the given Handler. The only shared state is the
 * JVM-wide connection defaults and the system property set on each request.
 */
package com.huawei.usersurvey.protocol;

import android.content.Context;
import android.os.Handler;

import com.huawei.usersurvey.api.UserSurveyCommom;
import com.huawei.usersurvey.datasource.global.UsersurveyGlobalConstant.HandlerAction;
import com.huawei.usersurvey.utils.UserSurveyInnitialCommom;
import com.huawei.usersurvey.utils.UserSurveyInstance;
import com.huawei.usersurvey.utils.UsersurveyHWLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Posts user survey queries and answers to the server over HTTPS.
 */
public final class UsersurveyHttpsPostTools {

    private static final String LOG_TAG = "UsersurveyHttpsPostTools";

    /**
     * Used for both the connect and the read timeout: 120000 ms, so each phase may wait up to two
     * minutes.
     */
    private static final int HTTP_CONN_TIME_OUT = 120000;

    private UsersurveyHttpsPostTools() {
    }

    /**
     * Description: Get the data that will be post to server
     */
    protected static String getPostData(Map<String, String> params,
            Context context, Handler dataCheckHandler) {

        // A null or empty map yields an empty body. requestSurveyData returns null when it has no
        // Context, so the POST is then sent with no parameters.
        if (params == null || params.size() == 0) {
            return "";
        }

        StringBuffer stringBuffer = new StringBuffer();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            try {
                // Each pair is written as key=value followed by '&', so the body keeps a trailing
                // separator: {model=A B} gives "model=A+B&". Pair order follows the map's
                // iteration order, which is unspecified for the HashMap built below. UTF-8 is a
                // charset every Java platform must support, so the catch is not expected to run.
                stringBuffer.append(URLEncoder.encode(key, "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(value, "UTF-8"))
                        .append('&');
            } catch (UnsupportedEncodingException e) {

                UsersurveyHWLog.i(LOG_TAG, "UnsupportedEncodingException");
                UsersurveyHWLog.logException(e, LOG_TAG);
            }
        } // end for

        return stringBuffer.toString();
    }

    public static void initHttpsURLConnection(Context context,
            Handler dataCheckHandler) {

        // Both setters change the defaults for every HttpsURLConnection created afterwards in this
        // process, not just the one opened in requestServer, and they run again on each request.
        HttpsURLConnection.setDefaultSSLSocketFactory(new SecureNetSSLSocketFactory());
        try {
            HttpsURLConnection
                    .setDefaultHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (IllegalArgumentException e) {
            UsersurveyHWLog.logException(e, LOG_TAG);
        }
    }

    public static String parseResponse(InputStream is, Context context,
            Handler dataCheckHandler) {
        String response = null;
        if (is == null) {
            UsersurveyHWLog.i(LOG_TAG, "is = " + is);
            response = "";
        } else {
            // All bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two 4096-byte reads still decodes correctly.
            int readCount = 0;
            byte[] buffer = new byte[4096];

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                while ((readCount = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, readCount);
                } // end while

                response = baos.toString("UTF-8");
                baos.close();
            } catch (IOException e) {
                // response stays null here, so a failed read returns null while a missing stream
                // returns "".
                UsersurveyHWLog.i(LOG_TAG, "readCount IOException");
                dataCheckHandler.sendEmptyMessage(HandlerAction.AUTO_CHECK_VERSION_PARSE_NORESULT);
            } finally {
                // The caller's stream is closed on every path, so the caller must not reuse it
                // after this call.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        UsersurveyHWLog.e(LOG_TAG, "finally is IOException:"
                                + e);
                        dataCheckHandler.sendEmptyMessage(HandlerAction.AUTO_CHECK_VERSION_PARSE_NORESULT);
                    }
                }
            }
        }
        return response;
    }

    public static InputStream requestServer(String optType, String serverUrl,
            Context context, Handler dataCheckHandler) {
        UsersurveyHWLog.i(LOG_TAG, "start requestServer");
        // Sets a JVM-wide system property on every call, which affects all later HTTP connections
        // in the process.
        System.setProperty("http.keepAlive", "false");
        InputStream in = null;
        DataOutputStream dos = null;

        initHttpsURLConnection(context, dataCheckHandler);

        try {
            URL url = new URL(serverUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url
                    .openConnection();
            // setRequestMethod and the properties below must come before connect(), because
            // HttpURLConnection rejects request changes once it is connected.
            urlConnection.setRequestMethod("POST");

            // get userInfo
            Map<String, String> params;

            setConnectionProperties(urlConnection);

            urlConnection.connect();

            // Parameters are gathered only after connect() succeeds. optType must be non-null, and
            // any value other than "submit" sends a query.
            params = requestSurveyData(context, new UserSurveyCommom(context),
                    optType.equals("submit"));

            // Calling getOutputStream and then getInputStream sends the body and then waits for
            // the response, bounded by the read timeout.
            dos = new DataOutputStream(urlConnection.getOutputStream());

            // 提交数据
            dos.write(getPostData(params, context, dataCheckHandler).getBytes(
                    "utf-8"));
            dos.flush();
            in = urlConnection.getInputStream();
        } catch (MalformedURLException e) {
            UsersurveyHWLog.i(LOG_TAG, "MalformedURLException");
            return null;
        } catch (ProtocolException e) {
            UsersurveyHWLog.i(LOG_TAG, "urlConnection ProtocolException");

            return null;
        } catch (ConnectTimeoutException e) {
            // ConnectTimeoutException and SocketTimeoutException are IOException subclasses, so
            // their catches must come before the general IOException one. Every branch only logs
            // and returns null.
            UsersurveyHWLog.i(LOG_TAG, "urlConnection ConnectTimeoutException");

            return null;
        } catch (SocketTimeoutException e) {
            UsersurveyHWLog.i(LOG_TAG, "urlConnection SocketTimeoutException");

            return null;
        } catch (IOException e) {
            UsersurveyHWLog.i(LOG_TAG, "IOException " + e.getMessage());

            return null;
        } finally {
            // Runs on success and on failure alike. Closing the request stream does not close the
            // response stream held in in.
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    UsersurveyHWLog.e(LOG_TAG, "finally dos IOException:" + e);
                }
            }
        }
        // The caller owns the returned stream; parseResponse reads it and closes it.
        return in;
    }

    /**
     * request survey data
     */
    private static Map<String, String> requestSurveyData(Context context,
            UserSurveyCommom commom, boolean bSubmit) {
        Map<String, String> params = null;

        // Without a Context no map is built and null is returned, which getPostData turns into an
        // empty body.
        if (context == null) {
            return params;
        } else {
            params = new HashMap<String, String>();
            params.put("cVersionName", commom.VER_NAME);
            params.put("countryCode", commom.COUNTRY_CODE);
            params.put("model", commom.MODEL);
            params.put("systemid", commom.SYS_ID);
            params.put("brand", commom.BRAND);
            params.put("imeiEnc", commom.IMEI);
            params.put("os", commom.OS);
            params.put("language", commom.LANGUAGE);
            params.put("firmware", commom.FIRMWARE_VERSION);
            UsersurveyHWLog.i(LOG_TAG, "LANGUAGE = " + commom.LANGUAGE);
            // Both branches send sn and appID from a fresh VersionFilter but take times from
            // different counters. Submit uses the stored submit count and adds surveyID and the
            // answers, while query uses the request count and adds keyword.
            if (bSubmit) {
                // submit
                UsersurveyXmlManager.VersionFilter versionFilter = new UsersurveyXmlManager.VersionFilter(
                        context);
                UsersurveyHWLog.i(LOG_TAG, "SURVEY_ID"
                        + versionFilter.SURVEY_ID);
                params.put("sn", versionFilter.SN);
                params.put("appID", versionFilter.APP_ID);
                params.put("times",
                        String.valueOf(UserSurveyInnitialCommom
                                .getSubmitTimes(context)));
                // The answers are sent as a JSON array string of {questionId, answer} objects
                // built from the shared UserSurveyInstance list.
                params.put("surveyID", versionFilter.SURVEY_ID);
                // 加入答案
                params.put("answers", UsersurveyUpdataProcessor
                        .convertAnswersToJSONArray(
                                UserSurveyInstance.getInstance().getListAnswers())
                        .toString());
            } else {
                // query
                UsersurveyXmlManager.VersionFilter versionFilter = new UsersurveyXmlManager.VersionFilter(
                        context);
                UsersurveyHWLog.i(LOG_TAG, "TIMES=" + versionFilter.TIMES);
                params.put("sn", versionFilter.SN);
                params.put("appID", versionFilter.APP_ID);
                params.put("times", versionFilter.TIMES);
                params.put("keyword", versionFilter.KEY_WORD);
            }
        }
        return params;
    }

    private static void setConnectionProperties(HttpURLConnection urlConnection) {
        // 设置可以连入网络流写入
        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);

        urlConnection.setUseCaches(false);
        urlConnection.setRequestProperty("Connection", "keep-alive");

        urlConnection.setRequestProperty("Charset", "UTF-8");
        urlConnection.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");

        // Timeouts are in milliseconds. An expired connect or read surfaces as an IOException
        // subtype in requestServer, which then returns null.
        urlConnection.setConnectTimeout(HTTP_CONN_TIME_OUT);

        urlConnection.setReadTimeout(HTTP_CONN_TIME_OUT);
    }
}
