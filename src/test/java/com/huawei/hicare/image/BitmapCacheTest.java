/*
 * Checks that the singleton BitmapCache never stores a null bitmap, whether the URL is new or
 * already holds a bitmap.
 */
package com.huawei.hicare.image;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {
    @Test
    public void failedDecodeIsNotStored() {
        BitmapCache cache = BitmapCache.getInstance();
        cache.put("https://phoneservice.vendor.example/forum/icon/bad.png", null);
        assertNull(cache.getBitmap("https://phoneservice.vendor.example/forum/icon/bad.png"));
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        cache.put("https://phoneservice.vendor.example/forum/icon/ok.png", icon);
        // A later null put under the same key must leave the earlier entry in place, so assertSame
        // expects the very instance created two lines above.
        cache.put("https://phoneservice.vendor.example/forum/icon/ok.png", null);
        assertSame(icon, cache.getBitmap("https://phoneservice.vendor.example/forum/icon/ok.png"));
    }
}
