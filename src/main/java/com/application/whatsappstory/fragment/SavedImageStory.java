package com.application.whatsappstory.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.whatsCleanner.BaseFragment;
import com.application.whatsCleanner.MediaData;
import com.application.whatsCleanner.Utility;
import com.application.whatsCleanner.helper.MediaPreferences;
import com.application.whatsappstory.adapter.StoryGalleryAdapter;
import com.application.whatsappstory.helper.EffectManager;
import com.application.whatsappstory.helper.ImagesDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//fragment for saved story images
public class SavedImageStory extends BaseFragment implements StoryGalleryAdapter.ItemListener {
    /**
     * These are static, so the selection and select mode are shared by every instance of this
     * fragment. onCreateView and reload() reset them.
     */
    public static ArrayList<MediaData> selectedMedia;
    public static boolean isSelectMode;
    public TextView emptyView;
    public Context context;
    public ArrayList<ImagesDetails> imageDetailsList = new ArrayList<ImagesDetails>();
    public StoryGalleryAdapter adapter;
    public RecyclerView recyclerView;

    public MediaPreferences mediaPreferences;

    public boolean selectMode;
    public boolean showAll = true;
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context=context;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onResume starts another load as well, and each finished task replaces the adapter with
        // its own result.
        View view = inflater.inflate(2131558664, container, false);
        mediaPreferences = new MediaPreferences(getActivity());
        recyclerView = view.findViewById(2131363144);
        emptyView = view.findViewById(2131363565);
        isSelectMode = false;
        selectedMedia = new ArrayList<>();
        new AsycnTask().execute();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        new AsycnTask().execute();
    }
    @Override
    public void onSelectionChanged(int count) {
        getActivity().setTitle(getString(2131951622, count));
        isSelectMode =true;
        ActivityCompat.invalidateOptionsMenu(getActivity());
        // Replaces the list with the adapter's current selection. reload() clears it as well.
        selectedMedia.clear();
        selectedMedia.addAll(adapter.getSelectedMedia());

    }
    public void reload() {

        isSelectMode = false;
        selectedMedia.clear();

        // The task reads getActivity() and the resources, so no load is started while the fragment
        // is detached.
        if(getActivity()!=null) {
            new AsycnTask().execute();
        }
    }

    public class AsycnTask extends AsyncTask<Void, Void, HashMap<Integer, List<MediaData>>> {

        @Override
        public void onPostExecute(HashMap<Integer, List<MediaData>> resultHashMap) {
            super.onPostExecute(resultHashMap);
            // A fragment that left its activity during the load has no resources to show it with.
            if (!isAdded()) {
                return;
            }
            // Each load builds a fresh adapter. Select mode and showAll come from this fragment's
            // fields, not from the previous adapter.
            adapter = new StoryGalleryAdapter(resultHashMap, getActivity(), SavedImageStory.this, SavedImageStory.this);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(2131427337));
            recyclerView.setLayoutManager(layoutManager);
            // Giving access of Grid Layout Manager to adapter.
            adapter.setLayoutManager(layoutManager);

            adapter.setSelectMode(selectMode);
            adapter.setShowAll(showAll);


            recyclerView.setAdapter(adapter);

            // An input with no items gives an empty map. Any item at all gives at least one key.
            if(resultHashMap.size()==0){
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }
            System.out.println("here is the final size my gallery adap image "+resultHashMap.size());
        }

        @Override
        public HashMap<Integer, List<MediaData>> doInBackground(Void... voids) {
            return getSortedMap();
        }
    }

    // Groups the saved images into consecutive lists that share the same day
    public final HashMap<Integer, List<MediaData>> getSortedMap() {
        List<MediaData> vectorFinalList = EffectManager.getImages(getActivity(), EffectManager.getSavedFolder().getPath());
        HashMap<Integer, List<MediaData>> hashMapList = new HashMap<>();
        Integer index = 0;

        // The current time as a millisecond string is the first reference point. isSameDay
        // receives both this and getDate() values, so both must be in a form it accepts. Keys run
        // from 0 without gaps, and key 0 holds the items matching today's reference, or the first
        // day's items if the first item does not match (no section is empty).
        String referenceDate = Long.toString(System.currentTimeMillis());
        List<MediaData> holderList = new ArrayList<>();
        List<MediaData> matchedItems = new ArrayList<>();

        Log.d("SavedImageStory","Hello getSortedMap ");

        // Example, where isSameDay matches A and B with now and D with C: [A,B,C,D,E] gives
        // {0:[A,B], 1:[C,D], 2:[E]}.
        for (int i = 0; i < vectorFinalList.size(); i++) {
            if (Utility.isSameDay(referenceDate,vectorFinalList.get(i).getDate())) {
                // Same day files
                holderList.add(vectorFinalList.get(i));
                matchedItems.add(vectorFinalList.get(i));
            } else {
                // date change
                if (!holderList.isEmpty()) {
                    hashMapList.put(index, holderList);
                    index++;
                }
                holderList = new ArrayList<>();
                holderList.add(vectorFinalList.get(i));
                referenceDate = vectorFinalList.get(i).getDate();
            }
            // The last item always closes the open group. Empty input skips the loop and returns
            // an empty map.
            if (i == vectorFinalList.size() - 1) {
                hashMapList.put(index, holderList);
            }
        }


        System.out.println("here is the final size owngallery " + matchedItems.size());

        System.out.println("here is the final size holderasdf " + (hashMapList.size()));


        return hashMapList;
    }


    public ArrayList<MediaData> getMediaList() {
        return selectedMedia;
    }
}
