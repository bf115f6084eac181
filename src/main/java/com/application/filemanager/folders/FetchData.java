/*
 * Gathers file lists and storage figures for a file manager on a background thread and reports
 * each result to a listener. An integer code given to execute picks which search methods
 * doInBackground runs. Each method fills a list or info string held in a field and returns a code,
 * which publishProgress carries to onProgressUpdate on the main thread, where the same code picks
 * the field to hand to IProgressUpdate.onProgress. Most searches query MediaStore by MIME type and
 * build MediaData items through getMediaData, which reads the current row of the shared cursor
 * field, so a query must be assigned to that field before its rows are read. APK searches read
 * NAME and PATH rows from SearchResultsProvider instead, and the storage searches turn used and
 * total space into formatted text.
 */
package com.application.filemanager.folders;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.webkit.MimeTypeMap;

import com.application.filemanager.custom.DataManager;
import com.application.filemanager.custom.MediaData;
import com.application.filemanager.custom.SearchCore;
import com.application.filemanager.custom.SearchResultsProvider;
import com.application.filemanager.custom.StorageHelper;
import com.application.utils.FileUtils;

import hendrawd.storageutil.library.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Params and Progress are the same integer codes: the number passed to execute, then the code each
 * search returns. The task returns no result.
 */
public class FetchData extends AsyncTask<Integer,Integer,Void>
{
    /**
     * Read once when the class loads. searchInternal and searchByExtension use it as the primary
     * storage root.
     */
    public static String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
    public static final String[] SIZE_UNITS = {"Bytes", "Kb", "MB", "GB", "T", "P", "E"};

    /**
     * Must not be null, because onProgressUpdate calls it without a check.
     */
    public IProgressUpdate progressUpdate;
    public Context context;
    /**
     * Each list is replaced by a fresh one when its search runs, except apkList, which is created
     * once and then appended to. apkFiles is shared: searchApps and searchByExtension both assign
     * it, so whichever ran last decides what codes 4 and 14 report.
     */
    public List<MediaData> images, videos, audios, apkList, documents, textFiles, pdfs,apkFiles,archives,downloads;

    /**
     * Created once per task and only ever appended to, in onProgressUpdate case 7.
     */
    public List<MediaData> allDocuments = new ArrayList<>();

    /**
     * internalStorageInfo holds "used | total#percent". externalStorageInfo puts the card path in
     * front, as "path@used | total#percent", and stays null until searchExternal finds a card.
     */
    public String externalSdPath,internalStorageInfo,externalStorageInfo;

    /**
     * Number of entries in the WhatsApp Images folder, less any Sent and Private sub-folders. It
     * stays 0 if the folder is absent the first time it is checked.
     */
    public int  whatsappImageCount;
    /**
     * Cursor of the most recent MediaStore query. getMediaData reads its current row, and
     * onPostExecute closes whatever cursor it last holds.
     */
    public Cursor cursor;

    /**
     * Entries are turned into MIME types through MimeTypeMap and picked by index in the search
     * methods, so reordering an array changes which type code each MIME type gets.
     */
    public String[] pdfExtensions = {"pdf"};
    public String[] textExtensions = {"txt", "csv", "xml"};
    public String[] archiveExtensions = {"zip", "rar"};
    public String[] documentExtensions = {"doc", "docx", "ppt", "pptx", "xls"};
    public String[] allExtensions = {"apk", "pdf", "txt", "csv", "xml", "zip", "rar", "doc", "docx", "ppt", "pptx", "xls"};

