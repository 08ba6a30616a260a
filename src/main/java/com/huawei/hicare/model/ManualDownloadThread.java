/*
 * Downloads the manual catalogue from the manager's root URL, stores it and records its version,
 * all while holding downloadLock, so only one run does this at a time and query threads can wait
 * on that lock. run fetches secondNodes.xml and lets XmlParseTool.parseSecondNodes fill an item
 * list, a language set and the version. It then writes them under dataLock, always taking
 * downloadLock before dataLock. Every exit path ends in finishDownload.
 */
package com.huawei.hicare.model;

import android.text.TextUtils;

import com.huawei.common.util.Logger;
import com.huawei.hicare.config.ContentPaths;
import com.huawei.hicare.data.prefs.ConfigPrefs;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class ManualDownloadThread extends Thread
{
    final ManualManager manager;

    ManualDownloadThread(ManualManager manager) { this.manager = manager; }

    // Must be called while holding manager.downloadLock
    private void finishDownload()
    {
        // notifyAll below needs this thread to own downloadLock's monitor. Clearing the flag first
        // means woken threads see false when they recheck it and leave their wait loops.
        ManualManager.isDownloading.getAndSet(false);
        manager.downloadLock.notifyAll();
        ManualManager.reloadVersionId(manager);
        Logger.info("ManualManager", "[ManualDownloadThread]end Manual Download Thread");
    }

    @Override
    public final void run()
    {
        synchronized (manager.downloadLock)
        {
            Logger.info("ManualManager", "[ManualDownloadThread]begin Manual Download Thread");
            String baseUrl = manager.getRootUrl();
            if (TextUtils.isEmpty(baseUrl))
            {
                Logger.info("ManualManager", "[ManualDownloadThread]root url is empty");
                finishDownload();
                return;
            }
            Logger.info("ManualManager", "[ManualDownloadThread]begin Manual Download Thread" + baseUrl);
            String url = baseUrl + "secondNodes.xml";
            InputStream inputStream = ManualManager.openStream(url);
            List<ManualItem> list = new ArrayList<>(20);
            Set<String> set = new HashSet<>();
            // One-slot array so the parser can hand back the version it read; it keeps the
            // manager's current version when the feed brings no newer one.
            String[] parseVersionId = {"-1"};
            parseVersionId[0] = manager.versionId;
            if (inputStream != null && !XmlParseTool.parseSecondNodes(inputStream, list, set, parseVersionId, url))
                list.clear();
            // An empty list covers a missing stream, a failed parse, and a parse that stopped
            // early because the stored URL and version match the feed; nothing is stored then.
            if (list.size() <= 0)
            {
                finishDownload();
                return;
            }
            synchronized (manager.dataLock)
            {
                // Done under dataLock so ManualQueryThread, which queries under the same lock,
                // does not read while items are stored and hasNewData is raised.
                boolean processManualData = ManualManager.storeManuals(list, baseUrl);
                ManualManager.hasNewData.getAndSet(true);
                ConfigPrefs.getInstance();
                ConfigPrefs.saveLanguages(set);
                String language = "en";
                // Example: languages {"de","en"} keep "en"; {"de","fr"} fall back to
                // ContentPaths.defaultLanguage.
                if (!set.contains(language))
                    language = ContentPaths.defaultLanguage;
                ConfigPrefs.getInstance();
                ConfigPrefs.saveCurrentLanguage(language);
                // Version and URL are saved only when storeManuals returns true. Otherwise the next
                // parse of this URL still differs from the stored version and reads all items
                // again.
                if (processManualData)
                {
                    ConfigPrefs.getInstance();
                    ConfigPrefs.saveVersionId(parseVersionId[0]);
                    ConfigPrefs.getInstance();
                    ConfigPrefs.saveManualUrl(url);
                }
            }
            finishDownload();
        }
    }
}
