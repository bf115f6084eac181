/*
 * Lists files in a set of app folders off the main thread and reports each folder's contents and
 * total size to a CleanerHelperListner. A single integer code passed to startTask chooses which
 * folder to scan. Each scan method fills its own pair of file and size lists, sorts the files
 * newest first and returns that same code. doInBackground hands the returned code to
 * publishProgress, and onProgressUpdate, on the main thread, uses it to pick which lists go to the
 * listener. When the background work ends, onPostExecute passes the requested code to
 * onScanFinished; the public list fields are the state shared between the background scans and the
 * main-thread callbacks.
 */
package com.application.whatsCleanner;

import android.os.AsyncTask;
import android.util.Log;

import com.application.whatsCleanner.helper.CleanerUtils;
import com.application.whatsCleanner.listener.CleanerHelperListner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The Integer input is the scan code, each progress value is the code of a finished scan, and the
 * result is the code that was requested.
 */
public class FetchDataTask extends AsyncTask<Integer, Integer, Integer> {

    /**
     * Receives all callbacks from onProgressUpdate and onPostExecute, both of which run on the
     * main thread.
     */
    public CleanerHelperListner listener;
    /**
     * Each folder has a file list and a size list, filled side by side by one scan method. Every
     * scan assigns brand new lists, so a list already handed to the listener keeps its contents
     * when that folder is scanned again.
     */
    public ArrayList<File> jpgFiles;
    public ArrayList<Long> jpgSizes;
    public ArrayList<File> gifFiles;
    public ArrayList<Long> gifSizes;
    public ArrayList<File> audioFiles;
    public ArrayList<Long> audioSizes;
    public ArrayList<File> docFiles;
    public ArrayList<Long> docSizes;
    public ArrayList<File> databaseFiles;
    public ArrayList<Long> databaseSizes;
    /**
     * The Alt lists mirror the main ones for the folders given by the CleanerUtils PathAlt
     * getters, and are scanned under codes 10 to 14.
     */
    public ArrayList<File> jpgFilesAlt;
    public ArrayList<Long> jpgSizesAlt;
    public ArrayList<File> gifFilesAlt;
    public ArrayList<Long> gifSizesAlt;
    public ArrayList<File> audioFilesAlt;
    public ArrayList<Long> audioSizesAlt;
    public ArrayList<File> docFilesAlt;
    public ArrayList<Long> docSizesAlt;
    public ArrayList<File> profilePhotoFiles;
    public ArrayList<Long> profilePhotoSizes;
    public ArrayList<File> videoFiles;
    public ArrayList<Long> videoSizes;
    public ArrayList<File> voiceNoteFiles;
    public ArrayList<Long> voiceNoteSizes;
    public ArrayList<File> videoFilesAlt;
    public ArrayList<Long> videoSizesAlt;
    public ArrayList<File> wallpaperFiles;
    public ArrayList<Long> wallpaperSizes;
    /**
     * When true, onProgressUpdate skips listener.onProgress but still calls onFilesReady, so the
     * file list and formatted total still arrive.
     */
    public boolean quiet;

    /**
     * Reports progress by default, the same as passing quiet = false to the other constructor.
     */
    public FetchDataTask(CleanerHelperListner chlistener) {
        listener = chlistener;
        quiet = false;
    }

    /**
     * The quiet flag only decides whether onProgress is called; onFilesReady is always called.
     */
    public FetchDataTask(CleanerHelperListner chlistener, boolean quiet) {
        listener = chlistener;
        this.quiet = quiet;
    }

    public class Compare implements Comparator<File> { // Sorts newest first by last modified
        /**
         * The constructor is private, so only FetchDataTask creates these; each scan builds a
         * fresh one for its sort.
         */
        private Compare() {}

        @Override
        public int compare(File file, File file2) {
            // Swapping the operands gives descending order: with file at 100 and file2 at 200,
            // comparing 200 to 100 is positive, so file sorts after the newer file2. lastModified
            // gives 0 for a file it cannot read, which puts such entries last.
            return Long.valueOf(file2.lastModified()).compareTo(Long.valueOf
                    (file.lastModified()));
        }
    }

    // Scan for new jpg files

