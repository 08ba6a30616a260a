/*
 * Starts a postal-code search when the search button is tapped. Taps are ignored while a search
 * runs or when the trimmed input is empty. When offline, the no-network panel is shown. Otherwise
 * the progress panel is shown and message 39 is sent to the activity's handler, which marks the
 * search as running and starts it.
 */
package com.huawei.hicare.ui.centerService;

import android.text.TextUtils;
import android.view.View;

import com.huawei.hicare.image.util.Utils;

final class SearchClickListener implements View.OnClickListener
{
    final CenterServiceSearchByPostalActivity activity;

    SearchClickListener(final CenterServiceSearchByPostalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // The handler sets isSearching on message 39 and clears it on 37 or 38, so taps during a
        // search do not start another one.
        if (this.activity.isSearching) {
            return;
        }
        // The keyboard is hidden before the empty check, so it closes even for blank input.
        CenterServiceSearchByPostalActivity.hideKeyboard(this.activity);
        String s = this.activity.searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            return;
        }
        if (!Utils.isNetworkAvailable(this.activity)) {
        	
            this.activity.resultLayout.setVisibility(View.VISIBLE);
            this.activity.progressLayout.setVisibility(View.GONE);
            this.activity.resultListView.setVisibility(View.GONE);
            this.activity.noNetworkLayout.setVisibility(View.VISIBLE);
            this.activity.noResultLayout.setVisibility(View.GONE);
            return;
        }
        
        // Only the progress panel is shown here; the handler later replaces it with the list or a
        // no-result panel.
        this.activity.resultLayout.setVisibility(View.VISIBLE);
        this.activity.noNetworkLayout.setVisibility(View.GONE);
        this.activity.progressLayout.setVisibility(View.VISIBLE);
        this.activity.resultListView.setVisibility(View.GONE);
        this.activity.noResultLayout.setVisibility(View.GONE);
    
        this.activity.handler.sendEmptyMessage(39);
    }
}
