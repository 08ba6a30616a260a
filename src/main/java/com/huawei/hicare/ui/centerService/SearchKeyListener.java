/*
 * Lets the Enter key in the search field run the same checks and start the same search as
 * SearchClickListener. The key-down event starts the search by sending message 39, and the key-up
 * event hides the keyboard. Both return true, so the field does not handle Enter itself. Any other
 * key is left to the default handling by returning false.
 */
package com.huawei.hicare.ui.centerService;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.huawei.hicare.image.util.Utils;

final class SearchKeyListener implements View.OnKeyListener
{
    final CenterServiceSearchByPostalActivity activity;

    SearchKeyListener(final CenterServiceSearchByPostalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(final View view, int keyCode, final KeyEvent keyEvent) {
        if (KeyEvent.KEYCODE_ENTER == keyCode) {
            final int action = keyEvent.getAction();
            // Only the down event starts a search, so one key press sends message 39 at most once.
            if (action == KeyEvent.ACTION_DOWN) {
                // True is returned even when nothing is done, so a blocked Enter is still
                // consumed.
                if (this.activity.isSearching) {
                    return true;
                }
                final String s = this.activity.searchInput.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    return true;
                }
                if (!Utils.isNetworkAvailable(this.activity)) {
                    this.activity.resultLayout.setVisibility(View.VISIBLE);
                    this.activity.progressLayout.setVisibility(View.GONE);
                    this.activity.resultListView.setVisibility(View.GONE);
                    this.activity.noNetworkLayout.setVisibility(View.VISIBLE);
                    this.activity.noResultLayout.setVisibility(View.GONE);
                    return true;
                }
                this.activity.resultLayout.setVisibility(View.VISIBLE);
                this.activity.noNetworkLayout.setVisibility(View.GONE);
                this.activity.progressLayout.setVisibility(View.VISIBLE);
                this.activity.resultListView.setVisibility(View.GONE);
                this.activity.noResultLayout.setVisibility(View.GONE);
                this.activity.handler.sendEmptyMessage(39);
                return true;
            }
            else if (action == KeyEvent.ACTION_UP) {
            	// On this path the keyboard closes on key release, after the search has already
            	// been started or refused.
            	CenterServiceSearchByPostalActivity.hideKeyboard(this.activity);
                return true;
            }
        }
        // Other keys, and Enter events with any other action, fall through to default handling.
        return false;
    }
}
