/*
 * Base screen that turns on the action bar's up arrow and makes a tap on it close the screen.
 * Other menu items go to the superclass, which applies the theme.
 */
package com.huawei.hicare.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;

public class BaseActivity extends PhoneServiceActivity {
    AlertDialog alertDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActionBar t = getActionBar();
        if (t != null) {
            t.setDisplayHomeAsUpEnabled(true);
            t.setHomeButtonEnabled(true);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsume = false;

        // The home (up) item closes only this activity and returns true, so the parent class never
        // handles it.
        if (android.R.id.home == item.getItemId()) {
            finish();
            isConsume = true;
        } else {
            isConsume = super.onOptionsItemSelected(item);
        }

        return isConsume;
    }

}
