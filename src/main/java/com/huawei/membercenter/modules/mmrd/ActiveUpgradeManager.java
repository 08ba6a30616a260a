/*
 * Single shared entry point that decides whether member activation may start and, once the user
 * confirms, launches ActiveMemberTask. requestActive accepts only types 1001, 1002 and 1005, a
 * live activity and a non-null callback. It then uses the current member status to report error
 * 300003 at once, open the activation screen for type 1001, or open DialogActivity for the other
 * types. startActiveTask, called from the dialog's click listeners, shows the loading dialog and
 * keeps at most one task thread running. activity, type, callBack and activeTask persist between
 * calls, so each later call works with whatever the last requestActive stored.
 */
package com.huawei.membercenter.modules.mmrd;

import android.app.Activity;
import android.content.Intent;

import com.huawei.common.util.Logger;
import com.huawei.membercenter.modules.status.MemberStatusManager;

/** 激活和升级管理器 */
public final class ActiveUpgradeManager {
    /**
     * Last requested type; it is also passed to the loading dialog and to the task.
     */
    private int type = 1001;

    private Activity activity = null;
    /**
     * Kept after the task finishes so that cancelActiveTask and isTaskRunning can read its state.
     */
    private ActiveMemberTask activeTask = null;
    private ActiveMemCallback callBack;

    private static ActiveUpgradeManager instance = new ActiveUpgradeManager();

    public static ActiveUpgradeManager getInstance() {
        return instance;
    }

    /** 激活任务是否在运行 */
    private boolean isTaskRunning() {
        // False when no task was ever created, or when the last one has finished (2001) or was
        // cancelled (2003).
        return (this.activeTask != null && 2002 == this.activeTask.getState());
    }

    /**
     * Returns -1 when no status is loaded; that value matches none of the codes checked below.
     */
    private static int getMemStatus() {
        return (MemberStatusManager.getInstance().getStatus() != null)
                ? MemberStatusManager.getInstance().getStatus().getStatusCode() : -1;
    }

    /** 请求激活 */
    public final void requestActive(Activity activity, int type, ActiveMemCallback callBack) {
        if (1001 == type
                || 1002 == type || 1005 == type) {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                if (callBack == null) {
                    Logger.e("ActiveUpgradeManager", "exception activeMember callBack was null");
                } else {
                    this.activity = activity;
                    this.type = type;
                    // While a task runs, activity and type are replaced but callBack is not, so
                    // the running task still reports to the callback it was built with; the
                    // loading dialog reappears in the newly given activity.
                    if (isTaskRunning()) {
                        DialogManager.getInstance().showLoadingDialog(this.activity, this.type);
                    } else {
                        this.callBack = callBack;
                        boolean cannotActivate = false;
                        // Status 300003 goes straight to onError, with that status as the error
                        // code, and no screen opens.
                        if (300003 == getMemStatus()) {
                            cannotActivate = true;
                        }

                        if (cannotActivate) {
                            this.callBack.onError(this.type, 300003);
                        } else {
                            boolean offered;
                            // Only statuses 300001 and 300002 lead to a screen; any other status,
                            // including -1, is logged without calling the callback.
                            if (300002 == getMemStatus()
                                    || 300001 == getMemStatus()) {
                                offered = true;
                            } else {
                                offered = false;
                            }

                            if (offered) {
                                String memberTitle = "";
                                if (MemberStatusManager.getInstance().getStatus() != null) {
                                    memberTitle = MemberStatusManager.getInstance()
                                            .getStatus().getTitle();
                                }
                                String memberDes = "";
                                if (MemberStatusManager.getInstance().getStatus() != null) {
                                    memberDes = MemberStatusManager.getInstance()
                                            .getStatus().getDescription();
                                }
                                // Type 1001 opens ActivateMemberActivity with the ad level and
                                // description; 1002 and 1005 open DialogActivity with the title,
                                // description and type.
                                if (this.type == 1001) {
                                    Intent intent = new Intent(this.activity, ActivateMemberActivity.class);
                                    // Default ad level used when no status is loaded.
                                    int memAdLevel = 1;
                                    if (MemberStatusManager.getInstance().getStatus() != null) {
                                        memAdLevel = MemberStatusManager
                                                .getInstance().getStatus().getAdLevel();
                                    }
                                    intent.putExtra("memAdLevel", memAdLevel);
                                    intent.putExtra("memberDes", memberDes);
                                    this.activity.startActivity(intent);
                                } else {
                                    Intent dialogIntent = new Intent(this.activity, DialogActivity.class);
                                    dialogIntent.putExtra("memberTitle", memberTitle);
                                    dialogIntent.putExtra("memberDes", memberDes);
                                    dialogIntent.putExtra("type", this.type);
                                    // Brings an already open DialogActivity to the front instead
                                    // of stacking another.
                                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    this.activity.startActivity(dialogIntent);
                                }
                            } else {
                                Logger.e("ActiveUpgradeManager", "exception activeMember memStatus");
                            }
                        }
                    }
                }
            } else {
                Logger.e("ActiveUpgradeManager", "exception activeMember mContext was null");
            }
        } else {
            Logger.e("ActiveUpgradeManager", "exception activeMember type was invalid" + type);
        }
    }

    /** 开始激活 */
    protected final void startActiveTask() {
        // Uses the activity stored by the last requestActive, so nothing happens unless that
        // activity is still alive.
        if (this.activity != null && !this.activity.isFinishing() && !this.activity.isDestroyed()) {
            DialogManager.getInstance().showLoadingDialog(this.activity, this.type);
            Logger.i("ActiveUpgradeManager", "startActiveMem " + this.type);
            // A second call while a task runs only shows the loading dialog again.
            if (!isTaskRunning()) {
                this.activeTask = new ActiveMemberTask(this.activity, this.type, this.callBack);
                // Set before the thread starts, so isTaskRunning is already true for any following
                // call, even before run begins.
                this.activeTask.setState(2002);
                new Thread(this.activeTask).start();
            }
        } else {
            Logger.i("ActiveUpgradeManager", "startActiveMem mContext == null");
        }
    }

    /** 停止激活 */
    public final void cancelActiveTask() {
        // Cancelling only marks the task: its request still completes, but run then skips the
        // level update and the callback.
        if (this.activeTask != null) {
            this.activeTask.setState(2003);
        }
        DialogManager.getInstance().dismissCannotActiveDialog();
        DialogManager.getInstance().dismissLoadingDialog();
    }
}
