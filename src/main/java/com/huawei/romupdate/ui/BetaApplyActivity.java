/*
 * Builds the form, keeps Submit's enabled state in step with the typed fields through
 * BetaInputWatcher and onInputChanged, and on submit passes an ApplyUserInfo to RomRegisterRequest
 * along with the base class's messageSender. Messages sent through sendToUiHandler go to
 * BetaUpdateHandler. Setting baseUpdateState to 2 marks this as the beta form for the dialog
 * listeners shared with the base class.
 */
package com.huawei.romupdate.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.hicare.R;
import com.huawei.hicare.image.util.Utils;
import com.huawei.romupdate.apply.ApplyUserInfo;
import com.huawei.romupdate.request.RomRegisterRequest;

/**
 * The beta sign-up form that UpdateApplyActivity opens. Users in Chinese locales give their name,
 * QQ number and phone, and may add a forum account; all others their name and email. Submit stays
 * disabled until those are filled; the answer goes to BetaUpdateHandler.
 */
public final class BetaApplyActivity extends BaseApplyActivity implements View.OnClickListener {
    Button applyButton;
    private EditText nameEdit;
    private EditText emailEdit;
    private EditText forumEdit;
    private EditText qqEdit;
    private EditText phoneEdit;
    private boolean emailUser;
    private final Handler uiHandler = new BetaUpdateHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rom_beta_sign_view);
        // Set before any dialog can appear: the base dialog listeners finish the screen only in
        // state 2, so OK after a successful sign-up closes this form.
        baseUpdateState = 2;
        setTitle(R.string.rom_beta_title);
        nameEdit = (EditText) findViewById(R.id.rom_beta_name);
        emailEdit = (EditText) findViewById(R.id.rom_beta_email);
        forumEdit = (EditText) findViewById(R.id.rom_beta_forum);
        qqEdit = (EditText) findViewById(R.id.rom_beta_qq);
        phoneEdit = (EditText) findViewById(R.id.rom_beta_phone);
        applyButton = (Button) findViewById(R.id.rom_beta_apply_btn);

        // Any language other than "zh" takes the email path. The visibility lines below show only
        // that path's contact fields.
        emailUser = !"zh".equals(Utils.getLanguage());
        emailEdit.setVisibility(emailUser ? View.VISIBLE : View.GONE);
        forumEdit.setVisibility(emailUser ? View.GONE : View.VISIBLE);
        qqEdit.setVisibility(emailUser ? View.GONE : View.VISIBLE);
        phoneEdit.setVisibility(emailUser ? View.GONE : View.VISIBLE);
        // One watcher serves the four fields that decide Submit. forumEdit gets none, because the
        // forum account is optional and never changes the button.
        BetaInputWatcher watcher = new BetaInputWatcher(this);
        nameEdit.addTextChangedListener(watcher);
        emailEdit.addTextChangedListener(watcher);
        qqEdit.addTextChangedListener(watcher);
        phoneEdit.addTextChangedListener(watcher);
        applyButton.setOnClickListener(this);
        // Runs once now, so Submit starts in the right state before any typing.
        onInputChanged();
    }

    void onInputChanged() {
        // Example: a zh user with name "Li", QQ filled and phone blank gets contact false, so
        // Submit stays disabled. Email and forum are ignored on that path.
        boolean contact = emailUser ? filled(emailEdit) : filled(qqEdit) && filled(phoneEdit);
        applyButton.setEnabled(filled(nameEdit) && contact);
    }

    private static boolean filled(EditText edit) {
        // Trims first, so a field holding only spaces counts as empty.
        return !TextUtils.isEmpty(edit.getText().toString().trim());
    }

    @Override
    public void onClick(View view) {
        ApplyUserInfo info = new ApplyUserInfo();
        // Every field is sent trimmed, hidden ones included; emailUser records which path was
        // shown.
        info.setName(nameEdit.getText().toString().trim());
        info.setEmailUser(emailUser);
        info.setEmail(emailEdit.getText().toString().trim());
        info.setForum(forumEdit.getText().toString().trim());
        info.setQq(qqEdit.getText().toString().trim());
        info.setPhone(phoneEdit.getText().toString().trim());
        RomRegisterRequest.getInstance().registerRom(this, messageSender, info);
        // The loading dialog is not cancelable, so it keeps the form covered while the sign-up
        // runs.
        showProgress(getString(R.string.rom_register_loading_msg));
    }

    @Override
    protected void sendToUiHandler(Message msg) {
        // uiHandler was created without a looper while the activity was constructed, so
        // BetaUpdateHandler handles these messages on the main thread.
        uiHandler.sendMessage(msg);
    }

    /**
     * Only the upgrade check answers here, and this form sends none.
     */
    @Override
    protected void sendToUpdateHandler(Message msg) {
    }

    /**
     * The form sends nothing on its own, so a network change needs no action.
     */
    @Override
    protected void onNetworkStateChanged() {
    }
}
