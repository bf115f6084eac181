/*
 * Shows one page of the documents screen as a list and a grid over the shared Data store, reading
 * either the full media list or the filtered list according to allMedia. onAttach builds both
 * adapters, and onCreateView binds them to the views along with the click handlers. The host
 * DocumentsActivity drives selection: a long press asks it to enter selection mode before the item
 * is toggled, and setFileSelected receives each change. FileUtils.flipped picks which view and
 * adapter each step acts on, so every method expects flipped to match the view the switcher shows.
 */
package com.application.filemanager.folders;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.application.filemanager.custom.Data;
import com.application.filemanager.custom.GridAdapter;
import com.application.filemanager.custom.ListAdapter;
import com.application.filemanager.custom.MediaData;
import com.application.utils.FileUtils;

import engine.app.adshandler.AHandler;

import java.io.File;
import java.util.ArrayList;

/**
 * Must be attached to a DocumentsActivity, because several methods cast getActivity() to that
 * class.
 */
public class DocTextFragment extends Fragment {
    public boolean allMedia;
    public ListView listView;
    public ViewSwitcher viewSwitcher;
    public GridView gridView;
    public ListAdapter mListAdapter;
    public GridAdapter mGridAdapter;
    public ArrayList<String> selectedPaths = new ArrayList<>();
    public AHandler adHandler;

    /**
     * allMedia is set only here and, from the same value kept in the arguments, in onAttach. It
     * chooses the full media list or the filtered list for both the adapters and the click
     * handlers, so a position always indexes the same list the adapter shows.
     */
    public DocTextFragment(boolean allData) {
        this.allMedia = allData;
        Bundle arguments = new Bundle();
        arguments.putBoolean("all_data", allData);
        setArguments(arguments);
    }

    // the framework recreates a page through this constructor and hands it its arguments again
    public DocTextFragment() {
    }

    @Deprecated
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getArguments must not be null here, so an instance made with the no-argument constructor
        // depends on its arguments having been restored. The adapters are built now, before
        // onCreateView binds them.
        allMedia = getArguments().getBoolean("all_data");
        if (allMedia) {
            mListAdapter = new ListAdapter(activity, Data.getInstance().getMediaList());
            mGridAdapter = new GridAdapter(activity, Data.getInstance().getMediaList());

        } else {
            mListAdapter = new ListAdapter(activity, Data.getInstance().getFilteredList());
            mGridAdapter = new GridAdapter(activity, Data.getInstance().getFilteredList());
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflating without a parent means the root's layout_* attributes are not applied.
        View view = inflater.inflate(R.layout.fragment_bucket, null);
        listView = view.findViewById(R.id.listview);
        viewSwitcher = view.findViewById(R.id.viewSwitcherDoc);
        ((DocumentsActivity) getActivity()).deleteButton.setSelected(FileUtils.flipViewIfNeeded(viewSwitcher));

        gridView = view.findViewById(R.id.gridview);
        listView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(longClickListener);
        gridView.setOnItemLongClickListener(longClickListener);
        listView.setAdapter(mListAdapter);
        gridView.setAdapter(mGridAdapter);
        // Sets adHandler, which showAd checks before showing anything.
        initAdHandler();
        return view;

    }

    public final void initAdHandler() {
        adHandler = AHandler.getInstance();
    }

    public final void showAd() {
        if (FileUtils.isNetworkAvailable(getActivity()) && adHandler != null) {
            adHandler.showFullAds(getActivity(), false);
        }
    }

    /**
     * Performs the same steps as exitSelectionMode: only the visible adapter leaves selection mode
     * and has its items cleared.
     */
    public void clearSelection() {
        if (FileUtils.flipped) {
            GridAdapter adapter = mGridAdapter;
            adapter.selectionMode = false;
            adapter.notifyDataSetChanged();
            gridView.setOnItemClickListener(itemClickListener);
            for (int i = 0; i < mGridAdapter.getCount(); i++) {
                mGridAdapter.getItem(i).setSelected(false);
            }
        } else {
            ListAdapter adapter = mListAdapter;
            adapter.selectionMode = false;
            adapter.notifyDataSetChanged();
            listView.setOnItemClickListener(itemClickListener);
            for (int i = 0; i < mListAdapter.getCount(); i++) {
                mListAdapter.getItem(i).setSelected(false);
            }
        }

    }

