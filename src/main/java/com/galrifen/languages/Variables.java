/*
 * Caches the external storage root path as a string when the class loads.
 */
package com.galrifen.languages;

import android.os.Environment;

public class Variables {

    public static final String externalStoragePath = Environment.getExternalStorageDirectory().toString();

}
