package com.huawei.hicare.request;

import android.content.Context;

import com.huawei.hicare.database.PhoneServiceDbHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The service outlets (osgOvs/outletgetAction.htm) of a province and city (searchType "1") or of a
 * postal code (searchType "0").
 */
public final class OutletRequest extends BaseRequest {
    public OutletRequest(Context context) {
        super(context);
    }

    public void setSearchType(String searchType) {
        setField("searchType", searchType);
    }

    public void setProvince(String province) {
        setField("province", province);
    }

    public void setCity(String city) {
        setField("city", city);
    }

    public void setPostalCode(String postalCode) {
        setField("postalCode", postalCode);
    }

    public void setRegion(String region) {
        setField("region", region);
    }

    public void setModel(String model) {
        setField("model", model);
    }

    public void setVersionCode(String versionCode) {
        setField("versionCode", versionCode);
    }

    public void setChannel(String channel) {
        setField("channel", channel);
    }

    /**
     * The outlets of the answer replace the rows of centerservicesearch_tab, which both outlet
     * screens list.
     */
    @Override
    public void parseXml(String xml) throws XmlPullParserException, IOException {
        super.parseXml(xml);
        PhoneServiceDbHelper.replaceRows(context, "centerservicesearch_tab", rows("_id", "country", "province", "city",
                "district", "name", "addr", "phone", "longi", "lati", "length", "range", "opentime"));
    }
}
