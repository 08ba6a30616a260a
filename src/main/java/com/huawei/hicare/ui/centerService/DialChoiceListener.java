/*
 * Handles a tap in the number choice dialog built by
 * CenterServiceDescriptionAdapter.showDialChoices. It opens the dialer with the picked number
 * through the adapter's context, and if no dialer can be started it only logs the failure.
 */
package com.huawei.hicare.ui.centerService;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.huawei.common.util.Logger;
import com.huawei.hicare.image.util.Utils;

/**
 * Dials the number picked in the choice dialog; which indexes the same array the dialog listed.
 */
final class DialChoiceListener implements DialogInterface.OnClickListener
{
    final CenterServiceDescriptionAdapter adapter;
    private final String[] phoneNumbers;

    DialChoiceListener(final CenterServiceDescriptionAdapter adapter, final String[] phoneNumbers) {
        this.adapter = adapter;
        this.phoneNumbers = phoneNumbers;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // which comes from the dialog that showDialChoices built from this same array, so it
        // indexes an entry that exists.
        final String s = phoneNumbers[which];
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        // The number is passed through formatHotline before it is put into the tel: URI.
        intent.setData(Uri.parse("tel:" + Utils.formatHotline(s)));
        try {
            this.adapter.context.startActivity(intent);
        }
        catch (Exception ex) {
            Logger.error("HotlineActivity", "can not dial phone");
        }
    }
}
