/*
 * Parses city or province XML on the thread of the looper it is built with, which the main handler
 * creates as "unpack_thread". Message 34 carries city XML and message 35 carries province XML,
 * each under the bundle key "main". A successful parse sets the matching "city" or "pro" flag
 * through ConfigPrefs, stores the parsed list through AreaDataStore, and then posts message 40 to
 * the activity's requestHandler. A parse error is only logged, so that branch sets no flag and
 * sends no message 40.
 */
package com.huawei.hicare.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.common.util.PermissionUtils;
import com.huawei.hicare.data.store.AreaDataStore;
import com.huawei.hicare.data.prefs.ConfigPrefs;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

final class AreaDataParseHandler extends Handler {
    final HelpCenterActivity activity;

    /**
     * The looper chosen here is the thread that handleMessage runs on.
     */
    public AreaDataParseHandler(HelpCenterActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        String des;
        switch (msg.what) {
            case 34:
                des = msg.getData().getString("main");
                try {
                    // Parsing comes first. The flag, the store and message 40 below are reached
                    // only when parseXml throws neither checked exception.
                    this.activity.cityRequest.parseXml(des);
                    ConfigPrefs.load();
                    ConfigPrefs.saveFlag("city", "city", true);
                    AreaDataStore.load();
                    AreaDataStore.storeCities(this.activity, this.activity.cityRequest);
                    Message parsed = new Message();
                    // Message 40 reports that one of the two parses has finished.
                    parsed.what = 40;
                    this.activity.requestHandler.sendMessage(parsed);
                    return;
                } catch (XmlPullParserException e) {
                    PermissionUtils.logException(e, "HelpCenterActivity");
                    return;
                } catch (IOException e2) {
                    PermissionUtils.logException(e2, "HelpCenterActivity");
                    return;
                }
            case 35:
                des = msg.getData().getString("main");
                try {
                    // This is the province version of case 34: same steps, with the "pro" flag and
                    // storeProvinces.
                    this.activity.provinceRequest.parseXml(des);
                    ConfigPrefs.load();
                    ConfigPrefs.saveFlag("pro", "pro", true);
                    AreaDataStore.load();
                    AreaDataStore.storeProvinces(this.activity, this.activity.provinceRequest);
                    Message parsed = new Message();
                    parsed.what = 40;
                    this.activity.requestHandler.sendMessage(parsed);
                    return;
                } catch (XmlPullParserException e3) {
                    PermissionUtils.logException(e3, "HelpCenterActivity");
                    return;
                } catch (IOException e22) {
                    PermissionUtils.logException(e22, "HelpCenterActivity");
                    return;
                }
            // Other message codes are ignored.
            default:
                return;
        }
    }
}
