/*
 * Shows a two-entry list that leads to the repair service options, under an action bar with a
 * title and an up button. Each entry is a map holding one localized label under the key
 * "common_list_name", and the list is handed in order to NameListAdapter. Taps on entries go to a
 * MainItemClickListener that is given this activity. The up button only closes the screen.
 */
package com.huawei.hicare.ui.centerService;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.huawei.hicare.R;
import com.huawei.hicare.ui.PhoneServiceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * center service main activity.
 */
public class CenterServiceMain extends PhoneServiceActivity implements View.OnClickListener {
    private ListView listView;

    NameListAdapter listAdapter;

    List<Map<String, Object>> listData;

    private ActionBar actionBar;

    /**
     * Does nothing; list taps are handled by the item click listener set in onCreate.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_center_service_main);

        actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setTitle(getResources().getString(R.string.repair_service));
            actionBar.setDisplayShowCustomEnabled(true);

            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        this.listView = (ListView) findViewById(R.id.LinearLayout10);

        this.listData = new ArrayList<Map<String, Object>>();
        // The order in which entries are added fixes their list positions: 0 is the
        // find-repair-service entry and 1 is the mobile-repair entry.
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("common_list_name", this.getString(R.string.find_repair_service));
        this.listData.add(map1);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("common_list_name", this.getString(R.string.mobile_repair));
        this.listData.add(map2);

        // The adapter gets the same list object that the field holds.
        listAdapter = new NameListAdapter(listData, this);

        listView.setAdapter(listAdapter);
        MainItemClickListener listItemClick = new MainItemClickListener(this);
        listView.setOnItemClickListener(listItemClick);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result = false;
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Closing returns to whatever screen started this one.
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
                break;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
