/*
 * Performs the same background update as the handler variant, but is posted through a Handler
 * built on the context's main looper, so the view is changed on the UI thread.
 */
package com.huawei.hicare.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class BackgroundUpdateOnMainLooper implements Runnable {
    final BitmapDownloader owner;
    private final Bitmap bitmap;

    BackgroundUpdateOnMainLooper(BitmapDownloader c, Bitmap b) {
        this.owner = c;
        this.bitmap = b;
    }

    @Override
    public final void run() {
        if (this.owner.imageView != null && this.bitmap != null) {
            String tag = (String) this.owner.imageView.getTag();
            // A missing or different tag means the view now wants another URL, so this bitmap is
            // dropped.
            if (tag != null && tag.equals(this.owner.url)) {
                this.owner.imageView.setBackground(new BitmapDrawable(this.bitmap));
            }
        }
    }
}
