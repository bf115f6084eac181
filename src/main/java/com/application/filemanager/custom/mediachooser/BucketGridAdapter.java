package com.application.filemanager.custom.mediachooser;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.filemanager.FileManagerApplication;
import com.app.filemanager.R;

import java.util.ArrayList;

/**
 * Creates a custom grid adapter for folder view
 */
public class BucketGridAdapter extends ArrayAdapter<BucketEntry> {
	
	/** Maintains reference to the filled list of BucketEntry */
	public ArrayList<BucketEntry> entries;
	public Context context;
	
	/** Maintains flags to check on which activity the adapter is working */
	public boolean isVideo;
	public LayoutInflater inflater;

	/** Maintains the thumb and folder image height and width
	 *  based on screen resolution
	 */
	public int thumbSize;
	public boolean selectionMode;
	public int placeholderRes = 2131231451;
	public BucketVideoFragment videoFragment;

	/**
	 * @param context - Application Context
	 * @param viewResourceId - List item layout
	 * @param entries - List of Folders
	 * @param isVideo - To maintain activity
	 */
	public BucketGridAdapter(Context context, int viewResourceId, ArrayList<BucketEntry> entries, boolean isVideo) {
		super(context, viewResourceId, entries);
		this.entries = entries;
		this.context = context;
		this.isVideo = isVideo;
		inflater = LayoutInflater.from(context);
		if (isVideo)
			placeholderRes = 2131231459;

		// Three columns share the screen width minus padding and spacing on both sides. For
		// example, width 1080, padding 12 px and spacing 8 px give (1080 - 24 - 16) / 3 = 346 px
		// per cell, rounded down.
		int gridViewPadding = context.getResources().getDimensionPixelSize(2131165475) * 2;
		int numColumns = 3;
		int numSpacing = context.getResources().getDimensionPixelSize(2131165476) * 2;
		this.thumbSize = (FileManagerApplication.screenWidth - gridViewPadding - numSpacing) / numColumns;
	}

	/**
	 * Scales by the horizontal physical dpi, not the density bucket. For example, an xdpi of 320
	 * turns 10 dp into 20 px.
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * Helper to set flags on all folder entries at once
	 */
	public void setAllSelected(boolean selected) {
		for (BucketEntry entry : entries) {
			entry.selected = selected;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Helper to replace default data set for folder list
	 */
	public void setEntries(ArrayList<BucketEntry> entries) {
		// Only this field changes. getCount and getItem read it, so the list given to super is no
		// longer consulted.
		this.entries = entries;
		notifyDataSetChanged();
	}
	
	/**
	 *  Inflate default view or reuse existing one
	 *  Set default properties
	 *  Convert image path to its thumbnail
	 *  Bind the thumbnail to the gridView
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderGrid holder;
		if (convertView == null) {
			holder = new ViewHolderGrid();
			convertView = inflater.inflate(2131558855, parent, false);

			holder.thumbnail = convertView.findViewById(R.id.picture);
			holder.checkOverlay = convertView.findViewById(R.id.overlay);
			holder.nameText = convertView.findViewById(R.id.grid_view_image_text);
			holder.countText = convertView.findViewById(R.id.count);
			holder.thumbnail.getLayoutParams().height = thumbSize;
			holder.thumbnail.getLayoutParams().width = thumbSize;
			// dpToPx(0) is 0, so the overlay is exactly the thumbnail size.
			holder.checkOverlay.getLayoutParams().height = thumbSize - dpToPx(0);
			holder.checkOverlay.getLayoutParams().width = thumbSize - dpToPx(0);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolderGrid) convertView.getTag();
		}

		// Both branches set visibility because a recycled view keeps the overlay state of the item
		// it showed before.
		if (entries.get(position).selected )
			holder.checkOverlay.setVisibility(View.VISIBLE);
		else
			holder.checkOverlay.setVisibility(View.GONE);

		// A new load task starts on every bind, including binds of recycled views.
		if (isVideo) {
			new VideoLoadAsync(videoFragment, holder.thumbnail, false, thumbSize)
					.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, entries.get(position).path.toString());
		} else {
			new ImageLoadAsync(context, holder.thumbnail, thumbSize, placeholderRes)
					.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, entries.get(position).path);
		}

		holder.nameText.setText(entries.get(position).displayName);
		Log.d("TAG", "jdoe check 12345: >>> "+entries.get(position).count + " name " +entries.get(position).displayName);
		holder.countText.setText("("+String.valueOf(entries.get(position).count )+")");
		return convertView;
	}
	public class ViewHolderGrid {
		public RoundedImageView thumbnail;
		public FrameLayout checkOverlay;
		public TextView nameText;
		public TextView countText;
	}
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
		// Ids are positions, so they shift when entries are removed or replaced.
		return position;
	}
}
