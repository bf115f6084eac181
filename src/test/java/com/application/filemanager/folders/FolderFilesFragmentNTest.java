/*
 * Tests FolderFilesFragmentN as hosted by FolderDetailsActivity. The open helper starts the
 * activity on a folder under test storage through the "folder_path" extra and takes the fragment
 * from its container. The put helper writes a file whose content is its own path and backdates its
 * modification time by the given age, measured from now. The tests read mediaItems for the files
 * listed and their type codes. They read the adapter's items for the rows as shown, where each
 * date header is a row whose name is its label.
 */
package com.application.filemanager.folders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.filemanager.Host;
import com.application.FolderDetailsActivity;
import com.application.filemanager.custom.MediaData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** FolderFilesFragmentN's rules: which files are listed with which type, the date sections, the filters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FolderFilesFragmentNTest {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Taken once per test instance, so the ages passed to put and the expected header dates are
     * measured from the same moment.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        Host.grantStorage();
        Host.setUpProviders();
    }

    private FolderFilesFragmentN open(String folder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderDetailsActivity.class)
                .putExtra("folder_path", new File(Host.storage(), folder).getAbsolutePath());
        FolderDetailsActivity activity = Robolectric.buildActivity(FolderDetailsActivity.class, intent).setup().get();
        Host.settle();
        return (FolderFilesFragmentN) activity.getSupportFragmentManager().findFragmentById(R.id.folder_details_container);
    }

    private static List<String> rows(FolderFilesFragmentN fragment) {
        List<String> names = new ArrayList<>();
        for (MediaData item : fragment.adapter.items) {
            names.add(item.getName());
        }
        return names;
    }

    private void put(String path, long age) throws Exception {
        Host.write(path, path.getBytes()).setLastModified(now - age);
    }

    @Test
    public void typeCodesOfListedFiles() throws Exception {
        // The files are written one second apart, from a.jpg (age 0) to a.bin (the oldest). The
        // expected list is the first 19 names in that order, so mediaItems run newest first and
        // a.bin, the one unknown extension, is left out.
        String[] names = {"a.jpg", "a.png", "a.mp3", "a.wav", "a.mp4", "a.mkv", "a.gif", "a.pdf", "a.txt", "a.csv",
                "a.xml", "a.zip", "a.rar", "a.doc", "a.docx", "a.ppt", "a.pptx", "a.xls", "a.apk", "a.bin"};
        for (int i = 0; i < names.length; i++) {
            put("Types/" + names[i], i * 1000L);
        }
        FolderFilesFragmentN fragment = open("Types");
        List<String> listed = new ArrayList<>();
        List<Integer> types = new ArrayList<>();
        for (MediaData item : fragment.mediaItems) {
            listed.add(item.getName());
            types.add(item.getType());
        }
        assertEquals(Arrays.asList(names).subList(0, 19), listed);
        // The expected codes, by extension: jpg and png 1, mp3 and wav 3, mp4 and mkv 2, gif 16,
        // pdf 5, txt, csv and xml 6, zip and rar 9, the five Office types 11, apk 4.
        assertEquals(Arrays.asList(1, 1, 3, 3, 2, 2, 16, 5, 6, 6, 6, 9, 9, 11, 11, 11, 11, 11, 4), types);
    }

    @Test
    public void sectionsPerDayMediaBeforeOtherFilesTodayLabelledToday() throws Exception {
        put("Day/today.pdf", 1000);
        put("Day/today.jpg", 2000);
        FolderFilesFragmentN fragment = open("Day");
        // today.jpg is older than today.pdf (2000 ms against 1000 ms) yet comes first. Within one
        // day, media get their own "Today" header ahead of the other files' header.
        assertEquals(Arrays.asList("Today", "today.jpg", "Today", "today.pdf"), rows(fragment));

        // The files two days old are mid.mp4 and mid.gif (media) and mid.doc (not media), with
        // mid.gif the oldest of the three. Both media share a header ahead of mid.doc, which gets
        // a second header with the same date.
        put("Days/new.txt", 1000);
        put("Days/mid.mp4", 2 * DAY);
        put("Days/mid.doc", 2 * DAY + 1000);
        put("Days/mid.gif", 2 * DAY + 2000);
        put("Days/old.zip", 5 * DAY);
        fragment = open("Days");
        // Headers for days other than today show the date as dd/MM/yy. Days run newest first:
        // today, then two days back, then five.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy");
        String mid = format.format(now - 2 * DAY);
        String old = format.format(now - 5 * DAY);
        assertEquals(Arrays.asList("Today", "new.txt", mid, "mid.mp4", "mid.gif", mid, "mid.doc", old, "old.zip"),
                rows(fragment));
    }

    @Test
    public void filterKeepsOneTypeWithItsDateHeadersAndAllRestores() throws Exception {
        put("Mixed/a.jpg", 1000);
        put("Mixed/b.pdf", 2000);
        put("Mixed/c.gif", DAY * 3);
        put("Mixed/d.apk", DAY * 3 + 1000);
        FolderFilesFragmentN fragment = open("Mixed");
        String old = new SimpleDateFormat("dd/MM/yy").format(now - 3 * DAY);
        // Each filter keeps only its type under its date header: gif leaves c.gif and apk leaves
        // d.apk.
        shadowOf(fragment.getActivity()).clickMenuItem(R.id.a_menu_gif);
        assertEquals(Arrays.asList(old, "c.gif"), rows(fragment));
        shadowOf(fragment.getActivity()).clickMenuItem(R.id.a_menu_apk);
        assertEquals(Arrays.asList(old, "d.apk"), rows(fragment));
        // Video matches no file here and leaves no rows at all, not even a header.
        shadowOf(fragment.getActivity()).clickMenuItem(R.id.a_menu_video);
        assertEquals(Arrays.asList(), rows(fragment));
        // All restores the full list. The result shows an apk is grouped with the other files
        // rather than with media, since c.gif and d.apk sit under separate headers for the same
        // day.
        shadowOf(fragment.getActivity()).clickMenuItem(R.id.a_menu_all);
        assertEquals(Arrays.asList("Today", "a.jpg", "Today", "b.pdf", old, "c.gif", old, "d.apk"), rows(fragment));
    }
}
