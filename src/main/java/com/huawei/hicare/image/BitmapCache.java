package com.huawei.hicare.image;

import android.graphics.Bitmap;

/**
 * The one in-memory cache of downloaded images, keyed by URL, over a 2 MB BitmapLruCache.
 */
public final class BitmapCache {
    private static final BitmapCache INSTANCE = new BitmapCache();
    private final BitmapLruCache cache = new BitmapLruCache();

    private BitmapCache() {
    }

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    /**
     * A null bitmap (a failed decode) is not stored: LruCache rejects null values by throwing.
     */
    public void put(String url, Bitmap bitmap) {
        if (bitmap != null) {
            cache.put(url, bitmap);
        }
    }

    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }
}
