package com.huawei.hicare.ui.privacy;

import android.os.Bundle;

import com.huawei.hicare.R;
import com.huawei.hicare.ui.BaseActivity;

/**
 * The app's own privacy statement, shown when the settings app has no privacy page.
 */
public final class PrivacyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phoneservice_policy);
    }
}
