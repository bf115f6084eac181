/*
 * Shows backup XML files in an expandable list grouped by date: each group is a Date from dates,
 * and its children are the files that filesByDate maps to that date. getChildView reads the count
 * and date attributes from the first 100 characters of each file and labels the child with its
 * formatted time and backup type name. The public fields dates, filesByDate, inflater, the two
 * formats, context and resources are read but never assigned here, so callers must set them before
 * the list draws.
 */
package com.application.filemanager.custom.systembackup;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.application.filemanager.R;
import com.application.filemanager.custom.systembackup.parser.Parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

public class BackupFilesListAdapter extends BaseExpandableListAdapter {
	/**
	 * Group order; it must hold exactly the keys of filesByDate, because getGroupCount counts the
	 * map while getGroup indexes this list.
	 */
	public Vector<Date> dates;
	public Map<Date, Vector<File>> filesByDate;
	public LayoutInflater inflater;
	public DateFormat childFormat;
	public DateFormat groupFormat;
	public Context context;
	public Resources resources;

	public static long getTimestamp(File file) {
		return parseTimestamp(file);
	}

	// The timestamp is the part of the name between the last '_' and ".xml"
	public static long parseTimestamp(File file) {
		try {
			String fileName = file.toString();
			String timeString = fileName.substring(fileName.lastIndexOf('_') + 1, fileName.indexOf(".xml"));
			return Long.parseLong(timeString);
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Accepts a ".xml" name that contains "_export_" anywhere except at its very start.
	 */
	public static final class BackupFileNameFilter implements FilenameFilter {
		public boolean accept(File dir, String filename) {
			if (filename.endsWith(".xml")) {
				int pos = filename.indexOf("_export_");
				return (pos > 0);
			}
			return false;
		}
	}


	/**
	 * The ids reported are plain positions, from getGroupId and getChildId.
	 */
	public boolean hasStableIds() {
		return true;
	}

	public File getChild(int groupPosition, int childPosition) {

		return filesByDate.get(dates.get(groupPosition)).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (null == convertView) {
			convertView = inflater.inflate(
					android.R.layout.simple_expandable_list_item_2, null);
		}

		File entry = getChild(groupPosition, childPosition);
		long timestamp = entry.lastModified();
		String fileName = entry.toString();

		TextView file = convertView.findViewById(android.R.id.text2);
		// The bare path shows first and gets a count prefix only when the count attribute parses.
		file.setText(fileName);
		final String exportCountAttr = "count=\"";
		final String exportTimeAttr = "date=\"";
		int index;
		int count = -1;
		// Item count and date are read from the attributes at the start of the backup file
		try {
			FileInputStream fIn = new FileInputStream(entry);

			InputStreamReader isr = new InputStreamReader(fIn);
			char[] inputBuffer = new char[100];
			isr.read(inputBuffer);
			isr.close();
			String data = new String(inputBuffer);
			index = data.indexOf(exportCountAttr);
			// An attribute at position 0 is treated as absent; the closing-quote search begins one
			// character into the value, so count="7" yields "7".
			if (index > 0) {
				int endPos = data.indexOf('"', index
						+ exportCountAttr.length() + 1);
				String countString = data.substring(index
						+ exportCountAttr.length(), endPos);
				count = Integer.parseInt(countString);
				// The plural form is chosen by count and also formatted with it, then a space and
				// the path follow.
				file.setText(new StringBuilder(resources.getQuantityString(
						R.plurals.export_files_list_count_disabled_attr, count,
						count)).append(' ').append(fileName));
			}
			index = data.indexOf(exportTimeAttr);
			if (index > 0) {
				int endPos = data.indexOf('\"', index
						+ exportTimeAttr.length() + 1);
				String timeString = data.substring(index
						+ exportTimeAttr.length(), endPos);
				timestamp = Long.parseLong(timeString);
			} else {
				int pos = fileName.lastIndexOf('_');
				timestamp = Long.parseLong(fileName.substring(pos + 1,
						fileName.lastIndexOf(".xml")));
			}
		} catch (Exception e) {
		}

		// The tag carries the parsed count, or -1 when it could not be read.
		convertView.setTag(Integer.valueOf(count));

		TextView time = convertView.findViewById(android.R.id.text1);

		// The type returned by Parser is used directly as a string resource id for the type name.
		String typeName = context.getString(Parser.getBackupType(fileName));
		time.setText(new StringBuilder(childFormat.format(new Date(timestamp)))
				.append(" - ").append(typeName));
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return getFilesForGroup(groupPosition).size();
	}

	public Vector<File> getFilesForGroup(int groupPosition) {
		return filesByDate.get(dates.get(groupPosition));
	}

	public Date getGroup(int groupPosition) {

		return dates.get(groupPosition);
	}

	public int getGroupCount() {
		return filesByDate.size();
	}


	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (null == convertView) {
			convertView = inflater.inflate(
					android.R.layout.simple_expandable_list_item_1, null);
		}
		// A collapsed group appends its child count, so a date with 3 files shows the date
		// followed by (3); an expanded group shows the date alone.
		if (isExpanded) {
			((TextView) convertView.findViewById(android.R.id.text1))
					.setText(groupFormat.format(getGroup(groupPosition)));
		} else {
			((TextView) convertView.findViewById(android.R.id.text1))
					.setText(new StringBuilder(groupFormat
							.format(getGroup(groupPosition))).append(" (")
							.append(getChildrenCount(groupPosition)).append(
									')'));
		}
		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

}
