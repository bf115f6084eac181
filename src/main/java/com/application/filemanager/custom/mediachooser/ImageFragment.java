/*
 * Queries MediaStore for one bucket's images, newest first, keeping only those whose files exist,
 * and feeds that single list to a grid adapter and a list adapter under a ViewSwitcher. In normal
 * mode a tap puts every path into Data's selected list and opens ZoomCollageActivity at the tapped
 * index. A long press switches both adapters to select mode, where toggleSelection updates the
 * item flag, selectedPaths, the static MediaChooserConstants.selectedCount and the activity
 * result. The host must be a MediaActivity that implements OnImageSelectedListener. The fragment
 * is retained and keeps its root view, so a recreated host gets the same view without a new query.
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

import androidx.fragment.app.Fragment;

import com.app.filemanager.R;
import com.application.filemanager.custom.Data;
import com.application.filemanager.custom.DataManager;
import com.application.filemanager.custom.ZoomCollageActivity;
import com.application.filemanager.folders.MediaActivity;
import com.application.utils.FileUtils;

import engine.app.adshandler.AHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

/**
 * Lists the images of one bucket (album), newest first, in a grid or a list; FileUtils.flipped
 * picks which adapter is active. A tap opens the image viewer at that image; a long press enters
 * select mode, where taps select images for the host's file actions. In WhatsApp mode the bucket
 * is "WhatsApp Images" and the host has no bucket list behind it.
 */
