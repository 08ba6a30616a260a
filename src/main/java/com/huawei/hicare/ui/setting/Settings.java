package com.huawei.hicare.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.hicare.R;
import com.huawei.hicare.ui.HelpCenterActivity;
import com.huawei.hicare.ui.PhoneServiceActivity;
import com.huawei.hicare.ui.about.AboutActivity;

/**
 * The settings screen, which About's Up returns to: "Country or region" starts the main screen
 * marked as coming from here, which hands on to country selection; "About" opens About.
 */
public final class Settings extends PhoneServiceActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        findViewById(R.id.settings_country).setOnClickListener(this);
        findViewById(R.id.settings_about).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (view.getId() == R.id.settings_about) {
            intent = new Intent(this, AboutActivity.class);
        } else {
            intent = new Intent(this, HelpCenterActivity.class);
            intent.putExtra("isFromSetting", "true");
        }
        startActivity(intent);
    }
}
