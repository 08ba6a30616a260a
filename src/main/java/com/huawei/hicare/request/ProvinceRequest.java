package com.huawei.hicare.request;

import android.content.Context;

/**
 * The provinces of a country (osgOvs/provgetAction.htm); AreaDataStore.storeProvinces stores the
 * parsed answer.
 */
public final class ProvinceRequest extends BaseRequest {
    public ProvinceRequest(Context context) {
        super(context);
    }
}
