/*
 * Checks that CardPreviewer puts an image file's bitmap into the view and stores that same bitmap
 * in the cache under the file. A text file caches nothing and leaves the view on the
 * image_file_icon_dark resource. One view and one cache serve both runs, and each run is read only
 * after Host.settle.
 */
package com.application.filemanager.folders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.app.filemanager.Host;
import com.application.utils.FilePreviewCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** CardPreviewer: a file's thumbnail into a view, kept in the cache; other files get the file icon. */
@RunWith(RobolectricTestRunner.class)
public class CardPreviewerTest {

    @Test
    public void imageThumbnailIsShownAndCachedOtherFilesGetTheIcon() throws Exception {
        Host.grantStorage();
        File image = Host.image("DCIM/photo.jpg");
        File text = Host.write("Documents/notes.txt", "notes".getBytes());
        FilePreviewCache cache = new FilePreviewCache();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());

        new CardPreviewer(view, cache).execute(image);
        Host.settle();
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // assertSame, not assertEquals: the cache must hold the very Bitmap object the view draws.
        assertSame(shown, cache.get(image));

        // The view still holds the image's drawable here, so the resource-id check is what shows
        // the text file replaced it with the icon.
        new CardPreviewer(view, cache).execute(text);
        Host.settle();
        assertNull(cache.get(text));
        assertNotNull(view.getDrawable());
        assertEquals(R.drawable.image_file_icon_dark, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
