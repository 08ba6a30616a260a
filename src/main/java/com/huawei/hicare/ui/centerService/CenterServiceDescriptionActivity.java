/*
 * Lets the user pick a province and a city, and lists service centers for that choice. Province
 * and city names are read from local database tables into arrays whose slot 0 holds a hint string,
 * and the spinners show them once they are loaded. When an array is still missing, showing it
 * instead sends message 26 or 27 to a ServiceHandler built around this activity. requestOutlets
 * builds an outlet request for the current selection and runs it on a worker thread, first asking
 * for the phone state permission when needed. loadCenterServices reads stored center rows into one
 * shared list for the list adapter. onCreate either starts at once, when two saved flags are set,
 * or shows a progress dialog and posts message 29 ten seconds later.
 */
package com.huawei.hicare.ui.centerService;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.common.util.Logger;
import com.huawei.common.util.PermissionUtils;
import com.huawei.hicare.R;
import com.huawei.hicare.request.OutletRequest;
import com.huawei.hicare.request.OutletRequestTask;
import com.huawei.hicare.image.util.Utils;
import com.huawei.hicare.data.config.ServerConfig;
import com.huawei.hicare.database.PhoneServiceDbHelper;
import com.huawei.hicare.model.ManualItem;
import com.huawei.hicare.ui.BaseActivity;
import com.huawei.hicare.ui.MySpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the service centers chosen by province and city.
 */
public class CenterServiceDescriptionActivity extends BaseActivity {
    /**
     * Slot 0 is the hint string and slots 1..n hold province names in _id order; this stays null
     * until loadProvinces reads the table.
     */
    String[] provinceNames;

    /**
     * Laid out the same way as provinceNames, but for the cities of one province; this stays null
     * until loadCities fills it.
     */
    String[] cityNames;

    TextView titleView;

    RelativeLayout errorLayout;

    MySpinner citySpinner;

    MySpinner provinceSpinner;

    ProvinceAdapter provinceAdapter;

    CityAdapter cityAdapter;

    OutletRequest request;

    ListView serviceListView;

    /**
     * Starts as "0"; requestOutlets sets it to "1" before it is copied into the request.
     */
    String searchType = "0";

    /**
     * Maps a province name to its _id; if two rows share a name, the later row's id wins.
     */
    Map<String, String> provinceIdMap = new HashMap<String, String>();

    /**
     * Goes the other way from provinceIdMap: it maps a city _id to that city's index in cityNames,
     * stored as a string, for example "3".
     */
    Map<String, String> cityIdMap = new HashMap<String, String>();

    String selectedCity = null;

    String selectedProvince = null;

    LinearLayout loadingLayout = null;

    LinearLayout contentLayout = null;

    LinearLayout offlineLayout = null;

    /**
     * The spinner is given this value minus one, so the default 0 is passed on as -1.
     */
    int selectedProvincePosition = 0;

    /**
     * The spinner is set to this value minus one, while selectedCity is read from cityNames at
     * this value itself.
     */
    int selectedCityPosition = 0;

    /**
     * The same list instance is refilled and returned by loadCenterServices, so the adapter and
     * callers share it.
     */
    ArrayList<ManualItem> centerServices = new ArrayList<ManualItem>();

    LinearLayout networkErrorLayout = null;

    boolean initialized = true;

    CenterServiceDescriptionAdapter serviceAdapter = null;

    /**
     * Created in onCreate only when the cached flags are missing and the network is up;
     * dismissProgressDialog clears it.
     */
    private ProgressDialog progressDialog = null;

    // maintain the status of request permission
    boolean permissionDenied = false;

    // maintain the status of whether the one request has done.
    boolean requestDone = false;

    LinearLayout loadFailedLayout;

