/*
 * Shows an about screen with the app version and a button that opens the privacy settings, with
 * the logo placed a fixed fraction of the screen height below the top. onCreate inflates the
 * layout, sets that margin, sets the action bar title and up button, wires the button and fills in
 * the version text. The margin is worked out again on every configuration change. The up action
 * goes back to the settings screen instead of only closing this one.
 */
package com.huawei.hicare.ui.about;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.common.util.PermissionUtils;
import com.huawei.hicare.R;
import com.huawei.hicare.image.util.Utils;
import com.huawei.hicare.ui.PhoneServiceActivity;
import com.huawei.hicare.ui.setting.Settings;

/**
 * about app.
 */
public class AboutActivity extends PhoneServiceActivity implements View.OnClickListener {
    private TextView versionView = null;

    private TextView feedbackButton = null;

    /**
     * Recomputed from the current display, so it depends on the orientation at the time of the
     * call and must run after setContentView, when the logo view exists.
     */
    private void adjustTopMargin() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // The logo sits 16% of the display height down; on a display 1920 px tall this gives 307,
        // because the cast truncates 307.2.
        int topMargin = (int) (dm.heightPixels * 0.16);
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) findViewById(R.id.about_logo).getLayoutParams();
        layout.topMargin = topMargin;
        // Setting the params back on the view is what makes the changed margin take effect in the
        // layout.
        findViewById(R.id.about_logo).setLayoutParams(layout);

    }

    /**
     * onClick.
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedback_button:
                Utils.openPrivacySettings(this);
                break;
            default:
                break;
        }

        return;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called on every configuration change, so a rotation gets a margin based on the new
        // height.
        adjustTopMargin();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        adjustTopMargin();

        ActionBar actionbar = getActionBar();
        if (null != actionbar) {
            actionbar.setTitle(getResources().getString(R.string.about));
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
        feedbackButton = (TextView) findViewById(R.id.feedback_button);
        feedbackButton.setOnClickListener(this);

        versionView = (TextView) findViewById(R.id.about_version_info_text);
        String versionName = PermissionUtils.getVersionName(this);
        versionView.setText(versionName);

        return;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(this, Settings.class);
                // With CLEAR_TOP, an existing Settings instance in the task has the activities
                // above it removed, rather than a new copy being stacked; finish() then closes
                // this screen too.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

}
