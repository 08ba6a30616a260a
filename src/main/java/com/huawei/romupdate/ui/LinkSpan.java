/*
 * Clickable text span that opens the activity's link when tapped and draws the link in the blue
 * color resource.
 */
package com.huawei.romupdate.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.huawei.hicare.R;

final class LinkSpan
        extends ClickableSpan {
    final BaseApplyActivity activity;

    public LinkSpan(BaseApplyActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View widget) {
        activity.openLink();
    }

    public final void updateDrawState(TextPaint ds) {
        ds.setColor(activity.getResources().getColor(R.color.blue));
        // With the underline off, the link is marked only by its color.
        ds.setUnderlineText(false);
    }
}
