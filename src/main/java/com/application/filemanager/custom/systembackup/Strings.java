/*
 * Holds two fixed lists of column names and a linear search that returns the first matching index,
 * or -1 when the value is absent or the array is null.
 */
package com.application.filemanager.custom.systembackup;

public final class Strings {

	public static final String[] basicColumns = new String[] { "date", "address", "type", "read", "status" };
	public static final String[] extendedColumns = new String[] { "locked", "date_sent", "seen", "error_code", "service_center" };


	public static int indexOf(String[] array, String val) {
		final int N = array != null ? array.length : 0;
		for (int i = 0; i < N; i++) {
			// Null entries are skipped, so searching for null always returns -1.
			if (array[i] != null && array[i].equals(val)) {
				return i;
			}
		}

		return -1;
	}

}
