package com.application.filemanager.custom.systembackup.exporter;

import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.Telephony;
import android.provider.UserDictionary;

import com.application.filemanager.custom.appbackup.Utility;
import com.application.filemanager.custom.systembackup.AppPreference;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;

/**
 * Base of the system-data exporters. The arrays below are indexed by the backup category id (the
 * "id" AllBackupActivity gets): the exporter class, the content provider it reads (and an import
 * writes back), the row tag and the file name prefix of its backup files
 * (&lt;storage location&gt;/&lt;prefix&gt;_export_&lt;millis&gt;.xml). Titles and icons of the
 * categories are in Utility, in the same order. AllBackupActivity asks for the SMS permission for
 * category 3 and for the contacts permissions for category 8; 6 is Wi-Fi (its exporter writes
 * nothing: Android gives apps no Wi-Fi passwords); 7 has no exporter in the code.
 */
public abstract class Exporter {
    public static final Class[] exporterClasses = {EverythingExporter.class, CallLogExporter.class,
            SettingsExporter.class, SMSExporter.class, PlaylistExporter.class, UserDictionaryExporter.class,
            WifiSettingsExporter.class, null, ContactsExporter.class};
    public static final Uri[] contentUris = {null, CallLog.Calls.CONTENT_URI, Settings.System.CONTENT_URI,
            Telephony.Sms.CONTENT_URI, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, UserDictionary.Words.CONTENT_URI,
            null, null, ContactsContract.Data.CONTENT_URI};
    public static final String[] tags = {null, "call", "setting", "message", "playlist", "word", "network", null, "contact"};
    public static final String[] prefixes = {"all", "calllog", "settings", "sms", "playlists", "userdictionary", "wifi", null, "contacts"};

    public ExportTask task;
    public boolean cancelled;

    public Exporter(ExportTask task) {
        this.task = task;
    }

    /** The exporter of the category, or null when the category has none. */
    public static Exporter create(int type, ExportTask task) {
        try {
            return (Exporter) exporterClasses[type].getConstructor(ExportTask.class).newInstance(task);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes a new backup file into the storage location; returns the number of rows written. */
    public int export() throws Exception {
        File dir = new File(AppPreference.getInstance(task.getContext()).getStorageLocation());
        dir.mkdirs();
        return exportTo(new File(dir, prefixes[getType()] + "_export_" + System.currentTimeMillis() + ".xml").getPath());
    }

    public abstract int exportTo(String path) throws Exception;

    public abstract String[] getOutputPaths();

    public void cancel() {
        cancelled = true;
    }

    /** The category id of this exporter. */
    public int getType() {
        return Arrays.asList(exporterClasses).indexOf(getClass());
    }

    /** String resource of the category's title. */
    public int getTitleResId() {
        return Utility.getTitleResId(getType());
    }

    /** Opens the file: the XML declaration and the root element, which carries the row count and the date. */
    public static void writeHeader(Writer writer, String tag, int count) throws IOException {
        writer.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        writer.write("<" + tag + "s count=\"" + count + "\" date=\"" + System.currentTimeMillis() + "\">\n");
    }

    public static void writeFooter(Writer writer, String tag) throws IOException {
        writer.write("</" + tag + "s>\n");
    }
}
