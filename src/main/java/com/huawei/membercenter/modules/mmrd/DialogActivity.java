/*
 * Shows one of two dialog layouts, chosen by the "type" extra. Types 1002 and 1005 give a network
 * dialog with a main and a cancel button; 1003, 1004 and 1006 give an error dialog whose title,
 * message and retry label depend on the type; other values set no layout. Title and description
 * extras fill the network dialog, and the description is split into bold headings and body texts.
 * A network listener stays registered from onCreate until onDestroy. Back presses and a missing
 * intent close the dialog after 200 ms; recreation from saved state closes it at once.
 */
package com.huawei.membercenter.modules.mmrd;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.huawei.base.network.NetworkListener;
import com.huawei.base.network.NetworkManager;
import com.huawei.common.util.Logger;
import com.huawei.common.util.PermissionUtils;
import com.huawei.base.span.ClickSpan;
import com.huawei.hicare.ui.PhoneServiceActivity;
import com.huawei.membercenter.common.span.LinkSpan;

import java.util.ArrayList;
import java.util.List;

public class DialogActivity extends PhoneServiceActivity {

    private static final String TAG = DialogActivity.class.getSimpleName();
    /**
     * Added to NetworkManager in onCreate and removed in onDestroy.
     */
    private NetworkListener networkListener = new DialogActivityCallback(this);
    private int type;
    private String memberTitle;
    private String memberDes;

    /**
     * Posts FinishActivityTask on the main looper after 200 ms rather than finishing immediately.
     */
    final void backEvent() {
        Logger.logInfo(TAG, TAG + "backEvent");
        Handler handler = new Handler(this.getMainLooper());
        handler.postDelayed(new FinishActivityTask(this), 200);
    }

    /**
     * Closes this dialog: its "known" button, a retry before the task starts again, or the network
     * coming back.
     */
    final void handleConfirm() {
        finish();
    }

    /**
     * The title is replaced only when the title extra is non-empty. BoldTextSplitter splits the
     * description into bold parts and text parts. Each bold part i becomes a 12sp heading,
     * followed by text part i when that exists, so text parts beyond the bold count are never
     * shown.
     */
    private void bindMemberText(TextView titleView) {
        Logger.logDebug(TAG, "memAdTitle = " + memberTitle + " memAdDesc = " + memberDes);
        if (!TextUtils.isEmpty(memberTitle)) {
            titleView.setText(memberTitle);
        }
        if (!TextUtils.isEmpty(memberDes)) {
            List<String> boldList = new ArrayList<>();
            List<String> desList = new ArrayList<>();
            BoldTextSplitter.splitBoldTags(memberDes, boldList, desList);
            LinearLayout bonusLayout = (LinearLayout) findViewById(R.id.bonusLayout);
            for (int i = 0; i < boldList.size(); i++) {
                // Heading width is 0.8 of the screen width, truncated to int. Example: a 1080 px
                // screen gives 864 px.
                LayoutParams paramsLinear = new LayoutParams(
                        (int) (0.8 * PermissionUtils.getScreenWidth(this)),
                        LayoutParams.WRAP_CONTENT);
                TextView boldText = new TextView(this);
                boldText.setText(boldList.get(i));
                boldText.setLayoutParams(paramsLinear);
                boldText.setTextSize(12.0f);
                boldText.setTextColor(getResources().getColor(R.color.content_color_level_2));
                // Headings after the first get an 8 px top margin; setMargins takes raw pixels.
                // Setting it after setLayoutParams still works because addView receives the same
                // params object.
                if (i > 0) {
                    paramsLinear.setMargins(0, 8, 0, 0);
                }
                bonusLayout.addView(boldText, paramsLinear);

                // Guards against having fewer text parts than bold parts.
                if (i < desList.size()) {
                    LayoutParams paramsRelative = new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    TextView desText = new TextView(this);
                    desText.setText(desList.get(i));
                    desText.setLayoutParams(paramsRelative);
                    desText.setTextSize(11.0f);
                    desText.setTextColor(getResources().getColor(R.color.content_color_level_3));
                    bonusLayout.addView(desText, paramsRelative);
                }
            }
        }
    }

