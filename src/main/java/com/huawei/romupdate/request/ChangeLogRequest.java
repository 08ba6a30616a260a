/*
 * Fetches a change log XML from the base URL kept in RomPrefs and turns it into a
 * RomUpgradeResponse for a RomUpgradeListener. run() opens the connection through getConnection,
 * sends a POST with an empty body and hands the reply stream to parseChangeLog. The parser walks
 * the XML event by event and keeps its state in locals: flags read on a start tag are copied into
 * the response at the matching end tag, and each language element becomes a RomPackage holding
 * feature groups and character items. Result code 10000 carries a response with at least one
 * package and sets the RomPrefs apply flag; failures go through notifyFailure, which clears the
 * flag and reports 10001.
 */
package com.huawei.romupdate.request;

import android.text.TextUtils;

import com.huawei.common.util.Logger;
import com.huawei.common.util.StartupHelper;
import com.huawei.romupdate.apply.RomPrefs;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ChangeLogRequest implements Runnable {

    /**
     * May be null; run() then still downloads and parses, but reports nothing, and a finished
     * parse neither sets nor clears the apply flag.
     */
    private RomUpgradeListener listener;

    /**
     * Matched exactly, case included, against each language element's name attribute to choose
     * response.languageIndex.
     */
    private String language;

    public ChangeLogRequest(RomUpgradeListener listener, String language) {
        this.listener = listener;
        this.language = language;
    }

    /**
     * Parses the change log XML. Returns null unless the closing root tag was reached.
     */
    private static RomUpgradeResponse parseChangeLog(InputStream inputStream, String language) {
        // Set only by the closing root tag, so a parse cut off by an exception returns null even
        // when a response was partly filled.
        boolean hasRoot = false;
        Logger.debug("ChangeLogReq", "buildChangeLogXML begin");
        // Created only at the root start tag; most of the tags below check it, so anything before
        // root is parsed but not kept.
        RomUpgradeResponse response = null;
        List<RomPackage> packages = null;
        boolean pointVersion = false;
        int versionNotifyLevel = 0;
        boolean clearDataFlag = false;
        int defaultLanguageCode = -1;
        String defaultLanguageName = null;
        boolean romSurveyFlag = false;
        RomGroup group = null;
        List<String> entries = null;
        // Accumulates the feature texts of the current features block; cleared at each features
        // start tag.
        String features = "";
        List<String> characterList = null;
        PatchItem item = null;
        // Accumulates the character texts of the current characters block; cleared at each
        // characters start tag.
        String characters = "";
        try {
            // newInstance and setInput can throw XmlPullParserException, which the outer catch
            // logs before the hasRoot check returns null.
            XmlPullParser xmlpullparser = XmlPullParserFactory.newInstance().newPullParser();
            if (xmlpullparser == null) {
                Logger.debug("ChangeLogReq", "parser exception,pullParser is null");
                return null;
            }
            xmlpullparser.setInput(inputStream, "UTF-8");
            int eventType = xmlpullparser.getEventType();
            RomPackage romPackage = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for text events; equalsIgnoreCase(null) is false, so those
                // events fall through every branch.
                String tagName = xmlpullparser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // A second root start tag would replace the response and drop every field
                        // set before it.
                        if ("root".equalsIgnoreCase(tagName)) {
                            response = new RomUpgradeResponse();
                            Logger.debug("ChangeLogReq", "root");
                        } else if ("component".equalsIgnoreCase(tagName)) {
                            Logger.debug("ChangeLogReq", "component");
                            // Only the name and version attributes are read, into romName and
                            // versionId; both are ignored if root has not started yet.
                            for (int m = 0; m < xmlpullparser.getAttributeCount(); m++) {
                                if ("name".equals(xmlpullparser.getAttributeName(m))) {
                                    if (response != null) {
                                        response.romName = xmlpullparser.getAttributeValue(m);
                                        Logger.debug("ChangeLogReq",
                                                (new StringBuilder(
                                                        "changeLog.NAME is ")).append(response.romName).toString());
                                    }
                                } else if ("version".equals(xmlpullparser.getAttributeName(m)) && response != null) {
                                    response.versionId = xmlpullparser.getAttributeValue(m);
                                    Logger.debug("ChangeLogReq",
                                            (new StringBuilder(
                                                    "changeLog.VERSION is ")).append(response.versionId).toString());
                                }
                            }
                        } else if ("cleardata-flag".equalsIgnoreCase(tagName)) {
                            Logger.debug("ChangeLogReq", (new StringBuilder(
                                    "cleardata start,pullParser.getText()=")).append(xmlpullparser.getText()).toString());
                            // Steps onto the text event so getText returns the element body. The
                            // loop's own next() then lands on this element's end tag, where the
                            // flag is copied into the response. An empty element leaves the parser
                            // on the end tag, where getText is null and the flag becomes false.
                            xmlpullparser.next();
                            Logger.debug("ChangeLogReq", (new StringBuilder(
                                    "cleardata start,pullParser.nextText()=")).append(xmlpullparser.getText()).toString());
                            // Case-insensitive: "TRUE" or "True" give true, any other text gives
                            // false.
                            clearDataFlag = "true".equalsIgnoreCase(xmlpullparser.getText());
                            Logger.info("ChangeLogReq",
                                    (new StringBuilder(
                                            "cleardata-flag start,cleardata-flag=")).append(clearDataFlag).toString());
                        } else if ("romsurvey-flag".equalsIgnoreCase(tagName)) {
                            Logger.debug("ChangeLogReq", (new StringBuilder(
                                    "romsurvey-flag start,pullParser.getText()=")).append(xmlpullparser.getText()).toString());
                            xmlpullparser.next();
                            Logger.debug("ChangeLogReq", (new StringBuilder(
                                    "romsurvey-flag start,pullParser.nextText()=")).append(xmlpullparser.getText()).toString());
                            // Stored only in this local; the end tag below just logs it and puts
                            // nothing into the response.
                            romSurveyFlag = "true".equalsIgnoreCase(xmlpullparser.getText());
                            Logger.debug("ChangeLogReq", (new StringBuilder(
                                    "romsurvey-flag start romsurvey-flag start = ")).append(romSurveyFlag).toString());
                        } else if ("notify-level".equalsIgnoreCase(tagName)) {
                            Logger.debug("ChangeLogReq", (new StringBuilder(
                                    "versionNotifyLevel start, pullParser.getText()=")).append(xmlpullparser.getText()).toString());
                            xmlpullparser.next();
                            Logger.debug("ChangeLogReq", (new StringBuilder(
                                    "versionNotifyLevel start, pullParser.getText()=")).append(xmlpullparser.getText()).toString());
                            int level;
                            try {
                                // A body that is missing or not an integer keeps the previous
                                // level, which starts at 0; for example "3" gives 3, while "abc"
                                // leaves 0.
                                level = Integer.parseInt(xmlpullparser.getText());
                            } catch (Exception exception) {
                                Logger.error("ChangeLogReq",
                                        (new StringBuilder(
                                                "versionnotify-level parse exception ")).append(exception.getMessage()).toString());
                                level = versionNotifyLevel;
                            }
                            Logger.info("ChangeLogReq",
                                    (new StringBuilder(
                                            "versionnotify-level start versionNotifyLevel is=")).append(level).toString());
                            versionNotifyLevel = level;
                        } else if ("point-version".equalsIgnoreCase(tagName)) {
                            Logger.debug("ChangeLogReq",
                                    "point-version start,pullParser.getText()=" + xmlpullparser.getText());
                            xmlpullparser.next();
                            Logger.debug("ChangeLogReq",
                                    "point-version start,pullParser.nextText()=" + xmlpullparser.getText());
                            // Like romSurveyFlag, this value is only logged at the end tag and
                            // never reaches the response.
                            pointVersion = "true".equalsIgnoreCase(xmlpullparser.getText());
                            Logger.debug("ChangeLogReq", "point-version start,point-version=" + pointVersion);
                        } else if ("default-language".equalsIgnoreCase(tagName)) {
                            Logger.debug("ChangeLogReq", "default-language");
                            // Starts from the previous name, so an element without a name
                            // attribute keeps the earlier default-language name.
                            String name = defaultLanguageName;
                            for (int m = 0; m < xmlpullparser.getAttributeCount(); m++) {
                                if ("name".equals(xmlpullparser.getAttributeName(m))) {
                                    name = xmlpullparser.getAttributeValue(m);
                                }
                            }
                            // nextText reads the body and leaves the parser on the end tag. A
                            // non-numeric body throws NumberFormatException, which the catches
                            // here do not handle; it reaches run(), which reports failure.
                            int code = Integer.parseInt(xmlpullparser.nextText());
                            Logger.debug("ChangeLogReq", "default-language,defaultLanguageCode=" + code);
                            defaultLanguageCode = code;
                            defaultLanguageName = name;
                        } else if ("language".equalsIgnoreCase(tagName)) {
                            Logger.debug("ChangeLogReq", "language");
                            // A new package is started for each language element once root has
                            // begun; otherwise romPackage keeps its last value, which may be null.
                            if (response != null) {
                                romPackage = new RomPackage();
                                romPackage.groups = new ArrayList<>();
                                romPackage.items = new ArrayList<>();
                            }
                            for (int m1 = 0; m1 < xmlpullparser.getAttributeCount(); m1++) {
                                if ("name".equals(xmlpullparser.getAttributeName(m1))) {
                                    if (romPackage != null) {
                                        romPackage.name = xmlpullparser.getAttributeValue(m1);
                                    }
                                } else if ("code".equals(xmlpullparser.getAttributeName(m1)) && romPackage != null) {
                                    // A non-numeric code attribute throws NumberFormatException
                                    // out of the parser, ending the whole request as a failure.
                                    romPackage.languageCode = Integer.parseInt(xmlpullparser.getAttributeValue(m1));
                                }
                            }
                        } else if ("features".equalsIgnoreCase(tagName)) {
                            // A fresh entries list is made for every block, but a group only once
                            // root has started; before that, the previous group object stays in
                            // place.
                            entries = new ArrayList<>();
                            if (response != null) {
                                group = new RomGroup();
                            }
                            if (group != null) {
                                String module = "";
                                int attributeCount = xmlpullparser.getAttributeCount();
                                // The module attribute is read only inside a language package;
                                // otherwise the group name stays "".
                                if (romPackage != null && attributeCount > 0) {
                                    for (int m = 0; m < attributeCount; m++) {
                                        if ("module".equals(xmlpullparser.getAttributeName(m))) {
                                            module = xmlpullparser.getAttributeValue(m);
                                        }
                                    }
                                }
                                group.name = module;
                            }
                            features = "";
                        } else if ("feature".equalsIgnoreCase(tagName)) {
                            if (romPackage != null) {
                                // nextText consumes the feature's body and end tag, so feature end
                                // tags never reach the END_TAG branch.
                                if (!TextUtils.isEmpty(features)) {
                                    features = new StringBuilder(String.valueOf(features))
                                            .append("\n").append(xmlpullparser.nextText()).toString();
                                } else {
                                    features = new StringBuilder(String.valueOf(features))
                                            .append(xmlpullparser.nextText()).toString();
                                }
                            }
                        } else if ("characters".equalsIgnoreCase(tagName)) {
                            // Mirrors the features block: a new list per block, a PatchItem only
                            // after root, and the text accumulator reset.
                            characterList = new ArrayList<>();
                            if (response != null) {
                                item = new PatchItem();
                            }
                            characters = "";
                        } else if ("character".equalsIgnoreCase(tagName) && romPackage != null) {
                            // Same joining as features: character texts "x" then "y" give "x\ny".
                            if (!TextUtils.isEmpty(characters)) {
                                characters = new StringBuilder(String.valueOf(characters))
                                        .append("\n").append(xmlpullparser.nextText()).toString();
                            } else {
                                characters = new StringBuilder(String.valueOf(characters))
                                        .append(xmlpullparser.nextText()).toString();
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("root".equalsIgnoreCase(tagName)) {
                            if (response != null) {
                                // packages stays null if no language element closed, and run()
                                // treats that as a failure.
                                response.packages = packages;
                            }
                            hasRoot = true;
                        } else if ("language".equalsIgnoreCase(tagName)) {
                            // The package list is created lazily at the first closing language
                            // tag, and the current romPackage is added even when it is null.
                            if (packages == null) {
                                packages = new ArrayList<>();
                            }
                            packages.add(romPackage);
                            if (response != null && romPackage != null && romPackage.name != null) {
                                // Both name and code must match, so default-language has to come
                                // before this language element. For example, if the third package
                                // matches, packages.size() is 3 and the index is 2.
                                if (romPackage.name.equals(defaultLanguageName)
                                        && romPackage.languageCode == defaultLanguageCode) {
                                    response.defaultLanguageIndex = packages.size() - 1;
                                }
                                // Matched by name only; if several packages share the name, the
                                // last one wins.
                                if (romPackage.name.equals(language)) {
                                    response.languageIndex = packages.size() - 1;
                                }
                            }
                        } else if ("cleardata-flag".equalsIgnoreCase(tagName)) {
                            if (response != null) {
                                response.clearDataFlag = clearDataFlag;
                                Logger.debug("ChangeLogReq",
                                        "cleardata-flag end,changeLog.CLEAR_DATA_FLAG=" + response.clearDataFlag);
                            }
                        } else if ("romsurvey-flag".equalsIgnoreCase(tagName)) {
                            if (response != null) {
                                Logger.info("ChangeLogReq", "romsurvey-flag end, set romSurveyFlag to " + romSurveyFlag);
                            }
                        } else if ("notify-level".equalsIgnoreCase(tagName)) {
                            if (response != null) {
                                response.versionNotifyLevel = versionNotifyLevel;
                                Logger.info("ChangeLogReq",
                                        "versionnotify-level end,changeLog.VERSION_NOTIFY_LEVEL is="
                                                + response.versionNotifyLevel);
                            }
                        } else if ("point-version".equalsIgnoreCase(tagName)) {
                            if (response != null) {
                                Logger.info("ChangeLogReq", "point-version end, setPointVesion flag to " + pointVersion);
                            }
                        } else if ("features".equalsIgnoreCase(tagName)) {
                            // All feature texts of the block go in as one newline-joined string.
                            // For example, features "a" and "b" give group.entries = ["a\nb"].
                            if (romPackage != null && entries != null && group != null) {
                                // The group and its entries list are attached only at the end tag,
                                // so a features block cut off by a parse error is never added.
                                romPackage.groups.add(group);
                                entries.add(features);
                                group.entries = entries;
                            }
                        } else if ("characters".equalsIgnoreCase(tagName) && romPackage != null
                                && characterList != null && item != null) {
                            // As with features, each characters block becomes one PatchItem whose
                            // entries list holds the single joined string.
                            romPackage.items.add(item);
                            characterList.add(characters);
                            item.entries = characterList;
                        }
                        break;
                    default:
                        break;
                }
                // Advances to the next event; the branches above that call next() or nextText()
                // have already moved the parser past part of their element.
                eventType = xmlpullparser.next();
            }
        } catch (XmlPullParserException e) {
            Logger.error("ChangeLogReq", "buildFileListXML Exception " + e.getMessage());
        } catch (IOException e) {
            Logger.error("ChangeLogReq", "IOException Exception " + e.getMessage());
        }
        if (!hasRoot) {
            return null;
        }
        return response;
    }

    private static HttpURLConnection getConnection(String url)
    {
        try
        {
            // Throws MalformedURLException for a string without a known protocol, such as one
            // built from a null base URL.
            URL localURL = new URL(url);
            if (url.startsWith("http://"))
            {
                return (HttpURLConnection) localURL.openConnection();
            }
            if (url.startsWith("https://"))
            {
                // Cast to HttpsURLConnection for https URLs; callers only use it through the
                // HttpURLConnection API.
                return (HttpsURLConnection) localURL.openConnection();
            }
        }
        catch (MalformedURLException e)
        {
            Logger.error("ChangeLogReq", "getConnection MalformedURLException:" + e);
            return null;
        }
        catch (IOException e)
        {
            Logger.error("ChangeLogReq", "getConnection IOException:" + e);
        }
        return null;
    }

    /**
     * Clears the apply flag before reporting code 10001 to the listener, if there is one.
     */
    private static void notifyFailure(RomUpgradeListener listener)
    {
        // The flag is cleared even when there is no listener to tell.
        RomPrefs.setHasApply(false);
        if (listener != null)
        {
            listener.onResult(10001, null);
        }
    }

    @Override
    public final void run()
    {
        StartupHelper.init();
        DataOutputStream dataOutputStream = null;
        InputStream inputStream = null;
        try
        {
            String url = RomPrefs.getUrl();
            HttpURLConnection httpUrlConn = getConnection(url + "full/changelog.xml");
            if (httpUrlConn == null)
            {
                notifyFailure(this.listener);
                return;
            } else
            {
                // Request settings must be set before connect(); setDoOutput(true) is what allows
                // getOutputStream below.
                httpUrlConn.setRequestMethod("POST");
                httpUrlConn.setRequestProperty("Content-Type", "application/json");
                httpUrlConn.setDoInput(true);
                httpUrlConn.setDoOutput(true);
                // Connect and read timeouts are 120000 ms, two minutes each; a timeout throws an
                // IOException, which leads to notifyFailure.
                httpUrlConn.setConnectTimeout(120000);
                httpUrlConn.setReadTimeout(120000);
                httpUrlConn.setRequestProperty("Charset", "UTF-8");
                httpUrlConn.connect();
                // The output stream is opened and flushed without writing, so the POST is sent
                // with an empty body.
                dataOutputStream = new DataOutputStream(httpUrlConn.getOutputStream());
                dataOutputStream.flush();
                // HttpURLConnection throws an IOException here for error status codes such as 404
                // or 500, which ends in notifyFailure.
                inputStream = httpUrlConn.getInputStream();
                RomUpgradeResponse response = parseChangeLog(inputStream, language);
                if (listener != null)
                {
                    // A response with a null or empty package list counts as a failure, even
                    // though it parsed.
                    if (response != null && response.packages != null && response.packages.size() > 0)
                    {
                        RomPrefs.setHasApply(true);
                        listener.onResult(10000, response);
                    }
                    else
                    {
                        notifyFailure(listener);
                    }
                }
            }
        }
        catch (MalformedURLException e6)
        {
            Logger.error("ChangeLogReq", "MalformedURLException Exception:" + e6);
            notifyFailure(listener);
        }
        catch (IOException e3)
        {
            Logger.error("ChangeLogReq", "IOException:" + e3);
            notifyFailure(listener);
        }
        catch (Exception exception)
        {
            // Catches runtime errors such as NumberFormatException from the parser; the listener
            // is told before the error is logged.
            notifyFailure(listener);
            Logger.error("ChangeLogReq", "Exception:" + exception);
        }
        finally
        {
            // Each stream is closed on its own, so a failure closing the output stream still lets
            // the input stream close; close errors are only logged.
            if (dataOutputStream != null)
            {
                try
                {
                    dataOutputStream.close();
                }
                catch (IOException e17)
                {
                    Logger.error("ChangeLogReq", "finally dos IOException:" + e17);
                }
                catch (Exception e18)
                {
                    Logger.error("ChangeLogReq", "finally dos Exception:" + e18);
                }
            }
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e19)
                {
                    Logger.error("ChangeLogReq", "finally is IOException:" + e19);
                }
                catch (Exception e20)
                {
                    Logger.error("ChangeLogReq", "finally is Exception:" + e20);
                }
            }
        }
    }

}
