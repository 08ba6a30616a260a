/*
 * Looks up service outlets by postal code. onCreate wires the input, the clear button and the
 * search button to listeners that hold this activity and work through its static helpers.
 * startSearch builds an OutletRequest and runs it on a new thread through OutletRequestTask, which
 * reports to the handler as 37 or 38. loadResults then reads the outlets from
 * centerservicesearch_tab into centerList, filled as the rows show them. postalParser, isSearching
 * and centerList are the state these steps share.
 */
package com.huawei.hicare.ui.centerService;

import android.app.ActionBar;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.hicare.R;
import com.huawei.hicare.data.config.ServerConfig;
import com.huawei.hicare.database.PhoneServiceDbHelper;
import com.huawei.hicare.model.ManualItem;
import com.huawei.hicare.request.OutletRequest;
import com.huawei.hicare.request.OutletRequestTask;
import com.huawei.hicare.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Finds service outlets by postal code: the typed code is searched (SearchClickListener,
 * SearchKeyListener, SearchResultHandler) and the outlets are listed with
 * CenterServiceDescriptionAdapter.
 */
public class CenterServiceSearchByPostalActivity extends BaseActivity {
    EditText searchInput;

    View clearButton;

    LinearLayout resultLayout;

    LinearLayout progressLayout;

    LinearLayout noNetworkLayout;

    LinearLayout noResultLayout;

    ListView resultListView;

    // true from message 39 until the answer (37) or the failure (38) arrives
    boolean isSearching = false;

    /**
     * The running search; its parseXml stores the outlets of the answer.
     */
    OutletRequest postalParser;

    CenterServiceDescriptionAdapter centerAdapter;

    /**
     * Reused across searches; loadResults clears it first, so the outlets of one search do not
     * pile onto the last.
     */
    ArrayList<ManualItem> centerList = new ArrayList<ManualItem>();

    /**
     * The target of every OutletRequestTask this screen starts, for both the answer and the
     * failure message.
     */
    Handler handler = new SearchResultHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.servicecenter_postal);
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setTitle(getString(R.string.find_repair_service));
        }
        searchInput = (EditText) findViewById(R.id.search_input);
        clearButton = findViewById(R.id.search_clear);
        resultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
        progressLayout = (LinearLayout) findViewById(R.id.search_progress_layout);
        noNetworkLayout = (LinearLayout) findViewById(R.id.search_no_network_layout);
        noResultLayout = (LinearLayout) findViewById(R.id.search_no_result_layout);
        resultListView = (ListView) findViewById(R.id.search_result_list);
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setOnKeyListener(new SearchKeyListener(this));
        clearButton.setOnClickListener(new ClearSearchClickListener(this));
        findViewById(R.id.search_button).setOnClickListener(new SearchClickListener(this));
    }

    /**
     * Hides the soft keyboard.
     */
    static void hideKeyboard(CenterServiceSearchByPostalActivity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs searchInput from onCreate; the keyboard is hidden from the window that input
        // belongs to.
        imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
    }

    /**
     * Searches the outlets of the typed postal code; the answer comes to the handler as 37, a
     * failure as 38.
     */
    static void startSearch(CenterServiceSearchByPostalActivity activity) {
        OutletRequest request = new OutletRequest(activity);
        request.setUrl(ServerConfig.getServerUrl(activity) + "osgOvs/outletgetAction.htm");
        request.setLanguage(ServerConfig.getLanguage(activity));
        // "0" asks for outlets by postal code, not by province and city ("1").
        request.setSearchType("0");
        // Trimmed, so " 12345 " is sent as "12345"; an empty code is still sent.
        request.setPostalCode(activity.searchInput.getText().toString().trim());
        // Must follow every setter: the form body is built from the fields set so far, and a field
        // set later is not sent.
        request.buildParams();
        activity.postalParser = request;
        // id 0 comes back as arg1 in both message 37 and message 38.
        new Thread(new OutletRequestTask(activity.handler, 37, request, activity, 0)).start();
    }

    /**
     * Fills centerList with the outlets the last answer stored, as the rows show them.
     */
    static void loadResults(CenterServiceSearchByPostalActivity activity) {
        activity.centerList.clear();
        SQLiteDatabase db = PhoneServiceDbHelper.openDatabase(activity);
        // The five columns are read by index 0 to 4 below, so this order and those indexes must
        // change together.
        try (Cursor cursor = db.query("centerservicesearch_tab", new String[]{"_id", "name", "opentime", "phone", "addr"},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                ManualItem centre = new ManualItem();
                centre.setId(cursor.getString(0));
                // The outlet's fields go into ManualItem's own fields: name into video, opentime
                // into title, phone into url, addr into secondDir.
                centre.setVideo(cursor.getString(1));
                centre.setTitle(cursor.getString(2));
                centre.setUrl(cursor.getString(3));
                centre.setSecondDir(cursor.getString(4));
                activity.centerList.add(centre);
            }
        } finally {
            // Runs after try-with-resources has closed the cursor, so the database closes last.
            db.close();
        }
    }
}