public class ImageFragment extends Fragment {
    /**
     * Filled and closed by loadImagesFromBucket; the field still points to the closed cursor
     * afterwards.
     */
    public Cursor cursor;
    public ArrayList<MediaModel> mediaModels = new ArrayList<>();
    public ListView listView;
    public GridView gridView;
    public ViewSwitcher viewSwitcher;
    public ListViewAdapter listAdapter;
    public GridViewAdapter gridAdapter;
    public String bucketName;
    public boolean whatsAppMode;
    public View rootView;
    public OnImageSelectedListener listener;
    public AHandler adHandler;
    /**
     * Paths selected in this fragment, in the order they were selected; sent back as the "list"
     * extra of the activity result.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();

    public interface OnImageSelectedListener {
        void onImageSelected(int selectedCount);
    }

    public ImageFragment(String bucketName, boolean whatsAppMode) {
        this.bucketName = bucketName;
        this.whatsAppMode = whatsAppMode;
        // Retaining the instance keeps rootView and mediaModels across configuration changes.
        setRetainInstance(true);
    }

    /**
     * This constructor leaves bucketName null, which loadImagesFromBucket turns into the text
     * "null".
     */
    public ImageFragment() {
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails right here, with a message naming
            // it.
            listener = (OnImageSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnImageSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates the view and queries; later calls reuse rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bucket_fragment_view, container, false);
            viewSwitcher = rootView.findViewById(R.id.view_switcher);
            ((MediaActivity) getActivity()).backButton.setSelected(FileUtils.flipViewIfNeeded(viewSwitcher));
            listView = rootView.findViewById(R.id.listView);
            gridView = rootView.findViewById(R.id.grid_view);
            loadImagesFromBucket(bucketName);
        } else {
            // A retained view must be detached from its old parent before it is returned, or
            // adding it to the new container throws IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // Repeats the empty-album toast when an empty view is shown again.
            if (mediaModels.isEmpty()) {
                Toast.makeText(getActivity(), getString(R.string.no_medias), Toast.LENGTH_SHORT).show();
            }
        }
        adHandler = AHandler.getInstance();
        return rootView;
    }

    public void loadImagesFromBucket(String name) {
        // Concatenating with "" turns a null name into the string "null" rather than passing null
        // as the selection argument.
        String[] selectionArgs = {name + ""};
        // Sorted by datetaken, while dateAdded below is read from date_added, so the order and the
        // stored date can disagree.
        cursor = requireActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                DataManager.IMAGE_PROJECTION, "bucket_display_name=?", selectionArgs, "datetaken DESC");
        try {
            mediaModels = new ArrayList<>();
            if (cursor != null) {
                // IMAGE_PROJECTION must include these columns, or getColumnIndexOrThrow throws
                // IllegalArgumentException.
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE);
                int dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED);
                while (cursor.moveToNext()) {
                    MediaModel item = new MediaModel(cursor.getString(dataColumn), false);
                    item.size = cursor.getLong(sizeColumn);
                    // date_added is in seconds.
                    item.dateAdded = cursor.getLong(dateColumn) * 1000;
                    // MediaStore rows can outlive their files; rows with a null path or a missing
                    // file are skipped, so a tap never opens an absent image.
                    if (item.path != null && new File(item.path).exists()) {
                        mediaModels.add(item);
                    }
                }
            }
        } finally {
            // The finally block closes the cursor even if a column lookup or a row read throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        // Both adapters get the same list object, so selection flags set on a model show in either
        // view.
        gridAdapter = new GridViewAdapter(getActivity(), 0, mediaModels, false, false);
        listAdapter = new ListViewAdapter(getActivity(), 0, mediaModels, false, false);
        gridView.setAdapter(gridAdapter);
        listView.setAdapter(listAdapter);
        if (mediaModels.isEmpty()) {
            // Only a non-empty result is handed to the host's loadFromModels.
            Toast.makeText(getActivity(), getString(R.string.no_medias), Toast.LENGTH_SHORT).show();
        } else {
            ((MediaActivity) getActivity()).loadFromModels(mediaModels);
        }

        // Setting the listeners after each load also puts taps back into normal open mode.
        gridView.setOnItemLongClickListener(longClickListener);
        listView.setOnItemLongClickListener(longClickListener);
        gridView.setOnItemClickListener(itemClickListener);
        listView.setOnItemClickListener(itemClickListener);
    }

    /** A long press enters select mode and selects the pressed image. */
    public AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            ((MediaActivity) getActivity()).backButton.setVisibility(View.INVISIBLE);
            // Both adapters become selectable, so switching views during a selection keeps the
            // check boxes.
            gridAdapter.selectable = true;
            listAdapter.selectable = true;
            gridView.setOnItemClickListener(selectModeClickListener);
            listView.setOnItemClickListener(selectModeClickListener);
            // position indexes mediaModels directly, which works because both adapters were given
            // this same list.
            toggleSelection(mediaModels.get(position));
            return true;
        }
    };

    public AdapterView.OnItemClickListener selectModeClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            toggleSelection(mediaModels.get(position));
        }
    };

    /** A tap opens the viewer on this album's images at the tapped one. */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            showInterstitialAd();
            ArrayList<String> paths = new ArrayList<>();
            for (MediaModel model : mediaModels) {
                paths.add(model.path);
            }
            // All paths are passed, not just the tapped one, so the viewer can swipe through the
            // album; position matches because paths follows mediaModels order.
            Data.getInstance().setSelectedList(paths);
            startActivity(new Intent(getActivity(), ZoomCollageActivity.class).putExtra("selectedindex", position));
        }
    };

    public final void showInterstitialAd() {
        // adHandler is set in onCreateView, so before that call no ad is shown.
        if (FileUtils.isNetworkAvailable(getActivity()) && adHandler != null) {
            adHandler.showFullAds(getActivity(), false);
        }
    }

    /**
     * Selecting is refused over the size limit or at the count limit; deselecting never is.
     */
    public final void toggleSelection(MediaModel item) {
        if (!item.selected) {
            // A nonzero result from checkFileSize refuses the selection and shows the size limit.
            if (MediaChooserConstants.checkFileSize(new File(item.path), true) != 0) {
                Toast.makeText(getActivity(), getString(R.string.you_can_select_only) + "  "
                        + MediaChooserConstants.sizeLimit + " " + getString(R.string.formatsbytes), Toast.LENGTH_SHORT).show();
                return;
            }
            // The count is static and shared, so images selected in other fragments count toward
            // maxSelection too.
            if (MediaChooserConstants.maxSelection == MediaChooserConstants.selectedCount) {
                // At this point selectedCount equals maxSelection, so the message shows the limit.
                Toast.makeText(getActivity(), getString(R.string.select_at_most) + "  "
                        + MediaChooserConstants.selectedCount + " "
                        + getString(MediaChooserConstants.selectedCount >= 2 ? R.string.f : R.string.s), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        item.selected = !item.selected;
        // Only the visible adapter is redrawn; changeView redraws the other one when it is
        // switched in.
        notifyActiveAdapter();
        if (item.selected) {
            selectedPaths.add(item.path);
            MediaChooserConstants.selectedCount++;
        } else {
            // remove(Object) removes the first equal path string.
            selectedPaths.remove(item.path);
            MediaChooserConstants.selectedCount--;
        }
        ((MediaActivity) getActivity()).openMedia(item);
        if (listener != null) {
            // The result is set again on every toggle, so whenever the host finishes it returns
            // the current selection.
            listener.onImageSelected(selectedPaths.size());
            Intent intent = new Intent();
            intent.putStringArrayListExtra("list", selectedPaths);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
    }

    /** Leaves select mode: taps open images again and no image stays selected. */
    public void clearSelection() {
        // A null gridAdapter means no load has run yet, so there is nothing to clear.
        if (gridAdapter == null) {
            return;
        }
        gridAdapter.selectable = false;
        listAdapter.selectable = false;
        gridView.setOnItemClickListener(itemClickListener);
        listView.setOnItemClickListener(itemClickListener);
        for (MediaModel model : mediaModels) {
            model.selected = false;
        }
        selectedPaths.clear();
        // The shared static count is reset to 0.
        MediaChooserConstants.selectedCount = 0;
        notifyActiveAdapter();
    }

    public void selectAll(boolean isSelect) {
        if (gridAdapter == null) {
            return;
        }
        // Only the adapter of the visible view changes, chosen by FileUtils.flipped just as in
        // notifyActiveAdapter.
        if (FileUtils.flipped)
            gridAdapter.setAllChecked(isSelect);
        else
            listAdapter.setAllChecked(isSelect);
    }

    public void changeView(MenuItem viewIcon) {
        FileUtils.toggleViewWithIcon(viewSwitcher, viewIcon);
        // Redraws the newly active adapter, which may have missed flag changes while it was
        // hidden.
        notifyActiveAdapter();
    }

    /** Drops the images whose files were deleted. */
    public void removeDeletedFiles(Set<File> files) {
        for (File file : files) {
            // The break right after remove is required: continuing a for-each over a list just
            // modified would throw ConcurrentModificationException. It also means only the first
            // model matching each file is removed.
            for (MediaModel model : mediaModels) {
                // File.equals compares path text, so the same file reached through a differently
                // written path does not match.
                if (file.equals(new File(model.path))) {
                    mediaModels.remove(model);
                    break;
                }
            }
        }
        refreshAdapters();
    }

    /** Moved images have left this album, so they are dropped as deleted ones are. */
    public void removeMovedFiles(Set<File> files) {
        removeDeletedFiles(files);
    }

    /** Shows the new file name of the image at pos (the file itself was renamed by the caller). */
    public void renameItem(int pos, String newName) {
        // An out-of-range position is ignored without any message.
        if (pos < 0 || pos >= mediaModels.size()) {
            return;
        }
        MediaModel model = mediaModels.get(pos);
        // Keeps the folder with its trailing slash: "/sd/DCIM/a.jpg" renamed to "b.jpg" becomes
        // "/sd/DCIM/b.jpg". A path with no slash becomes just newName.
        String folder = model.path.substring(0, model.path.lastIndexOf("/") + 1);
        model.path = folder + newName;
        refreshAdapters();
    }

    public void refreshAdapters() {
        if (gridAdapter == null) {
            return;
        }
        // Both adapters get the same list again, so the removals and renames above show in either
        // view.
        gridAdapter.setItems(mediaModels);
        listAdapter.setItems(mediaModels);
    }

    public void notifyActiveAdapter() {
        if (gridAdapter == null) {
            return;
        }
        // FileUtils.flipped selects the grid adapter; otherwise the list adapter is redrawn.
        if (FileUtils.flipped)
            gridAdapter.notifyDataSetChanged();
        else
            listAdapter.notifyDataSetChanged();
    }
}
