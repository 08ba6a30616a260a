package com.huawei.common.system;

/**
 * Told by SystemStatusManager, on the main thread: 0 network connected, 1 the account was removed
 * from the device, 2 network lost, 3 account login finished, 4 account login failed.
 */
public interface NetworkListener {
    void onSystemStatus(int systemStatus);
}
