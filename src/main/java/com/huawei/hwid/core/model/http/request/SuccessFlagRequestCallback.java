/*
 * Relays the base handler's callbacks to a CloudRequestHandler, each one after the matching super
 * call has run.
 */
package com.huawei.hwid.core.model.http.request;

import android.content.Context;
import android.os.Bundle;

import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.helper.handler.BaseResultHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

/**
 * Passes request results on to a CloudRequestHandler and marks successful
 * results with an "isSuccess" flag.
 */
class SuccessFlagRequestCallback extends BaseResultHandler {
    private CloudRequestHandler requestHandler;

    public SuccessFlagRequestCallback(Context context, CloudRequestHandler requestHandler) {
        super(context);
        this.requestHandler = requestHandler;
    }

    @Override
    public void onFail(Bundle params) {
        super.onFail(params);
        // A missing "requestError" entry yields null, which is passed to onError as is.
        ErrorStatus errorStatus = params.getParcelable("requestError");
        requestHandler.onError(errorStatus);
    }

    @Override
    public void onSuccess(Bundle params) {
        super.onSuccess(params);
        // The flag is written into the Bundle the caller passed in, so that same object carries it
        // afterwards, and it is added after super.onSuccess has already run.
        params.putBoolean("isSuccess", true);
        requestHandler.onFinish(params);
    }
}
