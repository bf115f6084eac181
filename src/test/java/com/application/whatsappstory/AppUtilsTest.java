/*
 * Checks where the status saver looks: the legacy status folder, unless the folder under
 * Android/media exists, in which case that one is returned.
 */
package com.application.whatsappstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.filemanager.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Where the status saver looks for WhatsApp's statuses. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void statusFolderIsAndroidMediaWhenItExistsElseLegacy() {
        Host.grantStorage();
        assertTrue(AppUtils.statusFolderPath.endsWith("/WhatsApp/Media/.Statuses"));
        assertTrue(AppUtils.androidStatusFolderPath.endsWith("/Android/media/com.whatsapp/WhatsApp/Media/.Statuses"));
        File android = new File(AppUtils.androidStatusFolderPath);
        // With the Android/media folder absent, the legacy path is returned.
        assertEquals(AppUtils.statusFolderPath, AppUtils.getStatusFolder());
        try {
            android.mkdirs();
            assertEquals(AppUtils.androidStatusFolderPath, AppUtils.getStatusFolder());
        } finally {
            // Removed in finally so later tests again see the folder absent, even when the
            // assertion fails.
            android.delete();
        }
    }
}