    /**
     * Formats text with linkText, then spans the first occurrence of linkText. linkText must
     * appear in the result, or indexOf returns -1 and setSpan throws. In the calls below, template
     * and link text are the same string, so a message without a format specifier is linked as a
     * whole.
     */
    private static void setLinkText(String text, String linkText, TextView textView, ClickSpan clickSpan) {
        String messageText = String.format(text, linkText);
        SpannableString spannableString = new SpannableString(messageText);
        spannableString.setSpan(clickSpan, messageText.indexOf(linkText), messageText.indexOf(linkText) + linkText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setLongClickable(false);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar is configured before super.onCreate; up and home are enabled only when an
        // action bar exists.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        super.onCreate(savedInstanceState);
        // onSaveInstanceState always stores true under this key, so any recreation with saved
        // state finishes immediately instead of rebuilding the dialog.
        if (savedInstanceState != null && savedInstanceState.getBoolean("auto_finish_key")) {
            finish();
        } else {
            // Touches outside the dialog do not close it.
            setFinishOnTouchOutside(false);
            NetworkManager.getInstance().addListener(networkListener);
            Intent outIntent = this.getIntent();
            if (outIntent == null) {
                Logger.logInfo(TAG, "outIntent == null");
                // With no intent, no layout is set and the activity closes after the backEvent
                // delay.
                backEvent();
            } else {
                memberTitle = outIntent.getStringExtra("memberTitle");
                memberDes = outIntent.getStringExtra("memberDes");
                // A missing type defaults to 0, which falls to default and sets no layout.
                type = outIntent.getIntExtra("type", 0);
                Logger.logInfo(TAG, "currentType:" + type);
                switch (type) {
                    case 1002:
                    case 1005: {
                        setContentView(R.layout.activity_show_network_dialog);
                        TextView networkTitleView = (TextView) findViewById(R.id.network_title);
                        Button networkButton = (Button) findViewById(R.id.btn_retry);
                        Button cancelButton = (Button) findViewById(R.id.btn_cancel);
                        // Only the main button's label differs between 1002 and 1005.
                        if (type == 1002) {
                            networkButton.setText(R.string.activate_member);
                        } else {
                            networkButton.setText(R.string.try_again);
                        }
                        bindMemberText(networkTitleView);
                        networkButton.setOnClickListener(new NetworkCheckClickListener(this));
                        cancelButton.setOnClickListener(new CloseClickListener(this));
                        break;
                    }
                    case 1003:
                    case 1004:
                    case 1006: {
                        setContentView(R.layout.activity_show_error_dialog);
                        TextView errorTitleView = (TextView) findViewById(R.id.error_title);
                        TextView errorMessageView = (TextView) findViewById(R.id.error_message);
                        Button knownButton = (Button) findViewById(R.id.error_known);
                        Button retryButton = (Button) findViewById(R.id.error_retry);
                        // This inner switch only sets texts; the button listeners after it are
                        // identical for all three types.
                        switch (type) {
                            case 1003:
                                retryButton.setText(getString(R.string.retry));
                                errorTitleView.setText(getString(R.string.network_error_title));
                                setLinkText(getString(R.string.network_error_message), getString(R.string.network_error_message), errorMessageView, new LinkSpan(this, 2));
                                break;
                            case 1004:
                                retryButton.setText(getString(R.string.network_error_button));
                                errorTitleView.setText(getString(R.string.network_unreachable_title));
                                setLinkText(getString(R.string.network_unreachable_message), getString(R.string.network_unreachable_message), errorMessageView, new LinkSpan(this, 2));
                                break;
                            case 1006:
                                retryButton.setText(getString(R.string.param_error_button));
                                errorTitleView.setText(getString(R.string.param_error_title));
                                setLinkText(getString(R.string.param_error_message), getString(R.string.param_error_message), errorMessageView, new LinkSpan(this, 2));
                                break;
                            default:
                                break;
                        }
                        // Both listeners hold this activity.
                        knownButton.setOnClickListener(new ConfirmClickListener(this));
                        retryButton.setOnClickListener(new NetworkCheckRetryClickListener(this));
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreate; without it, the callback would stay registered after
        // the activity is gone.
        NetworkManager.getInstance().removeListener(networkListener);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled: it starts the delayed finish and is consumed.
        // Repeats and other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Tells onCreate to finish any instance recreated from this state.
        outState.putBoolean("auto_finish_key", true);
    }
}
