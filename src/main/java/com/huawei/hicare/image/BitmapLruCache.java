/*
 * LRU cache of bitmaps keyed by string, sized in bytes.
 */
package com.huawei.hicare.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap> {
    public BitmapLruCache() {
        // capacity in bytes (2 MB)
        super(2097152);
    }

    @Override
    protected final int sizeOf(String key, Bitmap value) {
        // For example, a 256x256 ARGB_8888 bitmap is 1024 * 256 = 262144 bytes, so eight of them
        // fill the cache.
        return value.getRowBytes() * value.getHeight();
    }
}
