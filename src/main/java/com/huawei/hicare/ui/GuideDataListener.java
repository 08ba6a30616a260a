/*
 * Relays ManualManager load events to a GuideFragment, posting each UI step to the fragment's
 * handler so it runs on that handler's thread.
 */
package com.huawei.hicare.ui;

import com.huawei.hicare.model.ManualItem;
import com.huawei.hicare.model.ManualLoadListener;
import com.huawei.hicare.model.ManualManager;

import java.util.List;
import java.util.Map;

final class GuideDataListener
    implements ManualLoadListener
{

    GuideDataListener(GuideFragment guidefragment)
    {
        fragment = guidefragment;
    }

    @Override
    public final void onStateChanged(int state)
    {
        // State 4 shows a toast, 3 asks ManualManager to refresh directly on the calling thread,
        // and 2 closes the progress dialog; any other state is ignored.
        if(state == 4)
            fragment.handler.post(new ShowToastTask(this));
        else
        if(state == 3)
            ManualManager.getInstance().refresh();
        else
        if(state == 2)
            fragment.handler.post(new DismissProgressTask(this));
    }

    @Override
    public final void onDataLoaded(Map<String, List<ManualItem>> map)
    {
        fragment.handler.post(new DataUpdateTask(this, map));
    }

    final GuideFragment fragment;
}
