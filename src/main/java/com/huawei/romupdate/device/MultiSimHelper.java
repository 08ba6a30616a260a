package com.huawei.romupdate.device;

import com.huawei.common.device.DeviceIdentity;

/**
 * The identifiers of each SIM slot, read from TelephonyManager through DeviceIdentity. Each is
 * null when the slot has none or READ_PHONE_STATE is not granted.
 */
public final class MultiSimHelper {
    private MultiSimHelper() {
    }

    public static String getSlotImei(int slot) {
        return DeviceIdentity.getSlotImei(slot);
    }

    public static String getDeviceId() {
        return DeviceIdentity.getDeviceId();
    }

    public static String getSlotDeviceId(int slot) {
        return DeviceIdentity.getDeviceId(slot);
    }
}
