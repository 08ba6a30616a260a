/*
 * Checks whether a ROM upgrade is offered for this device, then shows either a newest-version
 * notice or an apply form with the version name, a quota status and a change log. At start it
 * needs a network and the phone-state permission; requestRomData then asks RomUpgradeRequest for a
 * check, passing messageSender as the callback. Messages posted to updateHandler are handled by
 * RomCheckHandler, which on code 0 starts a change-log request whose listener stores changeLog and
 * posts 10000 or 10001 to uiHandler. What the form shows and what the apply button does follow
 * from RomPrefs values and updateState, which is copied into baseUpdateState for the dialog
 * listeners.
 */
package com.huawei.romupdate.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.common.util.Logger;
import com.huawei.common.util.PermissionUtils;
import com.huawei.hicare.image.util.Utils;
import com.huawei.hicare.R;
import com.huawei.romupdate.apply.ApplyInfoReporter;
import com.huawei.romupdate.apply.RomPrefs;
import com.huawei.romupdate.request.RomGroup;
import com.huawei.romupdate.request.RomPackage;
import com.huawei.romupdate.request.RomRegisterRequest;
import com.huawei.romupdate.request.RomUpgradeListener;
import com.huawei.romupdate.request.RomUpgradeRequest;
import com.huawei.romupdate.request.RomUpgradeResponse;

import java.io.File;
import java.util.List;

/**
 * Acts as the click listener itself, so one onClick tells the retry button, the link text, the
 * agreement checkbox and the apply button apart by view id.
 */
public class UpdateApplyActivity extends BaseApplyActivity implements View.OnClickListener {

