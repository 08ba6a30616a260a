package com.huawei.hicare.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.common.core.app.AppComponentManager;
import com.huawei.common.util.Logger;
import com.huawei.common.util.PermissionUtils;
import com.huawei.hicare.config.ContentPaths;
import com.huawei.hicare.data.prefs.ConfigPrefs;
import com.huawei.hicare.database.ManualDatabaseHelper;
import com.huawei.hicare.database.ManualTable;
import com.huawei.hicare.image.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The manuals of the guide tab. The groups come from the device's guide content (rootNodes.xml),
 * the manual server's root URL from its config.xml. ManualDownloadThread stores the server's
 * catalogue in t_manual; ManualQueryThread reads the device language's manuals from there and
 * reports them to the listener.
 */
public final class ManualManager
{
    private static final String TAG = "ManualManager";
    private static final String CONTENT_DIR = "/phoneservice/defaultcontent/";
    private static final ManualManager INSTANCE = new ManualManager();

    static final AtomicBoolean isDownloading = new AtomicBoolean(false);
    static final AtomicBoolean isQuerying = new AtomicBoolean(false);
    static final AtomicBoolean hasNewData = new AtomicBoolean(false);

    final Object downloadLock = new Object();
    final Object dataLock = new Object();
    final Object queryLock = new Object();
    /** The version a download starts from: the stored one. */
    String versionId;
    Map<String, List<ManualItem>> manuals;
    private volatile ManualLoadListener listener;

    private ManualManager()
    {
        versionId = ConfigPrefs.getVersionId();
    }

    public static ManualManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * The guide groups in the device's language, else in the default manual language. deviceId is
     * the caller's device; every device gets the same groups.
     */
    public List<ManualItem> getGuides(String deviceId)
    {
        Map<String, List<ManualItem>> groups = new HashMap<>();
        File file = contentFile("rootNodes.xml");
        if (file != null)
        {
            try
            {
                XmlParseTool.parseContentMap(new FileInputStream(file), groups);
            }
            catch (IOException e)
            {
                PermissionUtils.logException(e, TAG);
            }
        }
        List<ManualItem> list = groups.get(getQueryLanguage());
        if (list == null)
        {
            list = groups.get(ContentPaths.defaultLanguage);
        }
        return list != null ? list : new ArrayList<ManualItem>();
    }

    /**
     * Downloads the catalogue unless a download runs already.
     */
    public void refresh()
    {
        // Set before the thread starts, so that a query started next waits for this download.
        if (isDownloading.compareAndSet(false, true))
        {
            new ManualDownloadThread(this).start();
        }
    }

    /**
     * Reports the manuals to listener; a query that runs already reports to it too.
     */
    public void requestGuides(ManualLoadListener listener)
    {
        this.listener = listener;
        synchronized (queryLock)
        {
            if (isQuerying.compareAndSet(false, true))
            {
                new ManualQueryThread(this).start();
            }
        }
    }

    public static Bitmap getBitmap(String iconPath)
    {
        return BitmapFactory.decodeFile(iconPath);
    }

    /**
     * The manual server's root URL (ending in "/"), "" when the guide content names none.
     */
    public String getRootUrl()
    {
        File file = contentFile("config.xml");
        if (file == null)
        {
            return "";
        }
        try
        {
            return XmlParseTool.parseServer(new FileInputStream(file));
        }
        catch (IOException e)
        {
            PermissionUtils.logException(e, TAG);
            return "";
        }
    }

    /**
     * GET url; null on any failure or an answer other than 200.
     */
    static InputStream openStream(String url)
    {
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK)
            {
                return connection.getInputStream();
            }
            Logger.warn(TAG, "manual server answered " + code);
            connection.disconnect();
        }
        catch (IOException e)
        {
            PermissionUtils.logException(e, TAG);
        }
        return null;
    }

    static String getQueryLanguage()
    {
        return Utils.getLanguage();
    }

    // A guide content file: in the content dirs the device may carry, else where the device's
    // config-file policy puts it.
    private static File contentFile(String name)
    {
        String[] dirs = {ContentPaths.getCustomContentDir(), ContentPaths.getSystemContentDir(),
            ContentPaths.getDataContentDir()};
        for (String dir : dirs)
        {
            File file = new File(dir + name);
            if (file.exists())
            {
                return file;
            }
        }
        File file = Utils.getCfgFile(CONTENT_DIR + name);
        return file != null && file.exists() ? file : null;
    }

    private static ManualDatabaseHelper openHelper()
    {
        ManualDatabaseHelper helper = new ManualDatabaseHelper(AppComponentManager.getInstance().getContext());
        ManualTable.ensureTable(helper);
        return helper;
    }

    // The threads' hooks into the manager.

    static boolean storeManuals(List<ManualItem> list, String rootUrl)
    {
        return ManualTable.replaceItems(openHelper(), list, rootUrl);
    }

    static Map<String, List<ManualItem>> queryManuals(String language)
    {
        return ManualTable.queryItemsByLanguage(openHelper(), language);
    }

    static void notifyState(ManualManager manager, int state)
    {
        ManualLoadListener current = manager.listener;
        if (current != null)
        {
            current.onStateChanged(state);
        }
    }

    static void notifyLoaded(ManualManager manager)
    {
        ManualLoadListener current = manager.listener;
        if (current != null)
        {
            current.onDataLoaded(manager.manuals);
        }
    }

    // End of a download: the next one starts from the version now stored.
    static void reloadVersionId(ManualManager manager)
    {
        manager.versionId = ConfigPrefs.getVersionId();
    }

    // End of a query.
    static void logLoaded(ManualManager manager)
    {
        Logger.debug(TAG, "manual groups loaded: " + (manager.manuals == null ? 0 : manager.manuals.size()));
    }
}
