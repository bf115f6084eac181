/*
 * Checks the cleaner's helpers: the folder each category reads under the current and the older
 * WhatsApp roots, the size sum and its text form, the files a grid tab lists, and the delete of
 * files and whole folders. Paths are compared relative to the shared storage root. The
 * single-place categories switch from the older root to the current one once that root exists.
 */
package com.application.whatsCleanner.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.filemanager.Host;
import com.application.whatsCleanner.WhatsAppFolders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The WhatsApp folder of each category, the size figures, the list of a grid category's tab and the delete. */
@RunWith(RobolectricTestRunner.class)
public class CleanerUtilsTest {

    @Before
    public void setUp() {
        // Only storage access is set up; each test creates the files it needs.
        Host.grantStorage();
    }

    /**
     * Strips the storage root plus its separator, so "<root>/X" becomes "X".
     */
    private static String under(String path) {
        return path.substring(Host.storage().getPath().length() + 1);
    }

    @Test
    public void eachCategoryReadsItsWhatsAppFolder() {
        // Each category has a current-root path and an Alt path under the older root.
        String media = WhatsAppFolders.NEW + "Media/";
        String old = WhatsAppFolders.OLD + "Media/";
        assertEquals(media + "WhatsApp Images", under(CleanerUtils.getJpgPath()));
        assertEquals(old + "WhatsApp Images", under(CleanerUtils.getJpgPathAlt()));
        assertEquals(media + "WhatsApp Video", under(CleanerUtils.getVideoPath()));
        assertEquals(old + "WhatsApp Video", under(CleanerUtils.getVideoPathAlt()));
        assertEquals(media + "WhatsApp Animated Gifs", under(CleanerUtils.getGifPath()));
        assertEquals(old + "WhatsApp Animated Gifs", under(CleanerUtils.getGifPathAlt()));
        assertEquals(media + "WhatsApp Audio", under(CleanerUtils.getAudioPath()));
        assertEquals(old + "WhatsApp Audio", under(CleanerUtils.getAudioPathAlt()));
        assertEquals(media + "WhatsApp Documents", under(CleanerUtils.getDocumentPath()));
        assertEquals(old + "WhatsApp Documents", under(CleanerUtils.getDocumentPathAlt()));

        // The one-place categories read the older folder until the current one exists.
        assertEquals(WhatsAppFolders.OLD + "Databases", under(CleanerUtils.getDatabasePath()));
        assertEquals(old + "WhatsApp Voice Notes", under(CleanerUtils.getVoiceNotePath()));
        // Creating the current root makes the single-place categories move to it.
        assertTrue(WhatsAppFolders.file(WhatsAppFolders.NEW).mkdirs());
        assertEquals(WhatsAppFolders.NEW + "Databases", under(CleanerUtils.getDatabasePath()));
        assertEquals(media + "WhatsApp Profile Photos", under(CleanerUtils.getProfilePhotoPath()));
        assertEquals(media + "WhatsApp Voice Notes", under(CleanerUtils.getVoiceNotePath()));
        assertEquals(media + "WallPaper", under(CleanerUtils.getWallpaperPath()));
    }

    @Test
    public void sizesAddUpAndReadAsNumberAndUnit() throws Exception {
        // The sum of 1, 2 and 3 is 6; an empty list gives 0.
        assertEquals(6L, CleanerUtils.getTotalSize(new ArrayList<>(Arrays.asList(1L, 2L, 3L))));
        assertEquals(0L, CleanerUtils.getTotalSize(new ArrayList<>()));
        assertEquals("0 B", CleanerUtils.formatSize(0));
        // Units step at 1024: 1023 stays bytes, 1024 is "1 KB", and 1536 / 1024 gives "1.5 KB".
        assertEquals("1023 B", CleanerUtils.formatSize(1023));
        assertEquals("1 KB", CleanerUtils.formatSize(1024));
        assertEquals("1.5 KB", CleanerUtils.formatSize(1536));
        assertEquals("5 MB", CleanerUtils.formatSize(5L * 1024 * 1024));
        File week = WhatsAppFolders.kb(WhatsAppFolders.NEW + "Media/WhatsApp Voice Notes/202401/a.opus", 2).getParentFile();
        WhatsAppFolders.kb(WhatsAppFolders.NEW + "Media/WhatsApp Voice Notes/202401/b.opus", 1);
        // A folder's size is the sum of its files: 2 KB plus 1 KB is 3072 bytes.
        assertEquals(3L * 1024, CleanerUtils.getSize(week));
    }

    @Test
    public void aGridTabListsReceivedOrSentFilesAndDeleteTakesFoldersWhole() throws Exception {
        WhatsAppFolders.put();
        // Distinct times fix the order: the received list is newest first across both roots.
        WhatsAppFolders.file(WhatsAppFolders.NEW + "Media/WhatsApp Images/IMG-1.jpg").setLastModified(3_000_000L);
        WhatsAppFolders.file(WhatsAppFolders.NEW + "Media/WhatsApp Images/IMG-2.jpeg").setLastModified(2_000_000L);
        WhatsAppFolders.file(WhatsAppFolders.OLD + "Media/WhatsApp Images/IMG-4.JPG").setLastModified(1_000_000L);
        // .jpeg and upper-case .JPG are listed along with .jpg, and IMG-4 is read from the older
        // root.
        assertEquals("[IMG-1.jpg, IMG-2.jpeg, IMG-4.JPG]", names(CleanerUtils.getCategoryFiles("Image", false)));
        // true asks for the Sent tab, which holds only IMG-3.
        assertEquals("[IMG-3.jpg]", names(CleanerUtils.getCategoryFiles("Image", true)));
        // These orders are not under test, so the names are sorted before comparing.
        assertEquals("[VID-1.mp4, VID-2.mp4]", sorted(CleanerUtils.getCategoryFiles("Video", false)));
        assertEquals("[a.pdf, b.docx]", sorted(CleanerUtils.getCategoryFiles("Doc", false)));
        assertEquals("[]", names(CleanerUtils.getCategoryFiles("Voice", false)));

        File week = WhatsAppFolders.file(WhatsAppFolders.NEW + "Media/WhatsApp Voice Notes/202401");
        File image = WhatsAppFolders.file(WhatsAppFolders.NEW + "Media/WhatsApp Images/IMG-1.jpg");
        // A folder and a single file can be deleted in the same call.
        CleanerUtils.deleteFiles(new ArrayList<>(Arrays.asList(week, image)));
        assertFalse(week.exists());
        assertFalse(image.exists());
        // The week folder goes whole, but its parent stays.
        assertTrue(week.getParentFile().exists());
    }

    /**
     * Keeps the list's order so order can be asserted.
     */
    private static String names(ArrayList<File> files) {
        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        return names.toString();
    }

    private static String sorted(ArrayList<File> files) {
        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        // A null comparator sorts the names in natural order.
        names.sort(null);
        return names.toString();
    }
}
