package com.huawei.hicare.ui.centerService;

import android.view.View;
import android.widget.AdapterView;

/**
 * A chosen province (spinner position p is names[p + 1]) is remembered, also in prefs
 * "abraod_record" for loadCities, and its cities are shown (27) with the first one chosen.
 */
final class ProvinceSelectedListener implements AdapterView.OnItemSelectedListener {
    final CenterServiceDescriptionActivity activity;

    ProvinceSelectedListener(CenterServiceDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedProvincePosition = position + 1;
        activity.selectedProvince = activity.provinceNames[position + 1];
        activity.getSharedPreferences("abraod_record", 0).edit().putInt("proSelectStringId", position + 1).commit();
        activity.cityNames = null;
        activity.selectedCityPosition = 1;
        // the new cities' first entry is requested by 27, not by this spinner's old listener
        activity.citySpinner.setOnItemSelectedListener(null);
        activity.handler.sendEmptyMessage(27);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
