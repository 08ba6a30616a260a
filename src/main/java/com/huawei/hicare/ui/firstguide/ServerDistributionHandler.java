package com.huawei.hicare.ui.firstguide;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hicare.R;
import com.huawei.hicare.image.util.Utils;

/**
 * Takes ServerInfoRequest's answer: closes the progress dialog, then shows the parsed title and
 * items, or tells the user that the country is not served (result 1) or the query failed (0).
 */
final class ServerDistributionHandler extends Handler {
    final ServerDistributionActivity activity;

    ServerDistributionHandler(ServerDistributionActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissProgressDialog();
        int result = activity.parseResponse((String) msg.obj);
        if (result == 2) {
            activity.showServerInfo();
        } else {
            Utils.showToast(activity, activity.getString(result == 1
                    ? R.string.country_not_served : R.string.phone_server_info_query_failed));
        }
    }
}
