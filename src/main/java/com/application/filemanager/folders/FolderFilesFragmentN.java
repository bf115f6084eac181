/*
 * Shows every supported file under a folder, found recursively, as a day-grouped list in a
 * four-column staggered grid, with type filters and an action mode for copy, cut, delete, share,
 * details, open-with, unzip and rename. loadFolder walks the tree on a background thread, sorts
 * files newest first and turns them into typed MediaData rows; sortAndDisplay then splits them
 * into header-led sections for the adapter. mediaItems keeps the full loaded list and every filter
 * starts from it, while selectedFiles mirrors the adapter's selection each time updateSelection
 * runs. The host must be a FolderDetailsActivity, whose preloadedItems or folderPath feed the
 * first display.
 */
package com.application.filemanager.folders;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.application.FolderDetailsActivity;
import com.application.filemanager.clipboard.Clipboard;
import com.application.filemanager.custom.MediaData;
import com.application.recentfiles.FolderFilesItemAdapterNew;
import com.application.utils.AsyncResult;
import com.application.utils.FileUtils;
import com.application.utils.IntentUtils;
import com.application.utils.OnResultListener;
import com.application.whatsCleanner.activity.ImagePriview;
import com.application.whatsCleanner.activity.VideoActivityWhats;
import com.application.whatsCleanner.helper.CleanerUtils;

import engine.app.openads.AppOpenAdsHandler;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Serves as both the action-mode callback and the adapter's item listener, so long clicks,
 * selection changes and action menu taps all come back to this fragment.
 */
public class FolderFilesFragmentN extends Fragment implements ActionMode.Callback, FolderFilesItemAdapterNew.IItemListener {
    /**
     * Root folder scanned by loadCurrentFolder; it is taken from the host activity in onCreateView
     * only on the branch without preloaded items.
     */
    public String folderPath;
    /**
     * Non-null while a scan runs; loadFolder returns at once in that case, and onPostExecute or
     * onCancelled reset it, so at most one scan runs at a time.
     */
    public AsyncTask loadTask = null;
    public RecyclerView recyclerView;
    /**
     * Dotted extensions such as ".jpg", checked with contains (String equals), so the case must
     * match what FileUtils.getFileExtension returns.
     */
    public List<String> allowedExtensions;
    public FolderFilesItemAdapterNew adapter;
    public ActionMode actionMode;

    public TextView emptyView;
    /**
     * Each extension array maps to one numeric type in toMediaDataList and one filter in
     * applyFilter, and all of them feed allowedExtensions, so adding an extension here makes it
     * both listed and classified.
     */
    public String[] imageExtensions = {".jpg", ".png"};
    public String[] audioExtensions = {".mp3", ".wav"};
    public String[] videoExtensions = {".mp4", ".mkv"};
    public String[] gifExtensions = {".gif"};

    public String[] pdfExtensions = {".pdf"};
    public String[] documentExtensions = {".doc", ".docx", ".ppt", ".pptx", ".xls"};
    public String[] textExtensions = {".txt", ".csv", ".xml"};
    public String[] archiveExtensions = {".zip", ".rar"};

    public String[] apkExtensions = {".apk"};

    /**
     * Replaced as a whole by each non-empty scan; refreshFolder prunes rows whose files no longer
     * exist.
     */
    public List<MediaData> mediaItems; // This list will hold the original media items for filtering
    /**
     * Rebuilt from the adapter in updateSelection and read by all action handlers. Its iteration
     * order is unspecified, so toArray()[0] is only meaningful when it holds exactly one file,
     * which is when rename and unzip are shown.
     */
    public final HashSet<File> selectedFiles = new HashSet<>();

    // Prepares the action mode menu for the current selection
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        System.out.println("FolderFilesFragment.onPrepareActionMode " + selectedFiles.size() + " " + adapter.getSelectedItems().size() + " " + mediaItems.size());
        // The toggle title compares the selection with the full loaded list, not with the rows a
        // filter currently shows.
        if (isAllSelected()) {
            menu.findItem(R.id.action_select_all).setTitle(getResources().getString(R.string.unselect_all));
        } else {
            menu.findItem(R.id.action_select_all).setTitle(getResources().getString(R.string.select_all));
        }
        // Rename and unzip act on one file, so they appear only for a single selection; with
        // several files open-with switches to its batch title.
        if (selectedFiles.size() == 1) {
            File file = (File) selectedFiles.toArray()[0];
            // Text after the last dot of the full path, e.g. "/sdcard/a/b.zip" gives "zip"; with
            // no dot lastIndexOf gives -1 and the whole path is returned, which never equals
            // "zip".
            String ext = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf('.') + 1);
            // Only zip: FileUtils.unzip reads a ZipInputStream, which finds no entry in a rar.
            menu.findItem(R.id.action_export).setVisible(ext.equals("zip"));

