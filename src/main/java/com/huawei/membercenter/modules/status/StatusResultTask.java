package com.huawei.membercenter.modules.status;

import com.huawei.membercenter.modules.member.bean.StatusData;

/**
 * Posted to the main looper: hands a status request's answer to its manager.
 */
final class StatusResultTask implements Runnable {
    final StatusTask task;
    private final int code;
    private final StatusData data;

    StatusResultTask(StatusTask task, int code, StatusData data) {
        this.task = task;
        this.code = code;
        this.data = data;
    }

    @Override
    public void run() {
        task.owner.finish(task, code, data);
    }
}
