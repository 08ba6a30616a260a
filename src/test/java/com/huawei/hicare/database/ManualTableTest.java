/*
 * Checks ManualTable against a real database under Robolectric. replaceItems stores a batch with a
 * root URL. queryItemsByLanguage returns one language's items grouped by pid. A second
 * replaceItems removes everything the first stored, in every language.
 */
package com.huawei.hicare.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.hicare.model.ManualItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the application context that ManualDatabaseHelper needs to open SQLite on
 * the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualTableTest {
    @Test
    public void storedItemsComeBackByLanguageGroupedByPidAndAReplaceDropsTheOldOnes() {
        ManualDatabaseHelper helper = new ManualDatabaseHelper(RuntimeEnvironment.getApplication());
        // Four items: three "en" split over G2 and G1, and one "zh". G2's second item has a null
        // video and must still be returned.
        assertTrue(ManualTable.replaceItems(helper, Arrays.asList(item("G2", "en", "B", "1"), item("G1", "en", "A", "0"),
                item("G2", "en", "C", null), item("G1", "zh", "Z", "0")), "https://m.example/"));

        Map<String, List<ManualItem>> en = ManualTable.queryItemsByLanguage(helper, "en");
        assertEquals(2, en.size());
        assertEquals(1, en.get("G1").size());
        List<ManualItem> g2 = en.get("G2");
        assertEquals(2, g2.size());
        // B is expected first; it was stored before C and also sorts before it.
        ManualItem b = g2.get(0);
        assertEquals("B", b.getName());
        assertEquals("b.html", b.getUrl());
        assertEquals("1", b.getFlag());
        assertEquals("G2", b.getPid());
        assertEquals("en", b.getLanguage());
        // The root URL passed to replaceItems is attached to each item read back.
        assertEquals("https://m.example/", b.getRootUrl());

        assertTrue(ManualTable.replaceItems(helper, Collections.singletonList(item("G3", "zh", "Y", "0")), "r/"));
        // The en map is empty after the replace, so replaceItems drops all old rows, not only
        // those in the new batch's language.
        assertTrue(ManualTable.queryItemsByLanguage(helper, "en").isEmpty());
        assertEquals("Y", ManualTable.queryItemsByLanguage(helper, "zh").get("G3").get(0).getName());
    }

    private static ManualItem item(String group, String language, String title, String video) {
        // Set as the catalogue parser sets them.
        ManualItem item = new ManualItem();
        // These setters come back as pid, language, name and flag, as the asserts on getPid,
        // getLanguage, getName and getFlag check.
        item.setSecondDir(group);
        item.setContent(language);
        item.setTitle(title);
        // The URL comes from the title: "B" gives "b.html", which is checked above.
        item.setUrl(title.toLowerCase() + ".html");
        item.setVideo(video);
        return item;
    }
}
