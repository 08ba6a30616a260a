/*
 * Runs one HTTPS POST for a ROM request on whatever thread executes it and reports the outcome
 * through the callback. The mode picks the JSON body: 0 sends the rules JSON built from the
 * context, and any other mode sends the user info. A mode 0 reply updates the stored ROM info and
 * flags in RomPrefs before calling onResult. Any other mode calls onOtaResult instead. Failures
 * are routed through manager.notifyResult, and the input and output streams are closed in the
 * finally block.
 */
package com.huawei.romupdate.request;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.common.util.Logger;
import com.huawei.common.util.StartupHelper;
import com.huawei.romupdate.apply.ApplyInfoReporter;
import com.huawei.romupdate.apply.ApplyRomInfo;
import com.huawei.romupdate.apply.ApplyUserInfo;
import com.huawei.romupdate.apply.RomPrefs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Rom请求任务
 * 
 */
final class RomRequestTask implements Runnable {

    /**
     * 请求的URL
     */
    private final String url;

    /**
     * Rom 请求回调结果
     */
    private final RomRequestCallback callback;

    /**
     * 定义区分checkRom，ranomSign，registerRom的请求的唯一标示
     */
    private final int mode;

    /**
     * 组装Rom请求的参数
     */
    private final ApplyUserInfo romParams;

    /**
     * 上下文环境
     */
    private final Context context;

    /**
     * 请求管理类
     */
    final RomBaseRequest manager;

