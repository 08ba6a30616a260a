/*
 * Shared holder for the module's three dialogs: a loading dialog and two alerts, each with one
 * confirm button. Each show method builds its dialog lazily, keeps it in a field and shows it only
 * if it is not already showing. Each dismiss method closes the dialog and clears the field, so the
 * next show builds a new one. The two alerts also clear their fields through dismiss listeners, so
 * closing them any other way resets them too. The static helpers open DialogActivity with type
 * 1003, 1004 or 1006.
 */
package com.huawei.membercenter.modules.mmrd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.huawei.common.util.Logger;
import com.huawei.membercenter.R;

/** 对话框管理器 */
public final class DialogManager {
    /**
     * Package-visible so that the dismiss listeners log under the same tag.
     */
    static final String TAG = DialogManager.class.getSimpleName();

    private static DialogManager instance = new DialogManager();

    public static DialogManager getInstance() {
        return instance;
    }

    /**
     * REORDER_TO_FRONT brings an existing DialogActivity forward rather than opening another.
     */
    private static void showDialogActivity(Context context, int type) {
        Intent dialogIntent = new Intent(context, DialogActivity.class);
        dialogIntent.putExtra("type", type);
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(dialogIntent);
    }

    public static void showNetworkErrorDialog(Context context) {
        showDialogActivity(context, 1003);
    }

    public static void showNetworkUnreachableDialog(Context context) {
        showDialogActivity(context, 1004);
    }

    public static void showParamErrorDialog(Context context) {
        showDialogActivity(context, 1006);
    }

    private ProgressDialog loadingDialog;

    /**
     * Package-visible so that CannotActiveDismissListener can clear it when the dialog closes.
     */
    Dialog cannotActiveDialog;

    /**
     * Package-visible so that NotChinaSiteDismissListener can clear it when the dialog closes.
     */
    Dialog notChinaSiteDialog;

    public final void showLoadingDialog(Activity activity, int type) {
        if (activity == null) {
            Logger.e(TAG, "showLoadingDialog mContext == null");
        } else {
            // Type 1002 picks the activation text, 1005 the application text, and any other type,
            // such as 1001, the upgrade text.
            String message = activity.getResources().getString(R.string.mmrd_running_upgrade);
            if (type == 1002) {
                message = activity.getResources().getString(R.string.mmrd_running_activation);
            } else if (type == 1005) {
                message = activity.getResources().getString(R.string.mmrd_running_application);
            }

            // The dialog is built once for each activity and reused there. Later calls from that
            // activity keep the first message until dismissLoadingDialog clears it.
            if (this.loadingDialog == null || this.loadingDialog.getOwnerActivity() != activity) {
                this.loadingDialog = new ProgressDialog(activity);
                // Recording the owner is what lets the reuse check above tell activities apart.
                this.loadingDialog.setOwnerActivity(activity);
                this.loadingDialog.setProgress(0);
                this.loadingDialog.setMessage(message);
                this.loadingDialog.setIndeterminate(false);
                this.loadingDialog.setCanceledOnTouchOutside(false);
            }
            if (!this.loadingDialog.isShowing()) {
                this.loadingDialog.show();
            }
        }
    }

    public final void showCannotActiveDialog(Context context) {
        // Built with the first context passed; later calls reuse it until it is dismissed,
        // whatever context they pass.
        if (this.cannotActiveDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context
                    .getString(R.string.mmrd_account_upgrading_content))
                    .setPositiveButton(R.string.mmrd_btn_text_confirm, new CannotActiveClickListener(this));
            this.cannotActiveDialog = builder.create();
            this.cannotActiveDialog.setOnDismissListener(new CannotActiveDismissListener(this));
        }
        if (this.cannotActiveDialog != null && !this.cannotActiveDialog.isShowing()) {
            this.cannotActiveDialog.show();
        }
    }

    public final void dismissCannotActiveDialog() {
        if (this.cannotActiveDialog != null) {
            this.cannotActiveDialog.dismiss();
            // The dismiss listener also clears this field; either way it ends up null, so the next
            // show builds a new dialog.
            this.cannotActiveDialog = null;
        }
    }

    public final void dismissLoadingDialog() {
        if (this.loadingDialog != null) {
            Logger.e(TAG, "dismissLoadingDialog");
            this.loadingDialog.dismiss();
            // Nulling lets the next showLoadingDialog build a dialog that carries the message for
            // its type.
            this.loadingDialog = null;
        }
    }

    public final void dismissNotChinaSiteDialog() {
        if (this.notChinaSiteDialog != null) {
            this.notChinaSiteDialog.dismiss();
            this.notChinaSiteDialog = null;
        }
    }

    public final void showNotChinaSiteDialog(Context context) {
        // Built lazily like the cannot-active alert, tied to the first context given until it is
        // dismissed.
        if (this.notChinaSiteDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String text = context.getString(R.string.mmrd_msg_site_not_china_content);
            builder.setMessage(text).setPositiveButton(R.string.mmrd_btn_text_confirm, new NotChinaSiteClickListener(this));
            this.notChinaSiteDialog = builder.create();
            NotChinaSiteDismissListener listener = new NotChinaSiteDismissListener(this);
            this.notChinaSiteDialog.setOnDismissListener(listener);
        }
        if (!this.notChinaSiteDialog.isShowing()) {
            this.notChinaSiteDialog.show();
        }
    }
}
