package com.huawei.hicare.ui;

import android.widget.Toast;

/**
 * Shows a load toast only after a user-triggered group click.
 */
final class ShowToastTask
    implements Runnable
{

    ShowToastTask(GuideDataListener guidedatalistener)
    {
        owner = guidedatalistener;
    }

    public final void run()
    {
        // The initial background request from onCreate never sets this flag.
        if(owner.fragment.loadRequested)
            Toast.makeText(owner.fragment.getSafeActivity(), owner.fragment.getSafeActivity().getString(0x7f08018f), Toast.LENGTH_SHORT).show();
    }

    final GuideDataListener owner;
}
