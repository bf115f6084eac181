package com.application.whatsCleanner;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.filemanager.Host;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

/** WhatsApp's folders on the external storage, as a run makes them: the current and the older place. */
public final class WhatsAppFolders {

    public static final String NEW = "Android/media/com.whatsapp/WhatsApp/";
    public static final String OLD = "WhatsApp/";

    private WhatsAppFolders() {
    }

    public static File kb(String path, int kb) throws IOException {
        return Host.write(path, new byte[kb * 1024]);
    }

    /**
     * Per category, in both places, with files the filters leave out beside them: 3 images (3 KB),
     * 2 videos (4 KB), 3 audio (3 KB), 1 voice-note week (1 KB), 2 documents (2 KB), 1 database (5 KB),
     * 2 GIFs (2 KB), 1 profile photo, 1 wallpaper (1 KB each): 16 files, 22 KB.
     */
    public static void put() throws IOException {
        kb(NEW + "Media/WhatsApp Images/IMG-1.jpg", 1);
        kb(NEW + "Media/WhatsApp Images/IMG-2.jpeg", 1);
        kb(NEW + "Media/WhatsApp Images/note.png", 1);
        kb(NEW + "Media/WhatsApp Images/Sent/IMG-3.jpg", 1);
        kb(OLD + "Media/WhatsApp Images/IMG-4.JPG", 1);
        kb(NEW + "Media/WhatsApp Video/VID-1.mp4", 2);
        kb(NEW + "Media/WhatsApp Video/VID-3.MP4", 2);
        kb(OLD + "Media/WhatsApp Video/VID-2.mp4", 2);
        kb(NEW + "Media/WhatsApp Audio/AUD-1.opus", 1);
        kb(NEW + "Media/WhatsApp Audio/c.wav", 1);
        kb(OLD + "Media/WhatsApp Audio/a.mp3", 1);
        kb(OLD + "Media/WhatsApp Audio/b.m4a", 1);
        kb(NEW + "Media/WhatsApp Voice Notes/202401/PTT-1.opus", 1);
        kb(NEW + "Media/WhatsApp Documents/a.pdf", 1);
        kb(NEW + "Media/WhatsApp Documents/c.txt", 1);
        kb(OLD + "Media/WhatsApp Documents/b.docx", 1);
        kb(NEW + "Databases/msgstore.db.crypt14", 5);
        kb(OLD + "Databases/old.db.crypt12", 5);
        kb(NEW + "Media/WhatsApp Animated Gifs/g.mp4", 1);
        kb(OLD + "Media/WhatsApp Animated Gifs/g2.mp4", 1);
        kb(NEW + "Media/WhatsApp Profile Photos/p.jpg", 1);
        kb(NEW + "Media/WallPaper/w.jpg", 1);
    }

    /**
     * A new default EventBus and LocalBroadcastManager: screens a run left open stay registered on
     * the old ones (Robolectric keeps static state between tests), and sticky events stay with them.
     */
    public static void freshBuses() throws ReflectiveOperationException {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    public static File file(String path) {
        return new File(Host.storage(), path);
    }
}
