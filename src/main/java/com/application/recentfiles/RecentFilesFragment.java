/*
 * Builds the recent-files screen. onAttach prepares the extension filter and opens the database,
 * and onCreateView starts two background loads that post their results to the UI thread as a
 * RecentSectionAdapter. The scan collects files with known extensions from each top-level storage
 * folder except android and from the screenshotsDir, facebookDir and instagramDir folders, sorts
 * each folder's files newest first, and turns each folder into a SectionModel that is also written
 * back to the database. Item and folder clicks open viewers with request codes; their results
 * either update the clicked item or trigger a full rescan.
 */
package com.application.recentfiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.FolderDetailsActivity;
import com.application.filemanager.custom.MediaData;
import com.application.utils.FileUtils;
import com.application.whatsCleanner.SimpleEvent;
import com.application.whatsCleanner.activity.ImagePriview;
import com.application.whatsCleanner.activity.VideoActivityWhats;
import com.application.whatsCleanner.helper.CleanerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows recent files grouped by folder. The cached sections from the database and a fresh scan of
 * external storage load in parallel. The cache is shown only while no scan result is, so a cache
 * read that finishes last does not cover the fresh scan.
 */
public class RecentFilesFragment extends Fragment implements RecentItemAdapter.OnItemClickListener, RecentSectionAdapter.OnSectionClickListener {
    public RecyclerView recyclerView;
    public RecentSectionAdapter sectionAdapter;
    public RecentFilesDBManager dbManager;
    /**
     * Non-null while a cache read runs; startDbLoad starts no second read until the thread clears
     * this field on finishing.
     */
    public Thread dbLoadThread;
    /**
     * Non-null while a storage scan runs; startFolderLoad starts no second scan until the thread
     * clears this field on finishing.
     */
    public Thread mapLoadThread;
    /**
     * The item last opened from a click, kept so that a requestCodeMedia result can be applied to
     * it in onActivityResult.
     */
    public MediaData selectedMedia;
    /**
     * Called on the UI thread after a scan's sections are shown. refresh replaces it, and a scan
     * that is already running calls the new listener, because it reads the field only when it
     * finishes.
     */
    public IRefreshListener refreshListener;

    public interface IRefreshListener {
        void onRefresh();
    }

    /**
     * Orders files newest first: compare returns 1 when o2 is newer, so o1 sorts after it. For
     * example, o1 at 1000 and o2 at 2000 give a difference of 1000 and a result of 1.
     */
    public class FileDateComparator implements Comparator<File> {
        private FileDateComparator() {
        }

        public int compare(File o1, File o2) {
            long diff = o2.lastModified() - o1.lastModified();

            if (diff > 0L) {
                return 1;
            } else {
                return diff == 0L ? 0 : -1;
            }
        }
    }


    /**
     * Union of the extension lists below, filled in onAttach. Both scans match file suffixes
     * against it, so it must be set before either scan runs.
     */
    public List<String> allowedExtensions;
    public String[] imageExtensions = {".jpg", ".png"};
    public String[] audioExtensions = {".mp3", ".wav"};
    public String[] videoExtensions = {".mp4", ".mkv"};
    public String[] pdfExtensions = {".pdf"};
    public String[] gifExtensions = {".gif"};
    public String[] textExtensions = {".txt", ".csv", ".xml"};
    public String[] archiveExtensions = {".zip", ".rar"};
    public String[] documentExtensions = {".doc", ".docx", ".ppt", ".pptx", ".xls"};
    public String[] apkExtensions = {".apk"};

    /**
     * Concatenates every extension list, each entry keeping its leading dot, which is the form the
     * scans compare against.
     */
    public final List<String> getAllExtensions() {
        List<String> allExtensions = new ArrayList<>();
        allExtensions.addAll(Arrays.asList(imageExtensions));
        allExtensions.addAll(Arrays.asList(audioExtensions));
        allExtensions.addAll(Arrays.asList(videoExtensions));
        allExtensions.addAll(Arrays.asList(gifExtensions));
        allExtensions.addAll(Arrays.asList(pdfExtensions));
        allExtensions.addAll(Arrays.asList(textExtensions));
        allExtensions.addAll(Arrays.asList(archiveExtensions));
        allExtensions.addAll(Arrays.asList(documentExtensions));
        allExtensions.addAll(Arrays.asList(apkExtensions));
        return allExtensions;
    }