    public final int scanJpgFiles() {

        // Fresh lists on each call, so a repeated scan never mixes in results from an earlier one.
        jpgFiles = new ArrayList<>();
        jpgSizes = new ArrayList<>();
        // Only the direct entries of this folder are listed, not the contents of its subfolders.
        File folder = new File(CleanerUtils.getJpgPath());

        // listFiles returns null when the path is not a readable directory. Both lists then stay
        // empty, and the sort and return still run.
        File[] listOfFiles = folder.listFiles();


        if (listOfFiles != null) {
            for (File file : listOfFiles) {
                // The suffix checks are case-sensitive: "a.jpg", "a.JPG" and "a.jpeg" pass, but
                // "a.JPEG" and "a.Jpg" do not. A directory whose name ends in one of these
                // suffixes also passes.
                if (file.getName().endsWith(".jpg") || file.getName().endsWith(".JPG") ||
                        file.getName().endsWith(".jpeg")) {
                    // contains uses File.equals, which matches on the abstract path, so an entry
                    // is added at most once per scan.
                    if (!jpgFiles.contains(file)) {
                        // Sizes are appended in listing order, next to their files.
                        jpgSizes.add(file.length());
                        jpgFiles.add(file);
                    }
                }
            }
        }

        // Only the file list is reordered; the size list keeps listing order. In this class the
        // sizes are only ever summed through CleanerUtils.getTotalSize, where order has no effect.
        Collections.sort(jpgFiles, new Compare());
        // The return value is the code that selects this scan in doInBackground and the case that
        // reports jpgFiles in onProgressUpdate. All three must stay in step, or the listener gets
        // the wrong lists.
        return 1;
    }

    /**
     * Same filter, de-duplication and sort as scanJpgFiles, applied to the folder from
     * getJpgPathAlt.
     */
    public final int scanJpgFilesAlt() {

        jpgFilesAlt = new ArrayList<>();
        jpgSizesAlt = new ArrayList<>();
        File folder = new File(CleanerUtils.getJpgPathAlt());

        File[] listOfFiles = folder.listFiles();

        if (listOfFiles != null) {

            for (File file : listOfFiles) {
                if (file.getName().endsWith(".jpg") || file.getName().endsWith(".JPG") ||
                        file.getName().endsWith(".jpeg")) {
                    if (!jpgFilesAlt.contains(file)) {
                        jpgSizesAlt.add(file.length());
                        jpgFilesAlt.add(file);
                    }
                }
            }
        }

        Collections.sort(jpgFilesAlt, new Compare());

        // Code 12 ties this scan to case 12, which reports jpgFilesAlt and jpgSizesAlt.
        return 12;
    }

    // Scan for new gif and video files

    public final int scanGifFiles() {

        gifFiles = new ArrayList<>();
        gifSizes = new ArrayList<>();
        File folder = new File(CleanerUtils.getGifPath());

        File[] listOfFiles = folder.listFiles();

        if (listOfFiles != null) {

            for (File file : listOfFiles) {
                // Despite the list names, only names ending in lowercase ".mp4" are kept, so
                // ".gif" files are left out.
                if (file.getName().endsWith(".mp4")) {
                    if (!gifFiles.contains(file)) {
                        gifFiles.add(file);
                        gifSizes.add(file.length());
                    }
                }
            }
        }

        Collections.sort(gifFiles, new Compare());
        // Code 7 ties this scan to case 7, which reports gifFiles.
        return 7;
    }

    public final int scanGifFilesAlt() {

        gifFilesAlt = new ArrayList<>();
        gifSizesAlt = new ArrayList<>();
        // Same mp4 filter as scanGifFiles, applied to the folder from getGifPathAlt.
        File folder = new File(CleanerUtils.getGifPathAlt());


        File[] listOfFiles = folder.listFiles();

        if (listOfFiles != null) {

            for (File file : listOfFiles) {
                if (file.getName().endsWith(".mp4")) {
                    if (!gifFilesAlt.contains(file)) {
                        gifFilesAlt.add(file);
                        gifSizesAlt.add(file.length());
                    }
                }
            }
        }

        Collections.sort(gifFilesAlt, new Compare());
        // Code 10 is the only Alt scan that the scan-all branch of doInBackground also runs.
        return 10;
    }

    public final int scanVideoFiles() {

        videoFiles = new ArrayList<>();
        videoSizes = new ArrayList<>();
        File folder = new File(CleanerUtils.getVideoPath());

        File[] listOfFiles = folder.listFiles();

        if (listOfFiles != null) {
            for (File file : listOfFiles) {
                // Same lowercase ".mp4" test as the gif scans, applied to the video folder.
                if (file.getName().endsWith(".mp4")) {
                    if (!videoFiles.contains(file)) {
                        videoSizes.add(file.length());
                        videoFiles.add(file);
                    }
                }
            }
        }

        Collections.sort(videoFiles, new Compare());
        // Code 2 ties this scan to case 2, which reports videoFiles.
        return 2;
    }

