/*
 * Entry screen of the help center. onCreate first decides whether to redirect: to the first-launch
 * guide, to the country picker, or, through the "indexExtra" quick index, to the service center or
 * hotline screen. Only if none of these apply does it build a tabbed ViewPager whose action bar
 * tabs share the static currentTab, which is saved to preferences. Background work (station info,
 * configuration, province and city lists) runs on new threads that are given requestHandler, and
 * area data parsing gets its own HandlerThread. The HelpManager singleton is bound to this
 * activity and released in onDestroy. While a service is in progress or a call is active, back
 * asks for confirmation before leaving.
 */
package com.huawei.hicare.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.huawei.common.device.DeviceIdentity;
import com.huawei.common.util.Logger;
import com.huawei.common.util.PermissionUtils;
import com.huawei.common.util.StartupHelper;
import com.huawei.hicare.R;
import com.huawei.hicare.business.service.ServiceRepository;
import com.huawei.hicare.business.service.entity.ServiceItem;
import com.huawei.hicare.request.ConfigureInfoRequest;
import com.huawei.hicare.request.StationInfoTask;
import com.huawei.hicare.request.OutletRequestTask;
import com.huawei.hicare.image.util.Utils;
import com.huawei.hicare.data.store.AreaDataStore;
import com.huawei.hicare.data.store.PreferencesDataStore;
import com.huawei.hicare.ui.centerService.CenterServiceDescriptionActivity;
import com.huawei.hicare.ui.centerService.CenterServiceMain;
import com.huawei.hicare.ui.firstguide.FirstguideActivity;
import com.huawei.hicare.ui.hotline.HotlineActivity;
import com.huawei.hicare.ui.manager.HelpManager;
import com.huawei.hicare.ui.selectCountry.SelectCountryActivity;
import com.huawei.membercenter.account.state.AccountState;
import com.huawei.usersurvey.utils.UserSurveyInnitialCommom;

import java.util.ArrayList;
import java.util.List;

