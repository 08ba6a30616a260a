/*
 * Shows a single-choice list of countries read from an XML resource, and saves the tapped country
 * before going back to the main screen. The three lists get one entry each per country tag, so one
 * index names the same country in all of them, and that index is also the row. The intent's
 * country code decides which row is checked first, when it is found among them.
 */
package com.huawei.hicare.ui.selectCountry;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.huawei.common.util.PermissionUtils;
import com.huawei.hicare.R;
import com.huawei.hicare.data.store.AreaDataStore;
import com.huawei.hicare.ui.HelpCenterActivity;
import com.huawei.hicare.ui.PhoneServiceActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Lists the countries of res/xml/national_code.xml, the one of the "countryCode" extra checked.
 * Picking one stores it as the chosen country and goes on to the main screen, marked as coming
 * from here, with the quick-action index passed on.
 */
public final class SelectCountryActivity extends PhoneServiceActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "SelectCountryActivity";
    /**
     * This list stays in step with ids and codes. A country tag without a name attribute still
     * adds a null entry here.
     */
    private final List<String> names = new ArrayList<String>();
    private final List<Integer> ids = new ArrayList<Integer>();
    private final List<Integer> codes = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectcountry);
        loadCountries();
        ListView list = (ListView) findViewById(R.id.country_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The extra is looked up among codes, not ids. A missing extra becomes 0, which checks no
        // row unless some country has code 0.
        int preselected = codes.indexOf(getIntent().getIntExtra("countryCode", 0));
        if (preselected != -1) {
            list.setItemChecked(preselected, true);
            list.setSelection(preselected);
        }
        list.setOnItemClickListener(this);
    }

    private void loadCountries() {
        XmlResourceParser parser = getResources().getXml(R.xml.national_code);
        try {
            // Each parse event is visited until the end of the document, so country tags are found
            // at any nesting depth.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "country".equals(parser.getName())) {
                    // A missing id or code attribute becomes 0.
                    ids.add(parser.getAttributeIntValue(null, "id", 0));
                    codes.add(parser.getAttributeIntValue(null, "code", 0));
                    names.add(parser.getAttributeValue(null, "name"));
                }
            }
        } catch (XmlPullParserException e) {
            PermissionUtils.logException(e, TAG);
        } catch (IOException e) {
            PermissionUtils.logException(e, TAG);
        } finally {
            parser.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AreaDataStore.saveSelectedCountry(this, ids.get(position), codes.get(position));
        Intent intent = new Intent();
        intent.setClass(this, HelpCenterActivity.class);
        intent.putExtra("from", "selectCountry");
        // -1 means no quick action, so the extra is passed on only when the caller set one.
        int quickIndex = getIntent().getIntExtra("indexExtra", -1);
        if (quickIndex != -1) {
            intent.putExtra("indexExtra", quickIndex);
        }
        // If a main screen is already in the task, the screens above it are closed instead of
        // another one being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
