/*
 * Base Runnable that carries a context, a target URL and an optional handler, which starts out
 * null; run does nothing here, so subclasses supply the work.
 */
package com.huawei.hicare.image;

import android.content.Context;
import android.os.Handler;

public class AsyncImageTask implements Runnable {
    protected Context context;
    protected Handler handler;
    protected String url;

    public AsyncImageTask(Context c, String u) {
        this.context = c;
        this.handler = null;
        this.url = u;
    }

    @Override
    public void run() {
    }
}
