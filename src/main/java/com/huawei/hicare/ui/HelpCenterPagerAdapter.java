package com.huawei.hicare.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public final class HelpCenterPagerAdapter extends FragmentPagerAdapter {
    public HelpCenterPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final int getCount() {
        // A null list yields no pages.
        return HelpCenterActivity.fragments != null ? HelpCenterActivity.fragments.size() : 0;
    }

    @Override
    public final int getItemPosition(Object object) {
        // Every page is re-created after notifyDataSetChanged. With getItemId this lets a
        // placeholder be replaced by its real fragment.
        return POSITION_NONE;
    }

    @Override
    public final long getItemId(int position) {
        // The page's fragment is looked up by a tag made of this id, so a replaced placeholder
        // gives its position a new id and the real fragment is added under a tag of its own.
        return System.identityHashCode(HelpCenterActivity.fragments.get(position));
    }

    @Override
    public final Fragment getItem(int position) {
        return HelpCenterActivity.fragments.get(position);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // The title is the fragment's tag.
        return HelpCenterActivity.fragments != null ? HelpCenterActivity.fragments.get(position).getTag() : "";
    }
}
