/*
 * Picks a vendor theme style, found by name, or Holo Light if the lookup returns 0. The theme is
 * set before super.onCreate so the window is built with it.
 */
package com.huawei.hicare.ui;

import android.app.Activity;
import android.os.Bundle;

public class PhoneServiceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int id = getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (id != 0) {
            super.setTheme(id);

        } else {
            super.setTheme(android.R.style.Theme_Holo_Light);
        }

        super.onCreate(savedInstanceState);
    }
}
