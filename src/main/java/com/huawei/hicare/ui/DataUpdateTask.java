/*
 * Applies newly loaded guide data to a GuideFragment on the handler's thread, after
 * GuideDataListener posts it.
 */
package com.huawei.hicare.ui;

import java.util.Map;

final class DataUpdateTask
    implements Runnable
{

    DataUpdateTask(GuideDataListener guidedatalistener, Map map)
    {
        owner = guidedatalistener;
        data = map;
    }

    public final void run()
    {
        owner.fragment.groupedGuides = data;
        if(owner.fragment.adapter != null)
            owner.fragment.adapter.notifyDataSetChanged();
        // Once the adapter is notified the group has its children, so the group a tap deferred can
        // now expand; resetting to -1 stops later updates from expanding it again.
        if(owner.fragment.pendingExpandGroup != -1)
        {
            owner.fragment.listView.expandGroup(owner.fragment.pendingExpandGroup);
            owner.fragment.pendingExpandGroup = -1;
        }
    }

    private final Map data;
    final GuideDataListener owner;
}
