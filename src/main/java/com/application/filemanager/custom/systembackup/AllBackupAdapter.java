/*
 * Lists the backup XML files found in one storage directory as list rows, keeping only one backup
 * category and ordering them oldest first by the number in each file name. loadBackups scans the
 * directory through BackupFileNameFilter, sorts the files with parseTimestamp, passes each to
 * addFile for the category check, reports the kept count to the hosting context and resets the
 * checked array. getView then reads the count and date attributes from the head of each file to
 * fill its row. getView indexes checked by row position, so checked must be at least as long as
 * backupFiles whenever the list redraws.
 */
package com.application.filemanager.custom.systembackup;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.filemanager.R;
import com.application.filemanager.custom.appbackup.Utility;
import com.application.filemanager.custom.systembackup.parser.Parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class AllBackupAdapter extends BaseAdapter{

	public Context context;
	/**
	 * Static, so every adapter instance shares one directory; each constructor call overwrites it
	 * with the current storage location preference.
	 */
	public static File storageDir;
	public Vector<File> backupFiles;
	public AppPreference preferences;
	public String title;
	public int iconId;
	public boolean selectable = false;
	public onCountComplete countListener;
	public int backupType;
	/**
	 * One selection flag per row position; getView shows the row's check button only when its flag
	 * is true.
	 */
	public boolean[] checked;

	public static long getTimestamp(File file) {
		return parseTimestamp(file);
	}

	/**
	 * Accepts a name ending in ".xml" that contains "_export_" after at least one leading
	 * character: "sms_export_1700.xml" passes, while "_export_1700.xml" fails because indexOf
	 * returns 0.
	 */
	public static final class BackupFileNameFilter implements FilenameFilter {
		private BackupFileNameFilter() {
		}

		public boolean accept(File dir, String filename) {
			if (!filename.endsWith(".xml")) {
				return false;
			}
			int pos = filename.indexOf("_export_");
			return pos > 0;
		}
	}

	public void refresh() {
		loadBackups(true);

	}

	public void setSelectable(boolean enable) {
		selectable = enable;
	}

	// The timestamp is the part of the name between the last '_' and ".xml"
	public static long parseTimestamp(File file) {
		// Any failure, such as a path without ".xml" or non-digits between the last '_' and
		// ".xml", is caught and gives 0, so such files sort before all others.
		try {
			String fileName = file.toString();
			String timeString = fileName.substring(fileName.lastIndexOf('_') + 1, fileName.indexOf(".xml"));
			return Long.parseLong(timeString);
		} catch (Exception e) {
		}
		return 0;
	}

	public void addFile(File file, boolean notify) {
		// Parser derives the category from the path; -1 counts as no known category.
		int type = Parser.getBackupType(file.toString());
		// Files whose parsed type differs from this adapter's backupType are skipped without
		// notice.
		// The "All data" screen lists the files of every category: its backup writes one file each.
		if (backupType == type || backupType == Utility.getTitleResId(0) && type != -1) {
			backupFiles.add(file);
		}
		if (notify) { 
			Integer.parseInt(preferences.getCycleCount());
			// the new row gets its unchecked flag before the list draws it
			checked = Arrays.copyOf(checked, backupFiles.size());
			notifyDataSetChanged();
		}
	}

	public void setAllChecked(boolean flag) {
		Arrays.fill(checked, flag);
		notifyDataSetChanged();
	}

	/**
	 * Vector.remove matches by File.equals, that is by path; a file not in the list is ignored.
	 */
	public void removeFile(File file, boolean notify) {
		if (file != null) {
			backupFiles.remove(file);
			if (notify) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Removes quietly one file at a time and notifies once, so the list redraws a single time.
	 */
	public void removeFiles(List<File> files) {
		for (File file : files) {
			removeFile(file, false);
		}
		notifyDataSetChanged();
	}

	/**
	 * An existing Vector is cleared and refilled rather than replaced, so any other holder of
	 * backupFiles sees the reloaded contents.
	 */
	public final void loadBackups(boolean notify) {
		if (backupFiles == null) {
			backupFiles = new Vector<File>();
		} else {
			backupFiles.clear();
		}
		// listFiles returns null when storageDir does not exist or is not a directory; that case
		// is reported below as zero backups.
		File[] files = storageDir.listFiles(new BackupFileNameFilter());

		if (files != null && files.length > 0) {
			// Ascending order puts the smallest timestamp, the oldest file, first; names that give
			// 0 lead the list.
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File object1, File object2) {
					return Long.compare(getTimestamp(object1), getTimestamp(object2));
				}
			});
			for (File file : files) {
				addFile(file, false);
			}
			// The count reported is after the category filter, so it can be smaller than
			// files.length.
			countListener.onCountChanged(backupFiles.size());
		} else {
			countListener.onCountChanged(0);
		}
		if (notify) {
			notifyDataSetChanged();
		}
		// This reallocation clears every selection. addFile with notify grows checked to the list;
		// removeFile leaves it untouched.
		checked = new boolean[backupFiles.size()];
	}

	/**
	 * storageDir, backupType and countListener must all be set before loadBackups runs, since it
	 * lists that directory, filters by that type and reports to that listener.
	 */
	public AllBackupAdapter(Context context, int type, int titleId) {
		storageDir = new File(AppPreference.getInstance(context).getStorageLocation());
		this.backupType = type;
		// The Context must implement onCountComplete, otherwise this cast throws
		// ClassCastException.
		countListener = (onCountComplete) context;
		this.context = context;
		// The same titleId picks both the title text and the row icon.
		title = context.getResources().getString(Utility.getTitleResId(titleId));
		preferences = AppPreference.getInstance(context);
		iconId = Utility.getIconResId(titleId);
		loadBackups(false);
	}

	@Override
	public int getCount() {
		return backupFiles.size();
	}

	@Override
	public File getItem(int position) {

		return backupFiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A recycled row keeps its holder in the view tag, so findViewById runs only once per inflated
	 * row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AllBackupHolder holder;
		View view = convertView;
		if (view == null) {
			holder = new AllBackupHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.all_backup_list_item, parent, false);

			holder.setCountView(view.findViewById(R.id.count));
			holder.setDateView(view.findViewById(R.id.date));
			holder.setPathView(view.findViewById(R.id.path));
			holder.checkButton = view.findViewById(R.id.delete);
			holder.setIconView(view.findViewById(R.id.icon));

			view.setTag(holder);
		} else {
			holder = (AllBackupHolder) view.getTag();
		}

		final File entry = getItem(position);
		// lastModified is only a fallback; it is replaced by the date attribute or by the number
		// in the file name.
		long timestamp = entry.lastModified();
		String fileName = entry.toString();

		final String countAttr = "count=\"";
		final String timeString = "date=\"";
		int index;
		int count = -1;
		// Item count and date are read from the attributes at the start of the backup file
		try {
			FileInputStream fIn = new FileInputStream(entry);
			InputStreamReader isr = new InputStreamReader(fIn);
			char[] inputBuffer = new char[100];
			// Only the first 100 characters are read, so both attributes must start and end within
			// them.
			isr.read(inputBuffer);
			isr.close();
			String data = new String(inputBuffer);
			index = data.indexOf(countAttr);
			// An attribute found at position 0 is treated as absent.
			if (index > 0) {
				// The closing-quote search starts one character past the value start, so the value
				// needs at least one character: for count="42" the value starts at index+7, the
				// quote is found at index+9, and substring gives "42".
				int endPos = data.indexOf('"', index + countAttr.length() + 1);
				String countString = data.substring(index + countAttr.length(), endPos);
				count = Integer.parseInt(countString);
				holder.getPathView().setText(fileName);
				// Shows the title followed by the count in blue, for example title (42), rendered
				// through Html.fromHtml.
				CharSequence text = title + " (<font color='#0380D3'>" + count + "</font>) ";
				holder.getCountView().setText(Html.fromHtml(text.toString()),TextView.BufferType.SPANNABLE);
			}
			index = data.indexOf(timeString);
			if (index > 0) {
				int endPos = data.indexOf('"', index + timeString.length() + 1);
				String timeStr = data.substring(index + timeString.length(), endPos);
				timestamp = Long.parseLong(timeStr);
			} else {
				int pos = fileName.lastIndexOf('_');
				timestamp = Long.parseLong(fileName.substring(pos + 1, fileName.lastIndexOf(".xml")));
			}
		} catch (Exception e) {
		}

		// A file without a count shows no stale count or path of a recycled row.
		if (count == -1) {
			holder.getPathView().setText(fileName);
			holder.getCountView().setText(title);
		}
		// -1 marks a row whose count could not be read.
		holder.backupCount = count;
		holder.getIconView().setImageResource(iconId);

		if (checked[position]) {
			holder.checkButton.setVisibility(View.VISIBLE);
		} else {
			holder.checkButton.setVisibility(View.GONE);
		}
		holder.getDateView().setText(Utility.formatDate(timestamp));
		return view;
	}

	/**
	 * Implemented by the hosting Context; it receives the number of kept rows after each
	 * loadBackups, 0 when nothing matches.
	 */
	public interface onCountComplete {
		public abstract void onCountChanged(int count);
	}

	/**
	 * Caches one row's views through the view tag; backupCount holds the parsed item count or -1.
	 */
	public class AllBackupHolder {
		public TextView countView;
		public TextView dateView;
		public TextView pathView;
		public ImageView iconView;
		public ImageButton checkButton;
		public int backupCount;

		public TextView getCountView() {
			return countView;
		}

		public void setCountView(TextView countView) {
			this.countView = countView;
		}

		public TextView getDateView() {
			return dateView;
		}

		public void setDateView(TextView dateView) {
			this.dateView = dateView;
		}

		public TextView getPathView() {
			return pathView;
		}

		public void setPathView(TextView pathView) {
			this.pathView = pathView;
		}

		public ImageView getIconView() {
			return iconView;
		}

		public void setIconView(ImageView iconView) {
			this.iconView = iconView;
		}
	}

}