    public final int scanVideoFilesAlt() {

        videoFilesAlt = new ArrayList<>();
        videoSizesAlt = new ArrayList<>();
        File folder = new File(CleanerUtils.getVideoPathAlt());

        File[] listOfFiles = folder.listFiles();

        if (listOfFiles != null) {
            for (File file : listOfFiles) {
                if (file.getName().endsWith(".mp4")) {
                    if (!videoFilesAlt.contains(file)) {
                        videoSizesAlt.add(file.length());
                        videoFilesAlt.add(file);
                    }
                }
            }
        }

        Collections.sort(videoFilesAlt, new Compare());
        // Code 11 ties this scan to case 11, which reports videoFilesAlt.
        return 11;
    }

    // Scan for new audio files

    public final int scanAudioFiles() {

        audioFiles = new ArrayList<>();
        audioSizes = new ArrayList<>();
        File folder = new File(CleanerUtils.getAudioPath());

        File[] listOfFiles = folder.listFiles();

        if (listOfFiles != null) {
            for (File file : listOfFiles) {
                // Four lowercase suffixes are accepted, and any one match keeps the file; the
                // grouping of the ORs changes nothing. "song.MP3" would be skipped.
                if ((file.getName().endsWith(".mp3") || file.getName().endsWith(".m4a")) || (file
                                                                                                     .getName()
                                                                                                     .endsWith(".opus") || file.getName().endsWith(".amr"))) {
                    if (!audioFiles.contains(file)) {
                        audioSizes.add(file.length());
                        audioFiles.add(file);
                    }
                }
            }
        }

        Collections.sort(audioFiles, new Compare());

        // Code 3 ties this scan to case 3, which reports audioFiles.
        return 3;
    }

    public final int scanAudioFilesAlt() {

        audioFilesAlt = new ArrayList<>();
        audioSizesAlt = new ArrayList<>();

        File folder = new File(CleanerUtils.getAudioPathAlt());

        File[] listOfFiles = folder.listFiles();

        if (listOfFiles != null) {
            for (File file : listOfFiles) {
                // Same four suffixes as scanAudioFiles, applied to the folder from
                // getAudioPathAlt.
                if ((file.getName().endsWith(".mp3") || file.getName().endsWith(".m4a")) || (file
                                                                                                     .getName()
                                                                                                     .endsWith(".opus") || file.getName().endsWith(".amr"))) {
                    if (!audioFilesAlt.contains(file)) {
                        audioSizesAlt.add(file.length());
                        audioFilesAlt.add(file);
                    }
                }
            }
        }

        Collections.sort(audioFilesAlt, new Compare());
        // Code 13 ties this scan to case 13, which reports audioFilesAlt.
        return 13;
    }

    // Scan for new document files

    public final int scanDocumentFiles() {

        docFiles = new ArrayList<>();
        docSizes = new ArrayList<>();
        File folder = new File(CleanerUtils.getDocumentPath());

        File[] listOfFiles = folder.listFiles();

        if (listOfFiles != null) {
            for (File file : listOfFiles) {
                // ".apk" and ".xml" files count as documents here, while names ending in ".doc" or
                // ".txt" do not.
                if ((file.getName().endsWith(".pdf") || file.getName().endsWith(".xml")) || (file
                                                                                                     .getName()
                                                                                                     .endsWith(".apk") || file.getName().endsWith(".docx"))) {
                    if (!docFiles.contains(file)) {
                        docSizes.add(file.length());
                        docFiles.add(file);
                    }
                }
            }
        }

        Collections.sort(docFiles, new Compare());
        // Code 5 ties this scan to case 5, which reports docFiles.
        return 5;
    }

