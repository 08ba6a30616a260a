/*
 * Measures every row the list's adapter produces and sets the list's height so all rows fit
 * without the list scrolling itself.
 */
package com.huawei.hicare.ui.centerService;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.huawei.common.util.Logger;

public final class ListViewUtil
{
    // Sets the list's height to the sum of all row heights and dividers
    public static void setListHeight(final ListView listView) {
        final ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            final int count = adapter.getCount();
            int n = 0;
            // Each row is built fresh with no recycled view and measured with unspecified specs
            // (0, 0), so it reports its natural height.
            for (int i = 0; i < count; ++i) {
                final View view = adapter.getView(i, null, listView);
                view.measure(0, 0);
                n += view.getMeasuredHeight();
                Logger.debug("---Utility----", "the listviewItem height is" + view.getMeasuredHeight());
            }
            final ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            // One divider is counted between each pair of rows. Three rows of 40 with a divider of
            // 2 give 2 * 2 + 120 = 124.
            layoutParams.height = listView.getDividerHeight() * (adapter.getCount() - 1) + n;
            listView.setLayoutParams(layoutParams);
        }
    }
}
