/*
 * Runs process-wide setup each time Android creates the Application, before any activity starts.
 * The config initializer runs first and the component manager second, and both receive this
 * Application as context.
 */
package com.huawei.hicare.system.application;

import android.app.Application;

import com.huawei.common.core.app.AppComponentManager;
import com.huawei.common.config.props.AppInitializer;

public final class PhoneServiceApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        AppInitializer.init(this);
        AppComponentManager.getInstance().init(this);
    }
}
