package com.huawei.base.network;

/**
 * Told by NetworkManager when connectivity changes: 1 connected, 0 not connected.
 */
public interface NetworkListener {
    void onNetworkChanged(int state);
}
