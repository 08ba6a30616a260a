/*
 * Handles the activity's area-data replies and tab swaps on the looper of the thread that creates
 * it. Most cases take a request id from arg1 and act only when it equals the id AreaDataStore
 * returns for the activity; any other arg1 makes the message do nothing. Cases 30 and 31 start the
 * city and province requests and lazily create one AreaDataParseHandler on an "unpack_thread".
 * Cases 32 and 33 forward the returned XML to that thread as messages 34 and 35. Message 40 coming
 * back from it shuts the thread down once both parses are flagged. Message 4098 swaps the current
 * tab's placeholder fragment for its real one.
 */
package com.huawei.hicare.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.huawei.common.util.Logger;
import com.huawei.common.util.PermissionUtils;
import com.huawei.hicare.data.store.AreaDataStore;
import com.huawei.hicare.image.util.Utils;
import com.huawei.membercenter.modules.MemberFragment;

import java.io.UnsupportedEncodingException;

final class HelpCenterMainHandler extends Handler {
    /**
     * This is the activity whose fields this handler reads and rewrites, among them unpackThread,
     * unpackHandler, abroadInfo and the tab fragments.
     */
    final HelpCenterActivity activity;

    HelpCenterMainHandler(HelpCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // Each guarded case calls AreaDataStore.load before comparing arg1 with the stored
            // request id.
            case 10:
                int requestSource = msg.arg1;
                AreaDataStore.load();
                if (requestSource == AreaDataStore.getRequestId(this.activity)) {
                    // This shows a string-resource toast. Cases 10 and 12 use the same resource
                    // and case 11 uses a different one.
                    Utils.showToast(this.activity, this.activity.getString(2131231102));
                    return;
                }
                return;
            case 11:
                int requestSource2 = msg.arg1;
                AreaDataStore.load();
                if (requestSource2 == AreaDataStore.getRequestId(this.activity)) {
                    Utils.showToast(this.activity, this.activity.getString(2131231101));
                    return;
                }
                return;
            case 12:
                int requestSource3 = msg.arg1;
                AreaDataStore.load();
                if (requestSource3 == AreaDataStore.getRequestId(this.activity)) {
                    Utils.showToast(this.activity, this.activity.getString(2131231102));
                    return;
                }
                return;
            // With a matching id, the province list and then the city list are updated from
            // abroadInfo. Only if a network is available is the configure request started
            // afterwards.
            case 13:
                int requestSource4 = msg.arg1;
                AreaDataStore.load();
                if (requestSource4 == AreaDataStore.getRequestId(this.activity)) {
                    AreaDataStore.load();
                    AreaDataStore.updateProvinces(this.activity, this.activity.abroadInfo);
                    AreaDataStore.load();
                    AreaDataStore.updateCities(this.activity, this.activity.abroadInfo);
                    // Without a network, the lists stay updated but no configure request is made.
                    if (Utils.isNetworkAvailable(this.activity)) {
                        this.activity.startConfigureRequest();
                        return;
                    }
                    return;
                }
                return;
            // Case 20 has no request-id check. It shows a string-resource toast when no network is
            // available and otherwise starts the country info request.
            case 20:
                if (!Utils.isNetworkAvailable(this.activity)) {
                    Utils.showToast(this.activity, this.activity.getString(2131231105));
                    return;
                } else {
                    HelpCenterActivity.startCountryInfoRequest(this.activity);
                    return;
                }
            case 21:
            case 22:
                int requestSource5 = msg.arg1;
                AreaDataStore.load();
                if (requestSource5 == AreaDataStore.getRequestId(this.activity)) {
                    return;
                }
                return;
            // This saves abroadInfo, then refreshes whichever of the service and forum fragments
            // already exist. A fragment not yet created is skipped; it gets abroadInfo in its
            // arguments when case 4098 builds it.
            case 23:
                int requestSource6 = msg.arg1;
                AreaDataStore.load();
                if (requestSource6 == AreaDataStore.getRequestId(this.activity)) {
                    AreaDataStore.load();
                    AreaDataStore.saveAbroadInfo(this.activity, this.activity.abroadInfo);
                    if (this.activity.serviceFragment != null) {
                        this.activity.serviceFragment.refreshServiceList();
                    }
                    if (this.activity.forumFragment != null) {
                        this.activity.forumFragment.refresh();
                        return;
                    }
                    return;
                }
                return;
            // This case needs both a matching id and a network. The thread and parse handler are
            // built only while unpackHandler is null, so the city and province replies share one
            // thread whichever request runs first.
            case 30:
                int requestSource7 = msg.arg1;
                AreaDataStore.load();
                if (requestSource7 == AreaDataStore.getRequestId(this.activity) && Utils.isNetworkAvailable(this.activity)) {
                    if (this.activity.unpackHandler == null) {
                        this.activity.unpackThread = new HandlerThread("unpack_thread");
                        // The thread is started before getLooper, which waits for a started
                        // thread's looper and returns null for a thread that was never started.
                        this.activity.unpackThread.start();
                        this.activity.unpackHandler = new AreaDataParseHandler(this.activity, this.activity.unpackThread.getLooper());
                    }
                    // The parse handler exists before the request is sent, so the reply in case 32
                    // has a target to forward to.
                    this.activity.startCitiesRequest();
                    return;
                }
                return;
            case 31:
                int requestSource8 = msg.arg1;
                AreaDataStore.load();
                if (requestSource8 == AreaDataStore.getRequestId(this.activity) && Utils.isNetworkAvailable(this.activity)) {
                    if (this.activity.unpackHandler == null) {
                        this.activity.unpackThread = new HandlerThread("unpack_thread");
                        this.activity.unpackThread.start();
                        this.activity.unpackHandler = new AreaDataParseHandler(this.activity, this.activity.unpackThread.getLooper());
                    }
                    this.activity.startProvincesRequest();
                    return;
                }
                return;
            // The reply's XML string arrives in obj. It is passed on in a Bundle under "main", the
            // key AreaDataParseHandler reads.
            case 32:
                int requestSource9 = msg.arg1;
                AreaDataStore.load();
                if (requestSource9 == AreaDataStore.getRequestId(this.activity)) {
                    try {
                        String des = (String) msg.obj;
                        des.getBytes("UTF-8");
                        Logger.info("HelpCenterActivity", "citysInfo desXml: " + des);
                        Bundle bundle = new Bundle();
                        bundle.putString("main", des);
                        Message parseCities = new Message();
                        parseCities.what = 34;
                        parseCities.setData(bundle);
                        // Targeting unpackHandler makes the parse run on the unpack thread rather
                        // than on this handler's thread.
                        parseCities.setTarget(this.activity.unpackHandler);
                        parseCities.sendToTarget();
                        return;
                    } catch (UnsupportedEncodingException e) {
                        PermissionUtils.logException(e, "HelpCenterActivity");
                        return;
                    }
                }
                return;
            // This is the province version of case 32: the same forwarding, but as message 35.
            case 33:
                int requestSource10 = msg.arg1;
                AreaDataStore.load();
                if (requestSource10 == AreaDataStore.getRequestId(this.activity)) {
                    try {
                        String des2 = (String) msg.obj;
                        des2.getBytes("UTF-8");
                        Logger.info("HelpCenterActivity", "provincesInfo desXml: " + des2);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("main", des2);
                        Message parseProvinces = new Message();
                        parseProvinces.what = 35;
                        parseProvinces.setData(bundle2);
                        parseProvinces.setTarget(this.activity.unpackHandler);
                        parseProvinces.sendToTarget();
                        return;
                    } catch (UnsupportedEncodingException e2) {
                        PermissionUtils.logException(e2, "HelpCenterActivity");
                        return;
                    }
                }
                return;
            // With a matching id, this marks the area data as loaded in AreaDataStore.
            case 38:
                int requestSource11 = msg.arg1;
                AreaDataStore.load();
                if (requestSource11 == AreaDataStore.getRequestId(this.activity)) {
                    AreaDataStore.load();
                    AreaDataStore.setLoaded(this.activity, true);
                    return;
                }
                return;
            case 40:
                // Message 40 arrives after each parse. The thread is quit only when both the
                // "city" and "pro" flags are set, so the first message 40 leaves it running.
                if (this.activity.getSharedPreferences("city", Context.MODE_MULTI_PROCESS).getBoolean("city", false) && this.activity.getSharedPreferences("pro", Context.MODE_MULTI_PROCESS).getBoolean("pro", false) && this.activity.unpackThread != null) {
                    // The boolean from quit is only logged. The fields are cleared either way, so
                    // a later case 30 or 31 builds a fresh thread and handler.
                    boolean result = this.activity.unpackThread.quit();
                    this.activity.unpackThread = null;
                    this.activity.unpackHandler = null;
                    Logger.info("HelpCenterActivity", "ThreadQuit!!" + result);
                    return;
                }
                return;
            case 4098:
                // Replaces the placeholder of the current tab with its real fragment once paging has settled
                FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
                // If the fragment manager, transaction, list entry or adapter is null, nothing is
                // changed.
                if (fragmentManager != null) {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // With no guide page there are only three tabs, so index 3 is moved to 2, the
                    // member tab, before the list is read.
                    if (Utils.getUserGuideStatus() != 1 && HelpCenterActivity.currentTab == 3) {
                        HelpCenterActivity.currentTab = HelpCenterActivity.currentTab - 1;
                    }
                    // fragments is a static list indexed by tab. An entry stays a placeholder
                    // until the matching branch below replaces it.
                    Fragment fragment = HelpCenterActivity.fragments.get(HelpCenterActivity.currentTab);
                    if (fragmentTransaction != null && fragment != null && this.activity.pagerAdapter != null) {
                        // Only the service and forum fragments receive this bundle; the guide and
                        // member fragments are created without arguments.
                        Bundle bundleDetail = new Bundle();
                        bundleDetail.putSerializable("abroadInfo", this.activity.abroadInfo);
                        // With the guide page the tabs are 0 guide, 1 service, 2 forum and 3
                        // member. Without it they are 0 service, 1 forum and 2 member.
                        if (Utils.getUserGuideStatus() == 1) {
                            // Each branch runs only while the activity field for that fragment is
                            // null, so each tab is built once. Later idle events on a built tab
                            // fall through to the final else.
                            if (HelpCenterActivity.currentTab == 0 && this.activity.guideFragment == null) {
                                // The placeholder is removed before its list slot is overwritten.
                                // commitAllowingStateLoss lets the removal commit even after the
                                // activity's state has been saved.
                                fragmentTransaction.remove(fragment).commitAllowingStateLoss();
                                this.activity.guideFragment = new GuideFragment();
                                HelpCenterActivity.fragments.set(0, this.activity.guideFragment);
                                // Because the adapter returns POSITION_NONE and a new item id
                                // for the new fragment, this rebuilds the page from the list.
                                this.activity.pagerAdapter.notifyDataSetChanged();
                                return;
                            } else if (HelpCenterActivity.currentTab == 1 && this.activity.serviceFragment == null) {
                                fragmentTransaction.remove(fragment).commitAllowingStateLoss();
                                this.activity.serviceFragment = new ServiceFragment();
                                this.activity.serviceFragment.setArguments(bundleDetail);
                                HelpCenterActivity.fragments.set(1, this.activity.serviceFragment);
                                this.activity.pagerAdapter.notifyDataSetChanged();
                                return;
                            } else if (HelpCenterActivity.currentTab == 2 && this.activity.forumFragment == null) {
                                fragmentTransaction.remove(fragment).commitAllowingStateLoss();
                                this.activity.forumFragment = new ForumFragment();
                                this.activity.forumFragment.setArguments(bundleDetail);
                                HelpCenterActivity.fragments.set(2, this.activity.forumFragment);
                                this.activity.pagerAdapter.notifyDataSetChanged();
                                return;
                            } else if (HelpCenterActivity.currentTab == 3 && this.activity.memberFragment == null) {
                                fragmentTransaction.remove(fragment).commitAllowingStateLoss();
                                this.activity.memberFragment = new MemberFragment();
                                HelpCenterActivity.fragments.set(3, this.activity.memberFragment);
                                this.activity.pagerAdapter.notifyDataSetChanged();
                                return;
                            } else {
                                return;
                            }
                        } else {
                            if (HelpCenterActivity.currentTab == 0 && this.activity.serviceFragment == null) {
                                fragmentTransaction.remove(fragment).commitAllowingStateLoss();
                                this.activity.serviceFragment = new ServiceFragment();
                                this.activity.serviceFragment.setArguments(bundleDetail);
                                HelpCenterActivity.fragments.set(0, this.activity.serviceFragment);
                                this.activity.pagerAdapter.notifyDataSetChanged();
                                return;
                            } else if (HelpCenterActivity.currentTab == 1 && this.activity.forumFragment == null) {
                                fragmentTransaction.remove(fragment).commitAllowingStateLoss();
                                this.activity.forumFragment = new ForumFragment();
                                this.activity.forumFragment.setArguments(bundleDetail);
                                HelpCenterActivity.fragments.set(1, this.activity.forumFragment);
                                this.activity.pagerAdapter.notifyDataSetChanged();
                                return;
                            } else if (HelpCenterActivity.currentTab == 2 && this.activity.memberFragment == null) {
                                fragmentTransaction.remove(fragment).commitAllowingStateLoss();
                                this.activity.memberFragment = new MemberFragment();
                                HelpCenterActivity.fragments.set(2, this.activity.memberFragment);
                                this.activity.pagerAdapter.notifyDataSetChanged();
                                return;
                            } else {
                                return;
                            }
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            // Other message codes are ignored.
            default:
                return;
        }
    }
}
