/*
 * Drives the postal-code search screen through message codes handled on the handler's thread. Code
 * 28 checks the input and network and shows progress before posting 39. Code 39 marks the search
 * as running and calls startSearch. Code 37 carries the answer XML in obj, parses it into the
 * activity's center list, and shows the list or the no-result panel. Code 38 shows the no-result
 * panel. It shares the activity's panels, isSearching flag, parser, list and adapter with the
 * click and key listeners.
 */
package com.huawei.hicare.ui.centerService;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParserException;

import com.huawei.common.util.CommonUtils;
import com.huawei.common.util.Logger;
import com.huawei.hicare.image.util.Utils;

final class SearchResultHandler extends Handler
{
    final CenterServiceSearchByPostalActivity activity;

    SearchResultHandler(final CenterServiceSearchByPostalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message message) {
        // Unknown codes are ignored.
        switch (message.what) {
            default: {
                return;
            }
            // Runs the same checks as SearchClickListener, but without the isSearching test, and
            // the keyboard is hidden only once the input is known to be non-empty.
            case 28: {
				String str = this.activity.searchInput.getText().toString().trim();

                if (TextUtils.isEmpty(str)) {
                    return;
                }
                CenterServiceSearchByPostalActivity.hideKeyboard(this.activity);


                if (!Utils.isNetworkAvailable(this.activity)) {
                    this.activity.resultLayout.setVisibility(View.VISIBLE);
                    this.activity.progressLayout.setVisibility(View.GONE);
                    this.activity.resultListView.setVisibility(View.GONE);
                    this.activity.noNetworkLayout.setVisibility(View.VISIBLE);
                    this.activity.noResultLayout.setVisibility(View.GONE);
                    return;
                }

                this.activity.resultLayout.setVisibility(View.VISIBLE);
                this.activity.noNetworkLayout.setVisibility(View.GONE);
                this.activity.progressLayout.setVisibility(View.VISIBLE);
                this.activity.resultListView.setVisibility(View.GONE);
                this.activity.noResultLayout.setVisibility(View.GONE);
            
                // The message is queued rather than starting the search directly, so the flag is
                // set and the search begins on a later pass of the message loop.
                this.activity.handler.sendEmptyMessage(39);
                return;
            }

            case 39: {
                // Set before startSearch, so taps and Enter presses during the search are ignored
                // by the listeners.
                this.activity.isSearching = true;
                CenterServiceSearchByPostalActivity.startSearch(this.activity);
                return;
            }
            case 37: {
                // Cleared first, so a failed parse still leaves the screen able to search again.
                this.activity.isSearching = false;
                try {
                    // obj must be a String; any other type throws ClassCastException, which none
                    // of the catches below handles.
                    final String s = (String)message.obj;
                    s.getBytes("UTF-8");
                    Logger.debug("CenterServiceSearchByPostalActivity", "desXml: " + s);
                    // If parseXml throws one of the exceptions caught below, loadResults and all
                    // panel updates in this case are skipped.
                    this.activity.postalParser.parseXml(s);
                    CenterServiceSearchByPostalActivity.loadResults(this.activity);
                    // The adapter is built once over centerList itself. Later searches only notify
                    // it, which shows new rows as long as centerList stays the same list object.
                    if (this.activity.centerAdapter == null) {
                        this.activity.centerAdapter = new CenterServiceDescriptionAdapter(this.activity, this.activity.centerList);
                        this.activity.resultListView.setAdapter(this.activity.centerAdapter);
                    }
                    else {
                        this.activity.centerAdapter.notifyDataSetChanged();
                    }
                    // An empty result hides the list and shows the no-result panel, even though
                    // the adapter was already updated.
                    if (this.activity.centerList.size() == 0) {
                        this.activity.resultLayout.setVisibility(View.VISIBLE);
                        this.activity.noResultLayout.setVisibility(View.VISIBLE);
                        this.activity.progressLayout.setVisibility(View.GONE);
                        this.activity.resultListView.setVisibility(View.GONE);
                        this.activity.noNetworkLayout.setVisibility(View.GONE);
                        return;
                    }
                    this.activity.resultListView.setFocusable(false);
                    this.activity.resultLayout.setVisibility(View.VISIBLE);
                    this.activity.noResultLayout.setVisibility(View.GONE);
                    this.activity.progressLayout.setVisibility(View.GONE);
                    this.activity.noNetworkLayout.setVisibility(View.GONE);
                    this.activity.resultListView.setVisibility(View.VISIBLE);
                    // The height is recomputed after each search because the row count changes.
                    ListViewUtil.setListHeight(this.activity.resultListView);
                    return;
                }
                catch (UnsupportedEncodingException ex) {
                    CommonUtils.logException(ex, "CenterServiceSearchByPostalActivity");
                }
                catch (XmlPullParserException ex2) {
                    CommonUtils.logException(ex2, "CenterServiceSearchByPostalActivity");
                }
                catch (IOException ex3) {
                    CommonUtils.logException(ex3, "CenterServiceSearchByPostalActivity");
                }
                // An answer that does not parse falls through to 38, as a failed search.
            }
            // Reached by message 38 or by a failed parse in 37; either way the progress panel
            // gives way to the no-result panel.
            case 38: {
                this.activity.isSearching = false;
                this.activity.resultLayout.setVisibility(View.VISIBLE);
                this.activity.progressLayout.setVisibility(View.GONE);
                this.activity.noResultLayout.setVisibility(View.GONE);
                this.activity.resultListView.setVisibility(View.GONE);
                this.activity.noResultLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
