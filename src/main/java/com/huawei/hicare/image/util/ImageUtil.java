/*
 * Shows an image from a URL in an ImageView. A cached bitmap is applied directly; otherwise a
 * BitmapDownloader runs on a background thread. The static initializer runs once, before the first
 * loadImage call, and installs the platform HTTP response cache under the app's files directory.
 */
package com.huawei.hicare.image.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.huawei.common.core.app.AppComponentManager;
import com.huawei.common.util.Logger;
import com.huawei.common.util.PermissionUtils;
import com.huawei.hicare.image.BitmapCache;
import com.huawei.hicare.image.BitmapDownloader;

import java.io.File;
import java.util.concurrent.Executors;

public final class ImageUtil {

    /**
     * Disk limit in bytes for the HTTP response cache: 2 × 1024 × 1024 = 2,097,152.
     */
    private static final int DISK_CACHE_SIZE = 2 * 1024 * 1024;

    static {
        File httpCacheDir = null;
        try {
            httpCacheDir = new File(AppComponentManager.getInstance().getContext().getFilesDir(), "http");
        } catch (Exception e) {
            Logger.error("ImageUtil", e.getMessage());
        }
        if (httpCacheDir != null) {
            /* install the platform HttpResponseCache through reflection */
            PermissionUtils.invokeStatic("android.net.http.HttpResponseCache", "install", new Class<?>[] { File.class, long.class },
                    new Object[] { httpCacheDir, DISK_CACHE_SIZE });
        }
    }

    public static void loadImage(Context context, String imageURL, ImageView imageView) {
        Bitmap cachedBitmap = BitmapCache.getInstance().getBitmap(imageURL);
        // A null view also takes the download path, and so does a cached bitmap that has been
        // recycled.
        if (cachedBitmap == null || cachedBitmap.isRecycled() || imageView == null) {
            BitmapDownloader downloader = new BitmapDownloader(context, imageURL, imageView);
            // Each download call creates a new cached thread pool to run the downloader.
            Executors.newCachedThreadPool().execute(downloader);
        } else {
            // The view's tag must equal the URL, so a view that now stands for a different URL is
            // not given this bitmap.
            String key = (String) imageView.getTag();
            if (key != null && key.equals(imageURL)) {
                imageView.setBackground(new BitmapDrawable(cachedBitmap));
            }
        }
    }
}
