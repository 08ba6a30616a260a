package com.huawei.android.app;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the vendor framework's wallpaper extension, which only the vendor's system image
 * carries. It hands back the wallpaper's band under the rectangle, unblurred.
 */
public final class WallpaperManagerEx {
    private WallpaperManagerEx() {
    }

    public static Bitmap getBlurBitmap(WallpaperManager manager, Rect rect) {
        Bitmap band = Bitmap.createBitmap(Math.max(1, rect.width()), Math.max(1, rect.height()),
                Bitmap.Config.ARGB_8888);
        Drawable wallpaper = manager.peekDrawable();
        if (wallpaper != null) {
            Canvas canvas = new Canvas(band);
            canvas.translate(-rect.left, -rect.top);
            wallpaper.draw(canvas);
        }
        return band;
    }
}