    /**
     * Collects files whose extension (from the last dot of the name) is in allowedExtensions; for
     * example "/a/b.jpg" gives ".jpg" and "/a/b.docx" ".docx". Paths of four characters or fewer
     * are skipped. Subfolders equal to the screenshots, Instagram or Facebook folders are not entered, because loadFolderMap scans
     * those as their own sections. A plain file or an unreadable folder passed as root yields an
     * empty list.
     */
    public final List<File> listMediaFilesRecursive(File root) {
        List<File> mFiles = new ArrayList<>();

        if ((root != null) && (root.exists())) {
            File[] files = root.listFiles(FileUtils.visibleFilter);
            if (files != null)
                for (File f : files) {
                    if (f.isDirectory()) {
                        if ((!f.equals(FileUtils.screenshotsDir)) &&
                                (!f.equals(FileUtils.instagramDir)) &&
                                (!f.equals(FileUtils.facebookDir))) {
                            mFiles.addAll(listMediaFilesRecursive(f));
                        }
                    } else {
                        String path = f.getAbsolutePath();
                        if (path.length() > 4) {
                            if (allowedExtensions.contains("." + FileUtils.getFileExtension(f))) {
                                mFiles.add(f);
                            }
                        }
                    }
                }
            System.out.println("Utility.getListFiles " + root.getAbsolutePath() + " " + mFiles.size());
        }

        return mFiles;
    }

    /**
     * Works like listMediaFilesRecursive, except that the direct subfolders of root are entered
     * without the screenshotsDir, instagramDir and facebookDir check; deeper levels still skip
     * those folders. loadFolderMap applies it to those special folders themselves.
     */
    public final List<File> listMediaFiles(File root) {
        List<File> mFiles = new ArrayList<>();

        if ((root != null) && (root.exists())) {
            File[] files = root.listFiles(FileUtils.visibleFilter);
            if (files != null)
                for (File f : files) {
                    if (f.isDirectory()) {
                        mFiles.addAll(listMediaFilesRecursive(f));
                    } else {
                        String path = f.getAbsolutePath();
                        if (path.length() > 4) {
                            if (allowedExtensions.contains("." + FileUtils.getFileExtension(f))) {
                                mFiles.add(f);
                            }
                        }
                    }
                }
            System.out.println("Utility.getListFiles " + root.getAbsolutePath() + " " + mFiles.size());
        }

        return mFiles;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Built here, before onCreateView starts any scan that reads it.
        allowedExtensions = getAllExtensions();

        // The database opened here stays open until onDetach closes it. Both the cache read and
        // buildSections go through it.
        dbManager = new RecentFilesDBManager(context);
        dbManager.open();
    }

    /**
     * RecentItemAdapter.openCollage starts the collage viewer with requestCodeMedia as well.
     */
    public final int requestCodeMedia = 111;
    /**
     * A RESULT_OK for this code triggers a full rescan in onActivityResult.
     */
    public final int requestCodeFolder = 112;

