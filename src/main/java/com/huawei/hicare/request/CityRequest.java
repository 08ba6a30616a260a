package com.huawei.hicare.request;

import android.content.Context;

/**
 * The cities of a country (osgOvs/citygetAction.htm), each naming its province; AreaDataStore.
 * storeCities stores the parsed answer.
 */
public final class CityRequest extends BaseRequest {
    public CityRequest(Context context) {
        super(context);
    }
}