    public final int scanDocumentFilesAlt() {

        docFilesAlt = new ArrayList<>();
        docSizesAlt = new ArrayList<>();

        File folder = new File(CleanerUtils.getDocumentPathAlt());

        File[] listOfFiles = folder.listFiles();

        if (listOfFiles != null) {
            for (File file : listOfFiles) {
                if ((file.getName().endsWith(".pdf") || file.getName().endsWith(".xml")) || (file
                                                                                                     .getName()
                                                                                                     .endsWith(".apk") || file.getName().endsWith(".docx"))) {
                    if (!docFilesAlt.contains(file)) {
                        docSizesAlt.add(file.length());
                        docFilesAlt.add(file);
                    }
                }
            }
        }

        Collections.sort(docFilesAlt, new Compare());
        // Code 14 ties this scan to case 14, which reports docFilesAlt.
        return 14;
    }

    public final int scanDatabaseFiles() {

        databaseFiles = new ArrayList<>();
        databaseSizes = new ArrayList<>();

        File folder = new File(CleanerUtils.getDatabasePath());

        File[] listOfFiles = folder.listFiles();

        if (listOfFiles != null) {
            for (File file : listOfFiles) {
                // There is no name filter here: every entry, subfolders included, is collected.
                if (!databaseFiles.contains(file)) {
                    databaseFiles.add(file);
                    databaseSizes.add(file.length());
                }
            }
        }

        Collections.sort(databaseFiles, new Compare());

        // Code 6 ties this scan to case 6, which reports databaseFiles.
        return 6;
    }

    public final int scanProfilePhotoFiles() {
        profilePhotoFiles = new ArrayList<>();
        profilePhotoSizes = new ArrayList<>();

        File folder = new File(CleanerUtils.getProfilePhotoPath());

        File[] listOfFiles = folder.listFiles();

        if (listOfFiles != null) {
            for (File file : listOfFiles) {
                // Like the database scan, this keeps every entry without a name check.
                if (!profilePhotoFiles.contains(file)) {
                    profilePhotoFiles.add(file);
                    profilePhotoSizes.add(file.length());
                }
            }
        }

        Collections.sort(profilePhotoFiles, new Compare());

        // Code 8 ties this scan to case 8, which reports profilePhotoFiles.
        return 8;
    }

    public final int scanVoiceNoteFiles() {

        voiceNoteFiles = new ArrayList<>();
        voiceNoteSizes = new ArrayList<>();

        File folder = new File(CleanerUtils.getVoiceNotePath());

        File[] listOfFiles = folder.listFiles();

        if (listOfFiles != null) {
            for (File file : listOfFiles) {
                if (!voiceNoteFiles.contains(file)) {
                    // Voice notes come in weekly folders: a folder's size is what it holds.
                    voiceNoteSizes.add(CleanerUtils.getSize(file));
                    voiceNoteFiles.add(file);
                }
            }
        }

        Collections.sort(voiceNoteFiles, new Compare());

        // Code 4 ties this scan to case 4, which reports voiceNoteFiles with the folder-based
        // sizes.
        return 4;

    }

    public final int scanWallpaperFiles() {

        wallpaperFiles = new ArrayList<>();
        wallpaperSizes = new ArrayList<>();

        File folder = new File(CleanerUtils.getWallpaperPath());

        File[] listOfFiles = folder.listFiles();

        if (listOfFiles != null) {
            for (File file : listOfFiles) {
                // Every entry is kept, with its File.length as the size.
                if (!wallpaperFiles.contains(file)) {
                    wallpaperFiles.add(file);
                    wallpaperSizes.add(file.length());
                }
            }
        }

        Collections.sort(wallpaperFiles, new Compare());

        // Code 9 ties this scan to case 9, which reports wallpaperFiles.
        return 9;

    }

    // Execute asynctask
    public void startTask(Integer type) {
        // The shared thread pool lets several FetchDataTask instances scan at the same time
        // instead of waiting on the default serial executor. An AsyncTask instance can run only
        // once, so each request needs a new FetchDataTask.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, type);
    }

