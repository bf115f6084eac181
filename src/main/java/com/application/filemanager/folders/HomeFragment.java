/*
 * Main screen of the file manager. It starts one background FetchData task per rule number; each
 * task reports a list and a count through onProgress, which stores the list in the matching field
 * and shows the count in parentheses. onClick reads those lists later. It either passes a
 * non-empty list to the next screen through Data.getInstance() or marks the launch with "no_data"
 * when the list is empty. A pull-to-refresh, or a local "ACTION_DELETE" broadcast whose
 * DELETE_EVENT is true, refreshes the embedded recent-files fragment and then repeats the whole
 * scan.
 */
package com.application.filemanager.folders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.application.FolderDetailsActivity;
import com.application.filemanager.custom.Data;
import com.application.filemanager.custom.MediaData;
import com.application.recentfiles.RecentFilesFragment;
import com.application.whatsCleanner.BaseFragment;

import engine.app.adshandler.AHandler;
import engine.app.adshandler.PromptHander;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.serviceprovider.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * FetchData calls back into onProgress on this fragment, and that callback is the only path by
 * which the category lists and count labels get filled.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, FetchData.IProgressUpdate {

    /**
     * One list per category, filled only by onProgress. onClick hands several of them to other
     * screens by reference through Data.getInstance(). For images and videos, only whether the
     * list is empty is used.
     */
    public List<MediaData> imageList = new ArrayList<>();
    public List<MediaData> videoList = new ArrayList<>();
    public List<MediaData> musicList = new ArrayList<>();
    public List<MediaData> appList = new ArrayList<>();
    public List<MediaData> pdfList = new ArrayList<>();
    public List<MediaData> documentFolders = new ArrayList<>();
    public List<MediaData> compressedList = new ArrayList<>();
    public List<MediaData> documentFiles = new ArrayList<>();
    public List<MediaData> downloadList = new ArrayList<>();

    /**
     * adContainer holds the banner requested in onCreateView. adLayout is a second banner that
     * initAds finds and fills once getView() is available.
     */
    public LinearLayout adContainer;
    public LinearLayout adLayout;
    public PromptHander promptHandler;
    public Utils utils;
    public AHandler adHandler;
    public LinearLayout imagesButton;
    public LinearLayout videosButton;
    public LinearLayout musicButton;
    public LinearLayout appsButton;
    public LinearLayout pdfButton;
    public LinearLayout whatsAppButton;
    public LinearLayout compressButton;
    public LinearLayout documentsButton;
    public LinearLayout downloadsButton;

    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Count labels that onProgress writes as "(n)". onCreateView binds all of them before its
     * first fetchAllData call, so the first results already have a label to write to. Rules 14 and
     * 4 share appsCountText.
     */
    public TextView imagesCountText;
    public TextView videosCountText;
    public TextView musicCountText;
    public TextView appsCountText;
    public TextView pdfCountText;
    public TextView fileCountText;
    public TextView compressCountText;
    public TextView documentCountText;
    public TextView downloadsCountText;
    /**
     * Numeric form of the count string reported for rule 9.
     */
    public int itemCount;

    public boolean isLoading = false;

    /**
     * Runs when a local "ACTION_DELETE" broadcast arrives, for example the one MediaActivity sends
     * after deleting files. A missing DELETE_EVENT extra reads as false, so only an intent that
     * explicitly carries true triggers a reload.
     */
    public BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isDeleted = intent.getBooleanExtra("DELETE_EVENT", false);
            Log.d("TAG", "onReceive: >>>>>  called 12345 " + isDeleted);
            if (isDeleted) {
                // Recent files are refreshed before the category scan restarts, the same order the
                // swipe listener uses.
                updateRecentFiles();
                fetchAllData();
            }
        }
    };

    /**
     * Needs the fragment's view, so it must run after onCreateView has returned. If getView() is
     * null or the banner layout is absent, the ad objects are still created but no banner is
     * shown.
     */
    public final void initAds() {
        promptHandler = new PromptHander();
        utils = new Utils();
        adHandler = AHandler.getInstance();
        View view = getView();
        if (view != null) {
            adLayout = view.findViewById(R.id.linearLayoutBannerAd);
            if (adLayout != null) {
                adLayout.setVisibility(View.VISIBLE);
                showBannerAd(adLayout);
            }
        }
    }


    /**
     * Returns the Android/media/com.whatsapp folder under external storage when it exists, and the
     * storage root otherwise. With a root R and that folder present, onClick opens
     * R/Android/media/com.whatsapp/WhatsApp; without it, onClick opens R/WhatsApp.
     */
    public static String getWhatsAppPath() {
        String exPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String whatsAppPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp";
        File whatsAppDir = new File(whatsAppPath);
        if (whatsAppDir.exists()) {
            return whatsAppPath;
        } else {
            return exPath;
        }
    }

    // Starts one background task per category; each result comes back through onProgress
    public final void fetchAllData() {
        // THREAD_POOL_EXECUTOR lets these tasks run side by side; plain execute() would queue them
        // one after another on the serial executor. Results therefore arrive in no fixed order, so
        // no case in onProgress may rely on another rule having finished first.
        // A reload fills new lists, so lists already handed to another screen stay as they were.
        imageList = new ArrayList<>(); videoList = new ArrayList<>(); musicList = new ArrayList<>(); appList = new ArrayList<>(); pdfList = new ArrayList<>(); documentFolders = new ArrayList<>(); compressedList = new ArrayList<>(); documentFiles = new ArrayList<>(); downloadList = new ArrayList<>();
        // Eleven tasks start per call. Each gets its own FetchData instance and the context as it
        // is at this moment.
        new FetchData(getContext(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 102);

        new FetchData(getContext(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);

        new FetchData(getContext(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 3);

        new FetchData(getContext(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 2);

        // Rule 14 and rule 4, the last task started, both report into appList; the case comments
        // in onProgress describe which result ends up shown.
        new FetchData(getContext(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 14);

        new FetchData(getContext(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 7);

        new FetchData(getContext(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 10);

        new FetchData(getContext(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 8);

        new FetchData(getContext(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 9);

        new FetchData(getContext(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 11);

        new FetchData(getContext(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 4);
    }

    /**
     * Handles one task's result by the rule number the task was started with; numbers with no case
     * here change nothing. The count is shown in parentheses, so "42" becomes "(42)". Each rule
     * replaces its list with the result, so a reload still delivering adds no file twice.
     */
    @Override
    public void onProgress(int rule, List<MediaData> detail, String count, List<MediaData> folderList) {
        switch (rule) {
            case 1:
                imageList.clear();
                imageList.addAll(detail);
                imagesCountText.setText("(" + count + ")");
                break;
            case 2:
                musicList.clear();
                musicList.addAll(detail);
                musicCountText.setText("(" + count + ")");
                break;
            case 3:
                videoList.clear();
                videoList.addAll(detail);
                videosCountText.setText("(" + count + ")");
                break;
            // Rules 14 and 4 both fill appList with all APK files; the later result replaces the
            // earlier one, as it does the label. Rule 14 updates the label only when it found
            // something, so an empty result from it does not overwrite the count that rule 4
            // wrote.
            case 14:
                appList.clear();
                appList.addAll(detail);
                if (detail.size() > 0) {
                    appsCountText.setText("(" + count + ")");
                }
                break;
            case 4:
                appList.clear();
                appList.addAll(detail);
                appsCountText.setText("(" + count + ")");
                break;
            case 7:
                // Documents are the only rule that uses folderList. Files go to documentFiles and
                // folders to documentFolders, and onClick hands both lists to DocumentsActivity.
                documentFiles.clear();
                documentFiles.addAll(detail);
                documentFolders.clear();
                documentFolders.addAll(folderList);
                documentCountText.setText("(" + count + ")");
                break;
            case 8:
                pdfList.clear();
                pdfList.addAll(detail);
                pdfCountText.setText("(" + count + ")");
                break;
            case 9:
                // Rule 9 fills no list, only the number. Integer.valueOf throws
                // NumberFormatException when count is not a plain decimal integer; for a count of
                // "1250", itemCount becomes 1250 and the label shows "(1250)".
                itemCount = Integer.valueOf(count);
                fileCountText.setText("(" + count + ")");
                break;

            case 10:
                compressedList.clear();
                compressedList.addAll(detail);
                compressCountText.setText("(" + count + ")");
                break;

            case 11:
                downloadList.clear();
                downloadList.addAll(detail);
                downloadsCountText.setText("(" + count + ")");
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching, because the fragment manager attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.home, container, false);
        adContainer = view.findViewById(R.id.linearadhomeMain);
        showBannerAd(adContainer);
        Log.d("TAG", "onCreateView:123456789 ");
        // Registered through the activity's LocalBroadcastManager; onDestroy unregisters the same
        // receiver object through the same manager.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(deleteReceiver, new IntentFilter("ACTION_DELETE"));
        imagesButton = view.findViewById(R.id.linearLayoutImages);
        videosButton = view.findViewById(R.id.linearLayoutVideos);
        musicButton = view.findViewById(R.id.linearLayoutAudio);
        appsButton = view.findViewById(R.id.linearLayoutApps);
        pdfButton = view.findViewById(R.id.linearLayoutPdf);
        whatsAppButton = view.findViewById(R.id.linearLayoutWhatsapp);
        compressButton = view.findViewById(R.id.linearLayoutCompress);
        documentsButton = view.findViewById(R.id.linearLayoutDocuments);
        downloadsButton = view.findViewById(R.id.linearLayoutDownloads);
        imagesCountText = view.findViewById(R.id.textViewImagesCount);
        videosCountText = view.findViewById(R.id.textViewVideosCount);
        musicCountText = view.findViewById(R.id.textViewAudioCount);
        appsCountText = view.findViewById(R.id.textViewAPKCount);
        documentCountText = view.findViewById(R.id.textViewDocumentCount);
        compressCountText = view.findViewById(R.id.textViewCompressCount);
        pdfCountText = view.findViewById(R.id.textViewPdfCount);
        fileCountText = view.findViewById(R.id.textViewFileCount);
        downloadsCountText = view.findViewById(R.id.textViewDownloadsCount);
        imagesButton.setOnClickListener(this);
        videosButton.setOnClickListener(this);
        musicButton.setOnClickListener(this);
        appsButton.setOnClickListener(this);
        pdfButton.setOnClickListener(this);
        whatsAppButton.setOnClickListener(this);
        compressButton.setOnClickListener(this);
        documentsButton.setOnClickListener(this);
        downloadsButton.setOnClickListener(this);
        // The first scan starts before swipeRefreshLayout is bound. This is harmless because
        // onProgress never touches the refresh layout.
        fetchAllData();
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        // A pull runs the same two steps as a delete broadcast. The spinner is cleared only by the
        // callback that updateRecentFiles passes to RecentFilesFragment.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateRecentFiles();
                fetchAllData();
            }
        });
        System.out.println("<<<HomeFragment.onCreateView");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The base class handles onViewCreated first, before the ad setup below.
        super.onViewCreated(view, savedInstanceState);
        // initAds finds the banner layout through getView(), which is set once onCreateView has returned.
        initAds();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, using the activity's LocalBroadcastManager
        // instance.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(deleteReceiver);
    }


    /**
     * Looks up the child fragment placed at recent_files_fragment. Only when it is a
     * RecentFilesFragment is it asked to refresh; otherwise this method does nothing at all.
     */
    public final void updateRecentFiles() {
        FragmentManager fragmentManager=getChildFragmentManager();
        System.out.println("<<<HomeFragment.loadData "+fragmentManager);

        Fragment recentFragment=fragmentManager.findFragmentById(R.id.recent_files_fragment);
        if(recentFragment!=null){
            System.out.println("<<<HomeFragment.loadData "+recentFragment);
            if(recentFragment instanceof RecentFilesFragment){
                ((RecentFilesFragment)recentFragment).refresh(new RecentFilesFragment.IRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The only place in this class where the pull-to-refresh spinner is
                        // stopped.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View view) {
        // Buttons are told apart by object identity against the views bound in onCreateView.
        if (view == imagesButton) {
            AppAnalyticsKt.logEvent(getActivity(), "Click_On_Home_Image_Button", "Home_Image_Button", "Click_On_Home_Image_Button");
            // Images and videos hand over no list; MediaActivity builds its own fragments.
            // imageList only decides whether "no_data" is sent, and MediaActivity then hides its
            // content area.
            if (imageList != null && imageList.size() > 0) {
                Intent intent = new Intent(getActivity(), MediaActivity.class);
                intent.putExtra("type", "image");
                intent.putExtra("page_type", "Images");
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), MediaActivity.class);
                intent.putExtra("type", "image");
                intent.putExtra("page_type", "Images");
                intent.putExtra("no_data", true);
                startActivity(intent);
            }
        } else if (view == videosButton) {
            AppAnalyticsKt.logEvent(getActivity(), "Click_On_Home_Video_Button", "Home_Video_Button", "Click_On_Home_Video_Button");

            if (videoList != null && videoList.size() > 0) {
                Intent intent = new Intent(getActivity(), MediaActivity.class);
                intent.putExtra("page_type", "Videos");
                intent.putExtra("type", "video");
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), MediaActivity.class);
                intent.putExtra("page_type", "Videos");
                intent.putExtra("type", "video");
                intent.putExtra("no_data", true);
                startActivity(intent);
            }
        } else if (view == downloadsButton) {
            // Downloads always opens the public Downloads directory in FolderDetailsActivity,
            // whatever downloadList contains.
            AppAnalyticsKt.logEvent(getActivity(), "Click_On_Home_Downloads_Button", "Home_Downloads_Button", "Click_On_Home_Downloads_Button");
            Intent intent = new Intent(getActivity(), FolderDetailsActivity.class);
            intent.putExtra("folder_path", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
            getActivity().startActivity(intent);

        } else if (view == musicButton) {
            AppAnalyticsKt.logEvent(getActivity(), "Click_On_Home_Music_Button", "Home_Audio_Button", "Click_On_Home_Music_Button");
            if (musicList != null && musicList.size() > 0) {
                // The receiving screen gets the list from Data.getInstance(), not from the intent;
                // only page_type and no_data travel as extras.
                Data.getInstance().setMediaList(musicList);
                Intent intent = new Intent(getActivity(), DataActivity.class);
                intent.putExtra("page_type", "Music");
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), DataActivity.class);
                intent.putExtra("page_type", "Music");
                intent.putExtra("no_data", true);
                startActivity(intent);
            }
        } else if (view == documentsButton) {
            AppAnalyticsKt.logEvent(getActivity(), "Click_On_Home_Document_Button", "Home_Documents_Button", "Click_On_Home_Document_Button");
            // && binds tighter than ||, so the screen opens with data when either list is
            // non-empty. For example, 0 files and 3 folders still opens normally, with both lists
            // handed over.
            if (documentFiles != null && documentFiles.size() > 0 || (documentFolders != null && documentFolders.size() > 0)) {
                Data.getInstance().setMediaList(documentFiles);
                Data.getInstance().setFilteredList(documentFolders);
                Intent intent = new Intent(getActivity(), DocumentsActivity.class);
                intent.putExtra("page_type", "Documents");
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), DocumentsActivity.class);
                intent.putExtra("page_type", "Documents");
                intent.putExtra("no_data", true);
                startActivity(intent);
            }
        } else if (view == appsButton) {
            AppAnalyticsKt.logEvent(getActivity(), "Click_On_Home_Apps_Button", "Home_Apk_Button", "Click_On_Home_Apps_Button");
            if (appList != null && appList.size() > 0) {
                Data.getInstance().setMediaList(appList);
                Intent intent = new Intent(getActivity(), DataActivity.class);
                intent.putExtra("page_type", "Apps");
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), DataActivity.class);
                intent.putExtra("page_type", "Apps");
                intent.putExtra("no_data", true);
                startActivity(intent);
            }
        } else if (view == pdfButton) {
            AppAnalyticsKt.logEvent(getActivity(), "Click_On_Home_Pdf_Button", "Home_Pdf_Button", "Click_On_Home_Pdf_Button");
            if (pdfList != null && pdfList.size() > 0) {
                Data.getInstance().setMediaList(pdfList);
                Intent intent = new Intent(getActivity(), DataActivity.class);
                intent.putExtra("page_type", "PDF");
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), DataActivity.class);
                intent.putExtra("page_type", "PDF");
                intent.putExtra("no_data", true);
                startActivity(intent);
            }
        } else if (view == whatsAppButton) {
            AppAnalyticsKt.logEvent(getActivity(), "Click_On_Home_WhatsApp_Button", "Home_Whatsapp_Button", "Click_On_Home_WhatsApp_Button");
            // The folder opened is getWhatsAppPath() plus a "WhatsApp" child, whether or not that
            // child exists.
            String whatsAppPath = getWhatsAppPath();

            Intent intent = new Intent(getActivity(), FolderDetailsActivity.class);
            intent.putExtra("folder_path", whatsAppPath + File.separator + "WhatsApp");
            getActivity().startActivity(intent);

        } else if (view == compressButton) {
            AppAnalyticsKt.logEvent(getActivity(), "Click_On_Home_Compress_Button", "Home_Compress_Button", "Click_On_Home_Compress_Button");

            // Same hand-over pattern as music, apps and PDF: a non-empty list goes through
            // Data.getInstance(), and an empty one sends "no_data" instead.
            if (compressedList != null && compressedList.size() > 0) {
                Data.getInstance().setMediaList(compressedList);
                Intent intent = new Intent(getActivity(), DataActivity.class);
                intent.putExtra("page_type", "Compressed");
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), DataActivity.class);
                intent.putExtra("page_type", "Compressed");
                intent.putExtra("no_data", true);
                startActivity(intent);
            }
        }
    }
}
