/*
 * Tests XmlParseTool's three parsers on in-memory UTF-8 XML, and ManualManager's download thread
 * fed a truncated catalogue. parseSecondNodes fills the caller's item list and language set and
 * writes the feed's version into version[0]. It skips the feed when ConfigPrefs already holds the
 * same manual URL and the same version, which is why the test saves those preferences between
 * calls. parseContentMap groups items by their content element's lang, and parseServer returns the
 * trimmed SERVER text or an empty string.
 */
package com.huawei.hicare.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hicare.data.prefs.ConfigPrefs;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class XmlParseToolTest {
    private static final String URL = "https://m.example/manual/secondNodes.xml";
    /**
     * Each part of the feed backs an assertion. The title before any item must not become an item,
     * and the padded versionId and T1 title are trimmed. T2 has no video element, and the zh
     * content reuses group id G1.
     */
    private static final String FEED = "<x><title>before any item</title><versionId> 7 </versionId>"
            + "<content lang=\"en\"><secondDir id=\"G1\"><item><title> T1 </title><url>a.html</url><video>1</video></item>"
            + "<item><title>T2</title><url>b.html</url></item></secondDir>"
            + "<secondDir id=\"G2\"><item><title>T3</title><url>c.html</url><video>0</video></item></secondDir></content>"
            + "<content lang=\"zh\"><secondDir id=\"G1\"><item><title>Z1</title><url>z.html</url></item></secondDir></content></x>";

    @Test
    public void catalogueItemsCarryTheirGroupAndLanguageUntilTheStoredVersionStopsTheParse() {
        // Same URL stored but no version yet: the stored version reads "" and the feed is new.
        ConfigPrefs.saveManualUrl(URL);
        List<ManualItem> items = new ArrayList<ManualItem>();
        Set<String> languages = new HashSet<String>();
        // A one-element array serves as an out parameter; the -1 seed shows whether the parse
        // wrote a version.
        String[] version = {"-1"};
        assertTrue(XmlParseTool.parseSecondNodes(stream(FEED), items, languages, version, URL));
        assertEquals("7", version[0]);
        assertEquals(new HashSet<String>(Arrays.asList("en", "zh")), languages);
        assertEquals(4, items.size());
        ManualItem first = items.get(0);
        assertEquals("T1", first.getName());
        assertEquals("G1", first.getPid());
        assertEquals("en", first.getLanguage());
        assertEquals("1", first.getHasVideo());
        assertNull(items.get(1).getFlag());
        assertEquals("G2", items.get(2).getPid());
        assertEquals("G1", items.get(3).getPid());
        assertEquals("zh", items.get(3).getLanguage());

        // With version 7 now stored for the same URL, the parse stops once it reads versionId. No
        // items or languages are added, and version[0] keeps its -1 seed.
        ConfigPrefs.saveVersionId("7");
        items.clear();
        version[0] = "-1";
        XmlParseTool.parseSecondNodes(stream(FEED), items, languages = new HashSet<String>(), version, URL);
        assertTrue("same URL and version: nothing read", items.isEmpty() && languages.isEmpty());
        assertEquals("-1", version[0]);

        // Only the URL differs from the stored one, so the version match no longer applies and all
        // four items are read again.
        XmlParseTool.parseSecondNodes(stream(FEED), items, languages, version, "https://other.example/secondNodes.xml");
        assertEquals("another URL reads all", 4, items.size());

        items.clear();
        // The second item is opened, but the document ends with a mismatched </x>. The parse
        // returns false, yet item T, completed before the error, remains.
        assertFalse(XmlParseTool.parseSecondNodes(stream("<x><content lang=\"en\"><secondDir id=\"G\"><item>"
                + "<title>T</title></item><item></x>"), items, languages, version, "u"));
        assertEquals("items before the error stay", 1, items.size());
    }

    /**
     * Robolectric shadow that replaces ManualManager.openStream. The download thread then reads
     * the feed cut off just after T1's item instead of fetching anything.
     */
    @Implements(ManualManager.class)
    public static final class CutFeed {
        @Implementation
        protected static InputStream openStream(String url) {
            return stream(FEED.substring(0, FEED.indexOf("<item><title>T2")) + "<item></x>");
        }
    }

    @Test
    @Config(shadows = CutFeed.class, instrumentedPackages = "com.huawei.hicare.model.ManualManager")
    public void aCatalogueBrokenAfterItsFirstItemIsNotStored() {
        // run() is called directly, so the whole download happens on the test thread and is
        // finished before the assertions.
        new ManualDownloadThread(ManualManager.getInstance()).run();
        // T1 parsed before the failure, yet neither the version nor any en manual is saved.
        assertEquals("no version taken", "", ConfigPrefs.getVersionId());
        assertTrue("no manuals listed", ManualManager.queryManuals("en").isEmpty());
    }

    @Test
    public void groupsByLanguageAndServerUrl() {
        Map<String, List<ManualItem>> groups = new HashMap<String, List<ManualItem>>();
        // The item before any content element has no language; the group counts below show it
        // lands in no group.
        assertTrue(XmlParseTool.parseContentMap(stream("<r><item><id>lost</id></item><content lang=\"en\">"
                + "<item><id> G1 </id><title>One</title></item><item><id>G2</id><title>Two</title></item></content>"
                + "<content lang=\"zh\"><item><id>G1</id><title>Yi</title></item></content></r>"), groups));
        assertEquals(2, groups.size());
        assertEquals(2, groups.get("en").size());
        assertEquals("G1", groups.get("en").get(0).getId());
        assertEquals("Two", groups.get("en").get(1).getName());
        assertEquals("Yi", groups.get("zh").get(0).getName());

        assertEquals("https://m.example/manual/",
                XmlParseTool.parseServer(stream("<config><SERVER> https://m.example/manual/ </SERVER></config>")));
        assertEquals("", XmlParseTool.parseServer(stream("<config/>")));
        // A malformed document also yields an empty string rather than an exception.
        assertEquals("", XmlParseTool.parseServer(stream("<config><server>")));
    }

    private static InputStream stream(String xml) {
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }
}
