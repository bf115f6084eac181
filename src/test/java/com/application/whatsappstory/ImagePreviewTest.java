/*
 * Follows a saved status image from the saved confirmation screen into the preview, then through
 * its share, repost and delete buttons. Each started screen is built from the captured intent
 * through start, which also checks the intent targets the expected class. The repost screen hands
 * the image to WhatsApp as a content URI, and the delete goes through the cleaner's confirm
 * screen, after which the preview finishes on its next resume.
 */
package com.application.whatsappstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.app.filemanager.Host;
import com.application.whatsCleanner.ChatMessageDeleteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/** A saved image opened from the saved confirmation: shared, reposted, deleted. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewTest {

    /**
     * Asserts the intent names the expected screen, builds it through setup and gives it half a
     * second before returning the controller.
     */
    public static <T extends android.app.Activity> ActivityController<T> start(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        Host.run(Duration.ofMillis(500));
        return controller;
    }

    @Test
    public void savedImageOpensInPreviewWithShareRepostAndDelete() throws Exception {
        Host.grantStorage();
        Host.setUpProviders();
        File saved = Host.image("ExampleVendor/Downloaded WhatsApp story /a.jpg");
        DownloadSuccessfully done = start(new Intent(RuntimeEnvironment.getApplication(), DownloadSuccessfully.class)
                .putExtra("_file_path", saved.getPath()), DownloadSuccessfully.class).get();
        // The view button starts the preview, which is built next from that intent.
        done.viewButton.performClick();
        ActivityController<ImagePreview> controller = start(Host.nextStarted(), ImagePreview.class);
        ImagePreview preview = controller.get();
        assertEquals(View.VISIBLE, preview.controlsLayout.getVisibility());

        preview.findViewById(R.id.share).performClick();
        // Share starts a chooser whose wrapped intent carries the image type.
        assertEquals("image/jpeg", ((Intent) Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        preview.findViewById(R.id.post).performClick();
        PostWA_Status post = start(Host.nextStarted(), PostWA_Status.class).get();
        post.postButton.performClick();
        Intent whatsapp = Host.nextStarted();
        // Posting targets the WhatsApp package directly with a content URI, not a file path.
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("image/jpeg", whatsapp.getType());
        assertEquals("content", ((Uri) whatsapp.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        preview.findViewById(R.id.delete).performClick();
        start(Host.nextStarted(), ChatMessageDeleteActivity.class).get().deleteButton.performClick();
        assertFalse(saved.exists());
        // Pausing and resuming lets the preview notice its file is gone and finish.
        controller.pause().resume();
        assertTrue(preview.isFinishing());
    }
}
