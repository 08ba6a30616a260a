/*
 * Turns a city spinner pick into the activity's selected city and position, then requests that
 * city's outlets.
 */
package com.huawei.hicare.ui.centerService;

import android.view.View;
import android.widget.AdapterView;

/**
 * A chosen city (spinner position p is names[p + 1]) has its outlets requested.
 */
final class CitySelectedListener implements AdapterView.OnItemSelectedListener {
    /**
     * The activity is held so the pick can be written back into its fields.
     */
    final CenterServiceDescriptionActivity activity;

    CitySelectedListener(CenterServiceDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The stored position indexes cityNames with the hint included, so spinner position 2 is
        // stored as 3.
        activity.selectedCityPosition = position + 1;
        activity.selectedCity = activity.cityNames[position + 1];
        activity.requestOutlets();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
