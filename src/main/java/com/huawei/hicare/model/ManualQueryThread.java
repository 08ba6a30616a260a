/*
 * Refreshes manager.manuals for the query language, coordinating with the download thread through
 * downloadLock and the static flags isDownloading and hasNewData. A first load under dataLock that
 * finds hasNewData already set ends the run at once. Otherwise listeners get whatever is stored,
 * the thread waits out any download and reloads if that download raised hasNewData.
 */
package com.huawei.hicare.model;

import com.huawei.common.util.Logger;
import com.huawei.common.util.PermissionUtils;

/**
 * Loads manuals for the query language, waiting for any running download first. If the result is
 * empty, it calls notifyState with 3, waits again and reloads. finishQuery runs on every path.
 */
final class ManualQueryThread extends Thread
{
    final ManualManager manager;

    ManualQueryThread(ManualManager manager) { this.manager = manager; }

    private void finishQuery()
    {
        ManualManager.logLoaded(manager);
        synchronized (manager.queryLock)
        {
            // Cleared and notified while holding queryLock, as notifyAll requires, so threads
            // waiting on that lock wake up with the flag already false.
            ManualManager.isQuerying.set(false);
            manager.queryLock.notifyAll();
        }
        // State 2 is sent outside queryLock, after the waiters were released.
        ManualManager.notifyState(manager, 2);
    }

    @Override
    public final void run()
    {
        String language;
        synchronized (manager.dataLock)
        {
            language = ManualManager.getQueryLanguage();
            Logger.info("ManualManager", "begin ManualQueryThread,query lang = " + language);
            this.manager.manuals = ManualManager.queryManuals(language);
            // hasNewData is reset only after listeners were notified, so the new data counts as
            // consumed by this query.
            if (ManualManager.hasNewData.get())
            {
                ManualManager.notifyLoaded(this.manager);
                ManualManager.hasNewData.set(false);
                finishQuery();
                return;
            }
        }
        // Listeners get the stored data before the wait, so they may see an empty or older list
        // that a later notifyLoaded replaces.
        ManualManager.notifyLoaded(this.manager);
        // Wait for a running download to finish
        synchronized (this.manager.downloadLock)
        {
            do
            {
                // The flag is rechecked after each wakeup, so spurious or unrelated notifications
                // don't end the wait early; an interrupt is only logged and waiting resumes.
                if (!ManualManager.isDownloading.get())
                    break;
                try
                {
                    this.manager.downloadLock.wait();
                }
                catch (InterruptedException interruptedexception)
                {
                    PermissionUtils.logException(interruptedexception, "ManualManager");
                }
            } while (true);
        }
        if (ManualManager.hasNewData.get())
        {
            synchronized (this.manager.dataLock)
            {
                language = ManualManager.getQueryLanguage();
                this.manager.manuals = ManualManager.queryManuals(language);
            }
            ManualManager.notifyLoaded(this.manager);
            ManualManager.hasNewData.set(false);
        }
        if (manager.manuals == null || manager.manuals.isEmpty())
        {
            Logger.info("ManualManager", "notify to re download manual");
            // The wait below breaks at once if isDownloading is still false when first checked, so
            // it only covers a download already started by then.
            ManualManager.notifyState(manager, 3);
            synchronized (manager.downloadLock)
            {
                do
                {
                    if (!ManualManager.isDownloading.get())
                        break;
                    try
                    {
                        manager.downloadLock.wait();
                    }
                    catch (InterruptedException interruptedexception1)
                    {
                        PermissionUtils.logException(interruptedexception1, "ManualManager");
                    }
                } while (true);
            }
            Logger.info("ManualManager", "re download manual finish");
            synchronized (manager.dataLock)
            {
                // This reuses language, the one read at the last load, rather than calling
                // getQueryLanguage again.
                manager.manuals = ManualManager.queryManuals(language);
            }
            // notifyState is called with 4 only when the reload after the re-download still yields
            // nothing.
            if (manager.manuals.isEmpty())
                ManualManager.notifyState(manager, 4);
            else
                ManualManager.notifyLoaded(manager);
        }
        finishQuery();
        Logger.info("ManualManager", "end ManualQueryThread");
    }
}
