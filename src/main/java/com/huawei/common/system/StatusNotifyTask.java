package com.huawei.common.system;

/**
 * Posted to the main looper: hands one status to the manager's listeners.
 */
final class StatusNotifyTask implements Runnable {
    final SystemStatusManager manager;
    private final int status;

    StatusNotifyTask(SystemStatusManager manager, int status) {
        this.manager = manager;
        this.status = status;
    }

    @Override
    public void run() {
        manager.dispatch(status);
    }
}
