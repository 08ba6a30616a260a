package com.huawei.hicare.ui.centerService;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Arrays;

/**
 * The province spinner's entries: names[1..] (names[0] is the hint). The placeholder shown before
 * the provinces are loaded is built with selectable false, so its entries cannot be picked.
 */
final class ProvinceAdapter extends ArrayAdapter<String> {
    private final boolean selectable;

    ProvinceAdapter(Context context, CenterServiceDescriptionActivity activity, String[] names, boolean selectable) {
        super(context, android.R.layout.simple_spinner_item, Arrays.copyOfRange(names, 1, names.length));
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.selectable = selectable;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return selectable;
    }

    @Override
    public boolean isEnabled(int position) {
        return selectable;
    }
}
