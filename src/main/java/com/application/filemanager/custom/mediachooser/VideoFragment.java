/*
 * Lists device videos from the MediaStore, either all of them or a single bucket, and shows them
 * in a grid or a list toggled by a ViewSwitcher. onCreateView inflates the layout once and queries
 * the content resolver, then populateFromCursor turns the rows into MediaModel items that both
 * adapters are built from. A tap opens the video in an external viewer. A long press switches the
 * tapped view into select mode, where taps go through toggleSelection, which updates
 * selectedPaths, the shared count in MediaChooserConstants and the activity result.
 * FileUtils.flipped decides which adapter later refreshes, selections and removals go to.
 */
package com.application.filemanager.custom.mediachooser;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.application.filemanager.custom.DataManager;
import com.application.filemanager.folders.MediaActivity;
import com.application.utils.FileUtils;

import engine.app.adshandler.AHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class VideoFragment
        extends Fragment
        implements AbsListView.OnScrollListener
{
    /**
     * Open only during a load: loadAllVideos and loadVideosFromBucket close it in finally, after
     * populateFromCursor has read every row.
     */
    public Cursor cursor;
    public int dataColumnIndex;
    /**
     * Null until a query returns at least one row.
     */
    public ArrayList<MediaModel> mediaModels;
    public ListView listView;
    public GridView gridView;
    public ViewSwitcher viewSwitcher;
    public ListViewAdapter listAdapter;
    public GridViewAdapter gridAdapter;
    /**
     * Null means show all videos; otherwise it holds the MediaStore bucket display name to filter
     * by.
     */
    public String bucketName = null;
    public View rootView;
    public OnVideoSelectedListener listener;
    public static final Uri videoContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    /**
     * Drops each model whose path names the same File as one of the given files, then hands the
     * shortened list to the adapter of the current view. The inner loop breaks right after remove,
     * so iteration never continues over the changed list. A file that matches no model is skipped.
     */
    public void removeDeletedFiles(HashSet<File> filePaths) {

        System.out.println("<<<checking BucketImageFragment.deleteView()0 " + filePaths.size());

        for (File file : filePaths) {

            System.out.println("<<<checking BucketImageFragment.deleteView()1 " + file.getAbsolutePath());

            for (MediaModel mediaModel : mediaModels) {

                System.out.println("<<<checking BucketImageFragment.deleteView() " + file + " " + new File(mediaModel.path));
                System.out.println("<<<checking BucketImageFragment.deleteView() " + new File(mediaModel.path).getAbsolutePath());

                if (file.equals(new File(mediaModel.path))) {
                    System.out.println("<<<checking BucketImageFragment.deleteView() " + mediaModel);
                    mediaModels.remove(mediaModel);
                    break;
                }

            }

            System.out.println("<<<checking BucketImageFragment.deleteView()2 ");

        }

        // Only the adapter for the current view is refreshed: the grid when FileUtils.flipped is
        // set, otherwise the list.
        if (FileUtils.flipped)
            gridAdapter.setItems(mediaModels);
        else
            listAdapter.setItems(mediaModels);
    }

    /**
     * Same removal as the HashSet overload, for any Set of files.
     */
    public void removeDeletedFiles(Set<File> filePaths) {

        System.out.println("<<<checking BucketImageFragment.deleteView()0 " + filePaths.size());

        for (File file : filePaths) {

            System.out.println("<<<checking BucketImageFragment.deleteView()1 " + file.getAbsolutePath());

            for (MediaModel mediaModel : mediaModels) {

                System.out.println("<<<checking BucketImageFragment.deleteView() " + file + " " + new File(mediaModel.path));
                System.out.println("<<<checking BucketImageFragment.deleteView() " + new File(mediaModel.path).getAbsolutePath());

                if (file.equals(new File(mediaModel.path))) {
                    System.out.println("<<<checking BucketImageFragment.deleteView() " + mediaModel);
                    mediaModels.remove(mediaModel);
                    break;
                }

            }

            System.out.println("<<<checking BucketImageFragment.deleteView()2 ");

        }

        if (FileUtils.flipped)
            gridAdapter.setItems(mediaModels);
        else
            listAdapter.setItems(mediaModels);
    }




    /**
     * Retained across activity recreation, so the cached rootView, the models and the adapters
     * survive and are reused by onCreateView.
     */
    public VideoFragment(String name) {
        this.bucketName = name;
        this.setRetainInstance(true);
    }

    public VideoFragment() {
        this.setRetainInstance(true);
    }

    public void loadAllVideos() {
        try {
            // Sorted newest first by date taken. There is no selection, so every external video
            // row is returned.
            cursor = getActivity().getContentResolver().query(videoContentUri, DataManager.VIDEO_PROJECTION, null, null,
                    "datetaken DESC");
            populateFromCursor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * Same query as loadAllVideos, limited by a bound parameter to rows whose bucket_display_name
     * equals name. A bucket with no rows ends in the no-medias toast.
     */
    public void loadVideosFromBucket(String name) {
        try {
            String[] selectionArgs = {name + ""};
            cursor = requireActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    DataManager.VIDEO_PROJECTION,
                    "bucket_display_name=?",
                    selectionArgs,
                    "datetaken DESC");

            populateFromCursor();
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Leaves select mode: hides the checkboxes, restores normal click handling, unticks every
     * item of the active adapter and empties the picked paths and the shared count.
     */
    public void clearSelection() {
        if (FileUtils.flipped) {
            gridAdapter.selectable = false;
            this.gridAdapter.notifyDataSetChanged();
            this.gridView.setOnItemClickListener(itemClickListener);
            // Unticks every item. The adapter is notified twice: once when the checkboxes are
            // hidden and again after the flags are cleared.
            for (int a = 0; a < this.gridAdapter.getCount(); a++) {
                this.gridAdapter.getItem(a).selected = false;
            }
            this.gridAdapter.notifyDataSetChanged();
        } else {
            this.listAdapter.selectable = false;
            this.listAdapter.notifyDataSetChanged();
            this.listView.setOnItemClickListener(itemClickListener);
            for (int a = 0; a < this.listAdapter.getCount(); a++) {
                this.listAdapter.getItem(a).selected = false;
            }
            this.listAdapter.notifyDataSetChanged();
        }
        selectedPaths.clear();
        // Resetting the shared counter makes the maxSelection check in toggleSelection start again
        // from zero.
        MediaChooserConstants.selectedCount = 0;
    }

    /**
     * Delegates to the visible adapter's setAllChecked. selectedPaths and the shared count are not
     * touched here.
     */
    public void selectAll(boolean isSelect) {
        if (FileUtils.flipped)
            gridAdapter.setAllChecked(isSelect);
        else
            listAdapter.setAllChecked(isSelect);
    }

    /**
     * Must run while cursor is open and after onCreateView has found gridView and listView. When
     * there are rows it builds mediaModels, creates fresh grid and list adapters over them and
     * passes the list to MediaActivity. When there are none it only shows a toast and leaves the
     * adapters null. In both cases it installs the long-press and tap listeners.
     */
    public final void populateFromCursor() {
        int count = cursor.getCount();
        if (count > 0) {
            // Index of the path column, looked up once before the loop.
            dataColumnIndex = cursor.getColumnIndex("_data");
            mediaModels = new ArrayList<>();

            for (int a = 0; a < count; a++) {
                cursor.moveToPosition(a);
                String path = cursor.getString(dataColumnIndex);
                MediaModel item = new MediaModel(path, false);

                long duration = cursor.getLong(
                        cursor.getColumnIndex(MediaStore.Video.Media.DURATION));


                // Whole minutes and the seconds left over.
                // For 125000 ms that is 2 and 125 - 120 = 5, shown as "2:05".
                long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);


                long seconds = TimeUnit.MILLISECONDS.toSeconds(duration)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration));

                // Seconds below 10 get a leading zero. Minutes are never padded, so 65 minutes 3
                // seconds prints as 65:03.
                String time = String.format(String.valueOf(seconds).length() == 1 ? "%d:0%d" : "%d:%d",
                        minutes,
                        seconds);
                item.duration = time;

                // getColumnIndexOrThrow throws if _size is missing. That aborts the whole load,
                // and the caller's catch only prints the stack trace.
                item.size = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));

                // MediaStore stores date_added in seconds, so multiplying by 1000 gives
                // milliseconds; for example, 1,600,000,000 becomes 1,600,000,000,000.
                item.dateAdded = cursor.getLong(cursor.getColumnIndex("date_added")) * 1000;

                // Rows whose file no longer exists on disk are skipped, so mediaModels can be
                // shorter than count, or even empty.
                if (new File(item.path).exists()) {
                    mediaModels.add(item);
                }
            }

            gridAdapter = new GridViewAdapter(getActivity(), 0, mediaModels, true, false);
            listAdapter = new ListViewAdapter(getActivity(), 0, mediaModels, true, false);
            gridAdapter.videoFragment = this;
            listAdapter.videoFragment = this;
            this.gridView.setAdapter(gridAdapter);
            this.listView.setAdapter(listAdapter);
            // Both views report their scroll state so the grid can be refreshed once a fling ends.
            this.gridView.setOnScrollListener(this);
            this.listView.setOnScrollListener(this);
            ((MediaActivity) getActivity()).loadFromModels(mediaModels);
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.no_medias), Toast.LENGTH_SHORT).show();
        }

        // A long press enters select mode for that view. It hides the activity's back button,
        // shows the checkboxes, sends later taps to selectModeClickListener and toggles the
        // pressed item. Returning true consumes the event, so no ordinary click follows.
        this.gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ((MediaActivity) getActivity()).backButton.setVisibility(View.INVISIBLE);
                GridViewAdapter adapter = (GridViewAdapter) parent.getAdapter();
                adapter.selectable = true;
                adapter.notifyDataSetChanged();
                gridView.setOnItemClickListener(selectModeClickListener);
                MediaModel item = adapter.getItem(position);
                toggleSelection(item);
                return true;
            }
        });
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ((MediaActivity) getActivity()).backButton.setVisibility(View.INVISIBLE);
                ListViewAdapter adapter = (ListViewAdapter) parent.getAdapter();
                adapter.selectable = true;
                adapter.notifyDataSetChanged();
                listView.setOnItemClickListener(selectModeClickListener);
                MediaModel item = adapter.getItem(position);
                toggleSelection(item);
                return true;
            }
        });

        // Normal mode, in which a tap opens the video. These are set last, so a fresh load always
        // starts outside select mode.
        gridView.setOnItemClickListener(itemClickListener);
        listView.setOnItemClickListener(itemClickListener);
    }

    public AHandler adHandler;

    /**
     * Shows a full-screen ad only when the network is up and adHandler has been set, which
     * onCreateView does on every call.
     */
    public final void showInterstitialAd() {
        if (FileUtils.isNetworkAvailable(getActivity())) {
            if (adHandler != null) {
                adHandler.showFullAds(getActivity(), false);
            }
        }
    }

    /**
     * Changes only the in-memory path of the model at pos and refreshes the visible adapter. The
     * file on disk is not renamed here.
     */
    public void renameItem(int pos, String newfile) {
        String videoPath = mediaModels.get(pos).path;
        String modifyPath = videoPath.substring(0, videoPath.lastIndexOf("/") + 1);
        String renamePath = modifyPath + newfile + "." + MimeTypeMap.getFileExtensionFromUrl(modifyPath);
        mediaModels.get(pos).path = renamePath.substring(0, renamePath.length() - 1);
        if (FileUtils.flipped) {
            gridAdapter.setItems(mediaModels);
        } else {
            listAdapter.setItems(mediaModels);
        }
    }


    /**
     * Selecting is refused, with a toast, when checkFileSize returns nonzero or when selectedCount
     * already equals maxSelection; unselecting is never refused. On success it flips the flag,
     * refreshes the visible adapter and keeps selectedPaths and
     * MediaChooserConstants.selectedCount in step. It then passes the item to
     * MediaActivity.openMedia and, if a listener is set, reports the new count and stores
     * selectedPaths under "list" as the activity result.
     */
    public final void toggleSelection(MediaModel item) {
        if (!item.selected) {

            long length = MediaChooserConstants.checkFileSize(new File(item.path.toString()), true);

            if (length != 0) {
                Toast.makeText(getActivity(),
                        getActivity().getResources().getString(R.string.you_can_select_only) + "  " + MediaChooserConstants.sizeLimit + " " + getActivity().getResources().getString(R.string.formatsbytes),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (MediaChooserConstants.maxSelection == MediaChooserConstants.selectedCount) {
                // Chooses the plural or the singular word for the message depending on whether the
                // limit reached is at least 2.
                if (MediaChooserConstants.selectedCount >= 2) {
                    Toast.makeText(getActivity(),
                            getActivity().getResources().getString(R.string.select_at_most) + "  " + MediaChooserConstants.selectedCount + " " + getActivity().getResources().getString(R.string.f),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(),
                            getActivity().getResources().getString(R.string.select_at_most) + "  " + MediaChooserConstants.selectedCount + " " + getActivity().getResources().getString(R.string.s),
                            Toast.LENGTH_SHORT).show();
                }

                return;
            }
        }

        item.selected = !item.selected;
        if (FileUtils.flipped)
            gridAdapter.notifyDataSetChanged();
        else
            listAdapter.notifyDataSetChanged();

        if (item.selected) {
            selectedPaths.add(item.path.toString());
            MediaChooserConstants.selectedCount++;
        } else {
            selectedPaths.remove(item.path.toString().trim());
            MediaChooserConstants.selectedCount--;
        }

        ((MediaActivity) getActivity()).openMedia(item);

        if (listener != null) {
            listener.onSelectionCountChanged(selectedPaths.size());
            Intent intent = new Intent();
            intent.putStringArrayListExtra("list", selectedPaths);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * Implemented by the host activity; onAttach enforces this.
     */
    public interface OnVideoSelectedListener {
        void onSelectionCountChanged(int count);
    }

    /**
     * Casts the host to OnVideoSelectedListener, so attaching to an activity that does not
     * implement it fails with a ClassCastException carrying a clearer message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listener = (OnVideoSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnVideoSelectedListener");
        }
    }

    /**
     * Inflates and loads only on the first call. Because the instance is retained, later calls
     * reuse rootView and its adapters without querying again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bucket_fragment_view, container, false);
            viewSwitcher = rootView.findViewById(R.id.view_switcher);
            ((MediaActivity) getActivity()).backButton.setSelected(FileUtils.flipViewIfNeeded(viewSwitcher));
            listView = rootView.findViewById(R.id.listView);
            gridView = rootView.findViewById(R.id.grid_view);

            if (bucketName != null) {
                loadVideosFromBucket(bucketName);
            } else {
                loadAllVideos();
            }
        } else {
            // A reused view may still be attached to the previous container. It is detached first
            // because a view can have only one parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();

            if (parent != null) {
                parent.removeView(rootView);
            }

            // An earlier empty load is reported again each time the view is recreated.
            if (gridAdapter == null || gridAdapter.getCount() == 0) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.no_medias), Toast.LENGTH_SHORT).show();
            }
        }


        // Runs on every call, so adHandler is set before any tap can reach showInterstitialAd.
        initAdHandler();


        return rootView;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Only the grid is refreshed, and only when scrolling is idle or driven by touch, not
        // during a fling.
        if (view == gridView) {
            if (scrollState != SCROLL_STATE_FLING) {
                gridAdapter.notifyDataSetChanged();
            }
        }



    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Switches the switcher between grid and list and updates the menu icon. The rest of this
     * class picks its adapter by FileUtils.flipped.
     */
    public void changeView(MenuItem viewIcon) {

        System.out.println("<<<checking VideoFragment.changeView() ");

        FileUtils.toggleViewWithIcon(viewSwitcher, viewIcon);


    }


    /**
     * Active only in select mode, where a tap toggles the selection instead of opening the video.
     * The adapter cast follows FileUtils.flipped, so it must match the view that was tapped.
     */
    public AdapterView.OnItemClickListener selectModeClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MediaModel item = FileUtils.flipped ? ((GridViewAdapter) parent.getAdapter()).getItem(position)
                    : ((ListViewAdapter) parent.getAdapter()).getItem(position);
            toggleSelection(item);
        }
    };

    /**
     * Default tap handler. It may show an ad, then opens the file in an external video viewer
     * through a FileProvider content URI whose authority is the package name plus ".provider",
     * granting the receiving app read access.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            showInterstitialAd();
            MediaModel item = FileUtils.flipped ? ((GridViewAdapter) parent.getAdapter()).getItem(position)
                    : ((ListViewAdapter) parent.getAdapter()).getItem(position);

            File file = new File(item.path);
            // getUriForFile throws if the file lies outside the paths configured for the provider.
            Uri videoUri = FileProvider.getUriForFile(
                    getActivity(),
                    getActivity().getPackageName() + ".provider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(videoUri, "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
    };


    public final void initAdHandler() {
        adHandler = AHandler.getInstance();
    }


    /**
     * Null until populateFromCursor has created the adapter, which happens only when the query
     * returned rows.
     */
    public GridViewAdapter getGridAdapter() {
        if (gridAdapter != null)
            return gridAdapter;
        else
            return null;
    }

    /**
     * Like the grid adapter, this is null until a query returned rows.
     */
    public ListViewAdapter getListAdapter() {
        if (listAdapter != null)
            return listAdapter;
        else
            return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