    @Override
    public Integer doInBackground(Integer... integers) { // Codes 1..14 scan a single folder,
        // any other code scans every main folder
        int code = integers[0];

        // Any exception from a scan is swallowed here. Scans already published stay reported, the
        // rest of the scan-all sequence is skipped, and onPostExecute still runs with the
        // requested code.
        try {


            // Each branch publishes the scan's return value, which equals the requested code, so
            // onProgressUpdate knows which lists were just filled.
            if (code == 1) {
                publishProgress(scanJpgFiles());
            } else if (code == 2) {
                publishProgress(scanVideoFiles());
            } else if (code == 3) {
                publishProgress(scanAudioFiles());
            } else if (code == 4) {
                publishProgress(scanVoiceNoteFiles());
            } else if (code == 5) {
                publishProgress(scanDocumentFiles());
            } else if (code == 6) {
                publishProgress(scanDatabaseFiles());
            } else if (code == 7) {
                publishProgress(scanGifFiles());
            } else if (code == 8) {
                publishProgress(scanProfilePhotoFiles());
            } else if (code == 9) {
                publishProgress(scanWallpaperFiles());
            } else if (code == 10) {
                publishProgress(scanGifFilesAlt());
            } else if (code == 11) {
                publishProgress(scanVideoFilesAlt());
            } else if (code == 12) {
                publishProgress(scanJpgFilesAlt());
            } else if (code == 13) {
                publishProgress(scanAudioFilesAlt());
            } else if (code == 14) {
                publishProgress(scanDocumentFilesAlt());
            }  else {
                // Ten scans run in this order, each published as soon as it finishes, so the
                // listener gets codes 8, 9, 1, 2, 3, 4, 6, 5, 7 and 10 in turn; codes 11 to 14 are
                // not part of it. For example, startTask(0) leads to ten onFilesReady calls and
                // then onScanFinished(0).
                publishProgress(scanProfilePhotoFiles());
                publishProgress(scanWallpaperFiles());
                publishProgress(scanJpgFiles());
                publishProgress(scanVideoFiles());
                publishProgress(scanAudioFiles());
                publishProgress(scanVoiceNoteFiles());
                publishProgress(scanDatabaseFiles());
                publishProgress(scanDocumentFiles());
                publishProgress(scanGifFiles());
                publishProgress(scanGifFilesAlt());
            }

        } catch (Exception err) {

        }

        // The requested code becomes the result, not the last scan's code: after the scan-all
        // branch run with 0, onPostExecute receives 0.
        return integers[0];
    }

    @Override
    public void onPostExecute(Integer code) {
        // Progress messages and the result go through the same main-thread handler in the order
        // they were sent, so onScanFinished comes after this run's onFilesReady calls.
        super.onPostExecute(code);

        listener.onScanFinished(code);

    }

