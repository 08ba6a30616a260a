package com.huawei.hicare.model;

import java.util.List;
import java.util.Map;

/**
 * Told by ManualManager's threads how a manual load goes: states 2 (query done), 3 (nothing for the
 * language, download again) and 4 (still nothing), and the manuals by group id.
 */
public interface ManualLoadListener
{
    void onStateChanged(int state);

    void onDataLoaded(Map<String, List<ManualItem>> manuals);
}
