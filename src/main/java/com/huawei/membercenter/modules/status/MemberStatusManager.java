package com.huawei.membercenter.modules.status;

import android.app.Activity;
import android.content.Context;

import com.huawei.common.core.app.AppComponentManager;
import com.huawei.membercenter.modules.member.bean.StatusData;

/**
 * Asks the status server for the member status of the device and the signed-in account, one
 * request at a time, and keeps the last status it got.
 */
public final class MemberStatusManager {
    private static final MemberStatusManager INSTANCE = new MemberStatusManager();
    private StatusData status;
    private StatusTask task;
    private StatusCallback callback;

    private MemberStatusManager() {
    }

    public static MemberStatusManager getInstance() {
        return INSTANCE;
    }

    public synchronized StatusData getStatus() {
        return status;
    }

    public synchronized boolean isLoading() {
        return task != null;
    }

    public synchronized void requestStatus(Activity activity, StatusCallback statusCallback) {
        callback = statusCallback;
        start(activity.getApplicationContext());
    }

    /**
     * Asks again for the last requester, e.g. after an activation changed the level.
     */
    public synchronized void refresh() {
        start(AppComponentManager.getInstance().getContext());
    }

    /**
     * The running request's answer is dropped.
     */
    public synchronized void cancelRequest() {
        task = null;
    }

    public synchronized void clearStatus() {
        status = null;
    }

    private void start(Context context) {
        task = new StatusTask(this, context, callback);
        new Thread(task).start();
    }

    /**
     * On the main thread: keeps the answer of the current request and tells its requester.
     */
    void finish(StatusTask finished, int code, StatusData data) {
        synchronized (this) {
            if (finished != task) {
                return;
            }
            task = null;
            if (code == 0) {
                status = data;
            }
        }
        if (finished.callback != null) {
            finished.callback.onResult(code, data);
        }
    }
}