            menu.findItem(R.id.action_rename).setVisible(true);
            menu.findItem(R.id.action_open_with).setTitle(R.string.action_open_with);
        }else {
            menu.findItem(R.id.action_rename).setVisible(false);
            menu.findItem(R.id.action_export).setVisible(false);
            menu.findItem(R.id.action_open_with).setTitle(R.string.action_open_with_batch);
        }
        // Returning true tells the framework the menu was changed and must be redrawn.
        return true;

    }

    /**
     * Finishing the mode leads to onDestroyActionMode, which nulls actionMode and clears the
     * adapter selection; with no active mode nothing happens.
     */
    public void closeActionMode(boolean b) {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Concatenates every extension array into a fresh list; its order does not affect the contains
     * check in listFilesRecursive.
     */
    public final List<String> getSupportedExtensions() {
        List<String> extensions = new ArrayList<>();
        extensions.addAll(Arrays.asList(imageExtensions));
        extensions.addAll(Arrays.asList(audioExtensions));
        extensions.addAll(Arrays.asList(videoExtensions));
        extensions.addAll(Arrays.asList(gifExtensions));
        extensions.addAll(Arrays.asList(pdfExtensions));
        extensions.addAll(Arrays.asList(textExtensions));
        extensions.addAll(Arrays.asList(archiveExtensions));
        extensions.addAll(Arrays.asList(documentExtensions));
        extensions.addAll(Arrays.asList(apkExtensions));

        return extensions;
    }

    /**
     * Header rows carry only the section label as their name; path, size and type stay at their
     * defaults.
     */
    public final MediaData createHeader(String label) {
        MediaData header = new MediaData();
        header.setName(label);
        return header;
    }

    /**
     * Depth-first walk returning matching files from the whole tree, in listFiles order within
     * each folder; folders themselves never appear. A null or missing directory, or one whose
     * listFiles returns null, gives an empty list.
     */
    public final ArrayList<File> listFilesRecursive(File directory) {
        ArrayList<File> result = new ArrayList<>();

        if (directory != null && directory.exists()) {

            // Only entries accepted by FileUtils.visibleFilter are visited, subfolders as well as
            // files, so a hidden folder's contents are skipped entirely.
            File[] files = directory.listFiles(FileUtils.visibleFilter);
            if (files != null) {
                for (File file : files) {
                    // If the file is a directory, recursively call the function
                    if (file.isDirectory()) {
                        // Each level builds its own list and the caller appends it, so results
                        // bubble up level by level.
                        result.addAll(listFilesRecursive(file));
                    } else {
                        String absolutePath = file.getAbsolutePath();
                        // The text from the last dot of the name is compared, so "photo.jpg"
                        // yields ".jpg" and "report.docx" ".docx". Paths of four characters or
                        // fewer are never kept. allowedExtensions is filled in onAttach, so this
                        // must not run before the fragment is attached.
                        if (absolutePath.length() > 4) {
                            String extension = "." + FileUtils.getFileExtension(file);
                            if (allowedExtensions.contains(extension)) {
                                result.add(file);
                            }
                        }
                    }
                }
            }
            System.out.println("Utility.getListFiles " + directory.getAbsolutePath() + " " + result.size());
        }
        return result;
    }

    /**
     * Builds one row per file in input order and classifies it by extension into the codes that
     * applyFilter, onItemClick and sortAndDisplay rely on: 1 image, 2 video, 3 audio, 4 apk, 5
     * pdf, 6 text, 9 archive, 11 document, 16 gif. An extension found in no array leaves the type
     * unset.
     */
    public final List<MediaData> toMediaDataList(List<File> files) {
        List<MediaData> mediaItems = new ArrayList<>();
        for (File file : files) {
            MediaData item = new MediaData();
            item.setPath(file.getAbsolutePath());
            item.setName(file.getName());
            item.setSize(file.length());
            item.setLastModified(file.lastModified());

            String absolutePath = file.getAbsolutePath();
            // Same length guard as listFilesRecursive; paths this short get type 14, though files
            // returned by listFilesRecursive never are.
            if (absolutePath.length() > 4) {
                String extension = "." + FileUtils.getFileExtension(file);
                // The first matching array decides the type; no extension appears in two arrays,
                // so the order of these checks does not change any result.
                if (Arrays.asList(imageExtensions).contains(extension)) {
                    item.setType(1);
                } else if (Arrays.asList(audioExtensions).contains(extension)) {
                    item.setType(3);
                } else if (Arrays.asList(videoExtensions).contains(extension)) {
                    item.setType(2);
                } else if (Arrays.asList(pdfExtensions).contains(extension)) {
                    item.setType(5);
                } else if (Arrays.asList(textExtensions).contains(extension)) {
                    item.setType(6);
                } else if (Arrays.asList(archiveExtensions).contains(extension)) {
                    item.setType(9);
                } else if (Arrays.asList(documentExtensions).contains(extension)) {
                    item.setType(11);
                }else if (Arrays.asList(gifExtensions).contains(extension)) {
                    item.setType(16);
                }else if (Arrays.asList(apkExtensions).contains(extension)) {
                    item.setType(4);
                    // This runs on the scan thread, and getContext() is null once the fragment is
                    // detached; such apk rows keep type 4 without application info.
                    if(getContext()!=null) {
                        // The package manager parses the archive directly; sourceDir and
                        // publicSourceDir are pointed at the file so resources such as label and
                        // icon can be loaded from it.
                        PackageInfo packageInfo = getContext().getPackageManager().getPackageArchiveInfo(item.getPath(), 0);
                        // getPackageArchiveInfo returns null for an archive it cannot parse, which
                        // leaves the row without application info.
                        if (packageInfo != null) {
                            packageInfo.applicationInfo.sourceDir = item.getPath();
                            packageInfo.applicationInfo.publicSourceDir = item.getPath();
                            item.setApplicationInfo(packageInfo.applicationInfo);
                        }
                    }
                }
            } else {
                item.setType(14);
            }
            mediaItems.add(item);
        }
        return mediaItems;
    }

    /**
     * A call made while a scan runs is dropped, not queued. Results replace mediaItems only when
     * the scan found at least one file.
     */
    public void loadFolder(File folder) {
        if (loadTask != null) return;

        // THREAD_POOL_EXECUTOR runs the scan in parallel with other AsyncTasks rather than on the
        // default serial queue.
        loadTask = new AsyncTask<File, Void, List<MediaData>>() {
            public ProgressDialog progressDialog = null;

            @Override
            public List<MediaData> doInBackground(File... folders) {
                // folders[0] is the single folder passed to executeOnExecutor.
                ArrayList<File> files = listFilesRecursive(folders[0]);
                if (files.size() > 0) {

                    // sortAndDisplay merges only neighbouring rows with the same day label, so it
                    // depends on this newest-first ordering.
                    Collections.sort(files, new FileDateComparator());
                    return toMediaDataList(files);
                }
                return new ArrayList<>();
            }

            @Override
            public void onPostExecute(List<MediaData> mediaData) {
                // Cleared on completion so the next loadFolder call is accepted.
                loadTask = null;

                if (progressDialog != null) {
                    // dismiss can throw if the dialog's window is already gone, for example after
                    // the activity finished; the failure is only logged.
                    try {
                        progressDialog.dismiss();
                        progressDialog = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // An empty result shows the empty view and keeps the previous mediaItems.
                if (mediaData.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    mediaItems = mediaData;
                    sortAndDisplay(mediaItems);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // Runs on the main thread before the scan; getActivity() must be non-null at this
                // point.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getActivity().getString(R.string.loading_please_wait));
                progressDialog.show();
            }

            @Override
            public void onCancelled(List<MediaData> mediaData) {
                // A cancelled task skips onPostExecute, so the single-scan guard has to be
                // released here as well.
                loadTask = null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, folder);
    }

    /**
     * Orders newest first: file1 at 1000 and file2 at 5000 give 4000, so 1 is returned and file1
     * sorts after file2. The long difference is mapped to -1, 0 or 1 because casting it to int
     * would overflow for gaps above about 24.8 days in milliseconds.
     */
    public class FileDateComparator implements Comparator<File> {
        /**
         * Private, yet the enclosing fragment can still create it, and does so once per scan.
         */
        private FileDateComparator() {}

        @Override
        public int compare(File file1, File file2) {
            long result = file2.lastModified() - file1.lastModified();
            if (result > 0) {
                return 1;
            } else if (result == 0) {
                return 0;
            } else {
                return -1;
            }
        }
    }

      /**
       * Called for every options item; ids outside the filter menu leave filterType at -1 and the
       * list unchanged, though the item is still marked checked.
       */
      public final void applyFilter(MenuItem item) {
        int viewId = item.getItemId();
        item.setChecked(true);
        int filterType = -1;
              if (viewId == R.id.a_menu_all) {
                  filterType = 0;
                    } else if (viewId == R.id.a_menu_image) {
                        filterType = 1;
                    } else if (viewId == R.id.a_menu_video) {
                        filterType = 2;
                    } else if (viewId == R.id.a_menu_audio) {
                        filterType = 3;
                    } else if (viewId == R.id.a_menu_word) {
                        filterType = 11;
                    } else if (viewId == R.id.a_menu_pdf) {
                        filterType = 5;
                    } else if (viewId == R.id.a_menu_text) {
                        filterType = 6;
                    }else if (viewId == R.id.a_menu_gif) {
                        filterType = 16;
                    }else if (viewId == R.id.a_menu_arc) {
                        filterType = 9;
                    }else if (viewId == R.id.a_menu_apk) {
                        filterType = 4;
                    }
        // Filtering uses streams, so below API 24 the list is left as it is. mediaItems itself is
        // never narrowed by a filter, so choosing "All" restores the full list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (mediaItems != null) {
                System.out.println("<<<FolderFilesFragmentN.onFilteringClicked "+filterType);
                // 0 shows every loaded row; any other code keeps rows of that type only, e.g.
                // a_menu_pdf gives 5 and keeps only .pdf rows.
                if (filterType == 0) {
                    sortAndDisplay(mediaItems);
                }else if(filterType !=-1) {
                    // Copied into an effectively final local so the lambda may capture it.
                    int finalFilterType = filterType;
                    sortAndDisplay(mediaItems.stream()
                            .filter(x -> x.getType() == finalFilterType)
                            .collect(Collectors.toList()));
                }
            }
            System.out.println("<<<FolderFilesFragmentN.onFilteringClicked");
        }
    }

    /**
     * Hands the current selection back to the adapter and prunes vanished files from mediaItems;
     * the displayed list is not rebuilt and the folder is not rescanned here.
     */
    public void refreshFolder() {
        System.out.println("<<<FolderFilesFragmentN.refreshFolder "+selectedFiles);
        adapter.setSelectedFiles(selectedFiles);
        // Deleted files also leave mediaItems, which the filters (and "All") rebuild the list from.
        if (mediaItems != null) mediaItems.removeIf(x -> !new File(x.getPath()).exists());
        if(getActivity()!=null){
            // The cast requires the host to be a FolderDetailsActivity; its needsRefresh flag is
            // set.
            FolderDetailsActivity activity = (FolderDetailsActivity) getActivity();
            activity.needsRefresh = true;
        }
    }

    /** FolderActivity returns RESULT_OK after a paste (1 = cut, 2 = copy): the folder is read again. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes or a cancelled result change nothing, so the clipboard keeps its
        // contents.
        if (resultCode == Activity.RESULT_OK && (requestCode == 1 || requestCode == 2)) {
            Clipboard.getInstance(getActivity()).clear();
            ((FolderDetailsActivity) getActivity()).needsRefresh = true;
            // A full rescan rather than a list edit, since a cut or copy can add or remove files
            // anywhere in this tree.
            loadCurrentFolder();
        }
    }

    /**
     * Requires folderPath to have been set in onCreateView.
     */
    public final void loadCurrentFolder() {
        loadFolder(new File(this.folderPath));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Attach comes before onCreateView in the lifecycle, so the list is ready before the first
        // scan starts.
        allowedExtensions = getSupportedExtensions();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); // Enable the options menu here
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // menu_filter supplies the ids that applyFilter maps to type codes.
        inflater.inflate(R.menu.menu_filter, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.s_fragment_files_folder, container, false);
        recyclerView = root.findViewById(R.id.fa_list);
        emptyView = root.findViewById(R.id.file_empty);
        // The adapter must exist before either branch below, since both end in sortAndDisplay
        // calling adapter.setItems.
        setupRecyclerView();
        if(getActivity()!=null) {
            FolderDetailsActivity activity = (FolderDetailsActivity) getActivity();
            // Rows the activity already prepared are shown without a scan; otherwise the folder
            // path is taken from the activity and scanned.
            if (activity.preloadedItems == null) {
                folderPath = activity.folderPath;
                loadCurrentFolder();
            }else{
                mediaItems =  activity.preloadedItems;
                sortAndDisplay(mediaItems);
            }
        }
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Every option, including ones the activity also handles, passes through applyFilter
        // before normal handling.
        applyFilter(item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds an edit-text dialog whose positive button passes the typed text to the listener
     * inside an AsyncResult; cancel just closes it.
     */
    public void showRenameDialog(@StringRes int titleRes, @StringRes int positiveRes,
                                 final OnResultListener<CharSequence> listener, CharSequence hints, CharSequence content) {
        View layout = getActivity().getLayoutInflater().inflate(R.layout.g_dialog_edit_text,
                (ViewGroup) getActivity().getWindow().getDecorView(), false);
        final EditText input = layout.findViewById(android.R.id.edit);
        input.setHint(hints);
        input.setText(content);
        if (!TextUtils.isEmpty(content)) {
            // Preselects the name up to the first dot so typing replaces the base name and keeps
            // the extension, e.g. "photo.jpg" selects "photo" and "a.tar.gz" selects "a". A
            // leading dot (index 0) or no dot leaves no selection.
            int dotIndex = content.toString().indexOf('.');
            if (dotIndex > 0) {
                input.setSelection(0, dotIndex);
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(titleRes)
                .setView(layout)
                .setPositiveButton(positiveRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onResult(new AsyncResult<>(input.getText()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        // The dialog window exists once shown; the soft keyboard is forced open for the text
        // field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * The title is the file name for one file, otherwise a selected count; for several files the
     * joined names come before the total size and common MIME type lines.
     */
    public void showDetailsDialog(Collection<File> files) {
        StringBuilder message = new StringBuilder();
        final String title;
        if (files.size() == 1) {
            // toArray()[0] is the only element in this branch.
            title = ((File) files.toArray()[0]).getName();
        } else {
            title = getString(R.string.x_selected, files.size());
        }

        if (files.size() > 1) {
            message.append(FileUtils.joinFileNames(files));
            message.append("\n\n");
        }
        message.append(getString(R.string.details_size, FileUtils.formatTotalSize(files))).append('\n')
                .append(getString(R.string.details_mime, FileUtils.getCommonMimeType(files)));
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Four-column vertical staggered grid with a divider; the adapter is created with this
     * fragment as its listener, so click and selection events return to onItemClick,
     * onItemLongClick and onItemSelect.
     */
    public final void setupRecyclerView() {
        recyclerView.setHasFixedSize(false);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.d_divider_grid));
        recyclerView.addItemDecoration(dividerItemDecoration);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        adapter = new FolderFilesItemAdapterNew(getContext(), this);
            recyclerView.setAdapter(adapter);

    }
    /**
     * Day/month/two-digit-year labels: timestamps on the same calendar day in the default time
     * zone format to the same string, which is how sortAndDisplay groups them.
     */
    public static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yy");

    /**
     * Consecutive rows with the same day label form one packet, and each packet becomes up to two
     * sections with the same header: images, videos and gifs first, then every other type.
     * Example: rows [image day A, pdf day A, mp4 day B] give header A, image, header A, pdf,
     * header B, mp4. Only neighbours merge, so unsorted input repeats headers for one day.
     */
    public final void sortAndDisplay(List<MediaData> mediaItems) {
        System.out.println("<<<FolderFilesFragmentN.sortFiles1 " + mediaItems.size());
        List<MediaData> mediaDataList = new ArrayList<>();
        List<MediaData> packetList = new ArrayList<>();
        // An empty label means no packet is open yet, so the first row never closes a group.
        String label = "";
        String todays = simpleDateFormat.format(Calendar.getInstance().getTimeInMillis());

        // One step past the end (item null) closes the last group the same way as the others.
        for (int i = 0; i <= mediaItems.size(); i++) {
            MediaData item = i < mediaItems.size() ? mediaItems.get(i) : null;

            // The past-the-end step gets an empty label, which differs from any real label and so
            // forces the last packet out.
            String itemLabel = item == null ? "" : simpleDateFormat.format(item.getDate());

            System.out.println("<<<FolderFilesFragmentN.sortFiles2 label " + itemLabel + " " + i + " " + mediaItems.size());
            if (label.length() > 0 && !label.equals(itemLabel)) {
                if (label.equals(todays)) {
                    // Only the header text changes; label is reassigned below before the next
                    // comparison, so this does not split or merge groups.
                    label = "Today";
                }
                // Images, videos and gifs go into their own section ahead of the other files
                List<MediaData> gridItems = new ArrayList<>();
                List<MediaData> otherMediaItemsToAdd = new ArrayList<>();
                for (MediaData mediaItem : packetList) {
                    if (mediaItem.getType() == 1 || mediaItem.getType() == 2 || mediaItem.getType() == 16) {
                        gridItems.add(mediaItem);
                    } else {
                        otherMediaItemsToAdd.add(mediaItem);
                    }
                }
                // A header is added only for a non-empty part, so a day holding only documents
                // gets a single header.
                if (gridItems.size() > 0) {
                    mediaDataList.add(createHeader(label));
                    mediaDataList.addAll(gridItems);
                }
                if (otherMediaItemsToAdd.size() > 0) {
                    mediaDataList.add(createHeader(label));
                    mediaDataList.addAll(otherMediaItemsToAdd);
                }
                // Starts the next day's packet empty.
                packetList = new ArrayList<>();
                System.out.println("<<<FolderFilesFragmentN.sortFiles2 dump section "+label+" grid "+gridItems.size() + " list "+otherMediaItemsToAdd.size());

            }
            // Stops after the past-the-end step has flushed the last packet; an empty input yields
            // no rows at all.
            if (item == null) break;
                System.out.println("<<<FolderFilesFragmentN.sortFiles2 added " + item.getName());
                packetList.add(item);

            label = itemLabel;
        }
        // Headers and file rows reach the adapter together as one flat list.
        adapter.setItems(mediaDataList);
        System.out.println("<<<FolderFilesFragmentN.sortFiles3 "+adapter.getItemCount());
     }


    /**
     * Ignored outside action mode. Rebuilds selectedFiles from the adapter's selected rows by
     * path, refreshes the menu and the count title, and ends the mode once nothing is selected.
     */
    public void updateSelection() {
        if (actionMode == null) return;
        selectedFiles.clear();
        for(MediaData fileModel: adapter.getSelectedItems()){
            selectedFiles.add(new File(fileModel.getPath()));
        }
        // invalidate leads to onPrepareActionMode, so it must follow the rebuild for the menu to
        // see the new count.
        actionMode.invalidate();
        int filesSelected = selectedFiles.size();
        actionMode.setTitle(getString(R.string.x_selected, filesSelected));
        if (filesSelected == 0) {
            closeActionMode(false);
        }
    }

    @Override
    public void onItemClick(MediaData item) {
        System.out.println("FolderFilesFragmentN.onItemClick ");
        // Images open in the image viewer, videos and gifs in the video player, and every other
        // type through CleanerUtils.openFile with its path.
        switch (item.getType()) {
            case 1:
                Intent intent = new Intent(getContext(), ImagePriview.class);
                intent.putExtra("fileuri", item.getPath());
                startActivity(intent);
                break;
            case 2:
            case 16:
                // Gif rows share the video player branch with videos.
                startActivity(new Intent(getContext(), VideoActivityWhats.class).putExtra("boolean_videogallery", true)
                        .putExtra("timedate", String.valueOf(item.getDate())).putExtra("video", item.getPath()));
                break;


            default:
                CleanerUtils.openFile(item.getPath(), getContext());
                break;
        }
    }

    @Override
    public void onItemLongClick(MediaData item) {
        System.out.println("FolderFilesFragment.onItemLongClick " + item.getName());
        FolderDetailsActivity activity = (FolderDetailsActivity) getActivity();
        // Starts the mode only once; later long clicks during the mode do nothing here, since
        // selection changes arrive through onItemSelect.
        if (activity != null && actionMode == null) {
            // startSupportActionMode calls onCreateActionMode and then onPrepareActionMode on this
            // fragment.
            actionMode = activity.startSupportActionMode(this);
        }
    }

    @Override
    public void onItemSelect(MediaData item) {
        // Update the selection in response to changes.
        System.out.println("FolderFilesFragment.onItemSelect");
        updateSelection();
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (mode != null) mode.finish();
        actionMode = null;
        adapter.clearSelection();
    }

    // Creates the action mode menu
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        System.out.println("FolderFilesFragment.onCreateActionMode");
        // Inflate a menu resource providing context menu items
        Activity activity = getActivity();
        if (activity != null) {
            // a_file_action supplies the file actions and a_select_all the toggle;
            // onPrepareActionMode then sets their visibility and titles.
            activity.getMenuInflater().inflate(R.menu.a_file_action, menu);
            activity.getMenuInflater().inflate(R.menu.a_select_all, menu);

        }
        return true;
    }

    /**
     * Compares with the full loaded list, so with a filter active, selecting every visible row
     * still counts as not all.
     */
    public final boolean isAllSelected(){
        return selectedFiles.size()  == mediaItems.size();
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_select_all:
                // Switches between every row and none; updateSelection then copies the adapter's
                // result into selectedFiles.
                if (isAllSelected()) {
                    adapter.setSelectAll(false);
                    item.setTitle(getResources().getString(R.string.select_all));
                } else {
                    adapter.setSelectAll(true);
                    item.setTitle(getResources().getString(R.string.unselect_all));
                }
                updateSelection();
                break;
            case R.id.action_copy:
                // Request code 2 marks a copy and 1 a cut; a RESULT_OK from either makes
                // onActivityResult clear the clipboard and rescan.
                Clipboard.getInstance(getActivity()).setContents(selectedFiles, Clipboard.FileAction.Copy);
                closeActionMode(false);
                {
                    Intent intent = new Intent(getActivity(), FolderActivity.class);
                    // The folder picker opens at the root of external storage.
                    intent.putExtra("directory", Environment.getExternalStorageDirectory().getAbsolutePath());
                    startActivityForResult(intent, 2);
                    Toast.makeText(getContext(), "Open MenuOptions and paste", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_clipboard_cut:
                // Cut stores the same files with the Cut action; here the mode closes only after
                // the picker has been launched.
                Clipboard.getInstance(getActivity()).setContents(selectedFiles, Clipboard.FileAction.Cut);
                {

                    Intent intent = new Intent(getActivity(), FolderActivity.class);
                    intent.putExtra("directory", Environment.getExternalStorageDirectory().getAbsolutePath());
                    startActivityForResult(intent, 1);
                    Toast.makeText(getContext(), "Open MenuOptions and paste", Toast.LENGTH_SHORT).show();
                }
                closeActionMode(false);
                break;

            case R.id.action_delete:
                // Deletion runs through FileUtils.deleteAsync; in its callback refreshFolder runs
                // while selectedFiles still holds the deleted files, and the mode closes
                // afterwards.
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.confirm_delete_x_files, selectedFiles.size()))
                        .setPositiveButton(R.string.delete,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        FileUtils.deleteAsync(getActivity(), selectedFiles, new FileUtils.deleteCallback() {
                                            @Override
                                            public void onDeleteComplete(int numRemoved) {
                                                Toast.makeText(getActivity(), getString(R.string.deleted_x_files, numRemoved), Toast.LENGTH_SHORT).show();
                                                refreshFolder();
                                                closeActionMode(false);

                                            }
                                        });
                                    }
                                }
                        )
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();

                break;
            case R.id.action_share:
                // Registered for every share. shareReceiver unregisters itself once the chooser
                // reports a chosen target; otherwise onDestroy does.
                getActivity().registerReceiver(shareReceiver, new IntentFilter("SHARE_ACTION"));

                // The common MIME type of the selection becomes the share intent's type.
                shareFiles(FileUtils.getCommonMimeType(selectedFiles));
                break;
            case R.id.action_info:
                // The details dialog needs at least one file.
                if (selectedFiles.isEmpty()) {
                    return true;
                }
                showDetailsDialog(selectedFiles);
                break;
            case R.id.action_open_with:

                // One open-with request is made per selected file.
                for (File f : selectedFiles) {
                    IntentUtils.openWith(getContext(), f);
                }


                Toast.makeText(getContext(), R.string.open_two_files_hint, Toast.LENGTH_SHORT).show();
                // actionMode is non-null here because this callback only runs while the mode is
                // active.
                actionMode.finish();

                break;
            case R.id.action_export:
                // As AppActionBar's extract: into a sibling folder named after the archive.
                try {
                    File archive = (File) selectedFiles.toArray()[0];
                    // The output folder drops the last extension, e.g. /x/photos.zip unzips into
                    // /x/photos.
                    String folderName = archive.getName().substring(0, archive.getName().lastIndexOf('.'));
                    // An IOException skips the close and rescan and only shows a toast, leaving
                    // the mode open.
                    FileUtils.unzip(getActivity(), archive, new File(archive.getParentFile(), folderName));
                    closeActionMode(false);
                    refreshFolder();
                    // The rescan adds the extracted files to the list; if a scan is already
                    // running, loadFolder drops this call.
                    loadCurrentFolder();
                } catch (IOException e) {
                    Toast.makeText(getActivity(), "File open failed.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_rename:
                // The single selected file, since rename is shown only for a single selection.
                final File file = (File) selectedFiles.toArray()[0];
                int titleRes = file.isDirectory() ? R.string.rename_folder : R.string.rename_file;
                showRenameDialog(titleRes, R.string.rename
                        , new OnResultListener<CharSequence>() {
                            @Override
                            public void onResult(AsyncResult<CharSequence> result) {
                                try {
                                    String text = result.getResult().toString();
                                    // The new name is resolved inside the original parent folder.
                                    File newFile = new File(file.getParentFile(), text);
                                    // On success the mode closes and the adapter updates that one
                                    // row in place, without a rescan.
                                    if (FileUtils.renameAndScan(getActivity(), file, newFile)) {
                                        closeActionMode(false);
                                        adapter.renameItem(file.getAbsolutePath(), newFile);
                                       Toast.makeText(getActivity(), R.string.rename_successful, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getActivity(), getActivity().getString(R.string.rename_failed, text), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, file.getName(), file.getName()
                );

                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Fires when the chooser reports a picked target: ends the action mode and unregisters itself,
     * so each registration serves one share.
     */
    public BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            actionMode.finish();
            context.unregisterReceiver(this);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A chooser left without a pick sends no broadcast, so the receiver may still be registered.
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is swallowed here.
            getActivity().unregisterReceiver(shareReceiver);
        } catch (IllegalArgumentException notRegistered) {
        }
    }

    /**
     * Builds an ACTION_SEND_MULTIPLE intent carrying every selected file and launches a chooser
     * whose IntentSender reports the picked target back through shareReceiver.
     */
    public final void shareFiles(String mimeType) {
        System.out.println("FolderFragment.setShareIntent() ");
        // Resets the static isAdShowing flag before the app hands off to the chooser.
        AppOpenAdsHandler.isAdShowing = false;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("application");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Files to Share");
        // Replaces the type set above, so the intent's type is mimeType; receivers filter on it.
        intent.setType(mimeType);

         // From API 24 file URIs in intents are rejected, so content URIs from the FileProvider
         // with authority packageName + ".provider" are used, and FLAG_GRANT_READ_URI_PERMISSION
         // lets the target read them.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            ArrayList<Uri> files = new ArrayList<>();
            for (File path: selectedFiles) {
                // Makes each file readable by all users before it is shared.
                path.setReadable(true,false);
                Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName()+".provider", path);
                files.add(uri);
            }
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
             intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        } else {
            ArrayList<Uri> files = new ArrayList<>();
            for (File path: selectedFiles){
                path.setReadable(true,false);
                // Below API 24 plain file URIs are passed, which depend on the file being readable
                // by the receiving app.
                Uri uri = Uri.fromFile(path);
                files.add(uri);
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        }

        // broadcast sent once a share target has been chosen
        Intent innerIntent = new Intent("SHARE_ACTION");
        innerIntent.putExtra("test", "test");
        innerIntent.setPackage(getContext().getPackageName());
        // The chooser fires this broadcast when a target is picked, and shareReceiver catches it.
        // It goes to this app only and is immutable, so no other app can change where it goes;
        // shareReceiver needs no chosen component.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 0, innerIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // show the chooser

        startActivity(Intent.createChooser(intent, getString(R.string.share_via),   pendingIntent.getIntentSender()));
    }


}
