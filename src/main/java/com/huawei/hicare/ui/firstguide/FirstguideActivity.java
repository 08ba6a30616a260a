package com.huawei.hicare.ui.firstguide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.hicare.R;
import com.huawei.hicare.ui.HelpCenterActivity;
import com.huawei.hicare.ui.PhoneServiceActivity;

/**
 * The first-run guide: says what the app offers; its start button goes on to the main screen,
 * marked as coming from here so that the guide is not shown again, with the quick-action index
 * passed on.
 */
public final class FirstguideActivity extends PhoneServiceActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firstguide);
        findViewById(R.id.firstguide_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this, HelpCenterActivity.class);
        intent.putExtra("from", "firstguide");
        int quickIndex = getIntent().getIntExtra("indexExtra", -1);
        if (quickIndex != -1) {
            intent.putExtra("indexExtra", quickIndex);
        }
        startActivity(intent);
        finish();
    }
}
