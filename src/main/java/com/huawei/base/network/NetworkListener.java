package com.huawei.base.network;

/**
 * Told by NetworkManager when connectivity changes: 0 connected, 1 not connected.
 */
public interface NetworkListener {
    void onNetworkChanged(int state);
}
