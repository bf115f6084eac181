package com.application.filemanager.custom.systembackup;

import java.io.File;
import java.util.Comparator;

// Orders backup files by the timestamp in their names, oldest first
class BackupFileTimestampComparator implements Comparator<File> {
	BackupFileTimestampComparator() {
	}

	/**
	 * Parsing is shared with BackupFilesListAdapter, so names without a numeric timestamp count as
	 * 0 and sort first.
	 */
	public int compare(File object1, File object2) {
		return Long.compare(BackupFilesListAdapter.getTimestamp(object1), BackupFilesListAdapter.getTimestamp(object2));
	}
}
