/*
 * Shows the device's image folders as a grid and a list inside a view switcher, built from one
 * MediaStore image query that keeps a single entry per bucket id. Both adapters wrap the same
 * buckets list, so a flag change or rename made through either one shows in both, and
 * FileUtils.flipped picks which adapter gets refreshed. A tap opens a folder through the host
 * activity. A long press turns on selection mode, after which taps toggle entries, update
 * selectedPaths and the shared MediaChooserConstants.selectedCount, and set the activity result.
 * The host activity must implement onClickImageBucket and be a MediaActivity.
 */
package com.application.filemanager.custom.mediachooser;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.filemanager.R;
import com.application.filemanager.custom.DataManager;
import com.application.filemanager.folders.MediaActivity;
import com.application.utils.FileUtils;

import engine.app.adshandler.AHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Image Bucket Fragment Class extends Fragment
 */
public class BucketImageFragment extends Fragment {

	/**
	 * Layout variables
	 */
	public View rootView; // Wrapper view
	public GridView gridView; // GridView variable
	public ListView listView; // InfoView variable
	public ViewSwitcher viewSwitcher; //Import for choose View Switcher

	/**
	 * Adapter variables
	 */
	public BucketGridAdapter gridAdapter; // GridAdapter variable
	/**
	 * Shares the buckets list with gridAdapter; both are created together in loadBuckets only when
	 * the query returns rows, so either may be null otherwise.
	 */
	public BucketListAdapter listAdapter;

	/**
	 * Maintains the path of selected folders
	 */
	public ArrayList<String> selectedPaths = new ArrayList<String>();

	/**
	 * Cursor variable for getting the bucket content
	 */
	public Cursor cursor;

	/** Maintains the list of BucketEntry (name, id, path...) */
	public ArrayList<BucketEntry> buckets = new ArrayList<BucketEntry>();

	/** Interface to get information back to the MediaActivity */
	public onClickImageBucket bucketListener;
    /**
     * Set by initAdHandler on each onCreateView; it stays null before that, and then
     * showInterstitialAd does nothing.
     */
    public AHandler adHandler;

