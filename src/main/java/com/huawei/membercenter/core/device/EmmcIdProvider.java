package com.huawei.membercenter.core.device;

import com.huawei.common.util.Logger;
import com.huawei.common.util.PermissionUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The device's eMMC chip id (CID), which the member server binds a membership to with the device
 * id.
 */
public final class EmmcIdProvider {
    private static final String TAG = "EmmcIdProvider";

    private EmmcIdProvider() {
    }

    /**
     * "" where the device has no eMMC or its CID cannot be read.
     */
    public static String getEmmcId() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/sys/block/mmcblk0/device/cid"));
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            Logger.info(TAG, "no eMMC id: " + e.getMessage());
            return "";
        } finally {
            PermissionUtils.closeQuietly(reader, TAG);
        }
    }
}