    static final String TAG = "UpdateApplyActivity";
    ImageView iconView;
    TextView messageView;
    View errorView;
    View contentView;
    Button applyButton;
    CheckBox agreeCheckBox;
    /**
     * Holds 1 for a plain update package and 2 for every other package type; it is only set in
     * showRomInfo and stays 0 until then, so onClick takes the plain update path before any ROM is
     * shown.
     */
    int updateState;
    TextView statusView;
    private TextView linkView;
    TextView romVersionView;
    private LinearLayout featureContainer;
    LinearLayout betaContainer;
    Button checkButton;
    /**
     * Messages posted through sendToUiHandler and the change-log codes 10000 and 10001 are handled
     * here; its queue is cleared in onDestroy.
     */
    Handler uiHandler = new UpdateHandler(this);
    /**
     * Written by ChangeLogResultListener just before it posts 10000, and read by showHighLight
     * when that message is handled.
     */
    RomUpgradeResponse changeLog;
    /**
     * Passed to each ChangeLogRequest that RomCheckHandler starts, so change-log results always
     * come back to this activity.
     */
    final RomUpgradeListener changeLogListener = new ChangeLogResultListener(this);
    /**
     * Messages posted through sendToUpdateHandler land here, and RomCheckHandler turns the
     * upgrade-check code into the next step.
     */
    private Handler updateHandler = new RomCheckHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rom_upgrade_apply);

        // The need-update flag is set only on the first entry after an apply has been recorded.
        // Setting haveEnter then stops it from being set again.
        boolean enter = RomPrefs.getHaveEnter();
        if (!enter && RomPrefs.getHasApply()) {
            RomPrefs.markNeedUpdate();
            RomPrefs.setHaveEnter(true);
        }

        errorView = findViewById(R.id.rom_error_form);
        iconView = (ImageView) findViewById(R.id.rom_icon);
        messageView = (TextView) findViewById(R.id.rom_msg);
        applyButton = (Button) findViewById(R.id.rom_apply_btn);
        statusView = (TextView) findViewById(R.id.rom_status);
        contentView = findViewById(R.id.rom_content);
        checkButton = (Button) findViewById(R.id.rom_check_btn);

        agreeCheckBox = (CheckBox) findViewById(R.id.rom_agree_link_cb);
        linkView = (TextView) findViewById(R.id.rom_agree_hyper_link);
        // The link text, checkbox and retry button are wired here, but the apply button gets its
        // listener only when showRomInfo shows the form.
        linkView.setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);
        checkButton.setOnClickListener(this);

        romVersionView = (TextView) findViewById(R.id.rom_version_code);
        featureContainer = (LinearLayout) findViewById(R.id.rom_change_log);
        betaContainer = (LinearLayout) findViewById(R.id.rom_beta_container);

        // With a network the forms are hidden and the permission check starts loading; without one
        // the error form with the retry button is shown, which is also what onNetworkStateChanged
        // later looks for.
        if (Utils.isNetworkAvailable(this)) {
            hideViews();
            this.checkPhonePermission();
        } else {
            this.errorView.setVisibility(View.VISIBLE);
            checkButton.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            iconView.setImageResource(R.drawable.rom_notice_icon);
            messageView.setText(R.string.rom_error_neterror);
        }
        // Restores the agreement checkbox from the key that onSaveInstanceState writes, so
        // showRomInfo enables the apply button for a plain update when it was checked before
        // recreation.
        if (savedInstanceState != null) {
            boolean isChecked = savedInstanceState.getBoolean("isChecked", false);
            agreeCheckBox.setChecked(isChecked);
        }

    }

    @Override
    protected final void sendToUiHandler(Message msg) {
        // Posting through the handler lets callers on other threads have their message handled on
        // the thread whose looper the handler was created with.
        uiHandler.sendMessage(msg);
    }

    @Override
    protected final void sendToUpdateHandler(Message msg) {
        updateHandler.sendMessage(msg);
    }

    @Override
    protected final void onNetworkStateChanged() {
        Logger.debug(TAG, "The netWork state has changed...");
        // A retry happens only when the network is back and the retry button is visible, which is
        // the offline error state; an open loading dialog means a request is already running, so
        // nothing is restarted then.
        boolean canRetry = (Utils.isNetworkAvailable(this)) && ((checkButton != null)) && ((checkButton.getVisibility() == View.VISIBLE));
        if ((canRetry)) {
            if ((this.loadingDialog == null) || ((!this.loadingDialog.isShowing()))) {
                hideViews();
                checkPhonePermission();
            }
        }
    }

    /**
     * Leaves the screen blank while a request runs; showRomInfo is the path that makes the error
     * form or content form visible again.
     */
    final void hideViews() {
        this.errorView.setVisibility(View.GONE);
        this.contentView.setVisibility(View.GONE);
        this.checkButton.setVisibility(View.GONE);
    }

    private void checkPhonePermission() {
        // A false return is treated as the permission being available, so data is requested at
        // once; otherwise loading continues in onRequestPermissionsResult under code 4097.
        if (!PermissionUtils.requestPermissionIfNeeded(this, android.Manifest.permission.READ_PHONE_STATE, 4097)) {
            requestRomData();
        }
    }

    private void requestRomData() {
        // The progress shown here is hidden by whichever path ends the request: the empty-id
        // branch below, RomCheckHandler for codes other than 0, or the change-log listener.
        showProgress(getString(R.string.rom_loading_msg));
        ApplyInfoReporter applyInfoReporter = new ApplyInfoReporter(this);
        String imei = applyInfoReporter.getDeviceId();
        // No upgrade check is sent when the device id is empty; that shows as a failed check.
        if (TextUtils.isEmpty(imei)) {
            Logger.error("UpdateApplyActivity", "getRomRequestData imei empty");
            showServiceError();
            hideProgress();
            return;
        }
        // The outcome is not returned here; it arrives later through messageSender.
        RomUpgradeRequest.getInstance().checkUpgrade(this, this.messageSender);
    }

    // Shows either the "already newest" notice or the apply form for the offered ROM.
    void showRomInfo() {
        // Without a recorded apply the error form serves as the newest-version notice, and the
        // apply button stays without a listener.
        if (!RomPrefs.getHasApply()) {
            errorView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            checkButton.setVisibility(View.GONE);
            iconView.setImageResource(R.drawable.rom_error_return_newest);
            messageView.setText(R.string.rom_error_return_newest);
        } else {
            errorView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            checkButton.setVisibility(View.GONE);

            // The listener is set each time the form is shown; setting it again replaces the same
            // listener.
            applyButton.setOnClickListener(this);

            int pkgType = RomPrefs.getType();
            // Type 1 takes the plain update flow and any other value, including unknown ones,
            // takes the beta flow; baseUpdateState must match because the dialog listeners finish
            // the activity only in state 2.
            updateState = pkgType == 1 ? 1 : 2;
            baseUpdateState = updateState;

            // A sign limit of 0 means unlimited, so the unlimited text replaces the count.
            int total = RomPrefs.getSignNum();
            String format = getResources().getString(R.string.rom_status);
            String status;

            if (total == 0) {
                status = String.format(format, getResources().getString(R.string.rom_assist_unlimited));
            } else {
                int given = RomPrefs.getCurrentNum();
                // The used count is clamped to 0..total so the remaining count never goes
                // negative; for example total 50 and current 60 gives 50 used, shown as 0/50.
                if (given < 0) {
                    given = 0;
                } else if (given > total) {
                    given = total;
                }

                int available = total - given;

                // For right-to-left languages the two numbers swap places: with 50 total and 20
                // used, left-to-right shows 30/50 while right-to-left shows 50/30.
                if (isRtlLanguage(Utils.getLanguage())) {
                    status = String.format(format, total + "/" + available);
                } else {
                    status = String.format(format, available + "/" + total);
                }
            }

            statusView.setText(status);

            // Beta state always enables the button and hides the beta container; plain update
            // state enables the button only when the agreement is checked and shows the container.
            switch (updateState) {

                case 2:
                    applyButton.setText(R.string.rom_assist_apply);
                    setTitle(R.string.rom_beta_title);
                    applyButton.setEnabled(true);
                    betaContainer.setVisibility(View.GONE);

                    break;
                case 1:
                    applyButton.setText(R.string.rom_update_fw);
                    setTitle(R.string.page_header);

                    if (!agreeCheckBox.isChecked()) {
                        applyButton.setEnabled(false);
                    } else {
                        applyButton.setEnabled(true);
                    }
                    betaContainer.setVisibility(View.VISIBLE);
                    break;
            }

            String romName = RomPrefs.getName();
            format = getResources().getString(R.string.rom_version_code);
            String romDescription = String.format(format, romName);
            romVersionView.setText(romDescription);

            // An earlier signing overrides the switch above: the button becomes the invite action,
            // is enabled whatever the checkbox says, and the beta container is hidden.
            if (RomPrefs.getHaveSigned()) {
                applyButton.setText(getResources().getString(R.string.rom_assist_invite));
                applyButton.setEnabled(true);
                betaContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The change log comes from the package under languageIndex when that is not -1, otherwise from
     * the package under defaultLanguageIndex when that is not -1. If neither applies, nothing is drawn.
     */
    void showHighLight() {
        RomPackage changeLogResult = null;

        Logger.info("UpdateApplyActivity", "showHighLight");
        // A null response leaves the feature container as it was, without even the empty
        // placeholder.
        if (changeLog == null) {
            Logger.info("UpdateApplyActivity", "getFeatureWhenPullChangeLogSuccess---changeLogXml==null");
        } else {
            Logger.info("UpdateApplyActivity", "changeLogXml.CURRENT_LANGUAGE " + changeLog.languageIndex);
            if (changeLog.languageIndex != -1) {
                changeLogResult = changeLog.packages.get(changeLog.languageIndex);
            } else if (changeLog.defaultLanguageIndex != -1) {
                changeLogResult = changeLog.packages.get(changeLog.defaultLanguageIndex);
            }
        }
        // showFeatures is only reached with a found package, so its placeholder branch runs only
        // when that package has no groups.
        if (changeLogResult != null) {
            showFeatures(changeLogResult.groups);
        }
    }

    void showServiceError() {
        // The retry button is hidden too, so after a service error a network change does not
        // restart the check; only the toast tells the user what happened.
        hideViews();
        Toast.makeText(this, getString(R.string.rom_error_noservice), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.agreeCheckBox != null) {
            outState.putBoolean("isChecked", this.agreeCheckBox.isChecked());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the signed state on each return to the screen, so a signing recorded
        // elsewhere, such as in the beta form, shows as the invite button here.
        if (this.applyButton.getVisibility() == View.VISIBLE) {
            if (RomPrefs.getHaveSigned()) {
                this.applyButton.setText(getResources().getString(R.string.rom_assist_invite));
                this.betaContainer.setVisibility(View.GONE);
            }
        }
        setupLinkView(this.linkView);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 4097 comes from checkPhonePermission and resumes the upgrade check; 4098 comes from
        // the apply button and resumes registration. A denial, or an empty result array from a
        // cancelled request, only shows a toast and leaves the screen as it is.
        switch (requestCode) {
            case 4097:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    requestRomData();
                } else {
                    Utils.showToast(this, getString(R.string.permission_error));
                }
                break;
            case 4098:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    requestRomDownload();
                } else {
                    Utils.showToast(this, getString(R.string.permission_error));
                }
                break;
        }
    }

    private void requestRomDownload() {
        // The registration outcome comes back through messageSender, not as a return value.
        RomRegisterRequest.getInstance().registerRom(this, this.messageSender, null);
        showProgress(getResources().getString(R.string.rom_register_loading_msg));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rom_check_btn:
                checkForUpdate();
                break;
            case R.id.rom_agree_hyper_link:
                openLink();
                break;
            case R.id.rom_apply_btn:
                // The button text acts as the state flag here: once it shows the invite text, a
                // tap cancels the update and closes the screen instead of applying again.
                if ((this.applyButton != null) && (this.applyButton.getText().toString().equals(getResources().getString(R.string.rom_assist_invite)))) {
                    cancelUpdate();
                    finish();
                    break;
                } else if (this.updateState == 2) {
                    Intent intent = new Intent();
                    intent.setClass(this, BetaApplyActivity.class);
                    startActivityForResult(intent, 300);
                } else {
                    // The plain update path needs a network and the phone-state permission; when
                    // the permission has to be requested, registration continues in
                    // onRequestPermissionsResult under code 4098.
                    if (!Utils.isNetworkAvailable(this)) {
                        Toast.makeText(this, getString(R.string.rom_error_neterror), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!PermissionUtils.requestPermissionIfNeeded(this, android.Manifest.permission.READ_PHONE_STATE, 4098)) {
                        requestRomDownload();
                    }
                }
                break;
            case R.id.rom_agree_link_cb:
                this.applyButton.setEnabled(this.agreeCheckBox.isChecked());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("UpdateApplyActivity", "requestCode==" + requestCode + "--resultCode==" + resultCode);
        final int betaFormRequest = 300;
        // Only a return from the beta form that left a signing recorded starts a fresh check, so
        // the screen reloads into the signed state; the result code is not consulted.
        if ((requestCode == betaFormRequest) && (RomPrefs.getHaveSigned())) {
            checkPhonePermission();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info("UpdateApplyActivity", "onDestroy");

        if (this.uiHandler != null) {
            // Both handlers hold this activity, so pending messages are removed to keep queued
            // results from touching views after destruction.
            this.uiHandler.removeCallbacksAndMessages(null);
        }
        if (this.updateHandler != null) {
            this.updateHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Compares the whole string, so it expects a bare language code such as Locale.getLanguage
     * returns, including the older code Locale uses for Hebrew; a tag with a region never matches.
     */
    private static boolean isRtlLanguage(String language) {
        return (language.equals("ar")) || (language.equals("fa")) || (language.equals("iw")) || (language.equals("ur"));
    }

    private void applyFont(TextView textView) {
        // Only Chinese locales are affected; any other language, or a null view, leaves the view's
        // typeface unchanged.
        if ((textView == null) || (!"zh".equals(getResources().getConfiguration().locale.getLanguage()))) {
            return;
        }
        File fontDir = new File("data/skin/fonts");
        String[] paths = null;
        boolean isNeedSkinFont = false;
        // A non-empty font directory is taken to mean fonts were set by the user, and then the app
        // keeps the system font.
        if ((fontDir.exists()) && (fontDir.isDirectory())) {
            paths = fontDir.list();
            if (paths != null) {
                isNeedSkinFont = paths.length != 0;
            }
            if (isNeedSkinFont) {
                Logger.info("UpdateApplyActivity", "exist custom font");
            }
        }
        String typefaceName = "chnfzxh";
        if (!isNeedSkinFont) {
            Logger.info("UpdateApplyActivity", "fonts have not been set by user, set DroidSansChineseslim fonts by application");
            // If creating the typeface throws, the field stays null, the view keeps its font, and
            // the next call tries again.
            if (typeface == null) {
                try {
                    typeface = Typeface.create(typefaceName, Typeface.NORMAL);
                    Logger.info("UpdateApplyActivity", "typeface regular ok");
                } catch (Exception ex) {
                    Logger.error("UpdateApplyActivity", "error regular " + ex.getMessage());
                }
            }
            if (typeface != null) {
                textView.setTypeface(typeface);
            }

        } else {

            Logger.info("UpdateApplyActivity", "user have set fonts, so do not set again by application");
        }
    }

    private void showFeatures(List<RomGroup> groupInfo) {
        // Each call rebuilds the container: every non-null group adds a heading when its name is
        // non-empty and a body with its entries joined without separators.
        if ((null != groupInfo) && (groupInfo.size() > 0)) {
            Resources res = getResources();

            featureContainer.removeAllViews();

            String system_language = res.getConfiguration().locale.getLanguage();
            // Only the first text added to the container gets the smaller top padding.
            boolean isFirst = true;

            for (int i = 0; (i < groupInfo.size()); i++) {
                TextView mAppsHead = new TextView(this);
                if (isRtlLanguage(system_language)) {
                    mAppsHead.setGravity(Gravity.RIGHT);
                }
                mAppsHead.setTextSize(TypedValue.COMPLEX_UNIT_SP, res.getInteger(R.integer.rom_sub_title_font_size));
                // Example: if the first group has an empty name, its heading is dropped and its
                // body takes the large padding; later headings use extra-large padding and later
                // bodies use large_2.
                if (isFirst) {
                    int paddingTop = res.getDimensionPixelSize(R.dimen.rom_padding_large);
                    mAppsHead.setPadding(0, paddingTop, 0, 0);
                } else {
                    int paddingTop = res.getDimensionPixelSize(R.dimen.rom_padding_extra_large);
                    mAppsHead.setPadding(0, paddingTop, 0, 0);
                }
                mAppsHead.setTextColor(Color.argb(216, 0, 0, 0));
                applyFont(mAppsHead);
                // A null group is skipped entirely, and the heading prepared for it is discarded
                // without being added.
                RomGroup item = groupInfo.get(i);
                if ((null != item)) {
                    String name = item.name;
                    if (!TextUtils.isEmpty(name)) {
                        Logger.info("UpdateApplyActivity", "feature module is not empty :" + name);
                        isFirst = false;
                        mAppsHead.setText(name);
                        featureContainer.addView(mAppsHead);
                    } else {
                        Logger.info("UpdateApplyActivity", "feature module is empty");
                    }
                    StringBuffer appsSb = new StringBuffer();

                    TextView mAppsContent = new TextView(this);
                    int paddingTop = 0;
                    if (isFirst) {
                        paddingTop = res.getDimensionPixelSize(R.dimen.rom_padding_large);
                        isFirst = false;
                    } else {
                        paddingTop = res.getDimensionPixelSize(R.dimen.rom_padding_large_2);
                    }
                    mAppsContent.setPadding(0, paddingTop, 0, 0);
                    if (isRtlLanguage(system_language)) {
                        mAppsContent.setGravity(Gravity.RIGHT);
                    }

                    for (int j = 0; j < item.entries.size(); j++) {
                        appsSb.append(item.entries.get(j));
                    }
                    // Web addresses in the body text become tappable links.
                    mAppsContent.setAutoLinkMask(Linkify.WEB_URLS);
                    mAppsContent.setText(appsSb.toString());
                    mAppsContent.setTextColor(Color.argb(166, 0, 0, 0));
                    mAppsContent.setLineSpacing(res.getDimensionPixelSize(R.dimen.rom_contents_line_spacing_extra_small), mAppsContent.getLineSpacingMultiplier());
                    applyFont(mAppsContent);
                    mAppsContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, res.getInteger(R.integer.rom_details_contents_size));
                    featureContainer.addView(mAppsContent);
                }
            }
            return;
        } else {
            // With no groups the old features are cleared and a single placeholder view, holding
            // only spaces and a newline, is added instead.
            Resources res = getResources();
            featureContainer.removeAllViews();
            String system_language = res.getConfiguration().locale.getLanguage();
            TextView mAppsContent = new TextView(this);
            int paddingTop = res.getDimensionPixelSize(R.dimen.rom_padding_large_2);
            mAppsContent.setPadding(0, paddingTop, 0, 0);
            if (isRtlLanguage(system_language)) {
                mAppsContent.setGravity(Gravity.RIGHT);
            }
            mAppsContent.setTextColor(Color.argb(166, 0, 0, 0));
            mAppsContent.setLineSpacing(res.getDimensionPixelSize(R.dimen.rom_contents_line_spacing_extra_small), mAppsContent.getLineSpacingMultiplier());
            applyFont(mAppsContent);
            mAppsContent.setText("    \n");
            mAppsContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, res.getInteger(R.integer.rom_details_contents_size));
            featureContainer.addView(mAppsContent);

        }

    }

    /**
     * Static, so once applyFont creates the typeface it is reused by every later view and activity
     * instance.
     */
    private static Typeface typeface = null;

}