    @Override
	@Deprecated
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		try {
			// Fails at once with a clearer message if the host activity lacks the callback
			// interface, since bucketClickListener calls it without a null check.
			bucketListener = (onClickImageBucket) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onClickImageBucket");
		}

	}

	/**
	 * Default constructor
	 * RetainInstance maintains the object retain during orientation changes
	 */
	public BucketImageFragment() {
		// Retaining the instance keeps rootView, buckets and the selection across configuration
		// changes, which is why onCreateView reuses rootView instead of inflating again.
		setRetainInstance(true);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	/**
	 * @param inflater - Interface to instantiate a layout XML file into its appropriate View objects
	 * @param container - Parent view that the fragment viewGroup
	 * @param savedInstanceState - Object stores the object data during configuration changes
	 *
	 *  Generate the bucket entries(list with thumbnails);
	 *  Inflate, extract control var and link listeners for the views
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (rootView == null) {
			// First creation only: inflate, find the views and run the MediaStore query; later
			// calls reuse this view.
			rootView = inflater.inflate(2131558858,
					container, false);

			// The switcher is flipped to match the saved view mode, and the activity's back button
			// selected state follows the returned value.
			viewSwitcher = rootView.findViewById(R.id.view_switcher_choose);
			((MediaActivity) getActivity()).backButton
					.setSelected(FileUtils.flipViewIfNeeded(viewSwitcher));
			gridView = rootView.findViewById(R.id.grid_view);
			listView = rootView.findViewById(R.id.list_view);
			// Needs gridView and listView set first, since it attaches adapters and listeners to
			// them.
			loadBuckets();
		} else {

			// A retained view is still attached to the old container; a view can have only one
			// parent, so adding it again without this removal would throw IllegalStateException.
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
			// A null adapter means the first query found no images, so the same empty-result toast
			// is shown again.
			if (gridAdapter==null) {
				Toast.makeText(getActivity(), getActivity().getString(2131952419), Toast.LENGTH_SHORT).show();
			}
		}
		initAdHandler();
		return rootView;
	}
	public void changeView(MenuItem item) {
System.out.println("<<<checking BucketImageFragment.changeView() ");
		FileUtils.toggleViewWithIcon(viewSwitcher, item);
	}
	public void removeDeletedBuckets(HashSet<File> deletedDirs) {

System.out.println("<<<checking BucketImageFragment.deleteView()0 "+deletedDirs.size());
		// For each deleted directory, removes the first bucket whose sample image sits directly in
		// it; bucket paths are file paths, so their parent is compared, not the path itself.
		for (File deletedDir : deletedDirs) {
System.out.println("<<<checking BucketImageFragment.deleteView()1 "+deletedDir.getAbsolutePath());
			for (BucketEntry be : buckets) {
System.out.println("<<<checking BucketImageFragment.deleteView() "+deletedDir+" "+new File(be.path).getParentFile());
System.out.println("<<<checking BucketImageFragment.deleteView() "+new File(be.path).getParentFile().getAbsolutePath());
				if (deletedDir.equals(new File(be.path).getParentFile())) {
System.out.println("<<<checking BucketImageFragment.deleteView() "+be);
					buckets.remove(be);
					// Leaving the loop right after remove avoids the
					// ConcurrentModificationException the for-each iterator would throw on its
					// next step; it also means at most one bucket is removed per directory.
					break;
				}

			}
System.out.println("<<<checking BucketImageFragment.deleteView()2 ");
		}
		// Both adapters hold buckets, so refreshing just the visible one is enough for what is on
		// screen.
		if (FileUtils.flipped) {
			gridAdapter.setEntries(buckets);
		} else {
			listAdapter.setEntries(buckets);
		}

	}
	/**
	 * Same removal as removeDeletedBuckets, taking any Set instead of a HashSet.
	 */
	public void removeDeletedFolders(Set<File> deletedDirs) {

System.out.println("<<<checking BucketImageFragment.deleteView()0 "+deletedDirs.size());
		for (File deletedDir : deletedDirs) {
System.out.println("<<<checking BucketImageFragment.deleteView()1 "+deletedDir.getAbsolutePath());
			for (BucketEntry be : buckets) {
System.out.println("<<<checking BucketImageFragment.deleteView() "+deletedDir+" "+new File(be.path).getParentFile());
System.out.println("<<<checking BucketImageFragment.deleteView() "+new File(be.path).getParentFile().getAbsolutePath());
				if (deletedDir.equals(new File(be.path).getParentFile())) {
System.out.println("<<<checking BucketImageFragment.deleteView() "+be);
					buckets.remove(be);
					break;
				}

			}
System.out.println("<<<checking BucketImageFragment.deleteView()2 ");
		}
		if (FileUtils.flipped) {
			gridAdapter.setEntries(buckets);
		} else {
			listAdapter.setEntries(buckets);
		}


	}
	/**
	 * OnItem ClickListener for GridView and ListView: opens the bucket
	 */
	public AdapterView.OnItemClickListener bucketClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View thisView, int position, long id) {
			// The ad is requested before the folder opens; it does nothing offline or before
			// adHandler is set.
			showInterstitialAd();
			BucketEntry entry = (BucketEntry) parent.getItemAtPosition(position);
			// The activity receives only the display name of the tapped bucket.
			bucketListener.onBucketOpened(entry.displayName);
		}
	};



	/**
	 * OnItem ClickListener used while in selection mode
	 */
	public AdapterView.OnItemClickListener selectionClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			BucketEntry entry = null;
			// The cast must match the adapter on the tapped view, so flipped has to reflect which
			// view is showing.
			if (FileUtils.flipped) {
				entry = ((BucketGridAdapter) parent.getAdapter()).getItem(position);
			} else {
				entry = ((BucketListAdapter) parent.getAdapter()).getItem(position);
			}
			toggleSelection(entry);
		}
	};

	public final void toggleSelection(BucketEntry entry) {

		// Limits apply only when selecting; deselecting always goes through.
		if (!entry.selected ) {
			File f = new File(entry.path.toString());
			// A nonzero result from checkFileSize rejects the entry with a toast quoting
			// maxFileSize, and nothing else changes.
			if (MediaChooserConstants.checkFileSize(f, true) != 0) {
				Toast.makeText(getActivity(), getActivity().getResources().getString(2131952044) + "  "+ MediaChooserConstants.maxFileSize + " " + getActivity().getResources().getString(2131952274), Toast.LENGTH_SHORT).show();
				return;
			} else if (MediaChooserConstants.selectionLimit == MediaChooserConstants.selectedCount) {
				// At the limit no more entries may be added, e.g. selectionLimit 3 with
				// selectedCount 3 shows a toast and returns; the count picks one of two message
				// endings.
				if (MediaChooserConstants.selectedCount < 2)
					Toast.makeText(getActivity(), getActivity().getResources().getString(2131952270) + "  " + MediaChooserConstants.selectedCount + " " + getActivity().getResources().getString(2131952038), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(getActivity(), getActivity().getResources().getString(2131952270) + "  " + MediaChooserConstants.selectedCount + " " + getActivity().getResources().getString(2131952045), Toast.LENGTH_SHORT).show();
				return;


			}
		}
		// Flipped before the adapter refresh so the overlay shows the new state.
		entry.selected = !entry.selected;
		if (FileUtils.flipped) {
			gridAdapter.notifyDataSetChanged();
		} else {
			listAdapter.notifyDataSetChanged();
		}

		// selectedPaths and selectedCount move together here; selectedCount is static, so it is
		// shared with every other user of MediaChooserConstants.
		if (entry.selected) {
			selectedPaths.add(entry.path.toString());
			MediaChooserConstants.selectedCount++;
		}
		else {
			selectedPaths.remove(entry.path.toString().trim());
			MediaChooserConstants.selectedCount--;
		}
		((MediaActivity)getActivity()).onBucketSelectionChanged(entry);
		// The result carries every picked path under the key "list" with RESULT_OK, rewritten on
		// each toggle so the activity returns the current selection.
		if ( bucketListener != null) {
			bucketListener.onSelectedCountChanged(selectedPaths.size());

			Intent intent = new Intent();
			intent.putStringArrayListExtra("list", selectedPaths);
			getActivity().setResult(Activity.RESULT_OK, intent);
		}
	}
	





	/**
	 * Loads the image buckets and sets up the adapters and listeners of both views
	 */
	public final void loadBuckets() {
		// Sorted newest taken first, so the first row seen for each bucket supplies its path, used
		// as the thumbnail, and its dateAdded.
		cursor = requireActivity().getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, DataManager.IMAGE_PROJECTION,
				null, null, "datetaken DESC");

				try {
					BucketEntry imageEntry = null;
					while (cursor.moveToNext()) {
						imageEntry = new BucketEntry(
								cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID)),
								cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)) ,
								cursor.getString(cursor.getColumnIndexOrThrow("_data")),
								false);
						// MediaStore stores DATE_ADDED in seconds; multiplying by 1000 gives
						// milliseconds, e.g. 1,500 becomes 1,500,000.
						imageEntry.dateAdded = 1000 * cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
						// contains uses BucketEntry.equals, which compares bucketId only, so later
						// rows of a known bucket are skipped without another count query.
						if (!buckets.contains(imageEntry)) {
							// One extra MediaStore query per new bucket.
							imageEntry.count = countImagesInBucket(imageEntry.bucketId);
System.out.println("<<<checking BucketImageFragment.init() "+imageEntry.count);
							// Buckets whose folder no longer exists on disk are left out, though
							// their rows still count toward cursor.getCount below.
							if (!(new File(imageEntry.path).getParentFile().exists())) {
							} else {
								buckets.add(imageEntry); // Don't allow duplicates
							}
						}
					}

		// Adapters are made only when the query returned rows; with none they stay null and the
		// toast is shown.
		if (cursor.getCount() > 0) {
			gridAdapter = new BucketGridAdapter (getActivity(), 0, buckets, false);
			listAdapter = new BucketListAdapter(getActivity(), 0, buckets, false);
			gridView.setAdapter(gridAdapter) ;
			listView.setAdapter(listAdapter);
			((MediaActivity)getActivity()).loadFromBuckets(buckets);
		} else {
			Toast.makeText(getActivity(), getActivity().getString(2131952419), Toast.LENGTH_SHORT).show();
		}

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				((MediaActivity)getActivity()).backButton.setVisibility(View.INVISIBLE);
				BucketGridAdapter gridAdapter = (BucketGridAdapter) parent.getAdapter();
				gridAdapter.selectionMode = true;
				gridAdapter.notifyDataSetChanged();

				// From here taps on the grid toggle selection instead of opening buckets, until
				// resetSelection restores bucketClickListener.
				gridView.setOnItemClickListener(selectionClickListener);
				BucketEntry entry = gridAdapter.getItem(position);

				toggleSelection(entry);

				// Returning true consumes the long press so no ordinary click follows it.
				return true;
			}
		});



		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				((MediaActivity)getActivity()).backButton.setVisibility(View.INVISIBLE);
				BucketListAdapter listAdapter = (BucketListAdapter) parent.getAdapter();
				listAdapter.selectionMode = true;
				listAdapter.notifyDataSetChanged();

				// Same switch for the list view; only the view that was long-pressed changes
				// listener.
				listView.setOnItemClickListener(selectionClickListener);
				BucketEntry entry = listAdapter.getItem(position);
				toggleSelection(entry);
				return true;
			}
		});

		// Default tap behaviour for both views; a long press replaces it per view.
		gridView.setOnItemClickListener(bucketClickListener);
		listView.setOnItemClickListener(bucketClickListener);
	} finally {
			// Closed in every case, including when a column is missing and getColumnIndexOrThrow
			// throws.
			cursor.close();
			}
		}



    /**
     * Restores the open-bucket listener and clears flags through the visible adapter. Because both
     * adapters hold the same list, the other view's entries are cleared too. The picked paths and
     * the shared count are cleared with them.
     */
    public void resetSelection() {
		if (FileUtils.flipped) {
			gridAdapter.selectionMode = false;
			gridAdapter.notifyDataSetChanged();
			gridView.setOnItemClickListener(bucketClickListener);

			for (int i = 0; i < gridAdapter.getCount(); i++) {
				gridAdapter.getItem(i).selected = false;
			}
			gridAdapter.notifyDataSetChanged();
		} else {
			listAdapter.selectionMode = false;
			listAdapter.notifyDataSetChanged();
			listView.setOnItemClickListener(bucketClickListener);

			for (int i = 0; i < listAdapter.getCount(); i++) {
				listAdapter.getItem(i).selected = false;
			}
			listAdapter.notifyDataSetChanged();
		}
		// nothing stays picked, so the shared count starts again and the limit does not block
		selectedPaths.clear();
		MediaChooserConstants.selectedCount = 0;
	}



	/**
	 * Changes only the selected flags through the visible adapter; selectedPaths and selectedCount
	 * are not updated here.
	 */
	public void setAllSelected(boolean selected) {
		if (FileUtils.flipped) {
			gridAdapter.setAllSelected(selected);
		} else {
			listAdapter.setAllSelected(selected);
		}
	}
	/**
	 * Callbacks the host activity must provide; onAttach enforces it.
	 */
	public interface onClickImageBucket {
		void onBucketOpened(String bucketName);
		void onSelectedCountChanged(int selectedCount);

	}

	public int countImagesInBucket(int id) {
		Cursor cursor = null;
		try {
			// The bucket id goes in as a bound argument for the bucket_id=? placeholder.
			String[] selectionArgs = {"" + id};
			cursor = requireActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, DataManager.IMAGE_PROJECTION, "bucket_id=?", selectionArgs,  "datetaken DESC");
			// The row count is the image count, e.g. a bucket with 12 images returns 12.
			return cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("Alex Test", "Test searchContent exception: " + e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Reached only when the query throws, e.g. on a null cursor; the failure is logged and
		// counted as zero.
		return 0;
	}



    public final void showInterstitialAd() {
		if (FileUtils.isNetworkAvailable(getActivity()) && this.adHandler!=null) {
            this.adHandler.showFullAds(getActivity(),false);
		}
	}

	/**
	 * position indexes buckets directly; only displayName changes, and setEntries passes the same
	 * list back to refresh the visible adapter.
	 */
	public void renameBucket(int position, String newName) {
		buckets.get(position).displayName = newName;
		if (FileUtils.flipped) {
			gridAdapter.setEntries(buckets);
		} else {
			listAdapter.setEntries(buckets);
		}
	}


	public final void initAdHandler() {
        this.adHandler = AHandler.getInstance();
	}


}
