package com.application.filemanager.folders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.MimeTypeMap;

import com.app.filemanager.Host;
import com.application.filemanager.custom.MediaData;
import com.application.filemanager.custom.SearchResultsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** FetchData's categorising: what each code delivers, and the type each file gets. */
@RunWith(RobolectricTestRunner.class)
public class FetchDataTest {

    /** What one delivery handed to the listener. */
    static class Delivery {
        List<MediaData> list;
        String size;
        List<MediaData> subList;
    }

    @Before
    public void setUp() {
        Host.grantStorage();
        Host.setUpProviders();
        Robolectric.setupContentProvider(SearchResultsProvider.class, SearchResultsProvider.AUTHORITY);
        FetchData.externalStoragePath = Host.storage().getPath();
    }

    /** The last delivery under the code the request was made with, or null when none came. */
    static Delivery fetch(int code) {
        return fetch(code, code);
    }

    static Delivery fetch(int request, int code) {
        Map<Integer, Delivery> last = new TreeMap<>();
        new FetchData(RuntimeEnvironment.getApplication(), (type, list, size, subList) -> {
            Delivery delivery = new Delivery();
            delivery.list = list;
            delivery.size = size;
            delivery.subList = subList;
            last.put(type, delivery);
        }).execute(request);
        Host.settle();
        return last.get(code);
    }

    /** File name to type code. */
    static Map<String, Integer> types(List<MediaData> list) {
        Map<String, Integer> types = new TreeMap<>();
        for (MediaData item : list) {
            types.put(new File(item.getPath()).getName(), item.getType());
        }
        return types;
    }

    @Test
    public void mediaStoreCodesDeliverTheirCategoryWithItsTypes() throws Exception {
        for (String name : new String[]{"a.doc", "b.docx", "c.ppt", "d.pptx", "e.xls", "f.txt", "g.csv", "h.xml", "i.pdf"}) {
            Host.write("Documents/" + name, name.getBytes());
        }
        Host.zip("Download/j.zip", "x.txt", "x");
        Host.write("Download/k.rar", "Rar!".getBytes());
        Host.image("DCIM/l.jpg");
        Host.write("Music/m.mp3", new byte[]{'I', 'D', '3', 3, 0});
        Host.write("Movies/n.mp4", new byte[]{0, 0, 0, 24});

        assertEquals("{a.doc=11, b.docx=11, c.ppt=12, d.pptx=12, e.xls=13}", types(fetch(5).list).toString());
        assertEquals("{f.txt=6, g.csv=7, h.xml=8}", types(fetch(6).list).toString());
        Delivery documents = fetch(7);
        assertEquals(8, documents.list.size());
        assertEquals("8", documents.size);
        assertEquals("{f.txt=6, g.csv=7, h.xml=8}", types(documents.subList).toString());
        assertEquals("{i.pdf=5}", types(fetch(8).list).toString());
        assertEquals("{j.zip=9, k.rar=10}", types(fetch(10).list).toString());
        assertEquals("{l.jpg=1}", types(fetch(1).list).toString());
        assertEquals("{n.mp4=2}", types(fetch(3).list).toString());
        Delivery music = fetch(2);
        assertEquals("{m.mp3=3}", types(music.list).toString());
        assertEquals("m", music.list.get(0).getName());
    }

    @Test
    public void fileWalkCodesDeliverDownloadsApksWhatsAppAndStorage() throws Exception {
        Host.zip("Download/app.apk", "AndroidManifest.xml", "<manifest/>");
        Host.write("Download/notes.txt", "n".getBytes());
        new File(Host.storage(), "Download/Old").mkdirs();
        Host.write("Download/Old/inner.pdf", "p".getBytes());
        Host.zip("Backup/other.apk", "AndroidManifest.xml", "<manifest/>");
        Host.image("WhatsApp/Media/WhatsApp Images/1.jpg");
        Host.image("WhatsApp/Media/WhatsApp Images/2.jpg");
        new File(Host.storage(), "WhatsApp/Media/WhatsApp Images/Sent").mkdirs();
        new File(Host.storage(), "WhatsApp/Media/WhatsApp Images/Private").mkdirs();

        // only the top level of Download, a folder as one entry of type 15
        assertEquals("{Old=15, app.apk=4, notes.txt=6}", types(fetch(11).list).toString());
        // code 14 reads the last APK search without searching: nothing yet, so nothing is delivered
        assertNull(fetch(14));
        Delivery apks = fetch(4);
        assertEquals("{app.apk=4, other.apk=4}", types(apks.list).toString());
        assertEquals("application/vnd.android.package-archive", apks.list.get(0).getMimeType());
        // code 14 keeps only APKs whose archive parses, and these test archives do not
        assertNull(fetch(14));
        // Sent and Private are folders, not images
        assertEquals("2", fetch(9).size);
        // WhatsApp's media under Android/media is counted where it exists, as the tile opens it
        for (int i = 0; i < 3; i++) {
            Host.image("Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Images/" + i + ".jpg");
        }
        assertEquals("3", fetch(9).size);
        assertNull(fetch(9).list);
        // 102 refreshes the storage summaries: internal storage is "used | total#percent"
        String internal = fetch(102, 12).size;
        assertTrue(internal, internal.matches(".+ \\| .+#\\d+"));
    }

    @Test
    public void apkFilesCodeDeliversTheApksTheMediaStoreHolds() throws Exception {
        // a device's MimeTypeMap knows apk; this host's does not
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("apk", "application/vnd.android.package-archive");
        Host.zip("Download/app.apk", "AndroidManifest.xml", "<manifest/>");
        assertEquals("{app.apk=14}", types(fetch(15).list).toString());
    }
}
