/*
 * Lists the device's video folders as buckets in a grid and a list held by a view switcher. It
 * lets the user open one bucket, or long-press to select several, and reports the selection back
 * to the hosting MediaActivity. loadVideoBuckets reads every video row from MediaStore, keeps
 * entries whose folder still exists, and gives the same bucketEntries list to both adapters.
 * FileUtils.flipped decides throughout which adapter is treated as the active one. selectedPaths
 * here and the static MediaChooserConstants.selectedMediaCount move together through
 * toggleSelection and clearSelection. The host activity must implement onClickVideoBucket and be a
 * MediaActivity.
 */
package com.application.filemanager.custom.mediachooser;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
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

public class BucketVideoFragment extends Fragment {
    /**
     * Cursor over the MediaStore video query; loadVideoBuckets closes it once its rows are read,
     * so it cannot be read afterwards.
     */
    public Cursor cursor;
    public ViewSwitcher viewSwitcher;
    public GridView gridView;
    public ListView listView;
    public BucketGridAdapter gridAdapter;
    public BucketListAdapter listAdapter;
    /**
     * Paths of the selected buckets' files in selection order, sent in the activity result under
     * the key "list".
     */
    public ArrayList<String> selectedPaths=new ArrayList<>();
    public onClickVideoBucket clickListener;
    public AHandler adHandler;
    public View contentView;
    /**
     * Bucket entries shared by reference with both adapters and edited in place by renameBucket
     * and the delete methods.
     */
    public ArrayList<BucketEntry> bucketEntries = new ArrayList<BucketEntry>();

    public BucketVideoFragment() {
        // Keeping the instance across configuration changes lets onCreateView reuse contentView
        // and the loaded buckets instead of querying MediaStore again.
        setRetainInstance(true);
    }

