/*
 * Forwards a request outcome to a CloudRequestHandler after the base handler has run. Failures
 * pass on the ErrorStatus stored under "requestError", and successes pass on the result Bundle
 * unchanged.
 */
package com.huawei.hwid.core.model.http.request;

import android.content.Context;
import android.os.Bundle;

import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.helper.handler.BaseResultHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

class RequestCallbackAdapter extends BaseResultHandler {
    private CloudRequestHandler requestHandler;

    public RequestCallbackAdapter(Context context, CloudRequestHandler callback) {
        super(context);
        this.requestHandler = callback;
    }

    @Override
    public void onFail(Bundle params) {
        super.onFail(params);
        // If the bundle holds no "requestError" entry, getParcelable returns null and onError
        // receives null.
        ErrorStatus errorStatus = params.getParcelable("requestError");
        requestHandler.onError(errorStatus);
    }

    @Override
    public void onSuccess(Bundle params) {
        super.onSuccess(params);
        requestHandler.onFinish(params);
    }
}
