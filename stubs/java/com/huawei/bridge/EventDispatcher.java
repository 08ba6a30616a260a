package com.huawei.bridge;

import android.content.Context;

/**
 * Stand-in for the device's analytics and privacy bridge, which only the vendor's system image
 * carries. With no bridge on the device, no event is forwarded and no consent is recorded.
 */
public final class EventDispatcher {
    private EventDispatcher() {
    }

    /**
     * @return whether the bridge took the event; always false here, as there is no bridge
     */
    public static boolean dispatch(Context context, int type, String payload) {
        return false;
    }
}
