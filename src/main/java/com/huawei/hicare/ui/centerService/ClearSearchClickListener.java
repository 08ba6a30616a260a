/*
 * Empties the postal search field and hides the whole result area, so no earlier results or
 * messages stay on screen.
 */
package com.huawei.hicare.ui.centerService;

import android.view.View;

final class ClearSearchClickListener implements View.OnClickListener
{
    final CenterServiceSearchByPostalActivity activity;

    ClearSearchClickListener(final CenterServiceSearchByPostalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.searchInput.setText("");
        this.activity.resultLayout.setVisibility(View.GONE);
    }
}
