/*
 * Runs one member status request off the main thread and returns its outcome through the main
 * looper. MemberStatusManager.start creates it with the current callback and runs it on a new
 * Thread. run builds the parameters, posts them, parses the reply and posts a StatusResultTask,
 * after success and after any caught failure alike. finish drops the result if a newer request or
 * cancelRequest has replaced this task.
 */
package com.huawei.membercenter.modules.status;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.common.device.DeviceIdentity;
import com.huawei.common.util.Logger;
import com.huawei.hicare.request.NspRequest;
import com.huawei.hicare.request.NspResponse;
import com.huawei.membercenter.account.state.AccountState;
import com.huawei.membercenter.core.device.EmmcIdProvider;
import com.huawei.membercenter.modules.member.bean.StatusData;
import com.huawei.membercenter.prefs.MemberPrefs;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One status request on a worker thread: POSTs the device ids and the account id to
 * osgOvs/getMemberStatus.htm of the service URL and hands the answer to the manager on the main
 * thread. A failed request or an unreadable answer gives code 1001.
 */
final class StatusTask implements Runnable {
    final MemberStatusManager owner;
    final StatusCallback callback;
    private final Context context;

    StatusTask(MemberStatusManager owner, Context context, StatusCallback callback) {
        this.owner = owner;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceID2", DeviceIdentity.getDeviceId(1));
        params.put("eMMCID", EmmcIdProvider.getEmmcId());
        params.put("userID", AccountState.getAccountId());
        // Starts at 1001, so a null response, empty content or a caught exception leaves the
        // failure code in place.
        int code = 1001;
        StatusData data = null;
        try {
            NspResponse response = new NspRequest(context, "https://", MemberPrefs.getAbroadServiceUrl(context),
                    "osgOvs/getMemberStatus.htm", null, params).execute();
            if (response != null && !TextUtils.isEmpty(response.getContent())) {
                JSONObject json = new JSONObject(response.getContent());
                // resCode is read as a string and parsed. A missing resCode gives 1001. A
                // non-numeric one throws NumberFormatException before the assignment, so code
                // stays 1001.
                code = Integer.parseInt(json.optString("resCode", "1001"));
                // Only a 0 answer builds StatusData from the same JSON object; refusals such as 10
                // to 12 carry null data.
                data = code == 0 ? new StatusData(json) : null;
            }
        } catch (IOException | JSONException | NumberFormatException e) {
            Logger.logException(e, "StatusTask");
        }
        // Posting to the main looper makes MemberStatusManager.finish and the StatusCallback run
        // on the main thread, as StatusCallback promises.
        new Handler(Looper.getMainLooper()).post(new StatusResultTask(this, code, data));
    }
}