    public void exitSelectionMode() {
        if (FileUtils.flipped) {
            GridAdapter adapter = mGridAdapter;
            adapter.selectionMode = false;
            adapter.notifyDataSetChanged();
            gridView.setOnItemClickListener(itemClickListener);
            for (int i = 0; i < mGridAdapter.getCount(); i++) {
                mGridAdapter.getItem(i).setSelected(false);
            }
        } else {
            ListAdapter adapter = mListAdapter;
            adapter.selectionMode = false;
            adapter.notifyDataSetChanged();
            listView.setOnItemClickListener(itemClickListener);
            for (int i = 0; i < mListAdapter.getCount(); i++) {
                mListAdapter.getItem(i).setSelected(false);
            }
        }
    }

    public void refreshData() {
        // both views get this tab's list, so a later list/grid switch shows it too
        mGridAdapter.updateData(allMedia ? Data.getInstance().getMediaList() : Data.getInstance().getFilteredList());
        mListAdapter.updateData(allMedia ? Data.getInstance().getMediaList() : Data.getInstance().getFilteredList());
    }

    /**
     * A long press has the host put both pages in selection mode, which switches taps to
     * selectClickListener, and then toggles the item.
     */
    public AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            MediaData mediaData;
            if (allMedia) {
                // The entry comes from the same list the adapters were built on, then the host
                // switches both pages into selection mode before the toggle.
                mediaData = Data.getInstance().getMediaList().get(position);
            } else {
                mediaData = Data.getInstance().getFilteredList().get(position);
            }
            ((DocumentsActivity) getActivity()).enterSelectionMode();
            toggleSelection(mediaData);
            return true;
        }
    };

    public void notifyAdapters() {
        // Redraws only the visible adapter.
        if (FileUtils.flipped) {
            mGridAdapter.notifyDataSetChanged();
        } else {
            mListAdapter.notifyDataSetChanged();
        }

    }

    public void enterSelectionMode() {
        // No redraw happens here; toggleSelection, which the long press runs next, notifies the
        // visible adapter.
        if (FileUtils.flipped) {
            mGridAdapter.selectionMode = true;
            gridView.setOnItemClickListener(selectClickListener);
        } else {
            mListAdapter.selectionMode = true;
            listView.setOnItemClickListener(selectClickListener);
        }
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // An interstitial is requested before every open.
            showAd();
            MediaData mediaData;
            if (allMedia) {
                mediaData = Data.getInstance().getMediaList().get(position);
            } else {
                mediaData = Data.getInstance().getFilteredList().get(position);
            }
            openFile(mediaData.getPath(), mediaData.getMimeType());
        }
    };
    public AdapterView.OnItemClickListener selectClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MediaData mediaData;
            if (allMedia) {
                mediaData = Data.getInstance().getMediaList().get(position);
            } else {
                mediaData = Data.getInstance().getFilteredList().get(position);
            }
            toggleSelection(mediaData);
        }
    };

    /**
     * Works like the host's own selection: it flips the flag, redraws the visible adapter, updates
     * selectedPaths and reports the file and its new state to DocumentsActivity.
     */
    public final void toggleSelection(MediaData mediaData) {
        mediaData.setSelected(!mediaData.isSelected());
        if (FileUtils.flipped) {
            mGridAdapter.notifyDataSetChanged();
        } else {
            mListAdapter.notifyDataSetChanged();
        }
        if (mediaData.isSelected()) {
            selectedPaths.add(mediaData.getPath().toString());
        } else {
            selectedPaths.remove(mediaData.getPath().toString().trim());
        }
        ((DocumentsActivity) getActivity()).setFileSelected(new File(mediaData.getPath()), mediaData.isSelected());
    }

    public final void openFile(String path, String mime) {
        try {
            File file = new File(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A content URI from the app's FileProvider is used on every version, with a read
            // grant for the chosen viewer.
            intent.setDataAndType(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file), mime);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "Oops! No Applications found to open this file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * showNext and showPrevious wrap around between the switcher's two children, so this call
     * brings the view in line with flipped only if the switcher was showing the other child.
     */
    public void flipView() {
        if (FileUtils.flipped) {
            viewSwitcher.showNext();
        } else {
            viewSwitcher.showPrevious();
        }
    }
}
