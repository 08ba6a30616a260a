/*
 * Handles a tap on a row's phone area. It cuts the stored hotline text at its first Chinese
 * character, then either dials the result directly or, if it holds several numbers joined by "/",
 * offers them in a choice dialog.
 */
package com.huawei.hicare.ui.centerService;

import android.view.View;

import com.huawei.hicare.image.util.Utils;

final class DialClickListener implements View.OnClickListener
{
    final CenterServiceDescriptionAdapter adapter;
    private final String phoneNumber;

    DialClickListener(final CenterServiceDescriptionAdapter adapter, final String phoneNumber) {
        this.adapter = adapter;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final void onClick(final View view) {
        String s = phoneNumber;
        // A number followed by Chinese text keeps only the part before that text; -1 means there
        // is none, and the text is used whole.
        final int indexOfChinese = Utils.indexOfChinese(s);
        if (indexOfChinese != -1) {
            s = s.substring(0, indexOfChinese);
        }
        // Several numbers separated by "/" let the user choose one to dial
        if (s.contains("/")) {
            // For example, "123/456" gives two formatted entries. String.split drops trailing
            // empty pieces, so "123/" gives a dialog with a single entry.
            final String[] split = s.trim().split("/");
            final String[] numbers = new String[split.length];
            for (int i = 0; i < split.length; ++i) {
                numbers[i] = Utils.formatHotline(split[i]);
            }
            this.adapter.showDialChoices(numbers);
        }
        else {
            this.adapter.dialNumber(s);
        }
    }
}
