package com.huawei.hicare.ui.centerService;

import android.view.View;

import com.huawei.hicare.image.util.Utils;

/**
 * Click on a row's hotline: cuts off text from the first Chinese character, then dials one number
 * or offers a choice.
 */
final class DialClickListener implements View.OnClickListener
{
    final CenterServiceDescriptionAdapter adapter;
    private final String phoneNumber;

    DialClickListener(final CenterServiceDescriptionAdapter object, final String phoneNumber) {
        this.adapter = object;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final void onClick(final View view) {
        String s = phoneNumber;
        final int indexOfChinese = Utils.indexOfChinese(s);
        if (indexOfChinese != -1) {
            s = s.substring(0, indexOfChinese);
        }
        // Several numbers separated by "/" let the user choose one to dial
        if (s.contains("/")) {
            // Example: "400-1/400-2" gives a dialog with two entries. Each entry is formatted here
            // and formatted again when dialed.
            final String[] split = s.trim().split("/");
            final String[] ary = new String[split.length];
            int n = 0;
            final String[] array = split;
            for (int length = array.length, i = 0; i < length; ++i) {
                ary[n] = com.huawei.hicare.image.util.Utils.formatHotline(array[i]);
                ++n;
            }
            this.adapter.showDialChoices(ary);
        }
        else {
            this.adapter.dialNumber(s);
        }
    }
}
