/*
 * Binds MediaModel items into square grid cells, three to a row, each showing a thumbnail, a file
 * name, a selection overlay and, for videos, a duration. The constructor fixes the cell size once
 * from the screen width. getView reuses cells through ViewHolder and starts an asynchronous
 * thumbnail load on every bind. The count and items come from the items field, which setItems
 * replaces and setAllChecked edits in place.
 */
package com.application.filemanager.custom.mediachooser;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.filemanager.FileManagerApplication;
import com.app.filemanager.R;

import java.util.List;

public class GridViewAdapter extends ArrayAdapter<MediaModel> {
    public List<MediaModel> items;
    public Context context;
    public boolean isVideo;
    public LayoutInflater inflater;
    /**
     * Placeholder passed to ImageLoadAsync: video adapters use icon_no_thrumb4, non-video adapters
     * use icon_no_image3 when topMediaChoose is set, and this default otherwise.
     */
    public int placeholderRes = R.drawable.ic_frame01;
    public VideoFragment videoFragment;
    public int itemSize, screenWidth;
    public boolean selectable;

    public GridViewAdapter(Context context, int resource, List<MediaModel> items, boolean isVideo, boolean topMediaChoose) {
        super(context, resource, items);
        this.items = items;
        this.context = context;
        this.isVideo = isVideo;
        inflater = LayoutInflater.from(context);
        if (isVideo) {
            placeholderRes = R.drawable.icon_no_thrumb4;
        } else if (topMediaChoose) {
            placeholderRes = R.drawable.icon_no_image3;
        }
        // Screen width minus two paddings and two spacings, split into three columns; for example
        // 1080 - 2*16 - 2*8 = 1032, which gives 344 pixels.
        itemSize = (FileManagerApplication.screenWidth - (2 * context.getResources().getDimensionPixelSize(R.dimen.grid_padding)) - (2 * context.getResources().getDimensionPixelSize(R.dimen.grid_spacing))) / 3;
    }


    public class ViewHolder {
        public RoundedImageView thumbnail;
        public TextView title, name;
        public FrameLayout overlay;
    }


    /**
     * Converts with horizontal dpi over 160, so 10 dp at 320 xdpi gives 20 pixels.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }


    @Override
    public MediaModel getItem(int position) {
        return items.get(position);
    }


    @Override
    public long getItemId(int i) {
        return i;
    }


    public void setAllChecked(boolean checked) {
        for (MediaModel item : items) {
            item.selected = checked;
        }
        notifyDataSetChanged();
    }

    public void setItems(List<MediaModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Counts the items field, so a list passed to setItems shows here and in getItem.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only new cells are inflated and sized; recycled cells carry their holder in the tag.
        if (view == null) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            view = inflater.inflate(R.layout.grid_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.overlay = view.findViewById(R.id.frameHolder);
            viewHolder.thumbnail = view.findViewById(R.id.thumbnail);
            viewHolder.title = view.findViewById(R.id.title);
            viewHolder.name = view.findViewById(R.id.filenames);
            viewHolder.thumbnail.getLayoutParams().height = itemSize;
            viewHolder.thumbnail.getLayoutParams().width = itemSize;
            // dpToPx(0) is 0, so the overlay matches the thumbnail size.
            viewHolder.overlay.getLayoutParams().height = itemSize - dpToPx(0);
            viewHolder.overlay.getLayoutParams().width = itemSize - dpToPx(0);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if (isVideo) {
            // A fresh load task runs for every bind, recycled cells included, on MediaAsync's
            // shared pool.
            new VideoLoadAsync(videoFragment, viewHolder.thumbnail, false, itemSize).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, new String[]{items.get(position).path.toString()});

        } else {
            new ImageLoadAsync(context, viewHolder.thumbnail, itemSize, placeholderRes).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, new String[]{items.get(position).path});
        }
        // Set on every bind because a recycled cell may still show the overlay of a previous item.
        if (items.get(position).selected) {
            viewHolder.overlay.setVisibility(View.VISIBLE);
        } else {
            viewHolder.overlay.setVisibility(View.GONE);
        }
        if (isVideo) {
            viewHolder.title.setText(items.get(position).duration);
        } else {
            viewHolder.title.setText("");
        }

        // Shows the text after the last slash, so /a/b/clip.mp4 becomes clip.mp4; a path without a
        // slash is shown whole.
        viewHolder.name.setText(items.get(position).path.substring(items.get(position).path.lastIndexOf("/") + 1));
        return view;
    }
}
