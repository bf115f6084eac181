/*
 * Lists the saved videos from EffectManager's saved folder in a grid grouped by day, and tracks
 * which ones the user selects. Each resume registers a local broadcast receiver. If an earlier
 * broadcast set messageReceived, the resume opens VideoActivity; otherwise an AsyncTask builds the
 * day map off the main thread and binds a fresh GalleryAdapter. The selection lives in the static
 * selectedVideos list and isSelectMode flag, which onSelectionChanged fills and reload clears.
 */
package com.application.whatsappstory.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.whatsCleanner.BaseFragment;
import com.application.whatsCleanner.MediaData;
import com.application.whatsCleanner.Utility;
import com.application.whatsCleanner.helper.MediaPreferences;
import com.application.whatsappstory.activity.VideoActivity;
import com.application.whatsappstory.adapter.GalleryAdapter;
import com.application.whatsappstory.helper.EffectManager;
import com.application.whatsappstory.helper.ImagesDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//fragment for saved story videos
public class VideoFragment extends BaseFragment implements GalleryAdapter.ItemListener {

    /**
     * Static, so every instance and any outside reader share one list, and onCreateView replaces
     * it with a new empty list.
     */
    public static ArrayList<MediaData> selectedVideos;
    public static boolean isSelectMode;
    public GalleryAdapter adapter;
    public Context context;

    public RecyclerView recyclerView;
    public TextView emptyView;
    public ImageView thumbnailView;
    public ArrayList<ImagesDetails> imageDetailsList = new ArrayList<ImagesDetails>();

    public MediaPreferences mediaPreferences;
    public ImageView playButton;
    public boolean selectMode;
    public boolean showAll = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // reload treats a non-null context as the sign that onCreate has run.
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(2131558850, container, false);

        thumbnailView = view.findViewById(2131363278);
        playButton = view.findViewById(2131362399);
        mediaPreferences = new MediaPreferences(getActivity());

        recyclerView = view.findViewById(2131363144);
        emptyView = view.findViewById(2131363565);
        isSelectMode = false;
        selectedVideos = new ArrayList<>();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterMessageReceiver(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver listens only for the "custom-event-name" action, and a broadcast that
        // arrives while registered takes effect at the next onResume, not immediately.
        LocalBroadcastManager.getInstance(context).registerReceiver(messageReceiver,
                new IntentFilter("custom-event-name"));
        if (messageReceived) {
            // The flag is reset after VideoActivity is opened, so the list is not reloaded on this
            // resume but is on the next one.
            startActivity(new Intent(getActivity(), VideoActivity.class).putExtra("video", "0"));
            messageReceived = false;

        } else {
            new AsycnTask().execute();
        }
    }

    @Override
    public void onSelectionChanged(int count) {
        // The title shows the selection count, and invalidateOptionsMenu makes the activity
        // rebuild its options menu after isSelectMode is set.
        getActivity().setTitle(getString(2131951622, count));
        isSelectMode = true;
        ActivityCompat.invalidateOptionsMenu(getActivity());
        // Replaces the list with the adapter's current selection. reload() clears it as well.
        selectedVideos.clear();
        selectedVideos.addAll(adapter.getSelectedMedia());
    }

    public void reload() {
        isSelectMode = false;
        selectedVideos.clear();

        if (context != null) {
            new AsycnTask().execute();
        }
    }

    public boolean messageReceived;
    public BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra reads as false and clears any earlier true value.
            Boolean message = intent.getBooleanExtra("message", false);
            System.out.println("12345 got the message " + message);
            messageReceived = message;

        }
    };

    public void unregisterMessageReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiver);
    }


    public class AsycnTask extends AsyncTask<Void, Void, HashMap<Integer, List<MediaData>>> {

        @Override
        public void onPostExecute(HashMap<Integer, List<MediaData>> resultHashMap) {
            super.onPostExecute(resultHashMap);
            // A fragment that left its activity during the load has no resources to show it with.
            if (!isAdded()) {
                return;
            }

            // Each load replaces the adapter, and adapter stays null until the first load
            // finishes.
            adapter = new GalleryAdapter(resultHashMap, context, VideoFragment.this, VideoFragment.this);

            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(2131427337));
            recyclerView.setLayoutManager(layoutManager);
            // Giving access of Grid Layout Manager to adapter.
            adapter.setLayoutManager(layoutManager);
            // These are the instance fields selectMode and showAll, not the static isSelectMode
            // that onSelectionChanged sets.
            adapter.setSelectMode(selectMode);
            adapter.setShowAll(showAll);


            recyclerView.setAdapter(adapter);
            if (resultHashMap.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            System.out.println("here is the final size my gallery adap " + resultHashMap.size());
        }


        @Override
        public HashMap<Integer, List<MediaData>> doInBackground(Void... voids) {
            return getSortedMap();
        }
    }

    // Groups the saved videos into consecutive lists that share the same day
    public final HashMap<Integer, List<MediaData>> getSortedMap() {
        List<MediaData> vectorFinalList = EffectManager.getVideos(getActivity(), EffectManager.getSavedFolder().getPath());

        System.out.println("m galler final list is hereqwqwqw " + vectorFinalList.size());

        HashMap<Integer, List<MediaData>> hashMapList = new HashMap<>();
        Integer index = 0;

        String referenceDate = Long.toString(System.currentTimeMillis());
        List<MediaData> holderList = new ArrayList<>();
        List<MediaData> matchedItems = new ArrayList<>();
        // Key 0 holds the items matching the starting reference, or the first day's videos if the
        // first video does not match. Example, where isSameDay matches A and B with now and D with C:
        // [A,B,C,D,E] gives {0:[A,B], 1:[C,D], 2:[E]}.
        for (int i = 0; i < vectorFinalList.size(); i++) {
            // referenceDate starts as the current time and later holds the date of the first item
            // of the latest group, so each item is compared with its group's first item, not with
            // its neighbour.
            if (Utility.isSameDay(referenceDate, vectorFinalList.get(i).getDate())) {
                // Same day files
                holderList.add(vectorFinalList.get(i));
                // Only items that match an existing reference are collected here, not the first
                // item of each new group, and the list is used only for the log below.
                matchedItems.add(vectorFinalList.get(i));

            } else {
                // date change
                if (!holderList.isEmpty()) {
                    // An empty holder is skipped, which happens only when the very first video
                    // misses the reference; key 0 then goes to that video's day and no empty
                    // section appears.
                    hashMapList.put(index, holderList);
                    index++;
                }
                holderList = new ArrayList<>();
                holderList.add(vectorFinalList.get(i));
                referenceDate = vectorFinalList.get(i).getDate();
            }
            // The last item stores the open group under the current index. With one video that
            // misses the reference, i=0 takes the else branch, stores nothing there, then gives
            // {0:[video]}.
            if (i == vectorFinalList.size() - 1) {
                hashMapList.put(index, holderList);
            }
        }


        System.out.println("here is the final size owngallery " + matchedItems.size());

        // holderList here is the last group, so this logs that group's size, not the number of
        // groups.
        System.out.println("here is the final size holder " + (holderList.size()));


        return hashMapList;
    }

    /**
     * Returns the shared static list itself, so later selection changes show through it.
     */
    public List<MediaData> getSelectedVideos() {
        return selectedVideos;
    }


}
