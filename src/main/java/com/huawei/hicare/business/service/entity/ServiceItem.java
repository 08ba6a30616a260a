package com.huawei.hicare.business.service.entity;

/**
 * A service the user may have under way, which leaving the app would break.
 */
public final class ServiceItem {
    /**
     * Nothing in the app marks a service as under way.
     */
    public boolean isInProgress() {
        return false;
    }
}