    /**
     * Reads the cached sections off the UI thread and posts them to the UI thread, but only if the
     * fragment still has an activity. A call made while a read is running does nothing.
     */
    public final void startDbLoad() {

        try {
            Runnable dbLoad = new Runnable() {
                public void run() {
                    List<SectionModel> sectionModels = dbManager.getRecentList();

                    Activity activity = getActivity();

                    if (activity != null) {
                        if(sectionModels != null) {
                            // The adapter is built on the UI thread, where showSections also
                            // assigns sectionAdapter, so the check below and that assignment
                            // cannot interleave.
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (sectionAdapter != null) return; // the scan was shown first
                                    System.out.println("<<<RecentFilesFragment.onPostExecuteDBData " + sectionModels.size());

                                    sectionAdapter = new RecentSectionAdapter(activity, RecyclerViewType.GRID, sectionModels, RecentFilesFragment.this, RecentFilesFragment.this);
                                    recyclerView.setAdapter(sectionAdapter);

                                    System.out.println("<<<RecentFilesFragment.onPostExecuteDB " + sectionAdapter.getItemCount());
                                }
                            });
                        }
                    }
                    // Cleared after posting, so that a later startDbLoad can read again; the
                    // posted UI work may still be pending at this point.
                    dbLoadThread = null;
                }
            };

            if (dbLoadThread == null) {
                dbLoadThread = new Thread(dbLoad);
                dbLoadThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans storage off the UI thread, then shows the sections and notifies refreshListener on the
     * UI thread. Nothing is posted if the fragment has no activity when the scan ends, and a call
     * made while a scan runs starts nothing.
     */
    public final void startFolderLoad() {
        Runnable folderLoad = new Runnable() {
            public void run() {
                Map<String, List<MediaData>> map = loadFolderMap();
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            showSections(map);
                            if (refreshListener != null)
                                refreshListener.onRefresh();
                        }
                    });
                }
                mapLoadThread = null;
            }
        };

        if (mapLoadThread == null) {
            mapLoadThread = new Thread(folderLoad);
            mapLoadThread.start();
        }

    }


    /**
     * Maps each folder's absolute path to its media, sorted newest first. Only folders with at
     * least one matching file get an entry, so every list in the map is non-empty. A top-level
     * folder named android, in any letter case, is skipped.
     */
    public final Map<String, List<MediaData>> loadFolderMap() {
        System.out.println("<<<RecentFilesFragment.loadList0");
        Map<String, List<MediaData>> mFolderList = new HashMap<>();

        try {
            File[] sd = Environment.getExternalStorageDirectory().listFiles(FileUtils.visibleFilter);
            if (sd != null) {
                List<File> listFiles;
                for (File f : sd) {
                    if (!(f.getName().toLowerCase().equals("android"))) {
                        listFiles = listMediaFilesRecursive(f);
                        if (listFiles.size() > 0) {
                            System.out.println("<<<RecentFilesFragment.loadList00");
                            Collections.sort(listFiles, new FileDateComparator());
                            mFolderList.put(f.getAbsolutePath(), buildMediaData(listFiles));
                        }
                    }
                }
            } else {
                // If the storage root cannot be listed, this exception is caught below. The
                // special folders are then not scanned either, and an empty map is returned.
                throw new NullPointerException("Cannot read directory");
            }

            System.out.println("<<<RecentFilesFragment.loadList1");
            // The three special folders are scanned after the top-level loop.
            // listMediaFilesRecursive leaves them out of whichever folder contains them, so their
            // files appear only under their own path as a key.
            File dir = FileUtils.screenshotsDir;
            List<File> listFiles = listMediaFiles(dir);
            if (listFiles.size() > 0) {
                Collections.sort(listFiles, new FileDateComparator());
                mFolderList.put(dir.getAbsolutePath(), buildMediaData(listFiles));
            }

            System.out.println("<<<RecentFilesFragment.loadList2");
            dir = FileUtils.facebookDir;
            listFiles = listMediaFiles(dir);

            if (listFiles.size() > 0) {
                Collections.sort(listFiles, new FileDateComparator());
                mFolderList.put(dir.getAbsolutePath(), buildMediaData(listFiles));
            }

            System.out.println("<<<RecentFilesFragment.loadList3");
            dir = FileUtils.instagramDir;
            listFiles = listMediaFiles(dir);
            if (listFiles.size() > 0) {
                Collections.sort(listFiles, new FileDateComparator());
                mFolderList.put(dir.getAbsolutePath(), buildMediaData(listFiles));
            }
            System.out.println("<<<RecentFilesFragment.loadList4");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mFolderList;

    }

    /**
     * Turns each file into a MediaData with path, name, size and modification time, keeping the
     * input order, and sets a type code from the extension list the suffix belongs to. For files
     * coming from the scans one branch always matches, because allowedExtensions is the union of
     * these lists; a path of four characters or fewer gets type 14.
     */
    public final List<MediaData> buildMediaData(List<File> listFiles) {
        List<MediaData> mMediaList = new ArrayList<>();
        System.out.println("<<<RecentFilesFragment.loadList01");
        for (int i = 0; i < listFiles.size(); i++) {
            File file = listFiles.get(i);
            // new model
            MediaData mMedia = new MediaData();
            mMedia.setPath(file.getAbsolutePath());
            mMedia.setName(file.getName());
            mMedia.setSize(file.length());
            mMedia.setLastModified(file.lastModified());

            String extension = file.getAbsolutePath();
            // The suffix taken is the text from the last dot of the name; for example "/x/song.mp3"
            // gives ".mp3".
            int pathLength = extension.length();

            if (pathLength > 4) {
                extension = "." + FileUtils.getFileExtension(file);

                // No extension appears in two lists, so the order of these checks does not change
                // the result. For example, ".gif" is only in gifExtensions and gets 16, which
                // onItemClick sends to the video player and the item adapter shows with a play
                // icon.
                if (Arrays.asList(imageExtensions).contains(extension)) {
                    // Image
                    mMedia.setType(1);
                } else if (Arrays.asList(audioExtensions).contains(extension)) {
                    // Audio
                    mMedia.setType(3);
                } else if (Arrays.asList(videoExtensions).contains(extension)) {
                    // Video
                    mMedia.setType(2);
                } else if (Arrays.asList(pdfExtensions).contains(extension)) {
                    // PDF
                    mMedia.setType(5);
                } else if (Arrays.asList(textExtensions).contains(extension)) {
                    // text
                    mMedia.setType(6);
                } else if (Arrays.asList(archiveExtensions).contains(extension)) {
                    // archive
                    mMedia.setType(9);
                } else if (Arrays.asList(documentExtensions).contains(extension)) {
                    // document
                    mMedia.setType(11);
                } else if (Arrays.asList(gifExtensions).contains(extension)) {
                    // GIF
                    mMedia.setType(16);
                } else if (Arrays.asList(apkExtensions).contains(extension)) {
                    // APK
                    mMedia.setType(4);
                }
            } else {
                mMedia.setType(14);
            }
            mMediaList.add(mMedia);

        }
        System.out.println("<<<RecentFilesFragment.loadList02");
        return mMediaList;
    }

    /**
     * Stores the listener before starting the scan so that the scan's UI callback sees it. If a
     * scan is already running, no new one starts, and that running scan reports to this listener.
     */
    public void refresh(IRefreshListener refreshListener) {
        this.refreshListener = refreshListener;

        System.out.println("<<<RecentFilesFragment.refresh");
        startFolderLoad();
    }

    /**
     * The outer list is vertical, with one row per section; both loaders only call setAdapter on
     * it.
     */
    public final void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

    }

    /**
     * Orders folders by the modification time of their first file, newest folder first; because
     * each list is already sorted newest first, that first file is the folder's newest. For
     * example, folders whose newest files date 5000 and 3000 compare as 3000 - 5000 < 0, giving
     * -1, so the 5000 folder comes first. get(0) relies on every list being non-empty, which
     * loadFolderMap ensures. Each section takes the folder's last path segment as its name.
     */
    public final List<SectionModel> buildSections(Map<String, List<MediaData>> data) {

        List<SectionModel> mSectionList = new ArrayList<>();
        Set<Map.Entry<String, List<MediaData>>> set = data.entrySet();

        Comparator<Map.Entry<String, List<MediaData>>> lastModifiedComparator = new Comparator<Map.Entry<String, List<MediaData>>>() {
            @Override
            public int compare(Map.Entry<String, List<MediaData>> entry1, Map.Entry<String, List<MediaData>> entry2) {

                File file1 = new File(entry1.getValue().get(0).getPath());
                File file2 = new File(entry2.getValue().get(0).getPath());

                long last1 = file1.lastModified();
                long last2 = file2.lastModified();

                long diff = last2 - last1;

                if (diff > 0L) {
                    return 1;
                } else {
                    return diff == 0L ? 0 : -1;
                }
            }
        };

        List<Map.Entry<String, List<MediaData>>> list = new ArrayList<Map.Entry<String, List<MediaData>>>(set);
        Collections.sort(list, lastModifiedComparator);

        System.out.println("RecentFiles.sortFolders1 " + list);
        for (Map.Entry<String, List<MediaData>> entry : list) {
            System.out.println("RecentFiles.sortFolders2 " + entry.getKey());
            File file = new File(entry.getKey());
            SectionModel mSectionModel = new SectionModel();
            mSectionModel.setName(file.getName());
            mSectionModel.setPath(file.getAbsolutePath());
            mSectionModel.setMediaList(entry.getValue());
            mSectionList.add(mSectionModel);
        }

        // Runs on the calling thread, which from showSections is the UI thread, so the cache
        // matches what is about to be shown.
        dbManager.replaceList(mSectionList);

        return mSectionList;
    }

    /**
     * Any exception while building or saving the sections is printed, and the previous adapter, if
     * any, stays on screen.
     */
    public final void showSections(Map<String, List<MediaData>> data) {
        try {
            sectionAdapter = new RecentSectionAdapter(getContext(), RecyclerViewType.GRID, buildSections(data), RecentFilesFragment.this, RecentFilesFragment.this);
            recyclerView.setAdapter(sectionAdapter);

            System.out.println("<<<RecentFilesFragment.onPostExecuteData " + sectionAdapter.getItemCount());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onItemClick(MediaData item) {

        // Remembered before a viewer starts, so that onActivityResult can pass it to updateMedia.
        selectedMedia = item;
        switch (item.getType()) {
            case 1:
                Intent intent = new Intent(getContext(), ImagePriview.class);
                intent.putExtra("fileuri", item.getPath());
                startActivityForResult(intent, requestCodeMedia);
                break;
            case 2:
            case 16:
                Intent video = new Intent(getContext(), VideoActivityWhats.class);
                video.putExtra("boolean_videogallery", true);
                video.putExtra("timedate", String.valueOf(item.getDate()));
                video.putExtra("video", item.getPath());
                startActivityForResult(video, requestCodeMedia);
                break;

            // Every other type, such as audio, documents, archives and APKs, is handed to
            // CleanerUtils.openFile by path.
            default:
                CleanerUtils.openFile(item.getPath(), getContext());
                break;
        }
    }

    @Override
    public void onSectionClick(String path) {
        Intent intent = new Intent(getContext(), FolderDetailsActivity.class);
        intent.putExtra("folder_path", path);
        startActivityForResult(intent, requestCodeFolder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("RecentFilesFragment.onActivityResult " + requestCode + " " + resultCode);

        // Any result code other than RESULT_OK changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCodeMedia) {
                // Updates the remembered item, set by onItemClick or openCollage, within the shown
                // sections.
                sectionAdapter.updateMedia(selectedMedia);
            } else if (requestCode == requestCodeFolder) {
                // A folder screen may have changed files, so the whole storage map is rescanned;
                // the listener passed here does nothing.
                refresh(new IRefreshListener() {
                    public void onRefresh() {
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131558660, container, false);
        recyclerView = view.findViewById(2131363260);

        // Both loaders call setAdapter on recyclerView, so it is looked up and configured before
        // either load starts.
        setupRecyclerView();
        startDbLoad();
        startFolderLoad();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes the database that onAttach opened.
        dbManager.close();
    }

    /**
     * Sticky delivery hands over the last posted SimpleEvent when onStart registers, on the main
     * thread in posting order. For the one event type checked here, the method only logs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(SimpleEvent event) {
        if (event.getEventType() == 9001L) {
            System.out.println("RecentFilesFragment.onEvent");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so an event posted while the fragment is
        // stopped arrives only if it is sticky, on the next onStart.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

}
