package com.huawei.common.core.app;

import android.content.Context;

import com.huawei.hicare.image.util.Utils;

/**
 * Holds the application context that PhoneServiceApplication hands over at start, for the classes
 * that have none of their own (prefs, image cache, Utils).
 */
public final class AppComponentManager {
    private static final AppComponentManager INSTANCE = new AppComponentManager();
    private Context context;

    private AppComponentManager() {
    }

    public static AppComponentManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Whether online content (the manuals) can be reached now.
     */
    public boolean isAvailable() {
        return context != null && Utils.isNetworkAvailable(context);
    }
}
