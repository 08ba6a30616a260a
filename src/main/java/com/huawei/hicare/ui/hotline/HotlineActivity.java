/*
 * Builds a tap-to-dial list from a single slash-separated string of hotline numbers passed in the
 * intent.
 */
package com.huawei.hicare.ui.hotline;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.huawei.hicare.R;
import com.huawei.hicare.image.util.Utils;
import com.huawei.hicare.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the hotline numbers of the "telInfo" extra (several are separated by "/"); tapping one
 * opens the dialler on it.
 */
public final class HotlineActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * The list adapter shows this same list in order, so a row's position is its index here. It is
     * filled once in onCreate, before the adapter is set.
     */
    private final List<String> numbers = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotline);
        String telInfo = getIntent().getStringExtra("telInfo");
        // A missing or empty extra gives an empty list. "a / /b" yields "a" and "b", because each
        // piece is trimmed and blank pieces are dropped.
        for (String number : TextUtils.isEmpty(telInfo) ? new String[0] : telInfo.split("/")) {
            if (!TextUtils.isEmpty(number.trim())) {
                numbers.add(number.trim());
            }
        }
        ListView list = (ListView) findViewById(R.id.hotline_list);
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.hotline_list_item, R.id.hotline_number, numbers));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Utils.dialPhone(this, numbers.get(position));
    }
}
