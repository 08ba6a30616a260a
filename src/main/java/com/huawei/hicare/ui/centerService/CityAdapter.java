/*
 * Adapts the city names for the city spinner, without the hint entry.
 */
package com.huawei.hicare.ui.centerService;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Arrays;

/**
 * The city spinner's entries: names[1..] (names[0] is the hint).
 */
final class CityAdapter extends ArrayAdapter<String> {
    CityAdapter(Context context, CenterServiceDescriptionActivity activity, String[] names) {
        // names must hold at least the hint entry, because an empty array makes copyOfRange throw.
        super(context, android.R.layout.simple_spinner_item, Arrays.copyOfRange(names, 1, names.length));
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
