/*
 * Runs FetchDataTask scan codes against the WhatsApp folder tree that WhatsAppFolders.put creates,
 * recording each listener callback per code: the file names and formatted size, the last progress
 * as count and bytes, and each finish. The result maps are TreeMaps, so their key sets print in
 * ascending code order. The tests start tasks, give them a second of Host run time, and then read
 * the maps.
 */
package com.application.whatsCleanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.filemanager.Host;
import com.application.whatsCleanner.listener.CleanerHelperListner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Which files each scan code finds (folder, name filter, order) and what it reports. */
@RunWith(RobolectricTestRunner.class)
public class FetchDataTaskTest {

    /** Per code: the names found, in order, with the formatted size; progress as "count/bytes". */
    private final Map<Integer, String> ready = new TreeMap<>();
    private final Map<Integer, String> progress = new TreeMap<>();
    private final List<Integer> finished = new ArrayList<>();

    private final CleanerHelperListner listener = new CleanerHelperListner() {
        @Override
        public void onProgress(int code, int count, long bytes) {
            // Only the last progress call per code is kept.
            progress.put(code, count + "/" + bytes);
        }

        @Override
        public void onFilesReady(ArrayList<File> files, int code, String size) {
            List<String> names = new ArrayList<>();
            for (File file : files) {
                names.add(file.getName());
            }
            ready.put(code, names + " " + size);
        }

        @Override
        public void onScanFinished(int code) {
            finished.add(code);
        }
    };

    @Before
    public void setUp() throws Exception {
        Host.grantStorage();
        WhatsAppFolders.put();
        // These times make IMG-2.jpeg newer than IMG-1.jpg, so the order of code 1's result shows
        // newest first.
        WhatsAppFolders.file(WhatsAppFolders.NEW + "Media/WhatsApp Images/IMG-1.jpg").setLastModified(1_000_000L);
        WhatsAppFolders.file(WhatsAppFolders.NEW + "Media/WhatsApp Images/IMG-2.jpeg").setLastModified(2_000_000L);
    }

    @Test
    public void eachCodeReportsItsFolderThroughItsFilterNewestFirst() {
        // Each code gets its own task, and all of them start before the one shared run.
        for (int code = 1; code <= 14; code++) {
            new FetchDataTask(listener).startTask(code);
        }
        Host.run(Duration.ofSeconds(1));
        // Code 1 takes only .jpg and .jpeg directly in the new images folder: note.png and
        // Sent/IMG-3.jpg are left out, which gives 2 files and 2 KB. Code 12 reads the older place
        // and accepts the upper-case IMG-4.JPG.
        assertEquals("[IMG-2.jpeg, IMG-1.jpg] 2 KB", ready.get(1));
        assertEquals("[IMG-4.JPG] 1 KB", ready.get(12));
        assertEquals("[VID-1.mp4] 2 KB", ready.get(2));
        assertEquals("[VID-2.mp4] 2 KB", ready.get(11));
        assertEquals("[AUD-1.opus] 1 KB", ready.get(3));
        // Splitting on commas counts the names: two.
        assertEquals(2, ready.get(13).split(",").length);
        // Code 4 lists the week folder 202401 itself, not the note inside it.
        assertEquals("[202401] 1 KB", ready.get(4));
        assertEquals("[a.pdf] 1 KB", ready.get(5));
        assertEquals("[b.docx] 1 KB", ready.get(14));
        // Code 6 finds only the new-place database; old.db.crypt12 appears in none of the checked
        // results.
        assertEquals("[msgstore.db.crypt14] 5 KB", ready.get(6));
        assertEquals("[g.mp4] 1 KB", ready.get(7));
        assertEquals("[g2.mp4] 1 KB", ready.get(10));
        assertEquals("[p.jpg] 1 KB", ready.get(8));
        assertEquals("[w.jpg] 1 KB", ready.get(9));
        // Code 1 reports 2 files and 2 × 1024 = 2048 bytes.
        assertEquals("2/2048", progress.get(1));
        assertEquals(14, progress.size());
        assertEquals(14, finished.size());
    }

    @Test
    public void aCodeOutsideOneToFourteenSweepsTenFoldersAndQuietSkipsProgress() {
        // Code 0 reports results and progress under codes 1 to 10, and a single finish under 0.
        new FetchDataTask(listener).startTask(0);
        Host.run(Duration.ofSeconds(1));
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 10]", ready.keySet().toString());
        assertEquals(ready.keySet(), progress.keySet());
        assertEquals("[0]", finished.toString());

        ready.clear();
        progress.clear();
        // The extra true argument keeps the results but suppresses progress for code 12.
        new FetchDataTask(listener, true).startTask(12);
        Host.run(Duration.ofSeconds(1));
        assertTrue(ready.containsKey(12));
        assertFalse(progress.containsKey(12));
    }
}
