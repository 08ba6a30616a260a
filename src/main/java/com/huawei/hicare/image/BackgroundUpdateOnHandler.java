/*
 * Sets the downloaded bitmap as the image view's background when posted to the task's own handler.
 */
package com.huawei.hicare.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class BackgroundUpdateOnHandler implements Runnable {
    final BitmapDownloader owner;
    private final Bitmap bitmap;

    BackgroundUpdateOnHandler(BitmapDownloader c, Bitmap b) {
        this.owner = c;
        this.bitmap = b;
    }

    @Override
    public final void run() {
        if (this.owner.imageView != null && this.bitmap != null) {
            String tag = (String) this.owner.imageView.getTag();
            // The bitmap is applied only while the view's tag still equals the task's URL, so a
            // view retagged for another image keeps its current background.
            if (tag != null && tag.equals(this.owner.url)) {
                this.owner.imageView.setBackground(new BitmapDrawable(this.bitmap));
            }
        }
    }
}