public class HelpCenterActivity
    extends FragmentActivity
    implements ActionBar.TabListener, View.OnClickListener {
    private static final String TAG = "HelpCenterActivity";
    /**
     * Delay before message 0 is posted to delayHandler in onCreate. It is posted only on a fresh
     * start, not when savedInstanceState is present.
     */
    private final long delayMillis = 450;

    private final int zeroValue = 0;
    /**
     * Set on every onResume. onStop and finishToMain report usage from this moment.
     */
    private long startTime = zeroValue;

    /**
     * Intent extra key. When the extra is present, the first-launch guide redirect in onCreate is
     * skipped.
     */
    private static final String FROM_INSTANCE = "from";

    HelpCenterPagerAdapter pagerAdapter;

    private ViewPager viewPager;

    /**
     * Keep the last province and city requests built by startProvincesRequest and
     * startCitiesRequest. Each call replaces the previous one.
     */
    com.huawei.hicare.request.ProvinceRequest provinceRequest = null;
    com.huawei.hicare.request.CityRequest cityRequest = null;

    /**
     * Created together with unpackThread in initData, and only while unpackHandler is null. It
     * runs on that thread's looper, so parsing stays off the UI thread.
     */
    AreaDataParseHandler unpackHandler = null;

    HandlerThread unpackThread = null;

    /**
     * Filled from AreaDataStore in onCreate only when the stored country is nonzero and its info
     * is valid. The request starters and the permission callback read it, so they rely on that
     * branch having run.
     */
    AbroadInfo abroadInfo = null;

    ActionBar actionBar = null;

    /**
     * Static, so it outlives this instance and is shared by every HelpCenterActivity; onCreate
     * rebuilds it each time tab setup runs. It holds an empty placeholder Fragment for each tab
     * and a real fragment only at the starting tab's index.
     */
    static List<Fragment> fragments;

    /**
     * Static index of the page being shown. onCreate loads it from the saved last tab,
     * onTabSelected updates it, and onStop writes it back.
     */
    static int currentTab;
    private AlertDialog exitDialog = null;

    /**
     * Dismissed in onStart once HelpManager is no longer busy, and in onDestroy if still showing.
     */
    Dialog loadingDialog = null;
    /**
     * Only the fragment for the starting tab is created in onCreate, so the others stay null here.
     * setMemberFragmentVisible tolerates that.
     */
    GuideFragment guideFragment = null;
    ServiceFragment serviceFragment = null;
    ForumFragment forumFragment = null;
    com.huawei.membercenter.modules.MemberFragment memberFragment = null;

    /**
     * -1 means no quick action. onCreate reads it from "indexExtra": 0 opens the service center
     * and 1 opens the hotline. Any other value falls through to the normal tabs.
     */
    private int quickIndex = -1;
    /**
     * Set once a quick action has started another screen, so onCreate returns before building any
     * UI.
     */
    private boolean quickActionHandled = false;
    Handler requestHandler = new HelpCenterMainHandler(this);
    private Handler delayHandler = new HelpCenterInitHandler(this);

    /**
     * Passes the quick index on to the next screen so a redirect keeps the request. The default -1
     * is never written.
     */
    private void putQuickIndex(Intent intent) {
        if (quickIndex != -1) {
            Logger.debug(TAG, "putBundleExtra = " + quickIndex);
            intent.putExtra("indexExtra", quickIndex);
        }
    }

    /**
     * Copies the stored country code and service URL, the brand and the encrypted IMEI into the
     * survey module's shared data for the given context.
     */
    static void initSurveyData(HelpCenterActivity activity, Context context) {
        UserSurveyInnitialCommom.CommomData data = new UserSurveyInnitialCommom.CommomData();
        data.selCountry = true;
        data.countryCode = AreaDataStore.getInstance().getCountryCode(activity);
        data.urlStr = AreaDataStore.getInstance().getServiceUrl(activity);
        data.brand = PermissionUtils.getBrand();
        data.imeiEnc = DeviceIdentity.getEncryptedImei();
        UserSurveyInnitialCommom.setCommonData(context, data);
    }

    /**
     * Used by back when nothing is in progress. It reports time since the last onResume and drops
     * HelpManager's cache along with closing the screen.
     */
    void finishToMain() {
        finish();
        Utils.reportActivityUse("Main activity", startTime);
        HelpManager.getInstance().clearCache();
    }

    /**
     * Static and reads activity.abroadInfo. Each call starts a new, unretained thread, so repeated
     * calls run the task again in parallel.
     */
    static void startCountryInfoRequest(HelpCenterActivity activity) {
        Logger.info(TAG, "countryInfoRequestStart start!!");

        Thread t = new Thread(new StationInfoTask(activity.requestHandler, activity.abroadInfo, activity));
        t.start();
    }

    /**
     * Same pattern as the country request. ConfigureInfoRequest gets requestHandler, abroadInfo
     * and this activity.
     */
    void startConfigureRequest() {
        Logger.info(TAG, "configureInfoRequestStart start!!");

        Thread t = new Thread(new ConfigureInfoRequest(requestHandler, abroadInfo, this));
        t.start();
    }

    void startProvincesRequest() {
        Logger.info(TAG, "provincesRequestStart start!!");

        provinceRequest = new com.huawei.hicare.request.ProvinceRequest(this);
        // The path is appended to the server URL with no separator added, so the stored server URL
        // supplies any slash between them.
        String provincesUrl = abroadInfo.getServerUrl() + "osgOvs/provgetAction.htm";
        provinceRequest.setUrl(provincesUrl);
        provinceRequest.setCountryCode(abroadInfo.getCountryCode());
        provinceRequest.setLanguage(abroadInfo.getLanguage());
        // Parameters are built only after URL, country code and language have been set on the
        // request.
        provinceRequest.buildParams();

        // This task is tagged 33, while the city task passes 32, so the two can be told apart by
        // the task.
        Thread t = new Thread(new OutletRequestTask(requestHandler,
            33, provinceRequest, this, abroadInfo.getCountryCode()));
        t.start();
    }

    void startCitiesRequest() {
        Logger.info(TAG, "citysRequestStart start!!");

        cityRequest = new com.huawei.hicare.request.CityRequest(this);
        String citiesUrl = abroadInfo.getServerUrl() + "osgOvs/citygetAction.htm";
        cityRequest.setUrl(citiesUrl);
        cityRequest.setCountryCode(abroadInfo.getCountryCode());
        cityRequest.setLanguage(abroadInfo.getLanguage());
        cityRequest.buildParams();

        // Mirrors startProvincesRequest with the city endpoint and tag 32. The request object is
        // kept in cityRequest.
        Thread t = new Thread(new OutletRequestTask(requestHandler, 32,
            cityRequest, this, abroadInfo.getCountryCode()));
        t.start();
    }

    static void startHelpManager(HelpCenterActivity activity) {
        // Does nothing if HelpManager is already started, so repeated calls never restart it.
        // Otherwise it binds this activity and clears the cancelled flag before starting.
        if (!HelpManager.getInstance().isStarted()) {
            HelpManager.getInstance().setActivity(activity);
            HelpManager.getInstance().setCancelled(false);
            HelpManager.getInstance().start();
        }
    }

    static void registerHelpResultListener(HelpCenterActivity activity) {
        // Replaces any earlier result listener with one wrapping this activity. The state listener
        // below is set the same way.
        HelpManager.getInstance().setResultListener(new HelpCenterRefreshHandler(activity));
    }

    static void registerHelpStateListener(HelpCenterActivity activity) {
        HelpManager.getInstance().setStateListener(new HelpCenterDialogHandler(activity));
    }

    public final void loadConfigure() {

        // Offline, it only shows a toast and sends no request. Online, the progress toast appears
        // first and the configuration request runs in the background.
        if (!Utils.isNetworkAvailable(this)) { // network is unavalable
            Utils.showToast(this, getString(R.string.connect_ivalid));

        } else {
            Utils.showToast(this, getString(R.string.operation_doing_ing));
            startConfigureRequest();
        }
    }

    public final void setMemberFragmentVisible(boolean visible) {
        // memberFragment exists only when the member tab was the starting tab, so in other cases
        // this does nothing.
        if (memberFragment != null) {
            memberFragment.setNoticeVisible(visible);
        }
    }

    /**
     * Does nothing offline or when area data is not flagged for update. The unpack thread and
     * handler are created when none runs; message 40 ends both once cities and provinces are in.
     */
    protected final void initData() {
        if (Utils.isNetworkAvailable(this)) {
            // should check net state when first start initData；
            if (AreaDataStore.getInstance().isAreaDataUpdateNeeded(this)) {
                if (unpackHandler == null) {
                    // The thread and handler are made once and reused by later calls while
                    // unpackHandler stays set.
                    unpackThread = new HandlerThread("unpack_thread");
                    unpackThread.start();
                    unpackHandler = new AreaDataParseHandler(this, unpackThread.getLooper());
                }

                // Each list has its own preference file holding one boolean under the same name. A
                // missing value counts as not loaded, so the request is sent. MODE_MULTI_PROCESS
                // lets other processes' writes be seen.
                SharedPreferences sp = getSharedPreferences("city", Context.MODE_MULTI_PROCESS);
                boolean citiesLoaded = sp.getBoolean("city", false);
                if (!citiesLoaded) {
                    startCitiesRequest();
                }

                sp = getSharedPreferences("pro", Context.MODE_MULTI_PROCESS);
                boolean provincesLoaded = sp.getBoolean("pro", false);
                if (!provincesLoaded) {
                    startProvincesRequest();
                }

                // Cleared as soon as the requests are started, before their results arrive, so the
                // next initData call skips both.
                AreaDataStore.getInstance().setAreaDataUpdateNeeded(this, false);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate, as in PhoneServiceActivity. getIdentifier
        // returns 0 when no style by that name exists, and then Holo Light is used.
        int id = getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (id != 0) {
            super.setTheme(id);

        } else {
            super.setTheme(android.R.style.Theme_Holo_Light);
        }

        super.onCreate(savedInstanceState);

        StartupHelper.init();

        String fromInstance = getIntent().getStringExtra(FROM_INSTANCE);
        String fromSetting = getIntent().getStringExtra("isFromSetting");
        // Keeps -1 when the extra is absent.
        quickIndex = getIntent().getIntExtra("indexExtra", quickIndex);
        Logger.debug(TAG, "oncreate ===== quickIndex ==== " + quickIndex);

        // The guide opens only on first launch and only when neither the "from" nor the
        // "isFromSetting" extra is present.
        if (fromInstance == null && PreferencesDataStore.getInstance().isFirstLaunch()
            && fromSetting == null) {

            // A random id is stored once, while the stored value is 0. 0x5f5e100 is 100000000 and
            // (1 + Math.random()) lies in [1, 2), so after truncation the id is between 100000000
            // and 199999999 and never 0 again.
            if (AreaDataStore.getInstance().getRandomId(this) == zeroValue) {
                long randomId = (long) ((1 + Math.random()) * 0x5f5e100);
                Logger.debug(TAG, "i=" + randomId);
                AreaDataStore.getInstance().saveRandomId(this, randomId);
            }

            Intent intent = new Intent();
            intent.setClass(this, FirstguideActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            putQuickIndex(intent);

            startActivity(intent);
            finish();
            return;
        }

        // Coming from settings always goes to the country picker. The current code is passed only
        // when nonzero. The else branch holds the rest of setup, so nothing more runs after
        // finish.
        if (fromSetting != null) {
            int country = AreaDataStore.getInstance().getCountryCode(this);
            Intent i = new Intent();
            i.setClass(this, SelectCountryActivity.class);
            if (country != 0) {
                i.putExtra("countryCode", country);
            }

            putQuickIndex(i);

            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else {
            // No country chosen yet, so the picker opens and setup stops here.
            if (AreaDataStore.getInstance().getSelectedCountryId(this) == zeroValue) {
                Intent i = new Intent();
                putQuickIndex(i);

                i.setClass(this, SelectCountryActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                return;
            }

            int country = AreaDataStore.getInstance().getCountryCode(this);
            // Setup needs both a nonzero country code and stored country info that is valid.
            // Otherwise the else branch below sends the user to the picker.
            if (country != zeroValue && AreaDataStore.getInstance().isCountryInfoValid(this)) {
                abroadInfo = new AbroadInfo();
                AreaDataStore.getInstance().loadAbroadInfo(this, abroadInfo);

                Logger.debug(TAG, "quickActionIndex = " + quickIndex);
                // Case 0 always leaves this screen. Case 1 leaves only when a hotline number is
                // stored; with an empty hotline, quickActionHandled stays false and the normal
                // tabs are built.
                switch (quickIndex) {
                    case 0:
                        {

                            initData();
                            Intent intent = new Intent();
                            String cartIsOpen = abroadInfo.getCartOpen();
                            // Only the exact string "true" opens the cart-enabled main screen.
                            // Null or any other value opens the description screen.
                            if (cartIsOpen != null && cartIsOpen.equals("true")) {
                                intent.setClass(this, CenterServiceMain.class);
                            } else {
                                intent.setClass(this, CenterServiceDescriptionActivity.class);
                            }
                            quickActionHandled = true;
                            startActivity(intent);
                            finish();
                        }
                        break;
                    case 1:
                        {
                            String dstNumber = abroadInfo.getHotline();
                            if (!TextUtils.isEmpty(dstNumber)) {
                                Intent intent = new Intent();
                                intent.setClass(this, HotlineActivity.class);
                                intent.putExtra("telInfo", dstNumber);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                quickActionHandled = true;
                                startActivity(intent);
                                finish();
                            }
                        }
                        break;
                    default:
                        break;
                }

                if (quickActionHandled) {
                    return;
                }

                setContentView(R.layout.main_activity);

                actionBar = getActionBar();
                if (actionBar != null) {
                    // The saved tab index picks which tab is added as selected. Each tab's tag is
                    // its position, which onTabSelected parses back into an int.
                    int tabIndex = PreferencesDataStore.getInstance().getLastTab();
                    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                    actionBar.setDisplayShowHomeEnabled(false);
                    actionBar.setDisplayShowTitleEnabled(false);

                    // With guide status 1 there are four tabs and the guide comes first. Otherwise
                    // there are three, and service, forum and member move down one index.
                    if (Utils.getUserGuideStatus() == 1) {
                        actionBar.addTab(actionBar.newTab().setText(getString(R.string.first_title))
                            .setTag(0).setTabListener(this),
                            tabIndex == 0);

                        actionBar.addTab(
                            actionBar.newTab().setText(getString(R.string.taocan_center))
                                .setTag(1).setTabListener(this),
                            tabIndex == 1);

                        actionBar.addTab(actionBar.newTab().setText(getString(R.string.service_tab))
                            .setTag(2).setTabListener(this),
                            tabIndex == 2);

                        actionBar.addTab(
                            actionBar.newTab().setText(getString(R.string.member_center))
                                .setTag(3).setTabListener(this),
                            tabIndex == 3);
                    } else {
                        actionBar.addTab(
                            actionBar.newTab().setText(getString(R.string.taocan_center))
                                .setTag(0).setTabListener(this),
                            tabIndex == 0);

                        actionBar.addTab(actionBar.newTab().setText(getString(R.string.service_tab))
                            .setTag(1).setTabListener(this),
                            tabIndex == 1);

                        actionBar.addTab(
                            actionBar.newTab().setText(getString(R.string.member_center))
                                .setTag(2).setTabListener(this),
                            tabIndex == 2);
                    }
                }

                viewPager = (ViewPager) findViewById(R.id.fragmentsPager);
                if (viewPager != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("abroadInfo", abroadInfo);

                    // This must match the tab count chosen below. Each branch inserts the real
                    // fragment at currentTab, pushing the placeholder at that index one place
                    // later. Example: status 1 with currentTab 2 gives [placeholder, placeholder,
                    // ForumFragment, placeholder].
                    currentTab = PreferencesDataStore.getInstance().getLastTab();
                    fragments = new ArrayList<Fragment>();

                    if (Utils.getUserGuideStatus() == 1) {
                        fragments.add(new Fragment());
                        fragments.add(new Fragment());
                        fragments.add(new Fragment());

                        if (currentTab == 0) {
                            guideFragment = new GuideFragment();
                            fragments.add(0, guideFragment);
                        } else if (currentTab == 1) {
                            serviceFragment = new ServiceFragment();
                            serviceFragment.setArguments(bundle);
                            fragments.add(1, serviceFragment);

                        } else if (currentTab == 2) {
                            forumFragment = new ForumFragment();
                            forumFragment.setArguments(bundle);
                            fragments.add(2, forumFragment);
                        } else if (currentTab == 3) {
                            memberFragment = new com.huawei.membercenter.modules.MemberFragment();
                            fragments.add(3, memberFragment);
                        }
                    } else {
                        // A saved index of 3 from the four-tab layout is mapped to 2, the last of
                        // three pages.
                        if (currentTab == 3) {
                            currentTab = 2;
                        }
                        fragments.add(new Fragment());
                        fragments.add(new Fragment());

                        if (currentTab == 0) {
                            serviceFragment = new ServiceFragment();
                            serviceFragment.setArguments(bundle);
                            fragments.add(0, serviceFragment);

                        } else if (currentTab == 1) {
                            forumFragment = new ForumFragment();
                            forumFragment.setArguments(bundle);
                            fragments.add(1, forumFragment);
                        } else if (currentTab == 2) {
                            memberFragment = new com.huawei.membercenter.modules.MemberFragment();
                            fragments.add(2, memberFragment);
                        }
                    }

                    pagerAdapter = new HelpCenterPagerAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(pagerAdapter);
                    // The page-change listener wraps this activity, so swiping and tab selection
                    // both go through shared state.
                    viewPager.setOnPageChangeListener(new HelpCenterPageChangeListener(this));
                    viewPager.setCurrentItem(currentTab);

                }

                // The delayed startup message is posted only on a fresh start, not when the
                // activity is recreated with saved state.
                if (savedInstanceState == null) {
                    delayHandler.sendEmptyMessageDelayed(0, delayMillis);
                }

                // A false result takes the same path as a grant with code 4097 in
                // onRequestPermissionsResult: load the device identity, queue registration, and
                // clear the first-launch flag.
                if (!PermissionUtils.requestPermissionIfNeeded(this,
                    android.Manifest.permission.READ_PHONE_STATE,
                    4097)) {
                    DeviceIdentity.loadIdentity();
                    DeviceIdentity.getEncryptedImei();
                    PreferencesDataStore.getInstance();
                    if (!PreferencesDataStore.isDeviceRegistered()) {
                        // Message 20 carries the country code in arg1. It is queued only while the
                        // device is not yet registered.
                        Message msg = new Message();
                        msg.arg1 = abroadInfo.getCountryCode();
                        msg.what = 20;
                        requestHandler.sendMessage(msg);
                    }

                    // Cleared only after the phone-state permission is settled. If it is denied,
                    // the flag stays set and the next plain launch shows the guide again.
                    PreferencesDataStore.getInstance().setFirstLaunch(false);
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(this, SelectCountryActivity.class);
                if (country != 0) {
                    intent.putExtra("countryCode", country);
                }

                putQuickIndex(intent);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // HelpManager is cleared and released first, and showing dialogs are then dismissed before
        // the window goes away.
        HelpManager.getInstance().clearCache();
        HelpManager.getInstance().release();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
            exitDialog = null;
        }

        AccountState.clear();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;

        // Only the first back press counts; auto-repeat events with a repeat count above 0 go to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HelpManager.getInstance();
            ServiceItem item = ServiceRepository.getInstance().getServiceItem(9);

            boolean isCallingForScn = ServiceRepository.getInstance().isCalling();
            // A confirmation dialog is needed when service item 9 reports progress or when the
            // repository reports a call. A missing item counts as not in progress.
            boolean isInprg = item != null && item.isInProgress();

            isInprg = isInprg || isCallingForScn;

            if (isInprg) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.exit_dialog_title));
                builder.setMessage(getString(R.string.exit_dialog_content));
                builder.setNegativeButton(getString(R.string.exit_button_cancel),
                    new HelpCenterDialogClickListener(this));
                builder.setPositiveButton(getString(R.string.exit_button_confirm),
                    new HelpCenterDialogClickListener(this));

                // Cannot be dismissed by touching outside it. Both buttons use a listener bound to
                // this activity, which then decides what to do.
                exitDialog = builder.create();
                exitDialog.setCanceledOnTouchOutside(false);
                exitDialog.show();
            } else {
                finishToMain();
            }

            // Back with a repeat count of 0 is always consumed, whether it showed the dialog or
            // finished the screen.
            isHandled = true;
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }

        return isHandled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                {
                    // A completed, non-cancelled menu key release is reported as handled and
                    // nothing else is done. A cancelled release goes to the superclass.
                    if (event != null
                        && event.getAction() == KeyEvent.ACTION_UP
                        && !event.isCanceled()) {
                        isHandled = true;
                    } else {
                        isHandled = super.onKeyUp(keyCode, event);
                    }
                }
                break;

            default:
                isHandled = super.onKeyUp(keyCode, event);
                break;
        }

        return isHandled;
    }

    /**
     * Empty and without a super call, so the superclass's own save logic never runs and nothing is
     * written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Covers the case where HelpManager finished work while this screen was stopped. The
        // dialog stays up if it is still busy.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (!HelpManager.getInstance().isBusy()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        if (requestCode == 4097) {
            // An empty result array, as when the request is interrupted, is treated like a denial:
            // a toast is shown and the screen closes.
            if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DeviceIdentity.loadIdentity();
                DeviceIdentity.getEncryptedImei();
                PreferencesDataStore.getInstance();
                if (!PreferencesDataStore.isDeviceRegistered()) {
                    Message msg = new Message();
                    msg.arg1 = abroadInfo.getCountryCode();
                    msg.what = 20;
                    requestHandler.sendMessage(msg);
                }

                PreferencesDataStore.getInstance().setFirstLaunch(false);
            } else {
                Utils.showToast(this, getString(R.string.permission_deny));
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        Logger.debug(TAG, "BI上报 onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The current page is written on every stop, so the next onCreate starts on it.
        PreferencesDataStore.getInstance().saveLastTab(currentTab);

        Utils.reportActivityUse("Main activity", startTime);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Tags are the ints 0 to 3 set in onCreate, read back through their string form. viewPager
        // is null until onCreate has found it, hence the check.
        int position = Integer.parseInt(tab.getTag().toString());
        currentTab = position;
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }

        PreferencesDataStore.getInstance().saveLastTab(position);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {

    }
}
