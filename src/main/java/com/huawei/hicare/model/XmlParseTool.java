/*
 * Reads catalogue XML with an XmlPullParser, matching tag names ignoring case. parseServer returns
 * the text of the first server element, parseSecondNodes builds the manual list, its languages and
 * version, and parseContentMap groups items by language. Each method wraps the stream with
 * StreamUtils.wrap, reads it as UTF-8 and closes both the wrapper and the original stream in its
 * finally block, so callers cannot reuse the stream. Parse and I/O errors are logged and reported
 * through the return value, not thrown.
 */
package com.huawei.hicare.model;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.huawei.common.util.Logger;
import com.huawei.common.util.PermissionUtils;
import com.huawei.hicare.data.prefs.ConfigPrefs;
import com.huawei.hicare.util.io.StreamUtils;

public final class XmlParseTool
{

    /**
     * Returns the trimmed text of the first server start tag at any depth, or an empty string when
     * there is none or parsing fails; the return inside the loop still runs the finally block that
     * closes the streams.
     */
    public static String parseServer(InputStream inputStream)
    {
        String result = "";
        InputStream wrapped = null;

        try
        {
                wrapped = StreamUtils.wrap(inputStream);
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(wrapped, "UTF-8");
                for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
                {
                    String tagName = parser.getName();
                    if (eventType == XmlPullParser.START_TAG && "server".equalsIgnoreCase(tagName))
                    {
                        return parser.nextText().trim();
                    }
                }
                return result;
        }
        catch (XmlPullParserException xmlpullparserexception)
        {
            PermissionUtils.logException(xmlpullparserexception, "ParseXmlTool");
            return result;
        }
        catch (IOException ioexception)
        {
            PermissionUtils.logException(ioexception, "ParseXmlTool");
            return result;
        }
        finally
        {
            PermissionUtils.closeQuietly(wrapped, "ParseXmlTool");
            PermissionUtils.closeQuietly(inputStream, "ParseXmlTool");
        }
    }

