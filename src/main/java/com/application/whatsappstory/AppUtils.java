/*
 * Works out where the status media folder is on external storage and reports whether a mobile or
 * Wi-Fi network is connected. Both helpers are static and keep no state beyond the two path
 * constants.
 */
package com.application.whatsappstory;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;

public class AppUtils {
    /**
     * Both paths are built once, when the class loads, from the external storage root.
     */
    public static final String statusFolderPath = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";

    public final static String androidStatusFolderPath = Environment.getExternalStorageDirectory().toString() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses";

    // Prefers the folder under Android/media when it exists
    public static String getStatusFolder(){
        File f = new File(androidStatusFolderPath);
        if(f.exists())
            return androidStatusFolderPath;
        return statusFolderPath;
    }



    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  //mobile data
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  //wifi

        // Only mobile and Wi-Fi are checked, so a device on any other network type yields false.
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }


}
