package com.huawei.hicare.ui.centerService;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.huawei.common.util.PermissionUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Drives CenterServiceDescriptionActivity: 26 shows the stored provinces, 27 the cities of the
 * chosen province and the outlets of the first, 29 checks once more for the area data after the
 * wait, 37 lists the outlets of an answer, 38 tells that the outlet request failed.
 */
final class ServiceHandler extends Handler {
    final CenterServiceDescriptionActivity activity;

    ServiceHandler(CenterServiceDescriptionActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 26:
                activity.loadProvinces();
                // showProvinces sends 26 again while provinceNames is null (a database error)
                if (activity.provinceNames != null) {
                    activity.showProvinces();
                    // A spinner tells no listener of the entry it shows first: that province
                    // counts as chosen.
                    if (activity.provinceNames.length > 1) {
                        new ProvinceSelectedListener(activity).onItemSelected(activity.provinceSpinner, null, 0, 0);
                    }
                }
                activity.provinceSpinner.setEnabled(true);
                activity.loadingLayout.setVisibility(View.GONE);
                activity.dismissProgressDialog();
                break;
            case 27:
                activity.loadCities();
                if (activity.cityNames != null) {
                    activity.showCities();
                    // and so does the city shown first: its outlets are listed
                    if (activity.cityNames.length > 1) {
                        activity.requestOutlets();
                    }
                }
                activity.citySpinner.setEnabled(true);
                break;
            case 29:
                boolean cities = activity.getSharedPreferences("city", Context.MODE_MULTI_PROCESS).getBoolean("city", false);
                boolean provinces = activity.getSharedPreferences("pro", Context.MODE_MULTI_PROCESS).getBoolean("pro", false);
                if (cities && provinces) {
                    activity.initViews();
                    sendEmptyMessage(26);
                } else {
                    activity.dismissProgressDialog();
                    activity.loadingLayout.setVisibility(View.GONE);
                    activity.contentLayout.setVisibility(View.GONE);
                    showFailed();
                }
                break;
            case 37:
                showOutlets((String) msg.obj);
                break;
            case 38:
                showFailed();
                break;
            default:
                break;
        }
    }

    private void showOutlets(String answer) {
        try {
            activity.request.parseXml(answer);
        } catch (XmlPullParserException e) {
            PermissionUtils.logException(e, "CenterServiceDescriptionActivity");
            showFailed();
            return;
        } catch (IOException e) {
            PermissionUtils.logException(e, "CenterServiceDescriptionActivity");
            showFailed();
            return;
        }
        activity.loadCenterServices();
        if (activity.serviceAdapter == null) {
            activity.serviceAdapter = new CenterServiceDescriptionAdapter(activity, activity.centerServices);
            activity.serviceListView.setAdapter(activity.serviceAdapter);
        } else {
            activity.serviceAdapter.notifyDataSetChanged();
        }
        activity.networkErrorLayout.setVisibility(View.GONE);
        activity.serviceListView.setVisibility(View.VISIBLE);
        activity.markRequestDone();
    }

    /**
     * The load-failed view in place of the outlet list; the spinners stay for another choice.
     */
    private void showFailed() {
        activity.serviceListView.setVisibility(View.GONE);
        activity.networkErrorLayout.setVisibility(View.VISIBLE);
        activity.offlineLayout.setVisibility(View.GONE);
        activity.loadFailedLayout.setVisibility(View.VISIBLE);
    }
}