    /**
     * Default tap handler: shows a full-screen ad when possible, then tells the host which bucket
     * name was opened.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BucketVideoFragment.showAdFor(BucketVideoFragment.this);
            BucketEntry entry = (BucketEntry) parent.getItemAtPosition(position);
            BucketVideoFragment.getClickListener(BucketVideoFragment.this).onBucketSelected(entry.displayName);

        }
    };

    /**
     * Tap handler while selecting, installed by the long-press listeners and removed again by
     * clearSelection; it casts to the adapter FileUtils.flipped marks as active and toggles the
     * tapped entry.
     */
    public AdapterView.OnItemClickListener selectionClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BucketEntry entry;
            if (FileUtils.flipped) {
                entry = ((BucketGridAdapter) parent.getAdapter()).getItem(position);
            } else {
                entry = ((BucketListAdapter) parent.getAdapter()).getItem(position);
            }
            BucketVideoFragment.toggleEntry(BucketVideoFragment.this, entry);

        }
    };
    /**
     * Checks run only when selecting. A file that checkMediaFileSize rejects (non-zero result), or
     * reaching maxMediaLimit, shows a toast and returns before anything changes, while deselecting
     * always goes through. After the flag flips it redraws the active adapter, updates
     * selectedPaths and the shared count, and informs MediaActivity. If a listener is attached, it
     * also reports the new count and sets RESULT_OK with the selected paths.
     */
    public final void toggleSelection(BucketEntry entry) {
        if (!entry.selected) {
            if (MediaChooserConstants.checkMediaFileSize(new File(entry.path.toString()), true) != 0) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.can_not_select_file) + "  " +
                        MediaChooserConstants.maxFileSize + " " + getActivity().getResources().getString(R.string.and_bigger), Toast.LENGTH_SHORT).show();
                return;
            }
            // Tests equality, so it relies on the count never passing the limit; with a limit of 5
            // and 5 already selected, a sixth selection is refused.
            if (MediaChooserConstants.maxMediaLimit == MediaChooserConstants.selectedMediaCount) {
                if (MediaChooserConstants.selectedMediaCount < 2) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.you_can_select) + "  " +
                            MediaChooserConstants.selectedMediaCount + " " + getActivity().getResources().getString(R.string.files), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.you_can_select) + "  " +
                        MediaChooserConstants.selectedMediaCount + " " + getActivity().getResources().getString(R.string.file), Toast.LENGTH_SHORT).show();
                return;
            }


        }
        entry.selected = !entry.selected;
        if (FileUtils.flipped) {
            gridAdapter.notifyDataSetChanged();
        } else {
            listAdapter.notifyDataSetChanged();
        }
        // Adding and removing by path keeps selectedPaths and selectedMediaCount in step: after
        // selecting two buckets and deselecting one, both hold one.
        if (entry.selected) {
            selectedPaths.add(entry.path.toString());
            MediaChooserConstants.selectedMediaCount += 1;
        } else {
            selectedPaths.remove(entry.path.toString().trim());
            MediaChooserConstants.selectedMediaCount -= 1;
        }

        ((MediaActivity) this.getActivity()).onBucketSelectionChanged(entry);
        if (clickListener != null) {
            clickListener.onSelectedVideoBucketsChanged(selectedPaths.size());
            // The result is rewritten on every toggle, so whenever the activity finishes it
            // carries the current selection.
            Intent returnIntent = new Intent();

            returnIntent.putStringArrayListExtra("list", selectedPaths);
            getActivity().setResult(Activity.RESULT_OK,returnIntent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout and loads buckets; later calls for the retained
        // instance reuse the existing view.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_image_bucket, container, false);
            // The boolean returned by FileUtils.flipViewIfNeeded for this switcher becomes the
            // selected state of the activity's back button.
            viewSwitcher = contentView.findViewById(R.id.viewSwitcher);
            ((MediaActivity) this.getActivity()).backButton.setSelected(FileUtils.flipViewIfNeeded(viewSwitcher));
            gridView = contentView.findViewById(R.id.gridView);
            listView = contentView.findViewById(R.id.listView);
            loadVideoBuckets();

        } else {
            // A retained view may still be attached to an earlier container, and Android allows a
            // view only one parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (null != parent) {
                parent.removeView(contentView);
            }

            // A null adapter means the earlier load found no video rows, so the empty message is
            // shown again.
            if(gridAdapter==null||gridAdapter.getCount()==0)
                Toast.makeText(getActivity(), getActivity().getString(R.string.no_image_found), Toast.LENGTH_SHORT).show();

        }


        // Runs on every creation so adHandler is set before a tap can reach showAd.
        initAdHandler();
        return contentView;
    }




    /**
     * Rows arrive newest first by DATE_TAKEN. Adapters are built only when the query returned
     * rows; otherwise gridAdapter and listAdapter stay null. The listeners are attached in either
     * case, and the finally block closes the cursor even if reading a column throws.
     */
    public final void loadVideoBuckets() {
        cursor = getActivity().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                DataManager.VIDEO_PROJECTION,
                null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        try {
            while (cursor.moveToNext()) {
                BucketEntry entry = new BucketEntry(
                        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)),
                        false);
                // DATE_ADDED holds seconds; multiplying by 1000 gives milliseconds, so 1,500
                // becomes 1,500,000.
                entry.dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)) * 1000;
                // Skips rows whose entry the list already contains, judged by BucketEntry's
                // equals; the count query runs only for new entries.
                if (!bucketEntries.contains(entry)) {
                    entry.count = countVideosInBucket(entry.bucketId);
                    System.out.println("<<<checking BucketVideoFragment.init() "+entry.count);
                    // Entries whose file's folder no longer exists on disk are dropped, although
                    // their count query has already run.
                    if(new File(entry.path).getParentFile().exists())
                        bucketEntries.add(entry);
                }
            }
            // Tests the raw row count, not bucketEntries, so adapters are still built when every
            // folder check failed and the list is empty.
            if (cursor.getCount() > 0) {
                gridAdapter = new BucketGridAdapter(getActivity(), 0, bucketEntries, true);
                listAdapter = new BucketListAdapter(getActivity(), 0, bucketEntries, true);
                gridAdapter.videoFragment = this;
                listAdapter.videoFragment = this;
                gridView.setAdapter(gridAdapter);
                listView.setAdapter(listAdapter);

                ((MediaActivity) getActivity()).loadFromBuckets(bucketEntries);


            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.no_image_found), Toast.LENGTH_SHORT).show();
            }

            // A long press enters selection mode: it hides the back button, puts the adapter in
            // selection mode, swaps the tap handler for selectionClickListener and selects the
            // pressed entry. Returning true consumes the press, so no tap follows it.
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    ((MediaActivity) getActivity()).backButton.setVisibility(View.INVISIBLE);

                    BucketGridAdapter adapter = (BucketGridAdapter) parent.getAdapter();
                    adapter.selectionMode = true;
                    adapter.notifyDataSetChanged();
                    BucketVideoFragment.getGridView(BucketVideoFragment.this)
                            .setOnItemClickListener(BucketVideoFragment.getSelectionClickListener(BucketVideoFragment.this));
                    BucketEntry entry = adapter.getItem(position);
                    BucketVideoFragment.toggleEntry(BucketVideoFragment.this, entry);
                    return true;
                }
            });

            // The same selection entry for the list view.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    ((MediaActivity) getActivity()).backButton.setVisibility(View.INVISIBLE);
                    BucketListAdapter adapter = (BucketListAdapter) parent.getAdapter();
                    adapter.selectionMode = true;
                    adapter.notifyDataSetChanged();
                    BucketVideoFragment.getListView(BucketVideoFragment.this)
                            .setOnItemClickListener(BucketVideoFragment.getSelectionClickListener(BucketVideoFragment.this));
                    BucketEntry entry = adapter.getItem(position);
                    BucketVideoFragment.toggleEntry(BucketVideoFragment.this, entry);
                    return true;
                }
            });

            // Both views start by opening a bucket on tap.
            gridView.setOnItemClickListener(itemClickListener);
            listView.setOnItemClickListener(itemClickListener);

        } finally {
            cursor.close();
        }
    }



    /**
     * Resets the visible adapter's mode, handler and flags, and empties selectedPaths and
     * selectedMediaCount with them.
     */
    public void clearSelection() {
        if (FileUtils.flipped) {
            gridAdapter.selectionMode = false;
            gridAdapter.notifyDataSetChanged();
            // Restores the open-on-tap handler that the long press replaced.
            gridView.setOnItemClickListener(itemClickListener);
            for (int i = 0; i < gridAdapter.getCount(); i++) {
                gridAdapter.getItem(i).selected = false;
            }
            gridAdapter.notifyDataSetChanged();

        } else {
            listAdapter.selectionMode = false;
            listAdapter.notifyDataSetChanged();
            listView.setOnItemClickListener(itemClickListener);
            for (int i = 0; i < listAdapter.getCount(); i++) {
                listAdapter.getItem(i).selected = false;
            }
            listAdapter.notifyDataSetChanged();
        }
        selectedPaths.clear();
        // Set to zero rather than decremented, matching the emptied selectedPaths.
        MediaChooserConstants.selectedMediaCount = 0;
    }



    /**
     * Delegates to the active adapter's setAllSelected; selectedPaths and selectedMediaCount are
     * left unchanged here.
     */
    public void selectAll(boolean selectAll) {
        if (FileUtils.flipped) {
            gridAdapter.setAllSelected(selectAll);
        } else {
            listAdapter.setAllSelected(selectAll);
        }

    }

    /**
     * Callbacks the host must implement: a bucket opened by name, and the number of selected
     * buckets after each toggle.
     */
    public interface onClickVideoBucket {
        void onBucketSelected(String bucketName);

        void onSelectedVideoBucketsChanged(int selectionCount);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add items to the options menu.
        setHasOptionsMenu(true);
    }

    /**
     * Binds clickListener on attach; a host that does not implement onClickVideoBucket fails at
     * once with ClassCastException.
     */
    @Deprecated
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            clickListener = (onClickVideoBucket) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onClickImageBucket");
        }
    }
    /**
     * These static accessors let the anonymous listeners reach fields through an explicit fragment
     * reference.
     */
    public static AdapterView.OnItemClickListener getSelectionClickListener(BucketVideoFragment fragment) {
        return fragment.selectionClickListener;
    }

    public static GridView getGridView(BucketVideoFragment fragment) {
        return fragment.gridView;
    }

    public static void toggleEntry(BucketVideoFragment fragment, BucketEntry entry) {
        fragment.toggleSelection(entry);
    }

    public static ListView getListView(BucketVideoFragment fragment) {
        return fragment.listView;
    }

    public static void showAdFor(BucketVideoFragment fragment) {
        fragment.showAd();
    }

    /**
     * Shows no ad without a network, or before initAdHandler has set adHandler.
     */
    public final void showAd() {
          if (FileUtils.isNetworkAvailable(getActivity()) && adHandler != null) {
            adHandler.showFullAds(getActivity(), false);

        }
    }

    public static onClickVideoBucket getClickListener(BucketVideoFragment fragment) {
        return fragment.clickListener;
    }

    /**
     * Renames in memory only and pushes the list to the active adapter; index must lie within
     * bucketEntries, or get throws IndexOutOfBoundsException.
     */
    public void renameBucket(int index, String name) {
        bucketEntries.get(index).displayName = name;
        if (FileUtils.flipped) {
            gridAdapter.setEntries(bucketEntries);
        } else {
            listAdapter.setEntries(bucketEntries);
        }
    }



    /**
     * Counts videos with a matching BUCKET_ID by running the same projection filtered to that
     * bucket and taking the row count, so a bucket with 3 videos yields 3. Any exception is
     * printed and gives 0, and the cursor is closed in every case.
     */
    public int countVideosInBucket(int bucketID) {
        Cursor cur=null;
        int count=0;
        try {

            String selection = MediaStore.Images.Media.BUCKET_ID+"=?";
            // The id is passed as a bind argument rather than concatenated into the selection
            // text.
            String[] selectionArgs={""+bucketID};
            cur=requireActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, DataManager.VIDEO_PROJECTION, selection, selectionArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC");
            count=cur.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cur!=null){
                cur.close();
            }
        }
        return count;
    }

    public final void initAdHandler() {
        adHandler = AHandler.getInstance();
    }

    /**
     * For each deleted folder, removes the first entry whose file lies directly in it, then hands
     * the list to the active adapter.
     */
    public void deleteView(HashSet<File> deletedParents) {
        System.out.println("<<<checking BucketImageFragment.deleteView()0 "+deletedParents.size());
        for(File deletedParent : deletedParents)
        { System.out.println("<<<checking BucketImageFragment.deleteView()1 "+deletedParent.getAbsolutePath());
            for (BucketEntry entry : bucketEntries) {
                System.out.println("<<<checking BucketImageFragment.deleteView() "+deletedParent+" "+new File(entry.path).getParentFile());

                System.out.println("<<<checking BucketImageFragment.deleteView() "+new File(entry.path).getParentFile().getAbsolutePath());
                if(deletedParent.equals(new File(entry.path).getParentFile())) {

                    System.out.println("<<<checking BucketImageFragment.deleteView() "+entry);
                    // The break is required: continuing the for-each loop after removing from
                    // bucketEntries would throw ConcurrentModificationException. It also limits
                    // removal to one entry per folder.
                    bucketEntries.remove(entry);
                    break;
                }
            }
            System.out.println("<<<checking BucketImageFragment.deleteView()2 ");
        }
        if (FileUtils.flipped) {
            gridAdapter.setEntries(bucketEntries);
        } else {
            listAdapter.setEntries(bucketEntries);
        }
    }
    /**
     * Performs the same removal as deleteView for any Set of folders.
     */
    public void deleteViewSet(Set<File> deletedParents) {
        System.out.println("<<<checking BucketImageFragment.deleteView()0 "+deletedParents.size());
        for(File deletedParent : deletedParents)
        { System.out.println("<<<checking BucketImageFragment.deleteView()1 "+deletedParent.getAbsolutePath());
            for (BucketEntry entry : bucketEntries) {
                System.out.println("<<<checking BucketImageFragment.deleteView() "+deletedParent+" "+new File(entry.path).getParentFile());

                System.out.println("<<<checking BucketImageFragment.deleteView() "+new File(entry.path).getParentFile().getAbsolutePath());
                if(deletedParent.equals(new File(entry.path).getParentFile())) {

                    System.out.println("<<<checking BucketImageFragment.deleteView() "+entry);
                    bucketEntries.remove(entry);
                    break;
                }
            }
            System.out.println("<<<checking BucketImageFragment.deleteView()2 ");
        }
        if (FileUtils.flipped) {
            gridAdapter.setEntries(bucketEntries);
        } else {
            listAdapter.setEntries(bucketEntries);
        }
    }
    /**
     * Switches the view switcher between grid and list and updates the menu item's icon through
     * FileUtils.
     */
    public void changeView(MenuItem item) {
        System.out.println("<<<checking BucketVideoFragment.changeView() "); FileUtils.toggleViewWithIcon(viewSwitcher, item);
    }


    /**
     * Null when loadVideoBuckets has not run or found no video rows.
     */
    public BucketGridAdapter getGridAdapter() {
        if (gridAdapter != null) {
            return gridAdapter;
        } else
            return null;
    }

    public BucketListAdapter getListAdapter() {
        if (listAdapter != null) {
            return listAdapter;
        } else
            return null;
    }
}
