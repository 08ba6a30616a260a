/*
 * Downloads an image over HTTP or HTTPS on whatever thread runs it and decodes it to a Bitmap. The
 * bitmap is stored in BitmapCache under its URL, then a runnable is posted that sets it as the
 * image view's background. That runnable goes to the inherited handler when one is set, otherwise
 * to the main looper.
 */
package com.huawei.hicare.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.huawei.common.util.PermissionUtils;
import com.huawei.hicare.image.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public final class BitmapDownloader extends AsyncImageTask {
    ImageView imageView;
    private boolean cacheEnabled;

    public BitmapDownloader(Context context, String url, ImageView imageView) {
        super(context, url);
        this.imageView = imageView;
        // Caching starts on, and no member in this class clears the flag.
        this.cacheEnabled = true;
    }

    @Override
    public final void run() {
        InputStream stream = null;
        try {
            URL u = new URL(this.url);
            HttpURLConnection conn = null;
            // A URL with any other scheme leaves conn null, so nothing is fetched or posted.
            if (this.url.startsWith("http://")) {
                conn = (HttpURLConnection) u.openConnection();
            } else if (this.url.startsWith("https://")) {
                conn = (HttpsURLConnection) u.openConnection();
            }

            if (conn != null) {
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(30000);
                conn.connect();
                // The content length, which is -1 when the server sends none, goes to
                // Utils.hasEnoughStorage first, and only a 200 response is decoded.
                if (Utils.hasEnoughStorage(conn.getContentLength()) && conn.getResponseCode() == 200) {
                    stream = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    if (this.cacheEnabled) {
                        BitmapCache.getInstance().put(this.url, bitmap);
                    }
                    if (this.handler != null) {
                        this.handler.post(new BackgroundUpdateOnHandler(this, bitmap));
                    } else {
                        new Handler(this.context.getMainLooper()).post(new BackgroundUpdateOnMainLooper(this, bitmap));
                    }
                }
            }
        } catch (MalformedURLException ex) {
            PermissionUtils.logException(ex, "BitmapDownload");
        } catch (IOException e) {
            PermissionUtils.logException(e, "BitmapDownload");
        } finally {
            // Runs on every path, including exceptions; the stream is still null when no response
            // body was opened.
            PermissionUtils.closeQuietly(stream, "BitmapDownload");
        }
    }
}
