/*
 * Runs the home screen of a file manager. It shows per-category file counts for images, videos,
 * music, apps, documents, PDFs, archives, WhatsApp images and downloads, plus used/total bars for
 * internal and SD storage. onCreate starts FetchData tasks in parallel, and they report through
 * onProgress with type codes. Later resumes run SearchTask instances instead; these rebuild the
 * shared list fields in the background and publish a code that onProgressUpdate turns into count
 * text. The storage bars are animated by short-lived threads that step shared counters and post to
 * ProgressHandler, which updates the views on the main thread. Click and drawer handlers hand the
 * lists to the Data singleton and open the matching screen.
 */
package com.application.filemanager.folders;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.app.filemanager.FileManagerApplication;
import com.app.filemanager.NavigationDrawerCallbacks;
import com.app.filemanager.NavigationDrawerFragment;
import com.application.BaseActivity;
import com.application.filemanager.AppPreferences;
import com.application.filemanager.R;
import com.application.filemanager.custom.Data;
import com.application.filemanager.custom.DataManager;
import com.application.filemanager.custom.MediaData;
import com.application.filemanager.custom.SearchCore;
import com.application.filemanager.custom.SearchResultsProvider;
import com.application.filemanager.custom.ZoomCollageActivity;
import com.application.filemanager.custom.appbackup.AppBackupActivity;
import com.application.filemanager.custom.mediachooser.MediaModel;
import com.application.utils.FileUtils;