    /**
     * Receives messages 26, 27 and 29 sent from this class, and is the handler passed to every
     * OutletRequestTask along with the code 37.
     */
    Handler handler = new ServiceHandler(this);

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {

            // Matches the request code that requestOutlets passes when asking for
            // READ_PHONE_STATE.
            case 4097:
                // An empty result array is treated as a denial.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // request permission success and do the process accordingly
                    Thread th = new Thread(new OutletRequestTask(handler, 37, request, this, 0));
                    th.start();
                } else {
                    // request permission fail and do the process accordingly
                    permissionDenied = false;
                    // The spinners are enabled again so another selection can be made, and the
                    // failed-load and error layouts replace the list. errorLayout is only assigned
                    // in initViews, so this branch relies on initViews having run.
                    provinceSpinner.setEnabled(true);
                    citySpinner.setEnabled(true);
                    errorLayout.setVisibility(View.VISIBLE);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    offlineLayout.setVisibility(View.GONE);
                    loadFailedLayout.setVisibility(View.VISIBLE);
                    serviceListView.setVisibility(View.GONE);
                    Utils.showToast(this, getString(R.string.enable_request_location));
                }
                break;

            default:
                break;
        }
    }

    /**
     * loadCenterServices.
     *
     * @return ArrayList
     */
    final ArrayList<ManualItem> loadCenterServices() {
        // Emptying the list and notifying the adapter happen only when a network is available; the
        // table is read below in either case.
        if (Utils.isNetworkAvailable(this)) {
            centerServices.clear();
            if (null != serviceAdapter) {
                serviceAdapter.notifyDataSetChanged();
            }
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = PhoneServiceDbHelper.openDatabase(this);
            if (null != db) {
                // Cursor indexes follow this projection: 5 name goes to setVideo, 6 opentime to
                // setTitle, 7 phone to setUrl, 8 and 9 longitude and latitude to setNames, 10
                // length to setContent, 11 range to setExtra, and 12 addr to setSecondDir. Columns
                // 1 to 4 are fetched but not read.
                cursor = db.query("centerservicesearch_tab", new String[]{"_id", "country", "province", "city", "district", "name", "opentime", "phone", "longi", "lati",
                        "length", "range", "addr"}, null, null, null, null, null);
                if (null != cursor) {
                    // On an empty table moveToFirst leaves the cursor after the last row, so the
                    // loop body never runs.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        ManualItem centerService = new ManualItem();
                        centerService.setId(cursor.getString(0));
                        centerService.setVideo(cursor.getString(5));
                        centerService.setTitle(cursor.getString(6));
                        centerService.setUrl(cursor.getString(7));
                        centerService.setNames(cursor.getString(8), cursor.getString(9));
                        centerService.setContent(cursor.getString(10));
                        centerService.setExtra(cursor.getString(11));
                        centerService.setSecondDir(cursor.getString(12));
                        centerServices.add(centerService);
                        cursor.moveToNext();
                    }
                }
            }
        } catch (SQLiteDatabaseLockedException exception) {
            // Database errors are only logged; the method still returns whatever rows were added
            // before the failure.
            PermissionUtils.logException(exception, "CenterServiceDescriptionActivity");
        } catch (SQLiteException exception) {
            PermissionUtils.logException(exception, "CenterServiceDescriptionActivity");
        } finally {
            // The cursor is closed before the database, and each close is guarded on its own so
            // that one failure does not skip the other.
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception exception) {
                    PermissionUtils.logException(exception, "CenterServiceDescriptionActivity");
                }
            }
            if (null != db) {
                try {
                    db.close();
                } catch (Exception exception) {
                    PermissionUtils.logException(exception, "CenterServiceDescriptionActivity");
                }
            }
        }
        // The field itself is returned, not a copy.
        return centerServices;
    }

    final void dismissProgressDialog() {
        // The reference is cleared after dismissing, so a second call, for example from onStop,
        // does nothing.
        if ((null != progressDialog) && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Builds the outlet request for the selected province and city.
     */
    void requestOutlets() {
        // Each call replaces the previous request object, and the task started below takes this
        // new one.
        request = new OutletRequest(this);
        searchType = "1";
        ServerConfig.getInstance();
        // The endpoint is the configured server URL with the outlet path appended; String.valueOf
        // turns a null base into the text "null".
        request.setUrl(String.valueOf(ServerConfig.getServerUrl(this)) + "osgOvs/outletgetAction.htm");
        ServerConfig.getInstance();
        request.setLanguage(ServerConfig.getLanguage(this));
        request.setSearchType(searchType);
        request.setCity(selectedCity);
        request.setProvince(selectedProvince);
        // The region comes from the system property, not from the app's locale.
        request.setRegion(Utils.getSystemProperty("ro.product.locale.region"));
        request.setModel(Build.MODEL);
        ServerConfig.getInstance();
        request.setVersionCode(Integer.toString(ServerConfig.getVersionCode(this)));
        ServerConfig.getInstance();
        request.setChannel(ServerConfig.getChannel(this));
        // buildParams is called only after every setter above has run.
        request.buildParams();
        // without the permission the request starts from onRequestPermissionsResult instead
        if (!PermissionUtils.requestPermissionIfNeeded(this, "android.permission.READ_PHONE_STATE", 4097)) {
            // This is the same task launch as in the permission-granted branch of
            // onRequestPermissionsResult: the handler, code 37, the request built above and this
            // context.
            Thread th = new Thread(new OutletRequestTask(handler, 37, request, this, 0));
            th.start();
        }
    }

    /**
     * Loads the cities of the saved province from the database.
     */
    void loadCities() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = PhoneServiceDbHelper.openDatabase(this);
            if (null != db) {
                // The saved province index comes from the "abraod_record" preferences and defaults
                // to 1, which is the first real province.
                int provinceIndex = getSharedPreferences("abraod_record", 0).getInt("proSelectStringId", 1);
                // index 0 is the hint entry, so fall back to the first province
                if (provinceIndex == 0) {
                    provinceIndex = 1;
                }
                // Without the maps or names, or with an index past the array, an empty id is used
                // instead. For example, with provinceNames of length 5 (the hint plus 4 provinces)
                // and a saved index of 5, the empty id is taken.
                String provinceId = (null != provinceIdMap) && (null != provinceNames) && (provinceIndex < provinceNames.length)
                        ? provinceIdMap.get(provinceNames[provinceIndex]) : "";
                cursor = db.query("city_tab", new String[]{"_id", "cityName"}, "provinceId = ?", new String[]{provinceId}, null,
                        null, "_id");
                if (null != cursor) {
                    // There is one extra slot for the hint: 3 matching cities give an array of
                    // length 4, with the hint at 0 and the cities at 1..3.
                    cityNames = new String[cursor.getCount() + 1];
                    cityNames[0] = getResources().getString(R.string.cs_province_hint);
                    int index = 1;
                    while (cursor.moveToNext()) {
                        String cityId = cursor.getString(0);
                        cityNames[index] = cursor.getString(1);
                        // cityIdMap is never cleared here, so ids from cities loaded for an
                        // earlier province stay in it.
                        cityIdMap.put(cityId, "" + index);
                        index++;
                    }
                }
            }
        } catch (SQLiteDatabaseLockedException exception) {
            PermissionUtils.logException(exception, "CenterServiceDescriptionActivity");
        } catch (SQLiteException exception) {
            PermissionUtils.logException(exception, "CenterServiceDescriptionActivity");
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception exception) {
                    PermissionUtils.logException(exception, "CenterServiceDescriptionActivity");
                }
            }
            if (null != db) {
                try {
                    db.close();
                } catch (Exception exception) {
                    PermissionUtils.logException(exception, "CenterServiceDescriptionActivity");
                }
            }
        }
    }

    /**
     * Fills the city spinner, or asks the handler to load the cities first.
     */
    void showCities() {
        // When cities are not loaded yet, message 27 goes to the handler and the spinner is left
        // as it is.
        if (null == cityNames) {
            handler.sendEmptyMessage(27);
        } else {
            cityAdapter = new CityAdapter(this, this, cityNames);
            citySpinner.setAdapter(cityAdapter);
            // This guards the shifted index: with 5 spinner entries, a position of 6 gives index
            // 5, which is rejected and only logged.
            if (selectedCityPosition - 1 >= citySpinner.getCount()) {
                Logger.error("CenterServiceDescriptionActivity", "cities.setSelection faild");
            } else {
                citySpinner.setSelection(selectedCityPosition - 1, true);
                // selectedCity reads the unshifted position, so a position of 2 selects spinner
                // index 1 but names cityNames[2].
                if (selectedCityPosition >= cityNames.length) {
                    Logger.error("CenterServiceDescriptionActivity", "mCitiesArr[mCities] faild");
                } else {
                    selectedCity = cityNames[selectedCityPosition];
                    citySpinner.setPromptId(2131231114);
                    // The touch and selection listeners are attached only when both bounds checks
                    // pass; on either failure the spinner keeps its new adapter but gets no
                    // listeners here.
                    citySpinner.setOnTouchListener(new CityTouchListener());
                    citySpinner.setOnItemSelectedListener(new CitySelectedListener(this));
                }
            }
        }
    }

    /**
     * Loads all provinces from the database.
     */
    void loadProvinces() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = PhoneServiceDbHelper.openDatabase(this);
            if (null != db) {
                // Ordered by _id, so slot k of provinceNames holds the k-th province by id.
                cursor = db.query("province_tab", new String[]{"_id", "provinceName"}, null, null, null, null, "_id");
                if (null != cursor) {
                    // Sized like cityNames: the row count plus one slot for the hint.
                    provinceNames = new String[cursor.getCount() + 1];
                    provinceNames[0] = getResources().getString(R.string.cs_province_hint);
                    int index = 1;
                    while (cursor.moveToNext()) {
                        String provinceId = cursor.getString(0);
                        provinceNames[index] = cursor.getString(1);
                        provinceIdMap.put(provinceNames[index], provinceId);
                        index++;
                    }
                }
            }
        } catch (SQLiteDatabaseLockedException exception) {
            PermissionUtils.logException(exception, "CenterServiceDescriptionActivity");
        } catch (SQLiteException exception) {
            PermissionUtils.logException(exception, "CenterServiceDescriptionActivity");
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception exception) {
                    PermissionUtils.logException(exception, "CenterServiceDescriptionActivity");
                }
            }
            if (null != db) {
                try {
                    db.close();
                } catch (Exception exception) {
                    PermissionUtils.logException(exception, "CenterServiceDescriptionActivity");
                }
            }
        }
    }

    void markRequestDone() {
        requestDone = true;
    }

    /**
     * Fills the province spinner, or asks the handler to load the provinces first.
     */
    void showProvinces() {
        if (null == provinceNames) {
            // When provinces are not loaded yet, message 26 goes to the handler and the spinner
            // keeps its placeholder adapter.
            handler.sendEmptyMessage(26);
        } else {
            // Unlike the placeholder adapter in onCreate, this one is built with the final
            // argument true and the real names.
            provinceAdapter = new ProvinceAdapter(this, this, provinceNames, true);
            provinceSpinner.setAdapter(provinceAdapter);
            // Same shifted-index guard as for cities; when it fails, no listeners are attached.
            if (selectedProvincePosition - 1 >= provinceSpinner.getCount()) {
                Logger.error("CenterServiceDescriptionActivity", "provinces.setSelection faild");
            } else {
                provinceSpinner.setSelection(selectedProvincePosition - 1, true);
                provinceSpinner.setPromptId(2131231113);
                provinceSpinner.setOnTouchListener(new ProvinceTouchListener(this));
                provinceSpinner.setOnItemSelectedListener(new ProvinceSelectedListener(this));
            }
        }
    }

    /**
     * Set in onResume and passed to the usage report in onStop, which pairs each stop with the
     * most recent resume.
     */
    private long resumeTimeMillis;

    /**
     * initViews.
     */
    public final void initViews() {
        // When offline, the offline layouts replace the list. titleView and errorLayout are found
        // here and not in onCreate, so they stay null until this method runs.
        if (!Utils.isNetworkAvailable(this)) {
            networkErrorLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            offlineLayout.setVisibility(View.VISIBLE);
            serviceListView.setVisibility(View.GONE);
            loadFailedLayout.setVisibility(View.GONE);
        }
        titleView = (TextView) findViewById(R.id.center_service_title);
        errorLayout = (RelativeLayout) findViewById(R.id.error_linear_layout);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_center_service);
        // These views are looked up first because onStart, which runs after onCreate, uses them
        // for its offline check.
        networkErrorLayout = (LinearLayout) findViewById(R.id.load_offline_linearlayout);
        contentLayout = (LinearLayout) findViewById(R.id.ui_center_service_layout);
        loadFailedLayout = (LinearLayout) findViewById(R.id.load_failed_linearlayout);
        serviceListView = (ListView) findViewById(R.id.service_listview);

        serviceListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        offlineLayout = (LinearLayout) findViewById(R.id.load_offline);
        provinceSpinner = (MySpinner) findViewById(R.id.province_spinner);
        citySpinner = (MySpinner) findViewById(R.id.city_spinner);
        provinceSpinner.setSelection(1, true);
        citySpinner.setSelection(1, true);
        provinceSpinner.requestFocus();
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);

        ActionBar actionbar = getActionBar();
        if (null != actionbar) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setTitle(getResources().getString(R.string.repair_service));
        }

        // Two-item hint arrays let the spinners show the hint until the real names load; both
        // spinners stay disabled until then.
        String[] subRep = {getResources().getString(R.string.cs_province_hint), getResources().getString(R.string.cs_province_hint)};
        String[] subRep1 = {getResources().getString(R.string.cs_province_hint), getResources().getString(R.string.cs_province_hint)};
        provinceSpinner.setAdapter(new ProvinceAdapter(this, this, subRep, false));

        citySpinner.setAdapter(new CityAdapter(this, this, subRep1));

        provinceSpinner.setEnabled(false);
        citySpinner.setEnabled(false);

        // Both flags are read from multi-process preferences, and both must be true for loading to
        // start without the dialog.
        SharedPreferences sp = getSharedPreferences("city", Context.MODE_MULTI_PROCESS);
        boolean b1 = sp.getBoolean("city", false);

        SharedPreferences sp1 = getSharedPreferences("pro", Context.MODE_MULTI_PROCESS);
        boolean b2 = sp1.getBoolean("pro", false);

        if (b1 && b2) {
            this.handler.sendEmptyMessage(26);
            initViews();
        } else {
            citySpinner.setEnabled(false);
            // With the flags unset and no network, only the offline layouts are shown; nothing is
            // posted to the handler, so no loading starts from here.
            if (!Utils.isNetworkAvailable(this)) {
                networkErrorLayout.setVisibility(View.VISIBLE);
                offlineLayout.setVisibility(View.VISIBLE);
                serviceListView.setVisibility(View.GONE);
                loadFailedLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);

            } else {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.loading_city_province_info));
                progressDialog.show();
                // Message 29 is posted 10000 ms (10 s) after the dialog appears.
                this.handler.sendEmptyMessageDelayed(29, 10000);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up only closes this screen, unlike the about screen, which opens settings.
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimeMillis = System.currentTimeMillis();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {

        // Each time the screen becomes visible while offline, it switches to the offline layouts;
        // this method does not switch them back when the network returns.
        if (!Utils.isNetworkAvailable(this)) {
            networkErrorLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            offlineLayout.setVisibility(View.VISIBLE);
            serviceListView.setVisibility(View.GONE);
            loadFailedLayout.setVisibility(View.GONE);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is dismissed whenever the screen stops, and usage is reported under "Service
        // centers" with the time taken in onResume.
        dismissProgressDialog();
        Utils.reportActivityUse("Service centers", resumeTimeMillis);
    }

}
