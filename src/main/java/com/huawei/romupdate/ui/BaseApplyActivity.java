package com.huawei.romupdate.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.huawei.base.network.NetworkListener;
import com.huawei.base.network.NetworkManager;
import com.huawei.common.util.Logger;
import com.huawei.hicare.R;
import com.huawei.hicare.image.util.Utils;
import com.huawei.hicare.ui.BaseActivity;
import com.huawei.romupdate.request.RomRequestCallback;

/**
 * Base of the sign-up screens: the loading and message dialogs, the request callback that hands
 * results to the subclass's handlers, the terms link and the network listener.
 */
public abstract class BaseApplyActivity extends BaseActivity {
    private static final String TAG = "BaseApplyActivity";
    ProgressDialog loadingDialog;
    Dialog messageDialog;
    /**
     * 1 for the firmware form, 2 for the beta form; the dialog listeners finish the screen only in 2.
     */
    int baseUpdateState;
    /**
     * Whether the last sign-up answer carried an otaId.
     */
    boolean hasOtaId;
    final RomRequestCallback messageSender = new ActivityMessageSender(this);
    private final NetworkListener networkListener = new NetworkStateListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkManager.getInstance().addListener(networkListener);
    }

    @Override
    protected void onDestroy() {
        NetworkManager.getInstance().removeListener(networkListener);
        super.onDestroy();
    }

    protected abstract void sendToUiHandler(Message msg);

    protected abstract void sendToUpdateHandler(Message msg);

    protected abstract void onNetworkStateChanged();

    void showProgress(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setOnKeyListener(new DialogBackKeyListener(this));
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    /**
     * The message after a sign-up answer. which is the answer's status: on 0 (signed up) OK also
     * closes the beta form; Cancel gives the update up.
     */
    void showProgress(int which, String message) {
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
        messageDialog = new Dialog(this);
        messageDialog.setContentView(R.layout.rom_alert_content);
        ((TextView) messageDialog.findViewById(R.id.rom_alert_msg)).setText(message);
        messageDialog.findViewById(R.id.rom_alert_ok).setOnClickListener(which == 0
                ? new DismissDialogFinishClickListener(this) : new DismissDialogClickListener(this));
        messageDialog.findViewById(R.id.rom_alert_cancel).setOnClickListener(new ConfirmDismissClickListener(this));
        messageDialog.setOnKeyListener(new DialogCloseKeyListener(this, which));
        messageDialog.show();
    }

    /**
     * Also called from the change-log thread: Dialog.dismiss posts itself to the UI thread.
     */
    void hideProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The system updater that takes the otaId is outside this app; the hand-off is logged.
     */
    void handleResult(int otaId) {
        Logger.info(TAG, hasOtaId ? "signed up, otaId " + otaId : "signed up without otaId");
    }

    void cancelUpdate() {
        Logger.info(TAG, "update given up");
        hideProgress();
    }

    void openLink() {
        new AlertDialog.Builder(this).setTitle(R.string.rom_terms_title).setMessage(R.string.rom_terms)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Makes the whole agreement text one link; rebuilt from plain text so spans do not pile up.
     */
    void setupLinkView(TextView view) {
        SpannableString text = new SpannableString(view.getText().toString());
        text.setSpan(new LinkSpan(this), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    void checkForUpdate() {
        if (Utils.isNetworkAvailable(this)) {
            onNetworkStateChanged();
        } else {
            Utils.showToast(this, getString(R.string.rom_error_neterror));
        }
    }
}
