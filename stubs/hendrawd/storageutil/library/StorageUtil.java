// Small replacement of storage-util's StorageUtil: lists the device's storage directories (the
// primary external storage first, then every other mounted volume root the app can see).
package hendrawd.storageutil.library;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public final class StorageUtil {
    private StorageUtil() {
    }

    public static String[] getStorageDirectories(Context context) {
        Set<String> roots = new LinkedHashSet<>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null) {
            roots.add(primary.getAbsolutePath());
        }
        // App-specific dirs exist on every mounted volume: <volume root>/Android/data/<package>/files
        for (File dir : ContextCompat.getExternalFilesDirs(context, null)) {
            if (dir == null) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int index = path.indexOf("/Android/data");
            if (index > 0) {
                roots.add(path.substring(0, index));
            }
        }
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondary)) {
            for (String path : secondary.split(File.pathSeparator)) {
                if (!TextUtils.isEmpty(path) && new File(path).isDirectory()) {
                    roots.add(path);
                }
            }
        }
        return roots.toArray(new String[0]);
    }
}
