package com.huawei.membercenter.modules.memfragment.memberinfo;

import android.app.Activity;
import android.content.Context;

/**
 * The page that hosts the member panels.
 */
public interface StatusListener {
    Context getContext();

    Activity getHostActivity();
}
