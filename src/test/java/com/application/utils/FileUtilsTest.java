/*
 * Checks the static FileUtils helpers: type codes, mime types, size and date formatting, unzip,
 * rename, deletion, scanning and thumbnails. Each test creates its files under Host.storage()
 * through f, zip or Host.write. setUp grants storage, sets up providers and builds a plain
 * Activity, which the helpers take as their context and which shows the toasts that unzip is
 * checked by.
 */
package com.application.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.app.filemanager.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The FileUtils rules the folder, category and recent-files screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    private Activity activity;

    @Before
    public void setUp() {
        Host.grantStorage();
        Host.setUpProviders();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Only resolves a path under storage; nothing is created, so type and mime checks on such
     * paths work from the name alone.
     */
    private static File f(String path) {
        return new File(Host.storage(), path);
    }

    /**
     * Parent folders are made first because FileOutputStream does not create them. Each file entry
     * holds its own name as content, so an extracted file can be checked against its entry name,
     * and entries ending in "/" get no data, as directory entries.
     */
    private static File zip(String path, String... entries) throws Exception {
        File file = f(path);
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                if (!entry.endsWith("/")) {
                    out.write(entry.getBytes());
                }
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void typeCodesByKindAndExtension() throws Exception {
        File folder = f("Folder");
        folder.mkdirs();
        // An existing directory gets 15 whatever its name. The files below do not exist and are
        // typed by extension alone.
        assertEquals(15, FileUtils.getFileType(folder));
        String[] names = {"a.jpg", "a.mp4", "a.mp3", "a.pdf", "a.apk", "a.xls", "a.doc", "a.docx", "a.ppt",
                "a.pptx", "a.txt", "a.xml", "a.csv", "a.zip", "a.rar", "a.bin", "noext", "REPORT.PDF"};
        // REPORT.PDF gets 14, the same code as .bin and a name with no extension, so an upper-case
        // extension does not match the pdf code.
        int[] types = {1, 2, 3, 5, 4, 13, 11, 11, 12, 12, 6, 8, 7, 9, 10, 14, 14, 14};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], types[i], FileUtils.getFileType(f(names[i])));
        }
    }

    @Test
    public void mimeOfOneFileAndCommonMimeOfSeveral() {
        assertEquals("image/jpeg", FileUtils.getMimeType(f("a.jpg")));
        assertEquals("*/*", FileUtils.getMimeType(f("a.unknownext")));
        assertEquals("*/*", FileUtils.getMimeType(f("noext")));
        assertEquals("image/jpeg", FileUtils.getCommonMimeType(Arrays.asList(f("a.jpg"), f("b.jpg"))));
        assertEquals("image/*", FileUtils.getCommonMimeType(Arrays.asList(f("a.jpg"), f("b.png"))));
        assertEquals("*/*", FileUtils.getCommonMimeType(Arrays.asList(f("a.jpg"), f("c.pdf"))));
        assertEquals("*/*", FileUtils.getCommonMimeType(Collections.emptyList()));
    }

    @Test
    public void sizesAndDates() throws Exception {
        // 511 stays in bytes, while 600 is already shown as a fraction of the next unit: 600 /
        // 1024 = 0.586, which rounds to 0.59 Kb. 512 MiB likewise becomes 0.50 GB.
        assertEquals("511 Bytes", FileUtils.formatSize(511));
        assertEquals("0.59 Kb", FileUtils.formatSize(600));
        assertEquals("0.59 MB", FileUtils.formatSize(600 * 1024));
        assertEquals("0.50 GB", FileUtils.formatSize(512L * 1024 * 1024));
        assertEquals("3.00 GB", FileUtils.formatSize(3L * 1024 * 1024 * 1024));
        Host.write("Sizes/a.bin", new byte[100]);
        Host.write("Sizes/sub/b.bin", new byte[50]);
        File c = Host.write("c.bin", new byte[7]);
        // The size is summed through subfolders: 100 + 50 = 150. With c.bin the total is 157, and
        // the file count is 3 because folders are not counted.
        assertEquals(150, FileUtils.calculateSize(f("Sizes")));
        assertEquals("157 Bytes", FileUtils.formatTotalSize(Arrays.asList(f("Sizes"), c)));
        assertEquals(3, FileUtils.countFiles(Arrays.asList(f("Sizes"), c)));

        Calendar time = Calendar.getInstance();
        // 13:07 on 5 January is written day first in 12-hour time, and the long form puts " | "
        // between the date and the time.
        time.set(2024, Calendar.JANUARY, 5, 13, 7);
        assertEquals("05/01/2024 01:07 PM", FileUtils.formatDate(time.getTimeInMillis()));
        assertEquals("05/01/2024 | 01:07 PM", FileUtils.formatDateLong(time.getTimeInMillis()));
    }

    @Test
    public void unzipExtractsFoldersAndFilesButNothingOutsideTheTarget() throws Exception {
        // The ../evil.txt entry would land directly in Download. It must not be written, and the
        // valid entries, including the nested folders, must still be extracted with no toast.
        File archive = zip("Download/pack.zip", "dir/", "dir/a.txt", "b.txt", "../evil.txt", "nested/deep/c.txt");
        File target = f("Download/pack");
        FileUtils.unzip(activity, archive, target);
        assertEquals("dir/a.txt", new String(java.nio.file.Files.readAllBytes(new File(target, "dir/a.txt").toPath())));
        assertTrue(new File(target, "b.txt").isFile());
        assertTrue(new File(target, "nested/deep/c.txt").isFile());
        assertFalse(f("Download/evil.txt").exists());
        assertNull(ShadowToast.getTextOfLatestToast());

        // An archive holding only a directory entry still creates that folder, yet shows the
        // failure toast.
        FileUtils.unzip(activity, zip("Download/empty.zip", "only/"), f("Download/empty"));
        assertTrue(f("Download/empty/only").isDirectory());
        assertEquals("File open failed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameMovesTheFileAndFailsForAMissingOne() throws Exception {
        File old = Host.write("Docs/old.txt", "x".getBytes());
        // Returns true and moves the file; a missing source gives false.
        assertTrue(FileUtils.renameAndScan(activity, old, f("Docs/new.txt")));
        assertFalse(old.exists());
        assertTrue(f("Docs/new.txt").exists());
        assertFalse(FileUtils.renameAndScan(activity, f("Docs/missing.txt"), f("Docs/other.txt")));
    }

    @Test
    public void deleteRemovesFoldersWithTheirContentsAndCountsEach() throws Exception {
        Host.write("Trash/a.txt", "a".getBytes());
        Host.write("Trash/sub/b.txt", "b".getBytes());
        File c = Host.write("c.txt", "c".getBytes());
        // Starts at -1 so that any reported count, including 0, ends the wait. Polls up to 100
        // times at 50 ms.
        AtomicInteger deleted = new AtomicInteger(-1);
        FileUtils.deleteAsync(activity, Arrays.asList(f("Trash"), c), deleted::set);
        for (int i = 0; i < 100 && deleted.get() < 0; i++) {
            Thread.sleep(50);
            Host.settle();
        }
        // Five deletions: Trash, a.txt, sub, b.txt and c.txt, so folders are counted along with
        // files.
        assertEquals(5, deleted.get());
        assertFalse(f("Trash").exists() || c.exists());

        File plain = Host.write("plain.txt", "p".getBytes());
        try {
            // Given a plain file, deleteFolders throws DirectoryNotEmptyException and leaves the
            // file in place.
            FileUtils.deleteFolders(activity, Collections.singletonList(plain));
            fail();
        } catch (FileUtils.DirectoryNotEmptyException expected) {
            assertTrue(plain.exists());
        }
    }

    /** A folder holding a file whose contents cannot be listed: listFiles gives null, as File does then. */
    private static File unlistable() throws Exception {
        Host.write("Locked/inside.txt", "i".getBytes());
        // A File over the same real folder whose listFiles overloads both return null, as
        // java.io.File does when a listing fails, while the folder and its file stay on disk.
        return new File(f("Locked").getPath()) {
            @Override
            public File[] listFiles() {
                return null;
            }

            @Override
            public File[] listFiles(java.io.FileFilter filter) {
                return null;
            }
        };
    }

    @Test
    public void deleteAndScanGoOnPastAFolderThatCannotBeListed() throws Exception {
        File locked = unlistable();
        File c = Host.write("c.txt", "c".getBytes());
        // scanAll must not throw on the null listing. deleteRecursive then counts only c, since
        // the locked folder cannot be emptied.
        FileUtils.scanAll(activity, Arrays.asList(locked, c));
        assertEquals(1, FileUtils.deleteRecursive(activity, Arrays.asList(locked, c)));
        assertFalse(c.exists());
        // deleteFolders must get past the same folder without throwing.
        FileUtils.deleteFolders(activity, Collections.singletonList(locked));

        File d = Host.write("d.txt", "d".getBytes());
        AtomicInteger deleted = new AtomicInteger(-1);
        FileUtils.deleteAsync(activity, Arrays.asList(locked, d), deleted::set);
        for (int i = 0; i < 100 && deleted.get() < 0; i++) {
            Thread.sleep(50);
            Host.settle();
        }
        // The async path also counts only d, and the locked folder remains.
        assertEquals(1, deleted.get());
        assertFalse(d.exists());
        assertTrue(locked.exists());
    }

    @Test
    public void thumbnailOfAFolderThatCannotBeListedIsNone() throws Exception {
        // With no listing there is no child to take a thumbnail from, so the result is null.
        assertNull(FileUtils.getThumbnail(unlistable()));
    }
}
