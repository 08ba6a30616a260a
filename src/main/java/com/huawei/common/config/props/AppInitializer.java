/*
 * Fills a static map from each item element's name and value when init runs, and getString reads
 * that map with a default. Before init, or for a missing name, getString returns the default.
 */
package com.huawei.common.config.props;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.huawei.common.util.Logger;
import com.huawei.hicare.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's own settings, read once at start from res/xml/appinfo.xml
 * ({@code <item name="..." value="..."/>}).
 */
public final class AppInitializer {
    private static final String TAG = "AppInitializer";
    private static final Map<String, String> PROPS = new HashMap<String, String>();

    private AppInitializer() {
    }

    public static void init(Context context) {
        XmlResourceParser parser = context.getResources().getXml(R.xml.appinfo);
        try {
            // Walks every parser event up to the end of the document, skipping anything that is
            // not an item start tag.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    // A repeated name keeps the last value read, and an item without a value
                    // attribute stores null, which getString turns into the default.
                    PROPS.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // A parse error stops the loop but keeps the items already read.
            Logger.logException(e, TAG);
        } finally {
            parser.close();
        }
    }

    public static String getString(String key, String def) {
        String value = PROPS.get(key);
        return value != null ? value : def;
    }
}
