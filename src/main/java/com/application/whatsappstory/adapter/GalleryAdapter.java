/*
 * Shows videos in a sectioned grid, with one section per integer key of mediaBySection, a header
 * for each section and selectable cells. Cells are bound from the map by section and position. A
 * checkbox listener keeps three things in step: the MediaData checked flag, the selectedItems list
 * and the count sent to itemListener. A long press turns on selection mode for the whole adapter
 * and selects the pressed cell. After that, taps toggle cells; outside selection mode, a tap shows
 * a full-screen ad and opens VideoActivity for the tapped video.
 */
package com.application.whatsappstory.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.application.whatsCleanner.MediaData;
import com.application.whatsCleanner.Utility;
import com.application.whatsCleanner.helper.MediaPreferences;
import com.application.whatsCleanner.helper.VideoRequestHandler;
import com.application.whatsappstory.activity.VideoActivity;
import com.application.whatsappstory.fragment.VideoFragment;
import com.application.whatsappstory.R;
import com.squareup.picasso.Picasso;

import engine.app.adshandler.AHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sectioned grid of videos. mediaBySection must hold every key from 0 to getSectionCount()-1,
 * because sections are looked up by index. A missing key gives null and then a NullPointerException.
 */
public class GalleryAdapter extends SectionedRecyclerViewAdapter<GalleryAdapter.MainVH> {

    public HashMap<Integer, List<MediaData>> mediaBySection;
    public Context context;
    /**
     * Read on each bind to show or hide checkboxes, and on each tap to choose between toggling and
     * opening the video.
     */
    public boolean selectionMode;
    public MediaPreferences preferences;
    public ItemListener itemListener;
    /**
     * Holds the MediaData objects in the order they were checked; its size is the count passed to
     * onSelectionChanged.
     */
    public List<MediaData> selectedItems;
    public VideoFragment fragment;
    public Picasso picasso;


    public GalleryAdapter(HashMap<Integer, List<MediaData>> sort, Context context, VideoFragment fragment, ItemListener listener) {
        this.mediaBySection = sort;
        this.context = context;
        this.fragment = fragment;
        preferences = new MediaPreferences(context);
        itemListener = listener;
        selectedItems = new ArrayList<>();
        // The shared Picasso with the video handler, so that SCHEME_VIDEO + ":" + path loads a
        // video frame; each load builds a new adapter, and none starts its own loader threads.
        picasso=VideoRequestHandler.picasso(context);
        System.out.println("my own gallery item "+mediaBySection.size());
    }


    @Override
    public void onBindFooterViewHolder(MainVH holder, int section) {

    }

    @Override
    public void onBindHeaderViewHolder(MainVH holder, int section, boolean expanded) {
        // The header shows only the date of the section's first item, so every section list needs
        // at least one entry or get(0) throws.
        holder.titleView.setText(Utility.formatDate(mediaBySection.get(section).get(0).getDate()));
    }

    @Override
    public void onBindViewHolder(MainVH holder, final int section, final int position, int relativePos) {
        // The Picasso from the constructor turns the SCHEME_VIDEO-prefixed path into a video
        // frame, fitted and center-cropped to the cell.
        picasso.load(VideoRequestHandler.SCHEME_VIDEO + ":" + mediaBySection.get(section).get(position).getPath()).fit().centerCrop().into(holder.thumbnailView);
        System.out.println("my data is here dqgasdG " + mediaBySection.size());
        // The checked state comes from the MediaData rather than the view, so a recycled holder
        // shows the state of the item it is now bound to.
        holder.checkBox.setChecked(mediaBySection.get(section).get(position).isChecked());
        if (!selectionMode) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);

        }

        // The listener captures section and position as they were at this bind and is replaced on
        // every rebind. Each toggle adds or removes that MediaData and reports the new size.
        // Example: checking two videos and then unchecking one reports 1, 2, then 1.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                mediaBySection.get(section).get(position).setChecked(checkBox.isChecked());
                if (checkBox.isChecked()) {
                    selectedItems.add(mediaBySection.get(section).get(position));
                } else {
                    selectedItems.remove(mediaBySection.get(section).get(position));
                }
                itemListener.onSelectionChanged(selectedItems.size());
            }
        });
    }

    @Override
    public int getSectionCount() {
        return mediaBySection.size();
    }

    @Override
    public int getItemCount(int section) {
        return mediaBySection.get(section).size();
    }


    @NonNull
    @Override
    public MainVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        // Headers and items get their own layouts; every other type uses the default one.
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                layout = 2131558620;
                break;
            case VIEW_TYPE_ITEM:
                layout = 2131558870;
                break;
            default:
                layout = 2131558701;
        }
        return new MainVH(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false), this, viewType);
    }

    public interface ItemListener {
        void onSelectionChanged(int count);
    }

    /**
     * Returns the live list, not a copy, so it reflects later toggles.
     */
    public List<MediaData> getSelectedMedia() {
        return selectedItems;
    }

    /**
     * Only stores the flag, so checkboxes change visibility when cells are next bound, for example
     * after notifyDataSetChanged. Turning it off leaves selectedItems and the checked flags as
     * they are.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectionMode = selectMode;
    }

    /** True shows every section expanded, false collapses them to their headers. */
    public void setShowAll(boolean showAll) {
        if (showAll)
            expandAllSections();
        else
            collapseAllSections();
    }


    public static class MainVH extends SectionedViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final TextView titleView;
        public final ImageView thumbnailView;
        public final CheckBox checkBox;
        public final GalleryAdapter adapter;

        public MainVH(View itemView, GalleryAdapter adapter, int viewType) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            thumbnailView = itemView.findViewById(2131362536);
            checkBox = itemView.findViewById(R.id.checkbox);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (isHeader())
                return;
            if (!isFooter()) {
                if (!adapter.selectionMode) {
                    //Call video prieview activity here
                    AHandler.getInstance().showFullAds((Activity) getContext(adapter), false);
                    // The extras carry the MediaData object itself, its section and position,
                    // "boolean_videogallery" set to true, and its date and path, all read from the
                    // map at tap time.
                    getContext(adapter).startActivity(new Intent(getContext(adapter), VideoActivity.class)
                            .putExtra("_selected_image_path_", adapter.mediaBySection.get(getRelativePosition().section()).get(getRelativePosition().relativePos()))
                            .putExtra("section", getRelativePosition().section())
                            .putExtra("relativepos", getRelativePosition().relativePos())
                            .putExtra("boolean_videogallery", true)
                            .putExtra("timedate", adapter.mediaBySection.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).getDate())
                            .putExtra("video", adapter.mediaBySection.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).getPath()));
                } else {
                    // performClick toggles the box and runs its listener, which updates the
                    // checked flag, selectedItems and the reported count.
                    checkBox.performClick();
                    adapter.mediaBySection.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).setChecked(checkBox.isChecked());
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Turns on selection mode and rebinds every cell so all checkboxes appear, then
            // toggles this cell's box, selecting it if it was unchecked.
            adapter.selectionMode = true;
            adapter.notifyDataSetChanged();
            checkBox.performClick();
            // Consumed, so the release adds no click that would toggle the item back.
            return true;
        }
    }

    /**
     * getContext is how the static MainVH reaches the adapter's context to start activities and
     * show ads. The other two accessors return the adapter's own selectedItems list and
     * itemListener.
     */
    public static Context getContext(GalleryAdapter adapter) {
        return adapter.context;
    }

    public static List getSelectedItems(GalleryAdapter adapter) {
        return adapter.selectedItems;
    }

    public static ItemListener getItemListener(GalleryAdapter adapter) {
        return adapter.itemListener;
    }


}
