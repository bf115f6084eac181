/*
 * Lists one folder at a time in a ListView, starting from the folder in its "directory" argument
 * or from external storage, and keeps the folder shown across recreation. refresh reads the
 * visible entries of directory, sorts them with FileUtils.FileNameComparator and gives them to
 * FolderAdapter, along with whether a ".." row is due. It then tells a Host activity which folder
 * is shown. Navigation only changes directory and calls refresh, while rootDirectory is set once
 * in onCreate and limits how far goUp climbs.
 */
package com.application.filemanager.folders;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.application.utils.FileUtils;
import com.application.utils.IntentUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The list of one folder: its visible subfolders first, then its files. A tap on a folder shows
 * that folder in the same list, a tap on ".." goes back up towards the folder the list started
 * in, and a tap on a file opens it with another app.
 */
public class FolderFragmentdx extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Same key for the start folder in the arguments and for the folder shown in the saved state.
     */
    public static final String ARG_DIRECTORY = "directory";

    /** A host that follows the folder shown, e.g. to put its name in the title. */
    public interface Host {
        void onDirectoryShown(File directory);
    }

    /** The folder the list started in; ".." is offered below it only. */
    public File rootDirectory;
    /** The folder shown. */
    public File directory;
    public ListView listView;
    public TextView emptyText;
    public FolderAdapter adapter;

    public FolderFragmentdx() {
    }

    public static FolderFragmentdx newInstance(String directory) {
        FolderFragmentdx fragment = new FolderFragmentdx();
        Bundle args = new Bundle();
        args.putString(ARG_DIRECTORY, directory);
        fragment.setArguments(args);
        return fragment;
    }

    /** The folder to start in when no "directory" argument is given. */
    public File getStartDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rootDirectory always comes from the arguments, so going up stays bounded by the starting
        // folder after recreation too; directory is restored from the saved state when there is
        // one.
        String path = getArguments() != null ? getArguments().getString(ARG_DIRECTORY) : null;
        rootDirectory = path != null ? new File(path) : getStartDirectory();
        directory = rootDirectory;
        if (savedInstanceState != null && savedInstanceState.getString(ARG_DIRECTORY) != null) {
            directory = new File(savedInstanceState.getString(ARG_DIRECTORY));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folder_list, container, false);
        listView = view.findViewById(R.id.folder_list);
        emptyText = view.findViewById(R.id.folder_empty);
        adapter = new FolderAdapter();
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyText);
        listView.setOnItemClickListener(this);
        // The first read happens here, because refresh does nothing until the adapter exists.
        refresh();
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (directory != null) {
            outState.putString(ARG_DIRECTORY, directory.getAbsolutePath());
        }
    }

    /** Reads the shown folder again. Does nothing before the list is built. */
    public void refresh() {
        // Calls made before onCreateView are ignored; onCreateView then reads the folder itself.
        if (adapter == null || directory == null) {
            return;
        }
        List<File> entries = new ArrayList<>();
        // listFiles returns null for a folder that cannot be read or does not exist; the list then
        // shows the empty view, or only the ".." row.
        File[] files = directory.listFiles(FileUtils.visibleFilter);
        if (files != null) {
            entries.addAll(Arrays.asList(files));
            Collections.sort(entries, new FileUtils.FileNameComparator());
        }
        // canGoUp is checked against the new directory, so the ".." row comes and goes with
        // navigation.
        adapter.setFiles(canGoUp(), entries);
        // Host is optional: an activity that does not implement it is simply not told.
        if (getActivity() instanceof Host) {
            ((Host) getActivity()).onDirectoryShown(directory);
        }
    }

    public File getDirectory() {
        return directory;
    }

    /**
     * The folder is not checked against rootDirectory. Selecting row 0 makes a newly opened folder
     * start at its top rather than at the old scroll position.
     */
    public void openDirectory(File folder) {
        directory = folder;
        refresh();
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    public boolean canGoUp() {
        // File.equals compares paths, so a root reached by another path is not seen as the root.
        // The parent check still stops the climb at the top of the file system.
        return directory != null && rootDirectory != null && !directory.equals(rootDirectory)
                && directory.getParentFile() != null;
    }

    /** Shows the parent folder; false when the list is at the folder it started in. */
    public boolean goUp() {
        if (!canGoUp()) {
            return false;
        }
        openDirectory(directory.getParentFile());
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With the ".." row present, position 0 returns null, so a null file means go up.
        File file = adapter.getItem(position);
        if (file == null) {
            goUp();
        } else if (file.isDirectory()) {
            openDirectory(file);
        } else {
            IntentUtils.openWith(getActivity(), file);
        }
    }

    /** Rows of the list; with "up" on, row 0 is ".." and stands for no file (null). */
    public class FolderAdapter extends BaseAdapter {
        private final List<File> files = new ArrayList<>();
        /**
         * Whether row 0 is the ".." row.
         */
        private boolean up;

        public void setFiles(boolean up, List<File> files) {
            this.up = up;
            this.files.clear();
            this.files.addAll(files);
            notifyDataSetChanged();
        }

        @Override
        public boolean isEmpty() {
            // A list that has the ".." row is not empty, so the empty view stays hidden even for
            // an empty subfolder.
            return files.isEmpty() && !up;
        }

        @Override
        public int getCount() {
            // 3 entries below the starting folder give 4 rows.
            return files.size() + (up ? 1 : 0);
        }

        @Override
        public File getItem(int position) {
            if (up) {
                // Positions past the ".." row shift by one: position 2 returns files.get(1).
                return position == 0 ? null : files.get(position - 1);
            }
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_list_item, parent, false);
            }
            ImageView icon = row.findViewById(R.id.folder_item_icon);
            TextView name = row.findViewById(R.id.folder_item_name);
            TextView detail = row.findViewById(R.id.folder_item_detail);
            File file = getItem(position);
            if (file == null) {
                // The ".." row exists only when canGoUp holds, and that ensures directory has a
                // parent here.
                icon.setImageResource(FileUtils.getFileIconRes(directory));
                name.setText("..");
                detail.setText(directory.getParentFile().getAbsolutePath());
            } else {
                icon.setImageResource(FileUtils.getFileIconRes(file));
                name.setText(file.getName());
                if (file.isDirectory()) {
                    // Counts a folder's children each time its row is bound, on the UI thread.
                    int count = FileUtils.countChildren(file);
                    detail.setText(getResources().getQuantityString(R.plurals.folder_item_count, count, count));
                } else {
                    detail.setText(FileUtils.formatFileSize(file));
                }
            }
            return row;
        }
    }
}
