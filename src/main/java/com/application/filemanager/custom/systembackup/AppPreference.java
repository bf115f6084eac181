/*
 * Wraps the private SharedPreferences file "AllBackupPreference" behind one lazily created shared
 * instance, with typed getters that supply defaults. Writes go through putString or putLong, which
 * commit synchronously and then copy every preference as text lines to a file of the same name in
 * the external storage root. Backup names are kept under keys built from the type, so type 3 uses
 * "backup_3".
 */
package com.application.filemanager.custom.systembackup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.application.filemanager.custom.appbackup.Utility;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AppPreference {

	public SharedPreferences prefs;
	/**
	 * Created by the first getInstance call; later calls return it whatever Context they pass.
	 */
	public static AppPreference instance;

	public AppPreference(Context context) {
		prefs = context.getSharedPreferences("AllBackupPreference", Context.MODE_PRIVATE);
	}

	public static AppPreference getInstance(Context context) {
		if (instance == null) {
			instance = new AppPreference(context);
		}

		return instance;
	}

	// Dumps every preference as "key: value" into a text file on external storage
	public static void writetoSD(SharedPreferences preferences) {
		// The dump file is rewritten in full on each call, one "key: value" line per entry.
		File ROOT = Environment.getExternalStorageDirectory();
		String fPrefs = "AllBackupPreference";
		File dir = new File(ROOT.toString());
		File p = new File(dir, fPrefs);
		FileWriter pw;
		try {
			pw = new FileWriter(p);
			PrintWriter writer = new PrintWriter(pw);
			Map<String, ?> allPrefs = preferences.getAll();
			Set<String> keys = allPrefs.keySet();
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String key = it.next();
				writer.println(key + ": " + allPrefs.get(key).toString());
			}
			writer.close();
			pw.close();
		} catch (Exception e) {
			System.out.println("<<<checking AppPreference.writetoSD() " + e);
		}
	}

	public final boolean putString(String key, String value) {
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString(key, value);
		// commit blocks until written and returns whether it succeeded; the dump runs afterwards
		// whatever the result.
		boolean written = ed.commit();
		writetoSD(prefs);
		return written;
	}

	public void setBackup(int type, String backup) {
		putString("backup_" + String.valueOf(type), backup);
	}

	public String getBackupName(int type) {
		return getString("backup_" + String.valueOf(type), "NA");
	}

	public boolean isHideIncompleteDataWarnings() {
		return getBoolean("hideincompletedatawarnings", true);
	}

	public final String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public final boolean putLong(String key, long value) {
		SharedPreferences.Editor ed = prefs.edit();
		ed.putLong(key, value);
		boolean written = ed.commit();
		writetoSD(prefs);
		return written;
	}

	public final boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	public String getStorageLocation() {
		return getString("storage.location", Utility.DEFAULT_STORAGE_PATH);
	}

	public void setLastBackupDay(long timestamp) {
		putLong("last_backup_day", timestamp);
	}

	public String getCycleCount() {
		// Kept as text; "0" when never set.
		return getString("cyclecount", "0");
	}

	public boolean isOverrideBackup() {
		return getBoolean("overridebackup", false);
	}

	public String getMaxBackup(int titleID) {
		// Each title has its own limit key, for example "maxbackup_2"; "No limit" when unset.
		return getString("maxbackup_" + titleID, "No limit");
	}

}
