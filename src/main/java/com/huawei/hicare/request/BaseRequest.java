package com.huawei.hicare.request;

import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import com.huawei.common.util.PermissionUtils;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base of the app's requests to the phone-service host. The area and outlet requests collect their
 * form fields through the setters, buildParams turns them into the body OutletRequestTask posts to
 * the url, and parseXml reads the XML answer: the root's children are the records, a record's child
 * elements its fields, named as the columns of the table they go to (the id as "id").
 */
public class BaseRequest {
    final Context context;
    private final Map<String, String> fields = new LinkedHashMap<String, String>();
    private List<Map<String, String>> records = new ArrayList<Map<String, String>>();
    private String url;
    private String requestData = "";

    public BaseRequest() {
        this(null);
    }

    protected BaseRequest(Context context) {
        this.context = context;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    final String getUrl() {
        return url;
    }

    public final void setCountryCode(int countryCode) {
        setField("countryCode", String.valueOf(countryCode));
    }

    public final void setLanguage(String language) {
        setField("language", language);
    }

    final void setField(String name, String value) {
        fields.put(name, value);
    }

    public final void buildParams() {
        requestData = buildRequestData(fields, null);
    }

    final String getRequestData() {
        return requestData;
    }

    /**
     * Reads the records of an answer. They replace the previous ones only when the whole answer
     * parses; a field given twice keeps its last text.
     */
    public void parseXml(String xml) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        List<Map<String, String>> parsed = new ArrayList<Map<String, String>>();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getDepth() == 2) {
                parsed.add(new HashMap<String, String>());
            } else if (parser.getDepth() == 3) {
                parsed.get(parsed.size() - 1).put(parser.getName(), parser.nextText().trim());
            }
        }
        records = parsed;
    }

    /**
     * The records as rows of a table with the given columns ("" for a field the record lacks),
     * plus the not-null columns every table has: the request's language and empty retention0/1.
     */
    public final List<ContentValues> rows(String... columns) {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        for (Map<String, String> record : records) {
            ContentValues row = new ContentValues();
            for (String column : columns) {
                String value = record.get("_id".equals(column) ? "id" : column);
                row.put(column, value == null ? "" : value);
            }
            String language = fields.get("language");
            row.put("language", language == null ? "" : language);
            row.put("retention0", "");
            row.put("retention1", "");
            rows.add(row);
        }
        return rows;
    }

    /**
     * The form body (UTF-8, URL-encoded) of the given maps' pairs; either map may be null.
     */
    protected static String buildRequestData(Map<String, String> params, Map<String, String> headers) {
        StringBuilder sb = new StringBuilder();
        append(sb, params);
        append(sb, headers);
        return sb.toString();
    }

    private static void append(StringBuilder sb, Map<String, String> pairs) {
        if (pairs == null) {
            return;
        }
        for (Map.Entry<String, String> pair : pairs.entrySet()) {
            try {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                PermissionUtils.logException(e, "BaseRequest");
            }
        }
    }
}
