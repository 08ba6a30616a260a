/*
 * Runs one member activation request on the thread that ActiveUpgradeManager starts, and reports
 * the outcome. run waits briefly, posts the device identifiers to the activation endpoint and
 * turns the JSON reply into an MmrdInfo through parseResponse. Unless the task was cancelled
 * meanwhile, it then raises the stored member level, posts a dismissal of the loading dialog to
 * the main thread and calls the callback. mState is shared with ActiveUpgradeManager: that class
 * sets 2002 before starting the thread, cancelActiveTask sets 2003, and a completed run sets 2001.
 */
package com.huawei.membercenter.modules.mmrd;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.common.device.DeviceIdentity;
import com.huawei.common.util.Logger;
import com.huawei.hicare.request.NspRequest;
import com.huawei.hicare.request.NspResponse;
import com.huawei.membercenter.core.device.EmmcIdProvider;
import com.huawei.membercenter.prefs.MemberPrefs;
import com.huawei.membercenter.modules.member.MemberStatusChecker;
import com.huawei.membercenter.modules.status.MemberStatusManager;
import com.huawei.membercenter.modules.mmrd.model.MmrdInfo;

/** 激活任务 */
public final class ActiveMemberTask implements Runnable {
    /**
     * Passed back unchanged as the first argument of both callback methods.
     */
    private int activeType = 1001;

    protected Context context;

    /**
     * Starts at 2001 and returns to it after a completed run; ActiveUpgradeManager reads 2002 as
     * running, and 2003 marks a cancel.
     */
    protected int mState = 2001;

    private ActiveMemCallback callBack;

    /**
     * Synchronized because the task thread and its callers read and write the state from different
     * threads.
     */
    protected final synchronized int getState() {
        return this.mState;
    }

    protected final synchronized void setState(int state) {
        this.mState = state;
    }

    public ActiveMemberTask(Context context, int activeType, ActiveMemCallback callBack) {
        this.context = context;
        this.activeType = activeType;
        this.callBack = callBack;
    }

    /**
     * If resCode is missing or not numeric, the result code is 1001 and the reason is left unset.
     * memLevel is parsed into the member level only when the result code passes isSuccess.
     * Otherwise, or when memLevel is absent or not numeric, the member level is 0.
     */
    private static MmrdInfo parseResponse(JSONObject jsonObject) {
        MmrdInfo info = new MmrdInfo();
        String resCode = jsonObject.optString("resCode");
        if (TextUtils.isEmpty(resCode)) {
            info.setResCode(1001);
        } else {
            try {
                info.setResCode(Integer.parseInt(resCode));
            } catch (NumberFormatException e) {
                info.setResCode(1001);
                return info;
            }

            info.setReason(jsonObject.optString("reason"));
            if (MemberStatusChecker.isSuccess(info.getResCode())) {
                try {
                    info.setMemberLevel(Integer.parseInt(jsonObject.optString("memLevel")));
                } catch (NumberFormatException e) {
                    info.setMemberLevel(0);
                }
            } else {
                info.setMemberLevel(0);
            }
        }
        return info;
    }

    @Override
    public final void run() {
        Logger.i("ActiveTask", "start Request ");
        // Waits 300 ms before building the request; SystemClock.sleep ignores interrupts, and a
        // cancel during the wait does not stop the request.
        SystemClock.sleep(300L);
        Map<String, String> map = new HashMap<String, String>();
        // deviceID2 carries getDeviceId(1) and eMMCID the eMMC ID; these two are the only request
        // parameters.
        String deviceId = DeviceIdentity.getDeviceId(1);
        map.put("deviceID2", deviceId);
        map.put("eMMCID", EmmcIdProvider.getEmmcId());

        // An empty body, a null response, or any IO or JSON failure leaves the result code at 1001.
        MmrdInfo result = new MmrdInfo();
        NspResponse response;
        try {
            NspRequest httpRequest;
            String serviceUrl = MemberPrefs.getAbroadServiceUrl(this.context);
            // Scheme, the host taken from the stored abroad service URL, and the path are passed
            // to NspRequest separately.
            httpRequest = new NspRequest(this.context, "https://",
                    serviceUrl, "osgOvs/activeMember.htm", null, map);
            response = httpRequest.execute();
            if (response == null || TextUtils.isEmpty(response.getContent())) {
                result.setResCode(1001);
            } else {
                // Example: {"resCode":"0","memLevel":"3"} gives code 0, and level 3 provided
                // isSuccess accepts 0.
                result = parseResponse(new JSONObject(response.getContent()));
            }
        } catch (IOException |JSONException e) {
            result.setResCode(1001);
        }

        // A cancel that arrives while the request is in flight is seen only here: no level is
        // stored, no dismissal is posted, no callback fires and the state stays 2003.
        if (getState() == 2003) {
            Logger.e("ActiveTask", "mState == ActiveMemState.cancel ");
        } else {
            int memberLevel = result.getMemberLevel();
            int storedLevel = MemberPrefs.getMemberLevel();
            // The stored level only rises: with 3 stored, a reply of 5 stores 5, while a reply of
            // 2 leaves 3 in place.
            if (memberLevel > storedLevel) {
                MemberPrefs.setMemberLevel(memberLevel);
            } else {
                Logger.i("ActiveTask", "level <= curLevel");
            }
            int errorStatus = result.getResCode();
            if (this.context != null) {
                // Dialogs must be dismissed on the UI thread, so the dismissal is posted to the
                // main looper rather than run here; it may run after the callback below.
                Handler handler = new Handler(this.context.getMainLooper());
                handler.post(new DismissLoadingRunnable());
            }
            if (this.callBack == null) {
                Logger.i("ActiveTask", "errorStatus == null || mCallBack == null");
            } else if (errorStatus == 0) {
                Logger.i("ActiveTask", "ErrorCodeMemCenter.SUCCESS");
                // Member status is refreshed before onSuccess is called.
                MemberStatusManager.getInstance().refresh();
                this.callBack.onSuccess(this.activeType, memberLevel);
            } else {
                Logger.i("ActiveTask", "ErrorCodeMemCenter.Error");
                this.callBack.onError(this.activeType, errorStatus);
            }
            // Returning to 2001 makes isTaskRunning report false, so a later startActiveTask
            // builds a new task.
            setState(2001);
        }
    }
}
