package com.huawei.common.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.huawei.common.core.app.AppComponentManager;
import com.huawei.common.util.Logger;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The device's identifiers from TelephonyManager. Each is null when the device gives none or
 * READ_PHONE_STATE is not granted.
 */
public final class DeviceIdentity {
    private static final String TAG = "DeviceIdentity";
    private static String encryptedImei = "";

    private DeviceIdentity() {
    }

    /**
     * One identifier read from the TelephonyManager.
     */
    private interface IdRead {
        String from(TelephonyManager telephony);
    }

    private static String read(IdRead read) {
        try {
            return read.from((TelephonyManager) AppComponentManager.getInstance().getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE));
        } catch (SecurityException e) {
            Logger.logException(e, TAG);
            return null;
        }
    }

    public static String getImei() {
        return read(TelephonyManager::getImei);
    }

    public static String getSlotImei(int slot) {
        return read(telephony -> telephony.getImei(slot));
    }

    public static String getDeviceId() {
        return read(TelephonyManager::getDeviceId);
    }

    public static String getDeviceId(int slot) {
        return read(telephony -> telephony.getDeviceId(slot));
    }

    /**
     * Reads the IMEI once the permission is granted and keeps its SHA-256 digest (hex).
     */
    public static void loadIdentity() {
        String imei = getImei();
        if (imei == null || imei.isEmpty()) {
            return;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(imei.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            encryptedImei = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger.logException(e, TAG);
        }
    }

    /**
     * The digest kept by loadIdentity(); empty, never null, before that.
     */
    public static String getEncryptedImei() {
        return encryptedImei;
    }
}
