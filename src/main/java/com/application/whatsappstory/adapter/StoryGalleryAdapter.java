/*
 * Shows saved story images in a sectioned grid keyed by section index, with date headers and
 * selectable cells, built like the video gallery. Binding draws a ThumbnailUtils frame as each
 * cell's background and then loads the file through Picasso into the same view. The checkbox
 * listener keeps each MediaData checked flag, selectedItems and the count sent to itemListener in
 * step. A long press turns on selection mode and selects the pressed cell. Outside selection mode,
 * a tap opens GalleryStoryCaseActivity and then shows a full-screen ad.
 */
package com.application.whatsappstory.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.application.whatsCleanner.MediaData;
import com.application.whatsCleanner.Utility;
import com.application.whatsappstory.activity.GalleryStoryCaseActivity;
import com.application.whatsappstory.fragment.SavedImageStory;
import com.application.whatsappstory.R;
import com.squareup.picasso.Picasso;

import engine.app.adshandler.AHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sectioned grid of saved story images. It needs the same map rules as the video gallery: keys 0
 * to getSectionCount()-1 and no empty section.
 */
public class StoryGalleryAdapter extends SectionedRecyclerViewAdapter<StoryGalleryAdapter.MainVH> {

    public HashMap<Integer, List<MediaData>> mediaBySection;
    public Context context;
    /**
     * Read on each bind for checkbox visibility, and on each tap to choose between toggling and
     * opening the image.
     */
    public boolean selectionMode;
    public ItemListener itemListener;
    /**
     * Holds the MediaData objects in the order they were checked; its size is what
     * onSelectionChanged receives.
     */
    public List<MediaData> selectedItems;
    public SavedImageStory fragment;


    public StoryGalleryAdapter(HashMap<Integer, List<MediaData>> sort, Context context, SavedImageStory fragment, ItemListener listener) {
        this.mediaBySection = sort;
        this.context = context;
        this.fragment = fragment;
        itemListener = listener;
        selectedItems = new ArrayList<>();
        System.out.println("my own gallery item " + mediaBySection.size());
    }

    @Override
    public void onBindFooterViewHolder(MainVH holder, int section) {

    }

    @Override
    public void onBindHeaderViewHolder(MainVH holder, int section, boolean expanded) {
        Log.d("StoryGalleryAdapter", "Hello onBindHeaderViewHolderasdgasgsgasgsag ");
        // Only the first item's date is shown, so a section whose items have different dates is
        // labelled by its first entry.
        holder.titleView.setText(Utility.formatDate(mediaBySection.get(section).get(0).getDate()));
    }

    @Override
    public void onBindViewHolder(final MainVH holder, final int section, final int position, int relativePos) {
        // The thumbnail is created on the calling thread during each bind. The result is wrapped
        // as a RoundedBitmapDrawable with circular off and set as the view's background.
        Bitmap bitmap= ThumbnailUtils.createVideoThumbnail(mediaBySection.get(section).get(position).getPath(),MediaStore.Images.Thumbnails.MINI_KIND);
        RoundedBitmapDrawable roundedBitmapDrawable= RoundedBitmapDrawableFactory.create(context.getResources(),bitmap);
        roundedBitmapDrawable.setCircular(false);
        holder.thumbnailView.setBackgroundDrawable(roundedBitmapDrawable);
        // Picasso then fills the same ImageView's content from the file itself, fitted and
        // center-cropped, while the background drawable stays behind it.
        Picasso.get().load(new File(mediaBySection.get(section).get(position).getPath())).fit().centerCrop().into(holder.thumbnailView);
        System.out.println("my data is here dqgasdG " + mediaBySection.size());
        // The checked state is read from the MediaData, not the view, so a recycled holder shows
        // the state of its current item.
        holder.checkBox.setChecked(mediaBySection.get(section).get(position).isChecked());
        if (!selectionMode) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);

        }

        // The listener captures section and position from this bind and is replaced on every
        // rebind. Each toggle adds or removes that MediaData and reports the new size. Example:
        // checking three images and then unchecking one reports 1, 2, 3, then 2.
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
        // Only the item layout differs from the video gallery. Headers and the default share that
        // gallery's layouts.
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                layout = 2131558620;
                break;
            case VIEW_TYPE_ITEM:
                layout = 2131558809;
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
     * Stores the flag only, so checkbox visibility follows on the next bind. Turning it off leaves
     * selectedItems and the checked flags unchanged.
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
        public final StoryGalleryAdapter adapter;

        public MainVH(View itemView, StoryGalleryAdapter adapter, int viewType) {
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
                    System.out.println("my gallery pos in story view adapter " + getRelativePosition().relativePos());
                    // The extras hold the MediaData, its section and position, and its path twice:
                    // parsed as a Uri under "imageuri_new" and as a plain string under "imageuri".
                    // All are read from the map at tap time.
                    getContext(adapter).startActivity(new Intent(getContext(adapter), GalleryStoryCaseActivity.class)
                            .putExtra("_selected_image_path_", adapter.mediaBySection.get(getRelativePosition().section()).get(getRelativePosition().relativePos()))
                            .putExtra("section", getRelativePosition().section())
                            .putExtra("relativepos", getRelativePosition().relativePos())
                            .putExtra("imageuri_new", Uri.parse(adapter.mediaBySection.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).getPath()))
                            .putExtra("imageuri", adapter.mediaBySection.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).getPath())
                    );
                    // Runs after startActivity, the reverse of the video gallery's order. The
                    // context must be an Activity, or the cast throws ClassCastException.
                    AHandler.getInstance().showFullAds((Activity) getContext(adapter), false);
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
            // Turns on selection mode and rebinds every cell so all checkboxes show, then toggles
            // this cell's box so the pressed image becomes selected if it was not.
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
    public static Context getContext(StoryGalleryAdapter adapter) {
        return adapter.context;
    }

    public static List getSelectedItems(StoryGalleryAdapter adapter) {
        return adapter.selectedItems;
    }

    public static ItemListener getItemListener(StoryGalleryAdapter adapter) {
        return adapter.itemListener;
    }


}
