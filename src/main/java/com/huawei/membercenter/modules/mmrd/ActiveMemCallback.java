package com.huawei.membercenter.modules.mmrd;

/** 激活回调 */
public interface ActiveMemCallback {
    /**
     * errorCode is the server resCode, 1001 on local failure, or 300003.
     */
    void onError(int type, int errorCode);

    /**
     * memberLevel is the member level parsed from memLevel.
     */
    void onSuccess(int type, int memberLevel);
}
