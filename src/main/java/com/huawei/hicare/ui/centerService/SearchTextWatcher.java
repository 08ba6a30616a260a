/*
 * Shows the search field's clear button only while the field holds text, checking after each edit.
 */
package com.huawei.hicare.ui.centerService;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher
{
    final CenterServiceSearchByPostalActivity activity;

    SearchTextWatcher(final CenterServiceSearchByPostalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
        // The untrimmed length is tested, so a field holding only spaces keeps the button visible.
        if (editable.length() == 0) {
            this.activity.clearButton.setVisibility(View.GONE);
            return;
        }
        this.activity.clearButton.setVisibility(View.VISIBLE);
    }

    /**
     * The interface requires this callback and onTextChanged, but only afterTextChanged does any
     * work.
     */
    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
    }

    @Override
    public final void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
    }
}
