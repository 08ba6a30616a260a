/*
 * Links the view pager to the activity. Selecting a page selects the same index in the action bar,
 * and scroll-state changes drive the fragment swap handled by message 4098.
 */
package com.huawei.hicare.ui;

import android.support.v4.view.ViewPager;

final class HelpCenterPageChangeListener implements ViewPager.OnPageChangeListener {
    final HelpCenterActivity activity;

    HelpCenterPageChangeListener(HelpCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // The real fragment is swapped in, through message 4098, only once paging has settled.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            this.activity.requestHandler.sendEmptyMessage(4098);
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // When actionBar is null, the selected page is simply not mirrored.
        if (this.activity.actionBar != null) {
            this.activity.actionBar.setSelectedNavigationItem(position);
        }
    }
}
