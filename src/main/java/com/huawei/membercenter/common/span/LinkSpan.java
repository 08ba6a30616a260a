/*
 * Makes a clickable text span that either opens the system wireless settings or shows the
 * membership terms in a dialog.
 */
package com.huawei.membercenter.common.span;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.huawei.base.span.ClickSpan;
import com.huawei.hicare.R;

/**
 * The member centre's links: type 1 shows the membership terms, type 2 opens the network settings.
 */
public final class LinkSpan extends ClickSpan {
    private final Context context;
    private final int type;

    public LinkSpan(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public void onClick(View widget) {
        // Only type 2 goes to the settings; type 1 and any other value show the terms.
        if (type == 2) {
            context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        } else {
            // The confirm button has no listener, so all it does is close the dialog.
            new AlertDialog.Builder(context).setTitle(R.string.condtion)
                    .setMessage(R.string.member_terms_content)
                    .setPositiveButton(R.string.mmrd_btn_text_confirm, null).show();
        }
    }
}