import engine.app.adshandler.AHandler;
import engine.app.adshandler.PromptHander;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.inapp.InAppUpdateManager;
import engine.app.listener.InAppUpdateListener;
import engine.app.serviceprovider.Utils;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click listener, drawer callback, FetchData progress listener and in-app update
 * listener, so every callback arrives at this one instance and updates the same fields.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        NavigationDrawerCallbacks, FetchData.IProgressUpdate, InAppUpdateListener {

    public NavigationDrawerFragment mNavigationDrawerFragment;
    public Toolbar mToolbar;
    /**
     * sdStorageContainer wraps the SD button. When no card is found, onProgress case 13 gives it
     * the R.drawable.button_square_side_round background.
     */
    public LinearLayout sdStorageContainer,imagesButton,videosButton,
            sdStorageButton,musicButton,appsButton,pdfButton,whatsappButton,compressedButton,
            documentsButton,downloadsButton;
    /**
     * The internal storage card opens FolderActivity at the external storage root.
     * onProgressUpdate case 11 swaps its background when no SD info exists.
     */
    public RelativeLayout internalStorageLayout;
    public TextView imagesCountView,videosCountView,musicCountView,appsCountView,
            documentsCountView,compressedCountView,pdfCountView,whatsappCountView,
            downloadsCountView,internalStorageLabel,sdStorageLabel;
    /**
     * SearchTask searches replace these lists with new ones, while FetchData callbacks append to
     * them. The click handlers pass them on through the Data singleton.
     */
    public List<MediaData> imageList=new ArrayList<>(),
            musicList=new ArrayList<>(),videoList=new ArrayList<>(),
            appList=new ArrayList<>(),pdfList=new ArrayList<>(),
            docList=new ArrayList<>(),compressedList=new ArrayList<>(),
            documentList =new ArrayList<>(),downloadList=new ArrayList<>();
    /**
     * The checkbox only mirrors its state into the static selectAllEnabled flag, which
     * onPrepareOptionsMenu reads.
     */
    public CheckBox selectAllCheckBox;
    public ImageView internalIcon,sdIcon;
    /**
     * Each search queries only the entries it indexes by position: searchPdf reads index 0 here,
     * searchText reads indexes 0 to 2 of textExtensions, and searchArchives reads 0 and 1 of
     * archiveExtensions. Adding an extension to one of these arrays has no effect unless a
     * matching query is added.
     */
    public String[] pdfExtensions = {"pdf"};
    public String[] textExtensions = {"txt", "csv", "xml"};
    public String[] archiveExtensions = {"zip", "rar"};
    /**
     * searchDocs runs one MediaStore query per index 0 to 4, so this array must keep at least five
     * entries in this order for the item types 11, 11, 12, 12 and 13 to line up.
     */
    public String[] docExtensions = {"doc", "docx", "ppt", "pptx", "xls"};
    /**
     * sdStoragePath stays null while no card is known. searchExternal sets it from the mount scan,
     * and onProgress case 13 sets it from the part of a FetchData value before '@'. The SD click
     * handler passes it to FolderActivity as is.
     */
    public String sdStoragePath = null, internalStorageInfo,
            sdStorageInfo;
    /**
     * This is computed once when the class loads and is shared by every instance. searchInternal
     * and searchFiles start from it.
     */
    public static String internalStoragePath = Environment.getExternalStorageDirectory().getPath();
    /**
     * The animation threads increment the two progress counters one step at a time, and
     * ProgressHandler reads them on the main thread. loadAllData resets them, so each load
     * animates from zero. whatsappCount is numeric because the WhatsApp click handler tests it
     * against zero.
     */
    public int whatsappCount,internalProgressCount,sdProgressCount;
    public static final int sdkVersion = Build.VERSION.SDK_INT;
    public static boolean isSearching = false;
    public static final Uri smsUri= Uri.parse("content://sms");
    /**
     * The value is static, so it survives recreation of the activity. The checkbox and the
     * select/unselect menu items both write it.
     */
    public static boolean selectAllEnabled = false;
    /**
     * Index i stands for 1024 to the power i. formatSize walks this array from the end, so units
     * must stay in ascending order.
     */
    public static final String[] sizeUnits = {
            "Bytes",
            "Kb",
            "Mb",
            "Gb",
            "T",
            "P",
            "E"
    };
    public static String newFilesKey = "20_New",shareAllKey = "ShareAll_CP";
    public AHandler adHandler;
    public PromptHander promptHandler;
    public InAppUpdateManager inAppUpdateManager;
    public Utils utils;
    /**
     * The handler is created in onCreate before any FetchData task starts, because the animate
     * methods post to it from their threads.
     */
    public ProgressHandler progressHandler;
    public LinearLayout bannerContainer;
    /**
     * The flag is false until the first loadAllData call, which lets that call skip rerunning the
     * searches that onCreate has just started.
     */
    public boolean dataLoaded = false;
    public ProgressBar internalProgressBar,sdProgressBar;

    /**
     * Lists writable mounts managed by vold by running the "mount" command and parsing its text.
     * For example, a line "/dev/block/vold/179:65 /storage/sdcard1 vfat rw,relatime" matches and
     * adds "/storage/sdcard1", while the device token is dropped because it contains "vold". If
     * the command fails, the exception is printed and an empty set is returned. The HashSet
     * removes duplicate mount points, and its iteration order is unspecified.
     */
    public static HashSet<String> findMountedVolumes() {
        HashSet<String> out = new HashSet<String>();
        // Case-insensitive, and the whole line must match: "vold", then one of the listed
        // filesystem names, then "rw", in that order anywhere in the line.
        String reg
                = "(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*";
        StringBuilder s = new StringBuilder();
        try {
            final Process process
                    = new ProcessBuilder().command("mount")
                    .redirectErrorStream(true).start();
            // The output is read only after the command exits, and then in 1024-byte chunks until
            // end of stream.
            process.waitFor();
            final InputStream is = process.getInputStream();
            final byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                s.append(new String(buffer, 0, read));
            }
            is.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // parse output
        final String[] lines = s.toString().split("\n");
        for (String line : lines) {
            // Lines mentioning asec are skipped before the regex test, even when they would
            // otherwise match.
            if (!line.toLowerCase(Locale.US).contains("asec")) {
                if (line.matches(reg)) {
                    // Tokens are split on single spaces, so runs of spaces produce empty tokens;
                    // those fail the "/" test and are ignored.
                    String[] parts = line.split(" ");
                    for (String part : parts) {

                        // Only absolute paths are kept, and the vold device node is excluded,
                        // which leaves the mount point.
                        if (part.startsWith("/"))
                            if (!part.toLowerCase(Locale.US).contains("vold"))
                                out.add(part);
                    }
                }
            }
        }
        return out;
    }

    /**
     * Receives FetchData results on the code chosen by each task. Most cases append the list to
     * the matching field and show value as "(value)" in the count view. Cases 12 and 13 instead
     * parse a packed storage string and start the bar animation.
     */
    @Override
    public void onProgress(int type, List<MediaData> list, String value, List<MediaData> secondList) {
        switch (type) {
            case 1:
                // The list is appended rather than replaced, so entries already in imageList stay
                // when another callback with code 1 arrives.
                imageList.addAll(list);
                imagesCountView.setText("(" + value + ")");
                break;
            case 2:
                // Music is the one list cleared first, so after this callback it holds only this
                // result.
                musicList.clear();
                musicList.addAll(list);
                musicCountView.setText("(" + value + ")");
                break;
            case 3:
                videoList.addAll(list);
                videosCountView.setText("(" + value + ")");
                break;
            case 4:
                appList.addAll(list);
                appsCountView.setText("(" + value + ")");
                break;
            case 7:
                // Code 7 fills two lists: list goes to documentList and secondList to docList. The
                // count text comes from value and is not computed from the sizes.
                documentList.addAll(list);
                docList.addAll(secondList);
                documentsCountView.setText("(" + value + ")");
                break;
            case 8:
                pdfList.addAll(list);
                pdfCountView.setText("(" + value + ")");
                break;
            case 9:
                // Integer.valueOf throws NumberFormatException when value is not a plain integer,
                // such as null or "12 files".
                whatsappCount = Integer.valueOf(value);
                whatsappCountView.setText("(" + value + ")");
                break;
            case 10:
                compressedList.addAll(list);
                compressedCountView.setText("(" + value + ")");
                break;
            case 11:
                downloadList.addAll(list);
                downloadsCountView.setText("(" + value + ")");
                break;
            case 12:
                // value is "<label>#<percent>"
                String internalTitle = value.split("#")[0];
                // Example: "16.00 Gb/64.00 Gb#25" shows the label "16.00 Gb/64.00 Gb" and animates
                // the internal bar to 25.
                animateInternalProgressFor(Integer.valueOf(value.split("#")[1]));
                internalStorageLabel.setText(internalTitle);
                break;
            case 13:
                // value is "<path>@<label>#<percent>", or null when no SD card was found
                if (value != null) {
                    sdStoragePath = value.split("@")[0];
                    String sdTitle = value.split("@")[1].split("#")[0];
                    int sdPercent = Integer.valueOf(value.split("#")[1]);
                    sdStorageLabel.setText(sdTitle);
                    animateSdProgressFor(sdPercent);
                    // onCreate hid the button when the mount lookup found no card; this lookup found one.
                    sdStorageButton.setVisibility(View.VISIBLE);
                    break;
                }
                // No card was reported, so the SD button is hidden and the container switches to
                // the rounded drawable.
                sdStorageButton.setVisibility(View.GONE);
                sdStorageContainer.setBackgroundResource(R.drawable.button_square_side_round);
                break;
            case 14:
                // Apps are appended, but the count text changes only when this batch is non-empty,
                // so an empty batch leaves the previous count on screen.
                appList.addAll(list);
                if (list.size() > 0) {
                    appsCountView.setText("(" + value + ")");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Must run before any menu action, because onOptionsItemSelected uses utils, promptHandler and
     * adHandler. onCreate calls it after the in-app update check starts. The banner container is
     * made visible before the ad is loaded into it.
     */
    public final void initHelpers(){
        promptHandler = new PromptHander();
        utils = new Utils();
        adHandler = AHandler.getInstance();
        bannerContainer = findViewById(R.id.banner_container);
        bannerContainer.setVisibility(View.VISIBLE);
        loadBannerAd(bannerContainer);
    }
    /**
     * The first call, made from the onResume that follows onCreate, only sets dataLoaded, because
     * onCreate has already started the FetchData tasks. Later resumes rerun the SearchTask
     * searches. execute() queues them on AsyncTask's serial executor, so they run one after
     * another.
     */
    public final void loadAllData(){
        // The animate methods add to these counters from their current value, so they are reset
        // before a new round of storage results arrives.
        internalProgressCount = 0;sdProgressCount = 0;
        if(dataLoaded) {
            new FetchData(this, this).execute(102);
            // These numbers are doInBackground cases, not display codes. For example, 12 runs
            // searchApps, which only reads rows already stored in SearchResultsProvider, while 4
            // runs searchFiles(".apk"), which scans storage again and replaces appList.
            new SearchTask().execute(1);
            new SearchTask().execute(3);
            new SearchTask().execute(2);
            new SearchTask().execute(12);
            new SearchTask().execute(5);
            new SearchTask().execute(8);
            new SearchTask().execute(6);
            new SearchTask().execute(7);
            new SearchTask().execute(9);
            new SearchTask().execute(4);
        }
        dataLoaded = true;
    }

    /**
     * Each instance runs one search chosen by its single parameter on a background thread. The
     * search assigns a new list to the activity field, then publishes a code that
     * onProgressUpdate, on the main thread, turns into count text. Parameters map to codes as 1→1,
     * 2→2, 3→3, 4→4, 5→5, 6→6, 7→7, 8→8, 9→9, 12→12 and 102→11. Any other parameter runs every
     * search in turn.
     */
    public class SearchTask extends AsyncTask<Integer,Integer,Void> {

        /**
         * This cursor is shared by the query methods: each query overwrites it, createMediaData
         * reads its current row, and onPostExecute closes whatever it holds at the end.
         */
        public Cursor cursor;

        /**
         * Fills internalStorageInfo as "used/total#percent", with used equal to total minus free.
         * Example: 64 GiB total and 48 GiB free give 16 GiB used and 25 percent, so "16.00
         * Gb/64.00 Gb#25". A total of 0 makes the float division NaN, and the int cast turns that
         * into 0. Returns 10 for onProgressUpdate.
         */
        public final int searchInternal(){
            int type = 10;
            File fileDir = new File(internalStoragePath);
            long usedSpace = fileDir.getTotalSpace() - fileDir.getFreeSpace();
            internalStorageInfo = formatSize(usedSpace) +"/"+formatSize(fileDir.getTotalSpace());
            float percentage = ((float)usedSpace/fileDir.getTotalSpace()) * 100;
            System.out.println("<<<checking MainActivity.fetchData.searchInternal() " + String.valueOf((int)percentage));
            internalStorageInfo = internalStorageInfo+"#"+String.valueOf((int)percentage);

            return type;
        }

        /**
         * The loop leaves sdStoragePath at the last path in the set's array order. When the set is
         * empty, the earlier value is kept. sdStorageInfo is set only when that path exists, in
         * the same format as internal storage. onCreate calls this directly on the main thread, so
         * the SD button can be hidden before any task runs.
         */
        public final int searchExternal(){
            int type = 11;
            Object[] lst = findMountedVolumes().toArray();
            for (int i = 0; i < lst.length; i++) {
                System.out.println("<<<checking MainActivity.fetchData.searchExternal() "+i+" "+sdStoragePath);
                sdStoragePath = (String) lst[i];
            }

            if(sdStoragePath != null) {
                File fileDir = new File(sdStoragePath);
                if(fileDir.exists()) {

                    long usedSpace = fileDir.getTotalSpace() - fileDir.getFreeSpace();
                    sdStorageInfo = formatSize(usedSpace) + "/" + formatSize(fileDir.getTotalSpace());
                    float percentage = ((float) usedSpace / fileDir.getTotalSpace()) * 100;
                    System.out.println("<<<checking MainActivity.fetchData.searchExternal() " + String.valueOf((int) percentage));
                    sdStorageInfo = sdStorageInfo + "#" + String.valueOf((int) percentage);
                }

            }

            return type;
        }

        /**
         * A new list is assigned before the query, so a click during the scan sees only the rows
         * added so far. Rows come newest first by date taken, and items are tagged type 1.
         */
        public final int searchImages(){
            int type = 1;
            imageList = new ArrayList<>();
            String[] projection = DataManager.IMAGE_PROJECTION;
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null,
                    null, MediaStore.Images.Media.DATE_TAKEN+" DESC");
            if(cursor != null) {

                while (cursor.moveToNext()) {
                    MediaData fileData = new MediaData();
                    fileData.setType(type);
                    fileData.setId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
                    fileData.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)));
                    fileData.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                    fileData.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)));
                    imageList.add(fileData);
                }
            }
            return type;
        }

        /**
         * Items are tagged type 2, while the method returns 3, which is the code onProgressUpdate
         * uses for the video count.
         */
        public final int searchVideos() {
            int type = 3;
            videoList = new ArrayList<>();
            String[] projection = DataManager.VIDEO_PROJECTION;
            cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null,
                    null, MediaStore.Images.Media.DATE_TAKEN+" DESC");
            if(cursor != null) {
                while (cursor.moveToNext()) {
                    MediaData fileData = new MediaData();
                    fileData.setType(2);
                    fileData.setId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
                    fileData.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
                    fileData.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                    fileData.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)));
                    videoList.add(fileData);
                }
            }
            return type;
        }

        /**
         * Only rows whose IS_MUSIC is non-zero are read, newest added first. DATE_ADDED is
         * multiplied by 1000 to turn seconds into milliseconds, while DATE_MODIFIED is stored as
         * read. Items are tagged type 3, and 2 is returned for the music count.
         */
        public final int searchAudio() {
            int type = 2;
            String[] projection = DataManager.AUDIO_PROJECTION;
            String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
            cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, selection,
                    null, MediaStore.Audio.Media.DATE_ADDED+" DESC");
            musicList = new ArrayList<>();
            while (cursor.moveToNext()) {
                MediaData fileData = new MediaData();
                fileData.setType(3);
                fileData.setId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
                fileData.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)));
                fileData.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
                fileData.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                fileData.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)));
                fileData.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED)) * 1000);
                fileData.setDateModified(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)));
                fileData.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)));
                fileData.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
                fileData.setArtist(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
                fileData.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE)));
                fileData.setAlbumId(String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID))));
                System.out.println("<<<checking MainActivity.fetchData.searchAudio() "+fileData.getDisplayName());
                musicList.add(fileData);
            }
            return type;
        }

        /**
         * The MIME type for "pdf" comes from MimeTypeMap and is matched exactly against MIME_TYPE
         * in the external files table, newest first. Items are built as type 5, and 6 is returned
         * for the PDF count.
         */
        public final int searchPdf() {
            pdfList = new ArrayList<>();
            int type = 6;
            String[] projection = DataManager.FILE_PROJECTION;

            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(pdfExtensions[0]);
            String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
            String[] selectionArgs = {mimeType};
            cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    projection, selection,
                    selectionArgs, MediaStore.Files.FileColumns.DATE_ADDED+" DESC");

            while (cursor.moveToNext()) {
                pdfList.add(createMediaData(5));
            }

            return type;
        }

        /**
         * Fills two lists: documentList with office files from searchDocs and docList with text
         * files from searchText. Code 5 shows their combined size.
         */
        public final int searchDocuments(){
            int type = 5;
            searchDocs();
            searchText();
            return type;
        }

        /**
         * Counts the direct entries of the WhatsApp Images folder, minus the Sent and Private
         * subfolders when present. Example: 12 entries including both subfolders give 10. If the
         * folder is absent or cannot be listed, whatsappCount keeps its earlier value.
         */
        public final int searchWhatsapp() {
            int type = 7;
            String base = HomeFragment.getWhatsAppPath();
            String path = base + File.separator +"WhatsApp/Media/WhatsApp Images";
            String path2 = base + File.separator +"WhatsApp/Media/WhatsApp Images/Sent";
            String path3 = base + File.separator +"WhatsApp/Media/WhatsApp Images/Private";
            System.out.println("<<<checking MainActivity.searchWhatsapp() "+path);
            File parentFile = new File(path);
            if(parentFile.exists() && parentFile.listFiles() != null){
                System.out.println("<<<checking MainActivity.fetchData.searchWhatsapp() "+parentFile.listFiles().length);
                whatsappCount = parentFile.listFiles().length;
                File childFile = new File(path2);
                File childFile2 = new File(path3);
                // The "Sent" and "Private" subfolders are not counted as images
                if(childFile.exists()) whatsappCount = whatsappCount - 1;
                if(childFile2.exists()) whatsappCount = whatsappCount - 1;
            }
            return type;
        }

        /**
         * Runs one exact-MIME query per docExtensions entry and appends each row to documentList.
         * doc and docx rows become type 11, ppt and pptx type 12, and xls type 13. Example: 3 doc,
         * 2 docx and 1 xls files give a list of 6. totalType sums the row counts and is only
         * printed.
         */
        public final void searchDocs(){
            int totalType;
            ContentResolver cr = getContentResolver();
            Uri uri = MediaStore.Files.getContentUri("external");
            documentList = new ArrayList<>();
            String[] projection = DataManager.FILE_PROJECTION;
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(docExtensions[0]);
            String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
            String[] selectionArgs = {mimeType};
            cursor = cr.query(MediaStore.Files.getContentUri("external"),
                    projection, selection,
                    selectionArgs, null);
            totalType = cursor != null ? cursor.getCount() : 0;

            while (cursor.moveToNext()) {
                documentList.add(createMediaData(11));
            }
            System.out.println("<<<checking MainActivity.searchText()doc "+cursor.getCount());

            // Each later query reuses the same selection and replaces only the argument, so only
            // the MIME value changes between queries.
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(docExtensions[1]);
            selectionArgs = new String[]{mimeType};
            cursor = cr.query(uri,
                    projection, selection,
                    selectionArgs, null);
            totalType += cursor.getCount();
            while (cursor.moveToNext()) {
                documentList.add(createMediaData(11));
            }
            System.out.println("<<<checking MainActivity.searchText()docx "+cursor.getCount());

            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(docExtensions[2]);
            selectionArgs = new String[]{mimeType};
            cursor = cr.query(uri,
                    projection, selection,
                    selectionArgs, null);
            totalType += cursor.getCount();
            while (cursor.moveToNext()) {
                documentList.add(createMediaData(12));
            }
            System.out.println("<<<checking MainActivity.searchText()ppt "+cursor.getCount());

            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(docExtensions[3]);
            selectionArgs = new String[]{mimeType};
            cursor = cr.query(uri,
                    projection, selection,
                    selectionArgs, null);
            totalType += cursor.getCount();
            while (cursor.moveToNext()) {
                documentList.add(createMediaData(12));
            }
            System.out.println("<<<checking MainActivity.searchText()pptx "+cursor.getCount());

            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(docExtensions[4]);
            selectionArgs = new String[]{mimeType};
            cursor = cr.query(uri,
                    projection, selection,
                    selectionArgs, null);
            totalType += cursor.getCount();
            while (cursor.moveToNext()) {
                documentList.add(createMediaData(13));
            }
            System.out.println("<<<checking MainActivity.searchText()xls "+cursor.getCount());
            System.out.println("<<<checking MainActivity.fetchData.searchDocs()total "+totalType);


        }

        /**
         * Same pattern as searchDocs for text formats, filling docList: txt rows become type 6,
         * csv type 7 and xml type 8.
         */
        public final void searchText() {
            ContentResolver cr = getContentResolver();
            Uri uri = MediaStore.Files.getContentUri("external");
            docList = new ArrayList<>();
            String[] projection = DataManager.FILE_PROJECTION;
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(textExtensions[0]);
            String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
            String[] selectionArgs = {mimeType};
            cursor = cr.query(uri,
                    projection, selection,
                    selectionArgs, null);
            int totalType = cursor.getCount();

            while (cursor.moveToNext()) {
                docList.add(createMediaData(6));
            }
            System.out.println("<<<checking MainActivity.searchText()plain "+cursor.getCount());




            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(textExtensions[1]);
            selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
            selectionArgs = new String[]{mimeType};
            cursor = cr.query(uri,
                    projection, selection,
                    selectionArgs, null);

            totalType += cursor.getCount();

            while (cursor.moveToNext()) {
                docList.add(createMediaData(7));
            }
            System.out.println("<<<checking MainActivity.searchText()csv "+cursor.getCount());


            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(textExtensions[2]);
            selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
            selectionArgs = new String[]{mimeType};
            cursor =
                    cr.query(uri, projection,
                            selection, selectionArgs,
                            null);
            totalType += cursor.getCount();
            while (cursor.moveToNext()) {
                docList.add(createMediaData(8));
            }
            System.out.println("<<<checking MainActivity.searchText()xml "+cursor.getCount());
            System.out.println("<<<checking MainActivity.fetchData.searchText()total "+totalType);

        }

        /**
         * Collects zip rows as type 9 and rar rows as type 10, each query sorted newest first, so
         * the list holds every zip before any rar. Returns 8, which is the compressed-count code.
         */
        public final int searchArchives() {
            ContentResolver cr = getContentResolver();
            Uri uri = MediaStore.Files.getContentUri("external");
            String[] projection = DataManager.FILE_PROJECTION;

            String mimeType = null;
            String selection = null;
            compressedList = new ArrayList<>();
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(archiveExtensions[0]);
            selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
            String[] selectionArgs = {mimeType};
            cursor = cr.query(uri,
                    projection, selection,
                    selectionArgs, MediaStore.Files.FileColumns.DATE_ADDED+" DESC");

            int totalType = cursor.getCount();
            while (cursor.moveToNext()) {
                compressedList.add(createMediaData(9));
            }
            System.out.println("<<<checking MainActivity.searchArchives()zip "+cursor.getCount());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(archiveExtensions[1]);
            selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
            selectionArgs = new String[]{mimeType};
            cursor =
                    cr.query(uri, projection,
                            selection, selectionArgs,
                            MediaStore.Files.FileColumns.DATE_ADDED+" DESC");
            totalType += cursor.getCount();
            while (cursor.moveToNext()) {
                compressedList.add(createMediaData(10));
            }
            System.out.println("<<<checking MainActivity.searchArchives()rar "+cursor.getCount());
            System.out.println("<<<checking MainActivity.fetchData.searchArchives()total "+totalType);

            return 8;
        }


        /**
         * Reads the NAME and PATH rows that SearchResultsProvider already holds, newest insert
         * first, without scanning storage. Only files that PackageManager can parse as an archive
         * are kept. The local cursor shadows the field, so createMediaData and onPostExecute never
         * see it. Returns 12, which updates the count only when at least one app was found.
         */
        public final int searchApps(){
            String[] projection = {"NAME","PATH"};
            Cursor cursor = getContentResolver().query(SearchResultsProvider.CONTENT_URI, projection,
                    null,null,
                    "_id DESC");
            appList = new ArrayList<>();
            if(cursor != null) {

                while (cursor.moveToNext()) {
                    MediaData fileData = new MediaData();
                    fileData.setType(4);
                    fileData.setName(cursor.getString(0));
                    fileData.setPath(cursor.getString(1));
                    fileData.setMimeType("application/vnd.android.package-archive");
                    // Size and timestamp come from the file on disk. File.length() and
                    // lastModified() return 0 when the file is gone.
                    fileData.setSize(new File(fileData.getPath()).length());
                    fileData.setDateAdded(new File(fileData.getPath()).lastModified());
                    PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(cursor.getString(1), 0);
                    if (packageInfo != null){
                        // Pointing both source paths at the archive lets the app's icon and label
                        // be loaded from that file.
                        packageInfo.applicationInfo.sourceDir = fileData.getPath();
                        packageInfo.applicationInfo.publicSourceDir = fileData.getPath();
                        fileData.setApplicationInfo(packageInfo.applicationInfo);
                        appList.add(fileData);
                    }
                }
            }
            return 12;
        }

        /**
         * Lists the direct entries of the public Downloads folder, folders included, with no
         * recursion. If the folder cannot be listed, downloadList stays empty. Items are type 14,
         * and 9 is returned for the download count.
         */
        public final int searchDownloads(){
            downloadList = new ArrayList<>();
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath().toString();
            File parentFile = new File(path);
            File[] fileList = parentFile.listFiles();
            if (fileList == null) return 9;

            for(int i=0;i<fileList.length;i++){
                MediaData fileData = new MediaData();
                fileData.setType(14);
                fileData.setPath(fileList[i].getAbsolutePath());
                fileData.setName(fileList[i].getName());
                fileData.setMimeType(FileUtils.getMimeType(new File(fileData.getPath())));
                fileData.setSize(new File(fileData.getPath()).length());
                fileData.setDateAdded(new File(fileData.getPath()).lastModified());
                downloadList.add(fileData);
            }
            return 9;

        }

        /**
         * Builds an item from the current row of the shared cursor, so the caller must already
         * have moved it onto a row. The name is read from TITLE, and DATE_ADDED is turned from
         * seconds into milliseconds.
         */
        public final MediaData createMediaData(int type){
            MediaData fileData = new MediaData();
            fileData.setType(type);
            fileData.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE)));
            fileData.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
            fileData.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)));
            fileData.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED)) * 1000);
            fileData.setDateModified(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)));
            fileData.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)));
            System.out.println("<<<checking MainActivity.fetchData.getFileMediaData() "+fileData.getName());
            return fileData;
        }

        /**
         * The search runs here, off the main thread. publishProgress then hands its code to
         * onProgressUpdate on the main thread, after the list field has been replaced.
         */
        @Override
        public Void doInBackground(Integer... params) {
            switch (params[0]){
                case 12:
                    publishProgress(searchApps());
                    break;
                case 102:
                    publishProgress(searchExternal());
                    break;
                case 1:
                    publishProgress(searchImages());
                    break;
                case 2:
                    publishProgress(searchAudio());
                    break;
                case 3:
                    publishProgress(searchVideos());
                    break;
                case 4:
                    publishProgress(searchFiles(".apk"));
                    break;
                case 5:
                    publishProgress(searchDocuments());
                    break;
                case 6:
                    publishProgress(searchPdf());
                    break;
                case 7:
                    publishProgress(searchWhatsapp());
                    break;
                case 8:
                    publishProgress(searchArchives());
                    break;
                case 9:
                    publishProgress(searchDownloads());
                    break;
                // Runs every search in sequence and publishes after each one. searchFiles runs
                // last and replaces the appList that searchApps built.
                default:
                    publishProgress(searchInternal());
                    publishProgress(searchExternal());
                    publishProgress(searchImages());
                    publishProgress(searchVideos());
                    publishProgress(searchAudio());
                    publishProgress(searchApps());
                    publishProgress(searchDocuments());
                    publishProgress(searchArchives());
                    publishProgress(searchPdf());
                    publishProgress(searchWhatsapp());
                    publishProgress(searchDownloads());
                    publishProgress(searchFiles(".apk"));

            }
            return null;
        }

        /**
         * Closes only the cursor left in the field; local cursors are out of its reach.
         */
        @Override
        public void onPostExecute(Void v) {
            super.onPostExecute(v);
            if(cursor != null) cursor.close();
        }

        /**
         * Runs on the main thread. Counts are read from the list sizes at the time of the update,
         * and for WhatsApp from whatsappCount.
         */
        @Override
        public void onProgressUpdate(Integer... storageType) {
            super.onProgressUpdate(storageType);

            switch(storageType[0]) {

                case 1:
                    imagesCountView.setText("("+imageList.size()+")");
                    break;
                case 2:
                    musicCountView.setText("("+musicList.size()+")");
                    break;
                case 3:
                    videosCountView.setText("("+ videoList.size()+")");
                    break;
                case 4:
                    appsCountView.setText("("+appList.size()+")");
                    break;
                case 5:
                    documentsCountView.setText("("+(documentList.size()+docList.size())+")");

                    break;
                case 6:
                    pdfCountView.setText("("+ pdfList.size()+")");

                    break;
                case 7:
                    whatsappCountView.setText("("+whatsappCount+")");

                    break;
                case 8:
                    compressedCountView.setText("("+compressedList.size()+")");
                    break;
                case 9:
                    downloadsCountView.setText("("+ downloadList.size()+")");
                    break;
                case 10:
                    // Parses the "label#percent" string built by searchInternal. Example: "16.00
                    // Gb/64.00 Gb#25" sets that label and animates to 25.
                    String title = internalStorageInfo.split("#")[0];
                    int value = Integer.valueOf(internalStorageInfo.split("#")[1]);
                    animateInternalProgressFor(value);
                    internalStorageLabel.setText(title);
                    break;

                case 11:
                    // sdStorageInfo stays null when no path was found or it does not exist. In
                    // that case the SD button is hidden and the internal card switches to the
                    // rounded background.
                    if( sdStorageInfo != null) {
                        String title2 = sdStorageInfo.split("#")[0];
                        int value2 = Integer.valueOf(sdStorageInfo.split("#")[1]);
                        sdStorageLabel.setText(title2);
                        animateSdProgressFor(value2);
                    }
                    else{
                        sdStorageButton.setVisibility(View.GONE);
                        internalStorageLayout.setBackgroundResource(R.drawable.button_square_side_round);
                    }


                    break;
                case 12:
                    // As in onProgress case 14, an empty app list leaves the previous count text
                    // in place.
                    if(appList.size() > 0) {
                        appsCountView.setText("("+appList.size()+")");
                    }
                    break;
                default:

            }
        }
    }

    /**
     * Codes 1 and 2 clear and set the selected state of the internal bar and icon; codes 3 and 4
     * do the same for the SD pair. Other codes do nothing.
     */
    public final void setProgressIcons(int storageType){
        switch(storageType) {

            case 1:
                internalProgressBar.setSelected(false);
                internalIcon.setSelected(false);
                break;
            case 2:
                internalProgressBar.setSelected(true);
                internalIcon.setSelected(true);
                break;
            case 3:
                sdProgressBar.setSelected(false);
                sdIcon.setSelected(false);
                break;
            case 4:
                sdProgressBar.setSelected(true);
                sdIcon.setSelected(true);
                break;
            default:

        }
    }

    /**
     * Static and holding only a weak reference, so queued progress messages do not keep the
     * activity strongly reachable. It is built in onCreate on the main thread, so handleMessage
     * runs there and may touch views. Message 0 updates the internal bar and message 1 the SD bar.
     */
    public static class ProgressHandler extends Handler {

        public final WeakReference<MainActivity> activityRef;

        public ProgressHandler(Context context) {
            // The context must be a MainActivity; any other type makes this cast throw
            // ClassCastException.
            activityRef = new WeakReference<>((MainActivity) context);
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {

                case 0:
                    activityRef.get().internalProgressBar.setProgress(activityRef.get().internalProgressCount);

                    // Once the count passes 85, the internal pair switches to its selected state.
                    // Example: an animation to 90 switches on its 86th step, while one to 85 never
                    // switches.
                    if (activityRef.get().internalProgressCount > 85){
                        activityRef.get().setProgressIcons(2);
                    }
                    break;
                case 1:
                    activityRef.get().sdProgressBar.setProgress(activityRef.get().sdProgressCount);
                    if (activityRef.get().sdProgressCount > 85){
                        activityRef.get().setProgressIcons(4);
                    }
                    break;
                default:

            }
        }
    }

    /**
     * Opens FolderActivity at folderPath through the "directory" extra, the same key onCreate
     * forwards.
     */
    public void openFolder(String folderPath){
        Intent i = new Intent(this,FolderActivity.class);
        i.putExtra("directory",folderPath);
        startActivity(i);
    }

    /**
     * Scans storage for files with the given extension through SearchCore, whose results go to
     * SearchResultsProvider, then reads them back. It runs on the calling thread, which is a
     * background thread when called from SearchTask. Unlike searchApps, entries stay in the list
     * even when no package info could be read.
     */
    public final int searchFiles(String extension) {
        SearchCore core = new SearchCore(this);
        Uri resultsUri = SearchResultsProvider.CONTENT_URI;
        core.setContentUri(resultsUri);
        core.setExtension(extension);

        // Start from internal storage, or from root if it is unknown.
        File location = internalStoragePath != null ? new File(internalStoragePath) : new File("/");

        // Start file search.
        core.reset();
        core.setRoot(location);
        // The scan runs synchronously, so the query below reads the results this search has just
        // written to the provider.
        core.search(location);

        Cursor cursor = getContentResolver().query(resultsUri, new String[]{"NAME", "PATH"},
                null,null,
                "_id DESC");

        // appList is replaced, not appended, so this scan's results replace any earlier app list.
        appList = new ArrayList<>();
        if(cursor != null) {

            while (cursor.moveToNext()) {
                MediaData fileData = new MediaData();
                fileData.setType(4);
                fileData.setName(cursor.getString(0));
                fileData.setPath(cursor.getString(1));
                fileData.setMimeType("application/vnd.android.package-archive");
                fileData.setSize(new File(fileData.getPath()).length());
                fileData.setDateAdded(new File(fileData.getPath()).lastModified());
                PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(cursor.getString(1), 0);
                if (packageInfo != null){
                    packageInfo.applicationInfo.sourceDir = fileData.getPath();
                    packageInfo.applicationInfo.publicSourceDir = fileData.getPath();
                    fileData.setApplicationInfo(packageInfo.applicationInfo);
                }
                // Unlike searchApps, an entry is added even when packageInfo is null, so such
                // entries carry no application info.
                appList.add(fileData);
            }
        }
        return 4;
    }

    /**
     * Picks the largest power of 1024 that size strictly exceeds and prints two decimals with that
     * unit. Example: 1536 gives "1.50 Kb", while exactly 1024 fails the Kb test and gives "1024.00
     * Bytes". Sizes of 0 or 1 exceed no step and come back as plain digits, and so does any
     * negative value.
     */
    public String formatSize(long size) {
        for (int i = (sizeUnits.length)-1; i>=0; i--) {
            double step = Math.pow(1024, i);
            if (size > step)
                return String.format(Locale.getDefault(), "%3.2f %s", size / step, sizeUnits[i]);
        }
        return Long.toString(size);
    }

    /**
     * Steps the internal bar to max on a background thread, one step every 20 ms, with each step
     * incrementing internalProgressCount and posting message 0. Example: max 25 takes about half a
     * second and ends at 25 when the counter starts from 0. Two overlapping calls both add to the
     * same counter.
     */
    public final void animateInternalProgressFor(final int max){
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 1; i <= max; i++) {
                    internalProgressCount++;
                    try {
                        Thread.sleep(20);
                        progressHandler.sendEmptyMessage(0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Same stepping for the SD bar with message 1. The zero-based loop also runs exactly max
     * steps.
     */
    public final void animateSdProgressFor(final int max){
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < max; i++) {
                    sdProgressCount++;
                    try {
                        Thread.sleep(20);
                        progressHandler.sendEmptyMessage(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Returns a relative File named "internal", which resolves against the process working
     * directory and not against internalStoragePath.
     */
    public File getInternalFile() {
        return new File("internal");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    /**
     * The order of steps matters. The mount scan sets sdStoragePath before the SD button
     * visibility check, views are bound before the tasks whose callbacks use them, and
     * progressHandler exists before those callbacks animate bars.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A "directory" extra is forwarded to FolderActivity. finish() does not end this method,
        // so the rest of the setup below still runs.
        if(getIntent().getStringExtra("directory") != null) {
            Intent i = new Intent(this,FolderActivity.class);
            i.putExtra("directory",getIntent().getStringExtra("directory"));
            startActivity(i);
            finish();
        }


        // The scan runs synchronously on the main thread, so sdStoragePath is known by the time
        // the visibility check below runs.
        new SearchTask().searchExternal();

        FileUtils.flipped=((FileManagerApplication)getApplication()).getAppPreferences().isFlipped();
        // This second assignment overrides the first, so the value read through
        // AppPreferences.getInstance is the one that takes effect.
        FileUtils.flipped = AppPreferences.getInstance(this).isFlipped();
        setContentView(R.layout.activity_main);
        mToolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The drawer fragment comes from the layout, so it can be found only after setContentView.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
        getFragmentManager().findFragmentById(R.id.fragment_drawer);

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.fragment_drawer, ((DrawerLayout) findViewById(R.id.drawer)),mToolbar);

        internalStorageLayout = findViewById(R.id.storage_internal_container);
        sdStorageButton = findViewById(R.id.storage_sd_button);
        sdStorageContainer = findViewById(R.id.sd_storage_container);

        imagesButton=findViewById(R.id.images_button);
        videosButton=findViewById(R.id.videos_button);
        musicButton=findViewById(R.id.music_button);
        appsButton=findViewById(R.id.apps_button);
        pdfButton=findViewById(R.id.pdf_button);
        whatsappButton=findViewById(R.id.whatsapp_button);
        compressedButton=findViewById(R.id.compressed_button);
        documentsButton=findViewById(R.id.documents_button);
        downloadsButton=findViewById(R.id.downloads_button);

        selectAllCheckBox = findViewById(R.id.select_all_checkbox);

        internalIcon = findViewById(R.id.storage_internal_icon);
        sdIcon = findViewById(R.id.storage_sd_icon);
        internalStorageLabel = findViewById(R.id.storage_internal_label);
        sdStorageLabel = findViewById(R.id.storage_sd_label);
        imagesCountView = findViewById(R.id.images_count_text);
        videosCountView = findViewById(R.id.videos_count_text);
        musicCountView = findViewById(R.id.music_count_text);
        appsCountView = findViewById(R.id.apps_count_text);
        documentsCountView = findViewById(R.id.documents_count_text);
        compressedCountView = findViewById(R.id.compressed_count_text);
        pdfCountView = findViewById(R.id.pdf_count_text);
        whatsappCountView = findViewById(R.id.whatsapp_count_text);
        downloadsCountView = findViewById(R.id.downloads_count_text);
        internalProgressBar = findViewById(R.id.storage_internal_progress);
        sdProgressBar = findViewById(R.id.storage_sd_progress);



        sdStorageButton.setOnClickListener(this);
        imagesButton.setOnClickListener(this);
        videosButton.setOnClickListener(this);
        internalStorageLayout.setOnClickListener(this);
        musicButton.setOnClickListener(this);
        appsButton.setOnClickListener(this);
        pdfButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        compressedButton.setOnClickListener(this);
        documentsButton.setOnClickListener(this);
        downloadsButton.setOnClickListener(this);

        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectAllEnabled = isChecked;
            }
        });

        // The handler must exist before the FetchData tasks below start, because their storage
        // callbacks start animations that post to it.
        progressHandler = new ProgressHandler(this);

        // The button is hidden when the mount scan found nothing. onProgress case 13 can show it
        // again if its own lookup finds a card.
        if(sdStoragePath == null) sdStorageButton.setVisibility(View.GONE);

        // executeOnExecutor on the thread pool lets these searches run in parallel instead of
        // queuing on the serial executor. Each one reports back through onProgress(int,
        // List, String, List) with its own code.
        new FetchData(this,this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,102);
        new FetchData(this,this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,1);
        new FetchData(this,this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,3);
        new FetchData(this,this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,2);
        new FetchData(this,this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,14);
        new FetchData(this,this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,7);
        new FetchData(this,this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,10);
        new FetchData(this,this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,8);
        new FetchData(this,this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,9);
        new FetchData(this,this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,11);
        new FetchData(this,this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,4);

        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        }
        // Created here because onResume calls resumeUpdate, and onResume runs after onCreate.
        inAppUpdateManager = new InAppUpdateManager(this);
        inAppUpdateManager.checkForUpdate(this);

        initHelpers();
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // A viewed file is opened in ZoomCollageActivity at index 0. If no path resolves or it does
        // not exist, an empty path list is passed.
        if (Intent.ACTION_VIEW.equals(action) && type != null) {
            Uri uri = intent.getData();
            if(uri != null) {
                // A full-screen ad is requested before the viewer opens.
                AHandler.getInstance().showFullAds(this);
                System.out.println("MainActivity.onCreate view "+uri.toString());
                ArrayList<String> files = new ArrayList<>();
                // The path comes from the content provider's DATA column, or from the URI path
                // when the query returns no cursor. It can be null.
                MediaModel mediaModel = new MediaModel(getPathFromUri(uri),false);
                if (mediaModel.path != null && new File(mediaModel.path).exists()) files.add(mediaModel.path);
                Data.getInstance().setSelectedList(files);
                startActivity(new Intent(this, ZoomCollageActivity.class).putExtra("selectedindex", 0));
            }
        }
        Intent intent2 = getIntent();
        String click_type = intent2.getStringExtra("click_type");
        String click_value = intent2.getStringExtra("click_value");
        System.out.println("AHandler.callingForMapper main "+type+" "+click_value);
        // Both extras must be present. Only the value "app_backup" opens a screen, and any
        // exception while starting it is printed.
        if (click_type != null && click_value != null) {
            try {
                switch (click_value) {
                    case "app_backup":
                        startActivity(new Intent(MainActivity.this, AppBackupActivity.class));
                        break;
                }

            } catch (Exception e) {
                System.out.println("AHandler.callingForMapper excep "+e.getMessage());
            }
        }
    }

    /**
     * Returns the DATA column of the first row. A null cursor falls back to the URI's own path,
     * and an empty cursor, or one without that column, gives null.
     */
    public final String getPathFromUri(Uri uri) {
        // The query asks for all columns, so the DATA lookup below depends on what the provider
        // exposes.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            String path;
            if(cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            } else {
                path = null;
            }
            cursor.close();
            return path;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key opens the toolbar's overflow menu and consumes the event. Other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            mToolbar.showOverflowMenu();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The select-all items only flip the static flag, and onPrepareOptionsMenu reads it the
        // next time the menu is prepared. The other actions delegate to the helpers built in
        // initHelpers. super is called in every case.
        switch (item.getItemId()) {
            case R.id.action_select_all:
                selectAllEnabled = true;break;
            case R.id.action_unselect_all:
                selectAllEnabled = false;break;
            case R.id.action_share_all:
                utils.shareAll(this);break;
            case R.id.action_delete_all:
                utils.deleteAll(this);break;
            case R.id.action_compress_all:
                utils.compressAll(this);break;
            case R.id.action_inapp_update: {
                AHandler.getInstance().launchInApp(MainActivity.this, "MAIN_ACTIVITY_INAPP");
                break;
            }
            case R.id.action_rate_this_app:
                promptHandler.showRatePrompt(true,this);
                break;
            case R.id.action_more_app:
                adHandler.showMoreApps(this);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Exactly one of the select and unselect items is visible, depending on selectAllEnabled.
        if(!selectAllEnabled) {
            menu.findItem(R.id.action_select_all).setVisible(true);
        }else{
            menu.findItem(R.id.action_select_all).setVisible(false);
        }
        if(selectAllEnabled) {
            menu.findItem(R.id.action_unselect_all).setVisible(true);
        }else{
            menu.findItem(R.id.action_unselect_all).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume(){
        super.onResume();
        // The drawer is refreshed once when FileUtils.adsEnabled is set, and the flag is cleared
        // so later resumes skip the refresh. loadAllData runs on every resume.
        inAppUpdateManager.resumeUpdate();
        if(FileUtils.adsEnabled) {
            mNavigationDrawerFragment.refresh();
            FileUtils.adsEnabled = false;
        }
        loadAllData();
    }

    @Override
    public void onClick(View v) {
        // Each category button logs an analytics event and may show a full ad before opening its
        // screen. When its list is empty or null, the same screen opens with "no_data" set to
        // true. Images, videos and WhatsApp pass only a type string to MediaActivity. Downloads,
        // music, apps, PDF and compressed hand their list through Data.setMediaList to
        // DataActivity.
        if(v == imagesButton){
            AppAnalyticsKt.logEvent(this, "Click_On_Home_Image_Button", "Home_Image_Button", "Click_On_Home_Image_Button");
            showAdIfNeeded();
            if(imageList != null && imageList.size() > 0) {
                Intent i = new Intent(this, MediaActivity.class);
                i.putExtra("type", "image");
                i.putExtra("page_type", "Images");
                startActivity(i);
            }else{
                Intent i = new Intent(this, MediaActivity.class);
                i.putExtra("type", "image");
                i.putExtra("page_type", "Images");
                i.putExtra("no_data",true);
                startActivity(i);
            }
        }else if(v == videosButton){
            AppAnalyticsKt.logEvent(this, "Click_On_Home_Video_Button", "Home_Video_Button", "Click_On_Home_Video_Button");
            showAdIfNeeded();
            if(videoList != null && videoList.size() > 0) {
                Intent i = new Intent(this, MediaActivity.class);
                i.putExtra("page_type", "Videos");
                i.putExtra("type", "video");
                startActivity(i);
            }else{
                Intent i = new Intent(this, MediaActivity.class);
                i.putExtra("page_type", "Videos");
                i.putExtra("type", "video");
                i.putExtra("no_data",true);
                startActivity(i);
            }
        }else if(v == downloadsButton){
            AppAnalyticsKt.logEvent(this, "Click_On_Home_Downloads_Button", "Home_Downloads_Button", "Click_On_Home_Downloads_Button");
            showAdIfNeeded();
            if(downloadList != null && downloadList.size() > 0) {
                Data.getInstance().setMediaList(downloadList);
                Intent i = new Intent(this, DataActivity.class);
                i.putExtra("page_type", "Downloads");
                startActivity(i);
            }else{
                Intent i = new Intent(this, DataActivity.class);
                i.putExtra("page_type", "Downloads");
                i.putExtra("no_data",true);
                startActivity(i);
            }
        }else if(v == internalStorageLayout){
            AppAnalyticsKt.logEvent(this, "Click_On_Home_Internal_Storage_Button", "Home_Internal_Storage_Button", "Click_On_Home_Internal_Storage_Button");
            Intent i = new Intent(this,FolderActivity.class);
            i.putExtra("directory", Environment.getExternalStorageDirectory().getAbsolutePath());
            startActivity(i);
        }else if(v == sdStorageButton){
            AppAnalyticsKt.logEvent(this, "Click_On_Home_Sd_Storage_Button", "Home_Sd_Storage_Button", "Click_On_Home_Sd_Storage_Button");
            Intent i = new Intent(this,FolderActivity.class);
            // The SD path is passed as stored; the button is only visible once a path was found.
            i.putExtra("directory", sdStoragePath);
            startActivity(i);
        }else if(v == musicButton){
            AppAnalyticsKt.logEvent(this, "Click_On_Home_Music_Button", "Home_Audio_Button", "Click_On_Home_Music_Button");
            showAdIfNeeded();
            if(musicList != null && musicList.size() > 0) {
                Data.getInstance().setMediaList(musicList);
                Intent i = new Intent(this, DataActivity.class);
                i.putExtra("page_type", "Music");
                startActivity(i);
            }else{
                Intent i = new Intent(this, DataActivity.class);
                i.putExtra("page_type", "Music");
                i.putExtra("no_data",true);
                startActivity(i);
            }
        }else if(v == documentsButton){
            AppAnalyticsKt.logEvent(this, "Click_On_Home_Document_Button", "Home_Documents_Button", "Click_On_Home_Document_Button");
            showAdIfNeeded();
            // The documents screen opens with data when either list has entries. documentList goes
            // through setMediaList and docList through setFilteredList.
            if((documentList != null && documentList.size() > 0)|| (docList != null && docList.size() > 0)) {
                Data.getInstance().setMediaList(documentList);
                Data.getInstance().setFilteredList(docList);
                Intent i = new Intent(this, DocumentsActivity.class);
                i.putExtra("page_type", "Documents");
                startActivity(i);
            }else{
                Intent i = new Intent(this, DocumentsActivity.class);
                i.putExtra("page_type", "Documents");
                i.putExtra("no_data",true);
                startActivity(i);
            }
        }else if(v == appsButton){
            AppAnalyticsKt.logEvent(this, "Click_On_Home_Apps_Button", "Home_Apk_Button", "Click_On_Home_Apps_Button");
            showAdIfNeeded();
            if(appList != null && appList.size() > 0) {
                Data.getInstance().setMediaList(appList);
                Intent i = new Intent(this, DataActivity.class);
                i.putExtra("page_type", "Apps");
                startActivity(i);
            }else{
                Intent i = new Intent(this, DataActivity.class);
                i.putExtra("page_type", "Apps");
                i.putExtra("no_data",true);
                startActivity(i);
            }
        }else if(v == pdfButton){
            AppAnalyticsKt.logEvent(this, "Click_On_Home_Pdf_Button", "Home_Pdf_Button", "Click_On_Home_Pdf_Button");
            showAdIfNeeded();
            if(pdfList != null && pdfList.size() > 0) {
                Data.getInstance().setMediaList(pdfList);
                Intent i = new Intent(this, DataActivity.class);
                i.putExtra("page_type", "PDF");
                startActivity(i);
            }else{
                Intent i = new Intent(this, DataActivity.class);
                i.putExtra("page_type", "PDF");
                i.putExtra("no_data",true);
                startActivity(i);
            }
        }else if(v==whatsappButton){
            AppAnalyticsKt.logEvent(this, "Click_On_Home_WhatsApp_Button", "Home_Whatsapp_Button", "Click_On_Home_WhatsApp_Button");
            showAdIfNeeded();
            // WhatsApp uses the numeric count from the folder scan, since no WhatsApp list is
            // kept.
            if(whatsappCount > 0) {
                Intent i = new Intent(this, MediaActivity.class);
                i.putExtra("type", "whatsapp");
                i.putExtra("page_type", "WhatsApp Images");
                startActivity(i);
            }else{
                Intent i = new Intent(this, MediaActivity.class);
                i.putExtra("type", "whatsapp");
                i.putExtra("page_type", "WhatsApp Images");
                i.putExtra("no_data",true);
                startActivity(i);
            }
        }else if(v==compressedButton){
            AppAnalyticsKt.logEvent(this, "Click_On_Home_Compress_Button", "Home_Compress_Button", "Click_On_Home_Compress_Button");
            showAdIfNeeded();
            if(compressedList != null && compressedList.size() > 0) {
                Data.getInstance().setMediaList(compressedList);
                Intent i = new Intent(this, DataActivity.class);
                i.putExtra("page_type", "Compressed");
                startActivity(i);
            }else{
                Intent i = new Intent(this, DataActivity.class);
                i.putExtra("page_type", "Compressed");
                i.putExtra("no_data",true);
                startActivity(i);
            }
        }
    }

    /**
     * Drawer rows, in the order of R.array.nav_drawer_items, open what the matching home button opens.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // A position outside 0 to 9 throws ArrayIndexOutOfBoundsException.
        View[] rows = {internalStorageLayout, imagesButton, videosButton, musicButton, documentsButton,
                appsButton, pdfButton, whatsappButton, compressedButton, downloadsButton};
        onClick(rows[position]);
    }

    /**
     * Back closes an open drawer; with the drawer closed, it leaves this screen.
     */
    @Override
    public void onBackPressed() {
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause(){
        // The flipped flag is written into the application's preferences and saved before the
        // activity pauses, and onCreate reads it back.
        FileManagerApplication application = (FileManagerApplication) getApplication();
        application.getAppPreferences().setFlipped(FileUtils.flipped);
        application.getAppPreferences().save(getApplicationContext());
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 530, any result other than RESULT_OK cancels the update and runs the
        // same handling as onUpdateCancelled.
        if (requestCode == 530) {

            if (resultCode != RESULT_OK) {
                inAppUpdateManager.cancelUpdate();
                onUpdateCancelled();
                System.out.println("InAppUpdateManager MainActivityV2.onActivityResult RESULT_CANCELED " + resultCode);
            } else {
                System.out.println("InAppUpdateManager MainActivityV2.onActivityResult RESULT_OK " + resultCode);
            }


        }

    }

    @Override
    public void onUpdateAvailable() {

    }

    @Override
    public void onUpdateCancelled() {
        AHandler.getInstance().handleUpdateCancelled(this);
    }

    @Override
    public void onUpdateProgress(int i) {

    }

    /**
     * A full ad is shown only when FileUtils.shouldShowAds allows it and initHelpers has already
     * set adHandler.
     */
    public void showAdIfNeeded() {
        if(FileUtils.shouldShowAds(this)) {
            AHandler adHandler = this.adHandler;
            if (adHandler != null) adHandler.showFullAds(this, false);
        }
    }
}
