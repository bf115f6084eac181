/*
 * Lists one WhatsApp file category as a day-sectioned grid. newInstance stores the category in the
 * fragment arguments. onCreateView reads it back, builds the adapter on a 3-column grid and fills
 * it through reloadData. reloadData asks CleanerUtils for this tab's newest-first files and
 * regroups them with groupByDay. A subclass changes which folders are read only by overriding
 * isSentTab.
 */
package com.application.whatsCleanner.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.whatsCleanner.MediaData;
import com.application.whatsCleanner.R;
import com.application.whatsCleanner.Utility;
import com.application.whatsCleanner.adaptor.GalleryAdapterWhats;
import com.application.whatsCleanner.helper.CleanerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * "Received" tab of FileDisplayGrid: the received files of one category (Image, Video, Audio, Doc,
 * Gif) in a 3-column GalleryAdapterWhats, one section a day, with select / share / delete through
 * {@link #adapter}.
 */
public class ReceivedFragments extends Fragment {

    public GalleryAdapterWhats adapter;
    public String type;
    public TextView emptyView;

    public static Fragment newInstance(String type) {
        return withType(new ReceivedFragments(), type);
    }

    /**
     * Shared with SendFragments, so both tabs store the category under the same "type" key that
     * onCreateView reads. A fragment made without it has no arguments and fails there.
     */
    static Fragment withType(Fragment fragment, String type) {
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    /** False here: the received files; SendFragments answers true for the "Sent" folders. */
    boolean isSentTab() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whatsapp_files, container, false);
        type = getArguments().getString("type");
        emptyView = view.findViewById(R.id.empty_view);
        RecyclerView recyclerView = view.findViewById(R.id.list);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        adapter = new GalleryAdapterWhats();
        adapter.context = getActivity();
        adapter.fileType = type;
        adapter.setLayoutManager(layoutManager);
        recyclerView.setLayoutManager(layoutManager);
        // Filled before setAdapter, because reloadData needs adapter and emptyView, and both are
        // assigned just above.
        reloadData();
        recyclerView.setAdapter(adapter);
        return view;
    }

    public void reloadData() {
        ArrayList<File> files = CleanerUtils.getCategoryFiles(type, isSentTab());
        adapter.sections = groupByDay(files);
        // The static field gets the same map as the adapter, not a copy.
        GalleryAdapterWhats.mediaGroups = adapter.sections;
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Newest-first files as sections of one day each, keyed 0 to n-1 as the adapter reads them. */
    static HashMap<Integer, List<MediaData>> groupByDay(List<File> files) {
        HashMap<Integer, List<MediaData>> sections = new HashMap<>();
        for (File file : files) {
            MediaData item = new MediaData(file.getPath(), String.valueOf(file.lastModified()));
            int last = sections.size() - 1;
            // A file opens a new section when there is none yet, or when its day differs from the
            // first file of the last section. Because the input is newest first, each day's files
            // are adjacent: files at Mar 5 10:00, Mar 5 08:00 and Mar 4 give {0: two files, 1: one
            // file}.
            if (last < 0 || !Utility.isSameDay(sections.get(last).get(0).getDate(), item.getDate())) {
                sections.put(++last, new ArrayList<>());
            }
            sections.get(last).add(item);
        }
        return sections;
    }
}
