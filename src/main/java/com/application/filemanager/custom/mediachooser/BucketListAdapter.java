/*
 * Fills the list view's folder rows, one per BucketEntry: a thumbnail loaded off the UI thread by
 * the video or image loader, the folder name, the entry's dateAdded formatted and upper-cased in
 * the default locale, the item count in parentheses, and an overlay shown only for selected
 * entries. getItem and getCount read the entries field, so a list passed to setEntries replaces
 * what the adapter shows.
 */
package com.application.filemanager.custom.mediachooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.filemanager.R;
import com.application.utils.FileUtils;

import java.util.ArrayList;
import java.util.Locale;

public class BucketListAdapter extends ArrayAdapter<BucketEntry> {
	public ArrayList<BucketEntry> entries;
	public Context context;
	public boolean isVideo;
	public LayoutInflater inflater;
	/**
	 * Fixed size passed to the thumbnail loaders, unlike the grid adapter, which derives it from
	 * the screen width.
	 */
	public int thumbSize = 100;
	public boolean selectionMode;
	public BucketVideoFragment videoFragment;
	public int placeholderRes = 2131231451;
	public BucketListAdapter(Context context, int viewResourceId, ArrayList<BucketEntry> entries, boolean isVideo) {
		super(context, viewResourceId, entries);
		this.entries = entries;
		this.context = context;
		this.isVideo = isVideo;
		inflater = LayoutInflater.from(context);
		if (isVideo)
			placeholderRes = 2131231459;
	}
	public void setAllSelected(boolean selected) {
		for (BucketEntry entry : entries) {
			entry.selected = selected;
		}
		notifyDataSetChanged();
	}

	public void setEntries(ArrayList<BucketEntry> entries) {
		this.entries = entries;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderList holder;
		// Inflates and caches the child views only for new rows; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			holder = new ViewHolderList();

			convertView = inflater.inflate(2131558617, parent, false);
			holder.thumbnail = convertView.findViewById(R.id.picture_list);
			holder.nameText = convertView.findViewById(R.id.grid_view_image_text);
			holder.sizeText = convertView.findViewById(R.id.bucket_size);
			holder.countText = convertView.findViewById(2131363560);
			holder.checkOverlay = convertView.findViewById(R.id.overlay);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolderList) convertView.getTag();
		}

		if (entries.get(position).selected )
			holder.checkOverlay.setVisibility(View.VISIBLE);
		else
			holder.checkOverlay.setVisibility(View.GONE);

		if (isVideo) {
			new VideoLoadAsync(videoFragment, holder.thumbnail, false, thumbSize)
					.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR,
					entries.get(position).path.toString()
					);
		} else {
			new ImageLoadAsync(context, holder.thumbnail, thumbSize, placeholderRes)
					.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, entries.get(position).path);
		}



		holder.nameText.setText(entries.get(position).displayName);

		Locale userLocale = Locale.getDefault();
		// dateAdded is in milliseconds, as loadBuckets sets it.
		String timestamp = FileUtils.formatDate(entries.get(position).dateAdded).toUpperCase(userLocale);
		holder.sizeText.setText(  timestamp);
		// e.g. a count of 7 shows "(7)".
		holder.countText.setText("("+ String.valueOf(entries.get(position).count)+")");
		return convertView;
	}
	public class ViewHolderList {
		public FrameLayout checkOverlay;
		public RoundedImageList thumbnail;
		public TextView nameText, sizeText, countText;
	}

	/**
	 * Read from entries, not the superclass list, so setEntries takes effect.
	 */
	@Override
	public BucketEntry getItem(int position) {
		return entries.get(position);
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