    /**
     * Fills list with one item per item element and set with each content element's first
     * attribute, writing the feed's version to arr[0]. Returns false only on a parse or I/O error,
     * after which list and set may hold partial data; an early stop on a matching version returns
     * true.
     */
    public static boolean parseSecondNodes(InputStream inputStream, List<ManualItem> list, Set<String> set, String arr[], String url) {

        InputStream wrapped = null;
        String secondDir;
        boolean result = true;
        try{
            wrapped = StreamUtils.wrap(inputStream);
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(wrapped, "UTF-8");
            secondDir = "";
            ManualItem manualitem = null;
            String content = secondDir;
            // Each START_TAG branch ends in continue, which in this for loop still runs
            // parser.next(), so only other events reach the END_TAG check below.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                String tagName = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if ("versionId".equalsIgnoreCase(tagName)) {
                        String versionId = parser.nextText().trim();
                        ConfigPrefs.getInstance();
                        boolean needsUpdate;
                        // An update is needed unless the stored URL equals url and the stored
                        // version equals the parsed one. Example: stored URL equal to url, stored
                        // version "7", feed version "7": the loop breaks, and if versionId
                        // precedes every item the list stays empty.
                        if (url.equals(ConfigPrefs.getManualUrl())){
                            ConfigPrefs.getInstance();
                            if (ConfigPrefs.getVersionId().equals(versionId))
                            needsUpdate = false;
                            else
                            needsUpdate = true;
                        }
                        else
                            needsUpdate = true;
                        if (!needsUpdate) {
                            // Stored manual already has this version: stop parsing
                            break;
                        }
                        // arr[0] changes only when an update is needed; otherwise it keeps the
                        // caller's value.
                        arr[0] = versionId;
                        continue;
                    } else if ("content".equalsIgnoreCase(tagName)) {
                        // Attribute index 0 is taken whatever its name; content and secondDir keep
                        // their values across items until the next such tag, so each item inherits
                        // the latest ones.
                        content = parser.getAttributeValue(0);
                        continue;
                    } else if ("secondDir".equalsIgnoreCase(tagName)) {
                        secondDir = parser.getAttributeValue(0);
                        continue;
                    } else if ("item".equalsIgnoreCase(tagName)) {
                        // A new item per item tag, so list entries are distinct objects; fields
                        // whose child tag is absent stay null.
                        manualitem = new ManualItem();
                        manualitem.setSecondDir(secondDir);
                        manualitem.setContent(content);
                        continue;
                    } else if ("title".equalsIgnoreCase(tagName)) {
                        if (manualitem != null)
                            manualitem.setTitle(parser.nextText().trim());
                        continue;
                    } else if ("url".equalsIgnoreCase(tagName)) {
                        if (manualitem != null)
                            manualitem.setUrl(parser.nextText().trim());
                        continue;
                    } else if ("video".equalsIgnoreCase(tagName))
                        if (manualitem != null)
                            manualitem.setVideo(parser.nextText().trim());
                    continue;
                }
                if (eventType == XmlPullParser.END_TAG)
                {
                        if ("item".equalsIgnoreCase(tagName))
                        {
                            // The item is added at its closing tag, after its title, url and video
                            // were set.
                            list.add(manualitem);
                        }
                        else if ("secondDir".equalsIgnoreCase(tagName))
                        {
                            Logger.info("ParseXmlTool", "one secondDir has parsed");
                        }
                        else if ("content".equalsIgnoreCase(tagName))
                        {
                            // Because set is a Set, a language repeated across content elements is
                            // stored once.
                            set.add(content);
                        }
                }
            }
            result = true;
        }
        catch (XmlPullParserException xmlpullparserexception)
        {
            PermissionUtils.logException(xmlpullparserexception, "ParseXmlTool");
            result = false;
        }
        catch (IOException ioexception)
        {
            PermissionUtils.logException(ioexception, "ParseXmlTool");
            result = false;
        }
        finally
        {
            PermissionUtils.closeQuietly(wrapped, "ParseXmlTool");
            PermissionUtils.closeQuietly(inputStream, "ParseXmlTool");
        }
        return result;
    }

    /**
     * Maps each content element's first attribute to a new list of the items inside it, each
     * carrying that language, an id and a title. Returns false on a parse or I/O error, keeping
     * any lists already put in map.
     */
    public static boolean parseContentMap(InputStream inputStream, Map<String, List<ManualItem>> map) {

        InputStream wrapped = null;
        String content;
        boolean result = true;
        ManualItem manual = null;
        try
        {
            wrapped = StreamUtils.wrap(inputStream);
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(wrapped, "UTF-8");
                content="";
            List<ManualItem> list = null;
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                String tagName = parser.getName();
                if (eventType == XmlPullParser.START_TAG)
                {
                    if ("content".equalsIgnoreCase(tagName))
                    {
                        content = parser.getAttributeValue(0);
                        // A new list per content element, so items before the first content tag
                        // have no list and are dropped at their closing tag.
                        list = new ArrayList<>(20);
                    }
                    else if ("item".equalsIgnoreCase(tagName))
                    {
                        manual = new ManualItem();
                        manual.setContent(content);
                    }
                    else if ("id".equalsIgnoreCase(tagName))
                    {
                        if (manual != null)
                            manual.setId(parser.nextText().trim());
                    }
                    else if ("title".equalsIgnoreCase(tagName))
                    {
                        if (manual != null)
                            manual.setTitle(parser.nextText().trim());
                    }
                }
                else if (eventType == XmlPullParser.END_TAG)
                {
                    if ("item".equalsIgnoreCase(tagName))
                    {
                        if (list != null)
                            list.add(manual);
                    }
                    else
                    if ("content".equalsIgnoreCase(tagName))
                        map.put(content, list);
                }
                 // Advance and reread the event type, the same step parseSecondNodes takes in its
                 // for header.
                 parser.next();
                eventType = parser.getEventType();
            }
            result = true;
        }
        catch (XmlPullParserException xmlpullparserexception)
        {
            PermissionUtils.logException(xmlpullparserexception, "ParseXmlTool");
            result = false;
        }
        catch (IOException ioexception)
        {
            PermissionUtils.logException(ioexception, "ParseXmlTool");
            result = false;
        }
        finally
        {
            PermissionUtils.closeQuietly(wrapped, "ParseXmlTool");
            PermissionUtils.closeQuietly(inputStream, "ParseXmlTool");
        }
        return result;
    }
}
