package com.huawei.hicare.business.service;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.huawei.common.core.app.AppComponentManager;
import com.huawei.common.util.PermissionUtils;
import com.huawei.hicare.business.service.entity.ServiceItem;

/**
 * What the main screen's Back asks before the app closes: a service under way or a phone call.
 */
public final class ServiceRepository {
    private static final ServiceRepository INSTANCE = new ServiceRepository();

    private ServiceRepository() {
    }

    public static ServiceRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing in the app starts a tracked service, so there is none to report.
     */
    public ServiceItem getServiceItem(int id) {
        return null;
    }

    /**
     * Whether a call is ringing or under way; the call state needs READ_PHONE_STATE.
     */
    public boolean isCalling() {
        Context context = AppComponentManager.getInstance().getContext();
        if (!PermissionUtils.isPermissionGranted(context)) {
            return false;
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }
}
