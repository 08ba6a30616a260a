/*
 * Closes a GuideFragment's progress dialog when run, so GuideDataListener can do it through the
 * fragment's handler.
 */
package com.huawei.hicare.ui;

final class DismissProgressTask
    implements Runnable
{

    DismissProgressTask(GuideDataListener guidedatalistener)
    {
        owner = guidedatalistener;
    }

    public final void run()
    {
        owner.fragment.dismissProgress();
    }

    final GuideDataListener owner;
}