    /**
     * 创建请求task
     * 
     * @param manager RomBaseRequest
     * @param runUrl 请求的URL
     * @param cb Rom 请求回调结果
     * @param type 定义区分checkRom，ranomSign，registerRom的请求的唯一标示
     * @param c 上下文环境
     * @param params 组装Rom请求所有的参数
     */
    RomRequestTask(RomBaseRequest manager, final String runUrl, final RomRequestCallback cb,
                   final int type, final Context c, final ApplyUserInfo params) {
	// Only stores the arguments; nothing is sent until run is called.
	this.manager = manager;
	url = runUrl;
	callback = cb;
	mode = type;
	context = c;
	romParams = params;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
	StartupHelper.init();
	HttpsURLConnection conn = null;
	DataOutputStream dos = null;
	InputStream is = null;
	ByteArrayOutputStream replyBytes = null;
	JSONObject result = null;
	// Stays -1 until a reply is parsed.
	int status = -1;
	// 出错时也将此值回调给上层
	int otaId = -1;

	try {
	    URL urlHttp = new URL(url);

	    conn = (HttpsURLConnection)urlHttp.openConnection();

	    // With no connection object, -1 is reported and the request is never sent.
	    if (null == conn) {
                if (null != callback) {
                    manager.notifyResult(mode,callback, -1);
                }
		return;
	    }
	    conn.setRequestMethod("POST");
	    conn.setRequestProperty("Content-Type", "application/json");
	    conn.setDoInput(true);
	    conn.setDoOutput(true);
	    // Both timeouts are 120 seconds, since 120 * 1000 gives milliseconds.
	    conn.setConnectTimeout(120 * 1000);
	    conn.setReadTimeout(120 * 1000);
	    conn.setRequestProperty("Charset", "UTF-8");
	    conn.connect();

	    dos = new DataOutputStream(conn.getOutputStream());

	    // Filled by mode: 0 builds rules JSON from the context alone, and any other value, such as
	    // 1 for register, sends romParams.
	    JSONObject jsonParam = null;

	    // 0 为检查请求
	    if (0 == mode) {
		ApplyInfoReporter infoRep = new ApplyInfoReporter(context);

		jsonParam = infoRep.buildRulesJson();
	    } else {
		ApplyInfoReporter infoRep = new ApplyInfoReporter(context);

		jsonParam = infoRep.buildUserJson(romParams);
	    }

	    manager.writeJsonBody(jsonParam, dos);
	    // Flushing pushes the whole body out before the reply is read.
	    dos.flush();

	    is = conn.getInputStream();
	    replyBytes = new ByteArrayOutputStream();
	    byte[] buffer = new byte[1024];
	    int len = 0;
	    // Reads in 1024-byte chunks until read returns -1 at end of stream, then decodes the whole
	    // reply at once so a character split between two reads stays whole.
	    while ((-1) != (len = is.read(buffer))) {
		replyBytes.write(buffer, 0, len);
	    }
	    String res = replyBytes.toString("utf-8");

	    if (TextUtils.isEmpty(res)) {
                if (null != callback) {
                    manager.notifyResult(mode, callback, -1);
                }
		return;
	    }
	    // A reply that is a JSON array or plain string fails this cast, and the generic Exception
	    // handler then reports the failure.
	    result = (JSONObject)new JSONTokener(res).nextValue();

	    if (null == result) {
                if (null != callback) {
                    manager.notifyResult(mode, callback, -1);
                }
		return;
	    }
	    // optInt yields 0 when "status" is absent, so such a reply is taken as success.
	    status = result.optInt("status");
	    if (0 == mode) {
		if (0 == status) {
		    Logger.info("RomBaseReq", "get check data success");
		    // getString throws JSONException if "components" is missing, which ends in the
		    // JSONException handler.
		    String sdata = result.getString("components");
		    JSONArray sdataJson = new JSONArray(sdata);
		    if (sdataJson.length() > 0) {
			// Read before saveRomInfo below, so the comparison is against the previously stored
			// version, not the one just saved.
			String versionpre = RomPrefs.getVersion();
			// Only the first component is used.
			JSONObject myJsonObject = (JSONObject)sdataJson.get(0);
			String version = myJsonObject.optString("version");

			ApplyRomInfo checkInfo = new ApplyRomInfo();
			checkInfo.version = version;
			checkInfo.name = myJsonObject.optString("name");
			checkInfo.versionId = myJsonObject.optString("versionID");
			checkInfo.needUpdate = false;
			checkInfo.totalNum = myJsonObject.optInt("total_num");
			checkInfo.description = myJsonObject.optString("description");
			checkInfo.type = myJsonObject.optInt("type");
			checkInfo.currentNum = myJsonObject.optInt("current_num");
			checkInfo.url = myJsonObject.optString("url");

			RomPrefs.saveRomInfo(checkInfo);
			// An unchanged, non-empty version returns early and keeps the enter and signed flags.
			// A new or empty version falls through and clears them.
			if (!TextUtils.isEmpty(version) && version.equals(versionpre)) {
			    callback.onResult(0);
			    return;
			} else {
			    RomPrefs.setHaveEnter(false);
			    RomPrefs.setHaveSigned(false);
			}
		    }
		    // Also reached when the components array is empty, with nothing saved.
		    callback.onResult(0);
		} else {
		    Logger.info("RomBaseReq", "get check data -- NO_VERSION");
		    // Status 1 wipes all stored ROM prefs before the status is passed up.
		    if (status == 1) {
			RomPrefs.clearAll();
		    }
		    callback.onResult(status);
		}
	    } else {
		Logger.warning("RomBaseReq", "sign result status==" + status);
		// For example, status 5 becomes 2, so the callback sees only 0, 1, 2 or a negative value.
		if (status > 1) {// 状态码大于1时统一回调给上层2
		    status = 2;
		}

		// Records whether the key exists for any status, but otaId is read only on status 0 and
		// stays -1 otherwise.
		boolean hasOtaId = result.has("otaId");
		if (0 == status) {
		    otaId = result.optInt("otaId");
		}
		callback.onOtaResult(status, otaId, hasOtaId);
	    }
	} catch (MalformedURLException e) {
            // Passes otaId as the result, which is -1 unless the failure came after it was read.
            manager.notifyResult(mode, callback, otaId);
	    Logger.error("RomBaseReq", "URL is Exception:" + e);
	} catch (IOException e) {
            manager.notifyResult(mode, callback, otaId);
	    Logger.error("RomBaseReq", "url.openConnection() is IOException:" + e);
	} catch (JSONException e) {
            manager.notifyResult(mode, callback, otaId);
	    Logger.error("RomBaseReq", "parse res data JSONException:" + e);
	} catch (Exception e) {
            manager.notifyResult(mode, callback, otaId);
	    Logger.error("RomBaseReq", "parse res data error:" + e);
	} finally {
	    // Each close is guarded separately, so a failure closing one stream still lets the other
	    // close.
	    if (is != null) {
		try {
		    is.close();
		} catch (IOException e) {
		    Logger.error("RomBaseReq", "finally is IOException:" + e);
		} catch (Exception e) {
		    Logger.error("RomBaseReq", "finally is Exception:" + e);
		}
	    }

	    if (dos != null) {
		try {
		    dos.close();
		} catch (IOException e) {
		    Logger.error("RomBaseReq", "finally dos IOException:" + e);
		} catch (Exception e) {
		    Logger.error("RomBaseReq", "finally dos Exception:" + e);
		}
	    }
	}
    }
}