    @Override
    public void onProgressUpdate(Integer... values) {

        super.onProgressUpdate(values);

        // Debug log of the quiet flag, the published code and the listener.
        Log.d("FetchDataTask", "Test onProgressUpdate..." + quiet + "  " + values[0] + "  " + listener);

        // Runs on the main thread once for each published code and reads the lists that the
        // matching scan assigned on the background thread. Every case follows the same pattern,
        // and its own try block keeps a failure in one report from affecting the others.
        switch (values[0]) {

            case 1:
                try {

                    // onProgress gets the code, the file count and the raw total from
                    // CleanerUtils.getTotalSize.
                    if (!quiet)
                        listener.onProgress(values[0], jpgFiles.size(), CleanerUtils.getTotalSize
                                (jpgSizes));

                    // onFilesReady gets the field's list object itself, along with the total
                    // formatted by CleanerUtils.formatSize.
                    listener.onFilesReady(jpgFiles, 1, CleanerUtils.formatSize
                            (CleanerUtils.getTotalSize(jpgSizes)));
                } catch (Exception e) {
                }
                break;

            // Cases match by value, so their order in the switch does not matter; each case pairs
            // a code with the lists its scan fills.
            case 13:
                try {

                    if (!quiet)
                        listener.onProgress(values[0], audioFilesAlt.size(), CleanerUtils.getTotalSize
                                (audioSizesAlt));

                    listener.onFilesReady(audioFilesAlt, 13, CleanerUtils
                                                                     .formatSize
                            (CleanerUtils.getTotalSize(audioSizesAlt)));
                } catch (Exception e) {
                }
                break;
            case 12:
                try {

                    if (!quiet)
                        listener.onProgress(values[0], jpgFilesAlt.size(), CleanerUtils.getTotalSize
                                (jpgSizesAlt));

                    listener.onFilesReady(jpgFilesAlt, 12, CleanerUtils.formatSize
                            (CleanerUtils.getTotalSize(jpgSizesAlt)));
                } catch (Exception e) {
                }
                break;

            case 11:
                try {

                    if (!quiet)
                        listener.onProgress(values[0], videoFilesAlt.size(), CleanerUtils.getTotalSize
                                (videoSizesAlt));

                    listener.onFilesReady(videoFilesAlt, 11,
                            CleanerUtils
                                    .formatSize
                                    (CleanerUtils.getTotalSize(videoSizesAlt)));
                } catch (Exception e) {
                }
                break;

            case 10:
                try {

                    if (!quiet)
                        listener.onProgress(values[0], gifFilesAlt.size(), CleanerUtils.getTotalSize
                                (gifSizesAlt));

                    listener.onFilesReady(gifFilesAlt, 10,
                            CleanerUtils
                                    .formatSize
                                    (CleanerUtils.getTotalSize(gifSizesAlt)));
                } catch (Exception e) {
                }
                break;

            case 2:
                try {

                    if (!quiet)
                        listener.onProgress(values[0], videoFiles.size(), CleanerUtils.getTotalSize
                                (videoSizes));

                    listener.onFilesReady(videoFiles, 2, CleanerUtils.formatSize
                            (CleanerUtils.getTotalSize(videoSizes)));
                } catch (Exception e) {
                }
                break;

            case 3:
                try {

                    if (!quiet)
                        listener.onProgress(values[0], audioFiles.size(), CleanerUtils.getTotalSize
                                (audioSizes));

                    listener.onFilesReady(audioFiles, 3, CleanerUtils.formatSize
                            (CleanerUtils.getTotalSize(audioSizes)));
                } catch (Exception e) {
                }
                break;
            case 4:
                // An extra debug log of the voice note count, written before the report.
                Log.d("FetchDataTask", "Test onProgressUpdate..." + quiet + "  " + voiceNoteFiles
                        .size());
                try {

                    if (!quiet)
                        listener.onProgress(values[0], voiceNoteFiles.size(), CleanerUtils.getTotalSize
                                (voiceNoteSizes));
                    listener.onFilesReady(voiceNoteFiles, 4, CleanerUtils
                                                                .formatSize
                            (CleanerUtils.getTotalSize(voiceNoteSizes)));
                } catch (Exception e) {
                }
                break;
            case 5:
                try {

                    if (!quiet)
                        listener.onProgress(values[0], docFiles.size(), CleanerUtils.getTotalSize(docSizes));

                    listener.onFilesReady(docFiles, 5, CleanerUtils.formatSize
                            (CleanerUtils.getTotalSize(docSizes)));
                } catch (Exception e) {
                }

                break;

            case 14:
                try {

                    if (!quiet)
                        listener.onProgress(values[0], docFilesAlt.size(), CleanerUtils.getTotalSize
                                (docSizesAlt));

                    listener.onFilesReady(docFilesAlt, 14,
                            CleanerUtils.formatSize
                                    (CleanerUtils.getTotalSize(docSizesAlt)));
                } catch (Exception e) {
                }

                break;

            case 6:
                // Prints the database entry count to standard output before reporting.
                System.out.println("FetchDataTask.onProgressUpdate database >> " + databaseFiles
                        .size() + " ");

                try {

                    if (!quiet)
                        listener.onProgress(values[0], databaseFiles.size(), CleanerUtils.getTotalSize
                                (databaseSizes));
                    listener.onFilesReady(databaseFiles, 6, CleanerUtils.formatSize
                            (CleanerUtils.getTotalSize(databaseSizes)));
                } catch (Exception e) {
                }

                break;

            case 7:
                try {

                    if (!quiet)
                        listener.onProgress(values[0], gifFiles.size(), CleanerUtils.getTotalSize
                                (gifSizes));
                    listener.onFilesReady(gifFiles, 7, CleanerUtils.formatSize
                            (CleanerUtils.getTotalSize(gifSizes)));
                } catch (Exception e) {
                }

                break;
            case 8:
                try {

                    if (!quiet)
                        listener.onProgress(values[0], profilePhotoFiles.size(), CleanerUtils.getTotalSize
                                (profilePhotoSizes));
                    listener.onFilesReady(profilePhotoFiles, 8,
                            CleanerUtils.formatSize
                                    (CleanerUtils.getTotalSize(profilePhotoSizes)));
                } catch (Exception e) {
                }
                break;
            case 9:
                try {

                    if (!quiet)
                        listener.onProgress(values[0], wallpaperFiles.size(), CleanerUtils.getTotalSize
                                (wallpaperSizes));

                    listener.onFilesReady(wallpaperFiles, 9, CleanerUtils
                                                                .formatSize
                            (CleanerUtils.getTotalSize(wallpaperSizes)));
                } catch (Exception e) {
                }
                break;

            // Codes that no scan returns land here, and nothing is reported for them.
            default:
                break;
        }

    }

}
