/*
 * Checks how FavouriteFolder orders, names and matches folders: folders without an order compare
 * equal and sort before ordered ones, which sort by their order value. Equality and hashCode
 * follow the path alone, so a different title or a plain File of the same folder still matches. A
 * path that is not a directory is refused with a RuntimeException.
 */
package com.application.filemanager.favourites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A favourite folder as a folder list keeps it: one per path, sorted by its order. */
public class FavouriteFolderTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void foldersSortByOrderWithUnorderedFirstAndMatchTheirPath() throws Exception {
        File music = storage.newFolder("Music");
        FavouriteFolder a = new FavouriteFolder(music);
        FavouriteFolder b = new FavouriteFolder(storage.newFolder("Movies"));
        FavouriteFolder c = new FavouriteFolder(storage.newFolder("DCIM"), "Camera");
        FavouriteFolder d = new FavouriteFolder(storage.newFolder("Download"));
        b.setOrder(2);
        d.setOrder(1);
        List<FavouriteFolder> folders = new ArrayList<>(Arrays.asList(b, a, d, c));
        Collections.sort(folders);
        // Neither a nor c has an order, so they compare equal and their order within the first two
        // places is left unchecked.
        assertEquals(0, a.compareTo(c));
        assertTrue(folders.subList(0, 2).containsAll(Arrays.asList(a, c)));
        assertEquals(Arrays.asList(d, b), folders.subList(2, 4));

        // With no title given, toString falls back to the folder's name.
        assertEquals("Music", a.toString());
        assertEquals("Camera", c.getTitle(null));
        assertTrue(a.equals(music) && a.equals(new FavouriteFolder(music.getPath(), "Songs")));
        // The differing title does not change the hash, keeping it consistent with equals.
        assertEquals(a.hashCode(), new FavouriteFolder(music, "Songs").hashCode());
        // song.mp3 is a file, not a folder, so the constructor throws.
        assertThrows(RuntimeException.class, () -> new FavouriteFolder(storage.newFile("song.mp3")));
    }
}
