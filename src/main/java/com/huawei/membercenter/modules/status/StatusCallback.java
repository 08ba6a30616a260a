package com.huawei.membercenter.modules.status;

import com.huawei.membercenter.modules.member.bean.StatusData;

/**
 * Told on the main thread how a status request ended: code 0 with the status; 1001 when the
 * request failed; otherwise the server's refusal (10 to 12: it no longer accepts the account).
 */
public interface StatusCallback {
    void onResult(int code, StatusData data);
}