    /**
     * The context is used from the worker thread for content queries and the package manager.
     */
    public FetchData(Context context, IProgressUpdate progressUpdate) {
        this.context = context;
        this.progressUpdate = progressUpdate;
        System.out.println("<<<checking FetchData.FetchData() Constructor ");
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Void doInBackground(Integer... mediaType) {
        System.out.println("<<<checking FetchData.FetchData() doInBackground "+mediaType[0]);
        switch (mediaType[0]) {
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
                publishProgress(searchByExtension(".apk"));
                break;
            case 5:
                publishProgress(searchDocs());
                break;
            case 6:
                publishProgress(searchText());
                break;
            case 7:
                publishProgress(searchDocsAndText());
                break;
            case 8:
                publishProgress(searchPdfs());
                break;
            case 9:
                publishProgress(searchWhatsapp());
                break;
            case 10:
                publishProgress(searchArchives());
                break;
            case 11:
                publishProgress(searchDownloads());
                break;
            case 14:
                publishProgress(searchApps());
                break;
           // Publishes 15 for the APK file list, then 1 for images, in that order.
           case 15:
               publishProgress(searchApkFiles());
               publishProgress(searchImages());
               break;
            // Storage only: internal figures (12) are published before external ones (13).
            case 102:
                publishProgress(searchInternal());
                publishProgress(searchExternal());
                break;
            // Full refresh: storage figures first, then media lists. The last call,
            // searchByExtension, publishes 4 and replaces the apkFiles list that searchApps filled
            // for 14.
            default:
                publishProgress(searchInternal());
                publishProgress(searchExternal());
                publishProgress(searchImages());
                publishProgress(searchVideos());
                publishProgress(searchAudio());
                publishProgress(searchApps());
                publishProgress(searchDocsAndText());
                publishProgress(searchArchives());
                publishProgress(searchPdfs());
                publishProgress(searchWhatsapp());
                publishProgress(searchDownloads());
                publishProgress(searchByExtension(".apk"));
                break;
        }
        return null;
    }

    /**
     * Lists the top-level entries of the public Downloads folder without descending into
     * sub-folders. It builds one MediaData per entry, with its type from FileUtils and its size
     * and last-modified time from the file. Returns 11 in every case. If the folder cannot be
     * listed, the list stays empty; an exception stops the loop but keeps the items built so far.
     */
    public final int searchDownloads()
    {
        int mediaType;
        downloads = new ArrayList<>();
        try
        {
            String DOWNLOAD_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath().toString();
            File downloadDirectory = new File(DOWNLOAD_DIR);
            File[] allFiles = downloadDirectory.listFiles();
            // listFiles returns null when the folder is missing or cannot be read.
            if(allFiles==null)
                return 11;

            for(int i=0; i<allFiles.length; i++)
            {
                MediaData mediaData = new MediaData();
                mediaType = FileUtils.getFileType(allFiles[i]);
                mediaData.setType(mediaType);
                mediaData.setPath(allFiles[i].getAbsolutePath());
                mediaData.setName(allFiles[i].getName());
                mediaData.setMimeType(FileUtils.getMimeType(new File(mediaData.getPath())));
                mediaData.setSize(new File(mediaData.getPath()).length());
                mediaData.setDateAdded(new File(mediaData.getPath()).lastModified());
                // Entries typed 4, the code searchApps gives to package archives, also get
                // ApplicationInfo when the archive parses. Pointing sourceDir and publicSourceDir
                // at the file lets PackageManager load the label and icon from it.
                if(mediaType == 4)
                {
                    PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(mediaData.getPath(), 0);
                    if(packageInfo != null)
                    {
                        packageInfo.applicationInfo.sourceDir = mediaData.getPath();
                        packageInfo.applicationInfo.publicSourceDir = mediaData.getPath();
                        mediaData.setApplicationInfo(packageInfo.applicationInfo);
                    }
                }
                downloads.add(mediaData);
            }
        }
        catch (Exception e){}
        return 11;
    }

    /**
     * Collects zip and rar files from MediaStore with two MIME-type queries, typing them 9 and 10.
     * Each query is sorted newest first, so the list holds all zips by date followed by all rars
     * by date. archiveCount is only logged. Returns 10.
     */
    public final int searchArchives()
    {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
        String[] columns = DataManager.FILE_PROJECTION;
        archives = new ArrayList<>();
        cursor = contentResolver.query(uri, columns, selection, new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension
                (archiveExtensions[0])}, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
       System.out.println("<<<checking MainActivity.searchArchives()zip "+cursor.getCount());
        int archiveCount = cursor.getCount();
        while (cursor.moveToNext())
            archives.add(getMediaData(9));
        // Reassigns the shared cursor, so getMediaData now reads rows from this second query.
        cursor = contentResolver.query(uri, columns, selection, new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension
                (archiveExtensions[1])}, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        System.out.println("<<<checking MainActivity.searchArchives()rar "+cursor.getCount());
        archiveCount = archiveCount + cursor.getCount();
        while (cursor.moveToNext())
            archives.add(getMediaData(10));
        System.out.println("<<<checking MainActivity.fetchData.searchArchives()total "+archiveCount);
        return 10;
    }

    /**
     * Returns the last storage directory reported by StorageUtil whose path does not contain the
     * primary storage path, or null when every path contains it. Example: given
     * /storage/emulated/0 and /storage/sdcard1, with internal path /storage/emulated/0, the result
     * is /storage/sdcard1.
     */
    public static String getExternalSdCardPath(Context context)
    {
        String internalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String[] paths = StorageUtil.getStorageDirectories(context);
        String externalPath = null;
        for (String path : paths) {
            System.out.println("<<<checking FetchData.searchExternal "+path+" "+internalPath);
            // The test is contains, not equals, so any path that includes the primary path is also
            // skipped.
            if (!path.contains(internalPath)) {
                externalPath = path;
            }
        }
        return externalPath;
    }

    /**
     * Fills externalStorageInfo for a removable card and always returns 13. The field keeps its
     * previous value when no card path is found, the path does not exist, or an exception is
     * thrown.
     */
    public final int searchExternal()
    {
        try
        {
            externalSdPath = getExternalSdCardPath(context);
            if(externalSdPath != null)
            {
                File file = new File(externalSdPath);
                if(file.exists())
                {
                    System.out.println("<<<checking FetchData.searchExternal() exists " +externalSdPath);
                    // Used space is worked out as total minus free, since File gives no used
                    // figure.
                    long usedSpace = file.getTotalSpace() - file.getFreeSpace();
                    externalStorageInfo = String.valueOf(Formatter.formatFileSize(context, usedSpace) + " | " +
                            Formatter.formatFileSize(context,
                                    file.getTotalSpace()));
                    // Example: 32 GB total and 8 GB free gives 24 GB used and a progress of 75.0,
                    // stored as "75". The float cast avoids long division, which would give 0 for
                    // any card that is not full. A total of 0 gives NaN, which the int cast turns
                    // into 0.
                    float progress = (usedSpace / (float) file.getTotalSpace()) * 100;
                    System.out.println("<<<checking MainActivity.fetchData.searchExternal() "+String.valueOf((int)progress));
                    externalStorageInfo = externalStorageInfo + "#" + String.valueOf((int)progress);
                    // The path goes in front last, so '@' divides the path from the sizes and '#'
                    // divides the sizes from the percent.
                    externalStorageInfo = externalSdPath + "@" + externalStorageInfo;
                }
            }
        }
        catch (Exception e){}
        return 13;
    }

    /**
     * Builds internalStorageInfo from StorageHelper totals and returns 12. Unlike searchExternal
     * it has no exception guard, so an exception here ends doInBackground.
     */
    public final int searchInternal()
    {
        File file = new File(externalStoragePath);
        long totalSize = StorageHelper.getTotalInternalStorage(context);
        long usedSize = totalSize - StorageHelper.getAvailableInternalStorage(context);
        internalStorageInfo = String.valueOf(Formatter.formatFileSize(context, usedSize) + " | " + Formatter.formatFileSize(context,
                totalSize));
        // Example: 64 GB total and 16 GB available gives 48 GB used and "75" after the int cast,
        // so the field reads "used | total#75".
        float progress = (usedSize / (float) totalSize) * 100;
        System.out.println("<<<checking MainActivity.fetchData.searchInternal() "+String.valueOf((int)progress));
        internalStorageInfo = internalStorageInfo + "#" + String.valueOf((int)progress);
        return 12;
    }

    /**
     * Counts WhatsApp images by listing the WhatsApp Images folder under the base path and
     * subtracting the Sent and Private sub-folders. Returns 9 whether or not the folder exists.
     */
    public final int searchWhatsapp()
    {
        // The same base folder that the Home tile opens
        String base = HomeFragment.getWhatsAppPath();
        String WHATSAPP_DIR = base + File.separator + "WhatsApp/Media/WhatsApp Images";
        String[] WHATSAPP_IMAGE_SUBPATHS = { "WhatsApp/Media/WhatsApp Images/Sent",
                "WhatsApp/Media/WhatsApp Images/Private"};
        System.out.println("<<<checking MainActivity.searchWhatsapp() "+WHATSAPP_DIR);
        File mediaDir = new File(WHATSAPP_DIR);
        // listFiles is called again for the log and for the count, and each call lists the folder
        // afresh.
        if(mediaDir.exists() && mediaDir.listFiles() != null)
        {
            System.out.println("<<<checking MainActivity.fetchData.searchWhatsapp() "+mediaDir.listFiles().length);
            // Example: 14 entries including Sent and Private gives 12. Only top-level entries are
            // counted, so files inside those sub-folders add nothing.
            whatsappImageCount = mediaDir.listFiles().length;
            File[] mediaSubDir = new File[WHATSAPP_IMAGE_SUBPATHS.length];
            for(int i=0; i<WHATSAPP_IMAGE_SUBPATHS.length; ++i)
                mediaSubDir[i] = new File(base + File.separator + WHATSAPP_IMAGE_SUBPATHS[i]);

            File sentImagesDir = mediaSubDir[0];
            File privateDir = mediaSubDir[1];

            // the Sent and Private sub-folders are not counted as images
            if (sentImagesDir.exists())
                whatsappImageCount--;

            if (privateDir.exists())
                whatsappImageCount--;

        }

        return 9;
    }

    /**
     * Reads the images in external MediaStore into a fresh list, newest by DATE_TAKEN first. Each
     * item is typed 1 and gets its id, name, path and MIME type; size and dates are not set.
     * Returns 1.
     */
    public final int searchImages()
    {
        images = new ArrayList<>();
        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                DataManager.IMAGE_PROJECTION, null, null, sortOrder);
        while (cursor.moveToNext())
        {
            MediaData mediaData = new MediaData();
            mediaData.setType(1);
            mediaData.setId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID)));
            mediaData.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME)));
            mediaData.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)));
            mediaData.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE)));
            images.add(mediaData);

        }

        return 1;
    }

    /**
     * Same pattern as searchImages, for videos. Items are typed 2, but the method returns 3, the
     * code onProgressUpdate maps to the videos list.
     */
    public final int searchVideos()
    {
        videos = new ArrayList<>();
        String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";
        cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                DataManager.VIDEO_PROJECTION, null, null, sortOrder);

        while (cursor.moveToNext())
        {
            MediaData mediaData = new MediaData();
            mediaData.setType(2);
            mediaData.setId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID)));
            mediaData.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME)));
            mediaData.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)));
            mediaData.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.MIME_TYPE)));
            videos.add(mediaData);
        }

        return 3;
    }

    /**
     * Reads music tracks (IS_MUSIC non-zero) into a fresh list, newest by DATE_ADDED first, typed
     * 3, and returns 2. It also publishes 2 after every pageSize tracks, so the listener gets
     * growing pages before the final publish from doInBackground. Example: 120 tracks gives pages
     * at 50 and 100 and a final one at 120. With exactly 100 tracks, the last page and the final
     * publish both carry 100.
     */
    public final int searchAudio() {
        cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, DataManager.AUDIO_PROJECTION,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.MediaColumns.DATE_ADDED + " DESC");

        audios = new ArrayList<>();

        while (cursor.moveToNext()) {
            MediaData mediaData = new MediaData();
            mediaData.setType(3);
            mediaData.setId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
            mediaData.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE)));
            mediaData.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
            mediaData.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
            mediaData.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
            // DATE_ADDED comes in seconds and is scaled to milliseconds. DATE_MODIFIED on the next
            // line is stored as read.
            mediaData.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED)) * 1000);
            mediaData.setDateModified(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED)));
            mediaData.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));
            mediaData.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
            mediaData.setArtist(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
            mediaData.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE)));
            // One extra albums query per track fetches the art path, which is null when the album
            // has none.
            mediaData.setAlbumArt(getAlbumArt(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID))));
            System.out.println("<<<checking MainActivity.fetchData.searchAudio() "+mediaData.getAudioInfo());
            // The UI thread reads this list at each page while this loop goes on adding to it.
            synchronized (audios) { audios.add(mediaData); }

            // pageSize must be non-zero, since a zero modulus throws ArithmeticException.
            if(audios.size() % pageSize == 0)
                publishProgress(2);
        }

        return 2;
    }

    /**
     * Field initializers run during construction, so this value is set before doInBackground uses
     * it, even though it is declared after searchAudio.
     */
    public  int pageSize = 50;

    /**
     * Looks up the ALBUM_ART column for one album id through a local cursor, which it closes. The
     * shared cursor field is left untouched. Returns null when the query fails or no row matches.
     */
    public final String getAlbumArt(long albumId) {
        String path = null;
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.AlbumColumns.ALBUM_ART}, MediaStore.Audio.Albums._ID + "=?",
                new String[]{Long.toString(albumId)}, null);

        if (cursor != null) {
            if (cursor.moveToFirst())
                path = cursor.getString(0);
            cursor.close();
        }

        return path;
    }


    /**
     * Collects txt, csv and xml files with three MIME-type queries in that order, typing them 6, 7
     * and 8, with no sort order. totalCount is only logged. Returns 6.
     */
    public final int searchText()
    {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");

        textFiles = new ArrayList<>();
        String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
        String[] columns = DataManager.FILE_PROJECTION;

        cursor = contentResolver.query(uri, columns, selection, new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension
                (textExtensions[0])}, null);
        int totalCount = cursor.getCount();
        while (cursor.moveToNext())
        {
            textFiles.add(getMediaData(6));
        }
        System.out.println("<<<checking MainActivity.searchText()plain "+cursor.getCount());

        cursor = contentResolver.query(uri, columns, selection, new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension
                (textExtensions[1])}, null);
        while (cursor.moveToNext())
        {
            textFiles.add(getMediaData(7));
        }
        System.out.println("<<<checking MainActivity.searchText()csv "+cursor.getCount());
        totalCount = cursor.getCount() + totalCount;
        cursor = contentResolver.query(uri, columns, selection, new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension
                (textExtensions[2])}, null);
        while (cursor.moveToNext())
        {
            textFiles.add(getMediaData(8));
        }
        System.out.println("<<<checking MainActivity.searchText()xml "+cursor.getCount());

        totalCount = cursor.getCount() + totalCount;

        System.out.println("<<<checking MainActivity.fetchData.searchText()total "+totalCount);

        return 6;
    }

    /**
     * Fills documents and then textFiles, and returns 7. Only that code is published, and
     * onProgressUpdate case 7 merges the two lists.
     */
    public final int searchDocsAndText()
    {
        searchDocs();
        searchText();
        return 7;
    }

    /**
     * Collects office files with five MIME-type queries: doc and docx typed 11, ppt and pptx typed
     * 12, xls typed 13. The list is grouped by extension in that order, with no sorting within
     * each group. Returns 5.
     */
    public final int searchDocs()
    {
        Uri uri = MediaStore.Files.getContentUri("external");
        String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
        documents = new ArrayList<>();
        String[] columns = DataManager.FILE_PROJECTION;

        cursor = context.getContentResolver().query(uri, columns, selection,
                new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension
                (documentExtensions[0])}, null);
        int totalCount = cursor.getCount();
        while (cursor.moveToNext())
        {
            documents.add(getMediaData(11));
        }
        System.out.println("<<<checking MainActivity.searchText()doc "+cursor.getCount());


        cursor = context.getContentResolver().query(uri, columns, selection,
                new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension
                (documentExtensions[1])}, null);
        while (cursor.moveToNext())
        {
            documents.add(getMediaData(11));
        }
        System.out.println("<<<checking MainActivity.searchText()docx "+cursor.getCount());
        totalCount = cursor.getCount() + totalCount;

        cursor = context.getContentResolver().query(uri, columns, selection,
                new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension
                (documentExtensions[2])}, null);

        while (cursor.moveToNext())
        {
            documents.add(getMediaData(12));
        }
        System.out.println("<<<checking MainActivity.searchText()ppt "+cursor.getCount());
        totalCount = cursor.getCount() + totalCount;

        cursor = context.getContentResolver().query(uri, columns, selection,
                new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension
                (documentExtensions[3])}, null);
        while (cursor.moveToNext())
        {
            documents.add(getMediaData(12));
        }
        System.out.println("<<<checking MainActivity.searchText()pptx "+cursor.getCount());
        totalCount = cursor.getCount() + totalCount;

        cursor = context.getContentResolver().query(uri, columns, selection,
                new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension
                (documentExtensions[4])}, null);
        while (cursor.moveToNext())
        {
            documents.add(getMediaData(13));
        }
        System.out.println("<<<checking MainActivity.searchText()xls "+cursor.getCount());
        totalCount = cursor.getCount() + totalCount;

        System.out.println("<<<checking MainActivity.fetchData.searchDocs()total "+totalCount);

        return 5;
    }

    /**
     * Collects PDFs newest first, typed 5, and returns 8.
     */
    public final int searchPdfs()
    {
        pdfs = new ArrayList<>();
        String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
        String[] columns = DataManager.FILE_PROJECTION;
        cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), columns,
                selection, new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension
                (pdfExtensions[0])}, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");

        while (cursor.moveToNext())
        {
            pdfs.add(getMediaData(5));
        }

        return 8;
    }

    /**
     * Reads the rows already held by SearchResultsProvider, newest _id first, without running a
     * new scan. Only entries whose file parses as a package archive are kept. Returns 14. It uses
     * a local cursor, so the shared cursor field is left as it was.
     */
    public final int searchApps()
    {
        // Columns are read by position: 0 is the name and 1 the path.
        String[] columns= {"NAME", "PATH"};
        Uri URI = SearchResultsProvider.CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(URI, columns,
                null, null, "_id DESC");

        apkFiles = new ArrayList<>();

        while (cursor.moveToNext())
        {
            MediaData mediaData = new MediaData();
            mediaData.setType(4);
            mediaData.setName(cursor.getString(0));
            mediaData.setPath(cursor.getString(1));
            mediaData.setMimeType("application/vnd.android.package-archive");
            mediaData.setSize(new File(mediaData.getPath()).length());
            mediaData.setDateAdded(new File(mediaData.getPath()).lastModified());
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(cursor.getString(1), 0);
            if(packageInfo != null)
            {
                packageInfo.applicationInfo.sourceDir = mediaData.getPath();
                packageInfo.applicationInfo.publicSourceDir = mediaData.getPath();
                mediaData.setApplicationInfo(packageInfo.applicationInfo);
                apkFiles.add(mediaData);
            }

        }

        return 14;
    }

    /**
     * Appends APK entries from MediaStore, newest first, typed 14, and returns 15. apkList is
     * created only when null, so a second call on the same task adds the rows again.
     */
    public final int searchApkFiles()
    {
        String[] columns = DataManager.FILE_PROJECTION;
        Uri uri = MediaStore.Files.getContentUri("external");
        String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
        String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
        cursor = context.getContentResolver().query(uri, columns, selection, new String[]
                {MimeTypeMap.getSingleton().getMimeTypeFromExtension(allExtensions[0])}, sortOrder);

        if (apkList == null)
            apkList = new ArrayList<>();

        while (cursor.moveToNext())
        {
            apkList.add(getMediaData(14));
        }

        return 15;
    }

    /**
     * Builds a MediaData from the current row of the cursor field. The caller must have assigned
     * its query to cursor and moved to a row first. getColumnIndexOrThrow throws if
     * DataManager.FILE_PROJECTION lacks a column. DATE_ADDED is turned from seconds into
     * milliseconds; DATE_MODIFIED is stored as read.
     */
    public final MediaData getMediaData(int type)
    {
        MediaData fileItem = new MediaData();
        fileItem.setType(type);
        fileItem.setName(cursor.getString(cursor.getColumnIndexOrThrow
                (MediaStore.Files.FileColumns.TITLE)));
        fileItem.setPath(cursor.getString(cursor.getColumnIndexOrThrow
                (MediaStore.Files.FileColumns.DATA)));
        fileItem.setSize(cursor.getLong(cursor.getColumnIndexOrThrow
                (MediaStore.Files.FileColumns.SIZE)));
        fileItem.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow
                (MediaStore.Files.FileColumns.DATE_ADDED)) * 1000);
        fileItem.setDateModified(cursor.getLong(cursor.getColumnIndexOrThrow
                (MediaStore.Files.FileColumns.DATE_MODIFIED)));
        fileItem.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow
                (MediaStore.Files.FileColumns.MIME_TYPE)));
        System.out.println("<<<checking MainActivity.fetchData.getFileMediaData() "+fileItem.getFileInfo());
        return fileItem;
    }

    /**
     * Runs a SearchCore scan for the given extension from the primary storage root, or from "/" if
     * that path is null. It then reads NAME and PATH rows, newest _id first, from the provider URI
     * that was handed to the scan. Unlike searchApps, it keeps entries whose archive does not
     * parse, just without ApplicationInfo. Replaces apkFiles and returns 4.
     */
    public final int searchByExtension(String extension)
        {
            SearchCore searchCore = new SearchCore(context);
            Uri URI = SearchResultsProvider.CONTENT_URI;
            searchCore.setContentUri(URI);
            searchCore.setExtension(extension);
            File root = null;
            if (externalStoragePath != null)
                root = new File(externalStoragePath);
            else
                root = new File("/");
            searchCore.reset();
            searchCore.setRoot(root);
            searchCore.search(root);
            Cursor cursor;
            String[] columns= {"NAME", "PATH"};
            cursor = context.getContentResolver().query(URI, columns,
                    null, null, "_id DESC");
            apkFiles = new ArrayList<>();

            while (cursor.moveToNext())
            {
                MediaData apkEntity = new MediaData();
                apkEntity.setType(4);
                apkEntity.setName(cursor.getString(0));
                apkEntity.setPath(cursor.getString(1));
                apkEntity.setMimeType("application/vnd.android.package-archive");
                apkEntity.setSize(new File(apkEntity.getPath()).length());
                apkEntity.setDateAdded(new File(apkEntity.getPath()).lastModified());
                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(cursor.getString(1), 0);
                if(packageInfo != null)
                {
                    packageInfo.applicationInfo.sourceDir = apkEntity.getPath();
                    packageInfo.applicationInfo.publicSourceDir = apkEntity.getPath();
                    apkEntity.setApplicationInfo(packageInfo.applicationInfo);
                }
                apkFiles.add(apkEntity);
            }

             return 4;
        }

    /**
     * Runs on the main thread with the code a search returned, and hands the matching field to the
     * listener with its size as text. Lists other than audio are passed by reference; a later
     * search that assigns a new list to a field leaves lists already handed on as they were. Codes
     * with no case are ignored.
     */
    @Override
    public void onProgressUpdate(Integer... mediaType) {
        super.onProgressUpdate(mediaType);
        switch (mediaType[0]) {
            case 1:
                progressUpdate.onProgress(mediaType[0], images, String.valueOf(images.size()), null);
                break;
            case 3:
                progressUpdate.onProgress(mediaType[0], videos, String.valueOf(videos.size()), null);
                break;
            case 2:
                // Each page is handed on as a copy taken under the lock, so the listener keeps a list
                // that searchAudio no longer adds to.
                synchronized (audios) { progressUpdate.onProgress(mediaType[0], new ArrayList<>(audios), String.valueOf(audios.size()), null); }
                break;
            case 4:
                progressUpdate.onProgress(mediaType[0], apkFiles, String.valueOf(apkFiles.size()), null);
                break;
            case 5:
                progressUpdate.onProgress(mediaType[0], documents, String.valueOf(documents.size()), null);
                break;
            case 6:
                progressUpdate.onProgress(mediaType[0], textFiles, String.valueOf(textFiles.size()), null);
                break;
            case 8:
                progressUpdate.onProgress(mediaType[0], pdfs, String.valueOf(pdfs.size()), null);
                break;
            // Code 9 has no list, so only the count is sent, as text.
            case 9:
                progressUpdate.onProgress(mediaType[0], null, String.valueOf(whatsappImageCount), null);
                break;
            case 10:
                progressUpdate.onProgress(mediaType[0], archives, String.valueOf(archives.size()), null);
                break;
            case 11:
                progressUpdate.onProgress(mediaType[0], downloads, String.valueOf(downloads.size()), null);
                break;
            // allDocuments keeps its earlier entries, so each publish of 7 appends documents and
            // textFiles after what it already holds. textFiles is also passed as the sub-list.
            case 7:
                allDocuments.addAll(documents);
                allDocuments.addAll(textFiles);
                progressUpdate.onProgress(mediaType[0], allDocuments, String.valueOf(allDocuments.size()), textFiles);
                break;
            // The listener hears nothing for 14 when no archive parsed.
            case 14:
                if(apkFiles.size() >  0)
                    progressUpdate.onProgress(mediaType[0], apkFiles, String.valueOf(apkFiles.size()), null);
                break;
           // Codes 12 and 13 send the storage strings in the size argument, with no list.
           case 12:
               progressUpdate.onProgress(mediaType[0], null, internalStorageInfo, null);
               break;

           case 13:
               progressUpdate.onProgress(mediaType[0], null, externalStorageInfo, null);
               break;

           case 15:
               progressUpdate.onProgress(mediaType[0], apkList, String.valueOf(apkList.size()), null);
               break;
        }
    }

    /**
     * Closes only the cursor last assigned to the field. Per AsyncTask, this method does not run
     * if the task is cancelled.
     */
    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (cursor != null)
            cursor.close();
    }

    /**
     * Result callback. mediaType is the published code, entities is the list or null, size is
     * either a count or a storage info string, and subList is non-null only for code 7.
     */
    public interface IProgressUpdate {
        void onProgress(int mediaType, List<MediaData> entities, String size,List<MediaData> subList);
    }
}
