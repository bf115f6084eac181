/*
 * Drives the image preview that a cleaner list opens with the file path in "fileuri": it shows the
 * name and picture, shares the file through a chooser with a content URI from the app's provider,
 * and deletes after the confirm screen. Robolectric does not launch started activities, so the
 * confirm screen is built from the captured intent. After the delete the preview finishes with
 * RESULT_OK, returns the path under "media_deleted" and leaves a sticky SimpleEvent of type 9001.
 */
package com.application.whatsCleanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.app.filemanager.Host;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.R;
import com.application.whatsCleanner.SimpleEvent;
import com.application.whatsCleanner.WhatsAppFolders;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/** The image preview a cleaner list opens ("fileuri"): shows the file, shares it, deletes it after the confirm. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImagePriviewTest {

    @Test
    public void showsSharesAndDeletesTheImage() throws Exception {
        Host.grantStorage();
        Host.setUpProviders();
        WhatsAppFolders.freshBuses();
        File photo = Host.image(WhatsAppFolders.NEW + "Media/WallPaper/w.jpg");
        // The preview receives a plain file path, not a URI.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePriview.class).putExtra("fileuri", photo.getPath());
        ImagePriview preview = Robolectric.buildActivity(ImagePriview.class, intent).setup().get();
        Host.run(Duration.ofSeconds(1));
        assertTrue(Host.screenText(preview).contains("w.jpg"));
        // The image loads asynchronously, so the test waits until a drawable is set.
        assertTrue(Host.until(() -> preview.imageView.getDrawable() != null));
        assertEquals(View.VISIBLE, preview.actionLayout.getVisibility());

        preview.shareButton.performClick();
        Intent chooser = Host.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content URI whose authority is the app's FileProvider, not a file
        // URI.
        assertEquals("com.app.filemanager.provider", stream.getAuthority());

        preview.deleteButton.performClick();
        Intent confirm = Host.nextStarted();
        assertEquals(ChatMessageDeleteActivity.class.getName(), confirm.getComponent().getClassName());
        ChatMessageDeleteActivity delete = Robolectric.buildActivity(ChatMessageDeleteActivity.class, confirm).setup().get();
        // Unpaid: the purchase row shows.
        assertEquals(View.VISIBLE, delete.inAppLayout.getVisibility());
        assertEquals("Delete this image?", delete.titleView.getText().toString());
        delete.deleteButton.performClick();
        // The short run lets the delete and the preview's result handling complete before the
        // checks.
        Host.run(Duration.ofMillis(300));

        assertFalse(photo.exists());
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The caller learns which path went, so it can drop that row, as the single-list test
        // relies on.
        assertEquals(photo.getPath(), shadowOf(preview).getResultIntent().getStringExtra("media_deleted"));
        assertEquals(9001L, EventBus.getDefault().getStickyEvent(SimpleEvent.class).getEventType());
    }
}
