/*
 * Builds one list row per MediaModel and reuses inflated rows through a ViewHolder kept in the
 * row's tag. Each getView call starts a new thumbnail load on the shared thread pool:
 * VideoLoadAsync for videos and ImageLoadAsync for images, both sized to the media_list_thumb_size
 * dimension. The items field, not ArrayAdapter's own list, backs getCount, getItem and getView, so
 * setItems and setAllChecked change what is drawn and then call notifyDataSetChanged. The
 * constructor never sets videoFragment, and each VideoLoadAsync receives it as it stands.
 */
package com.application.filemanager.custom.mediachooser;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.filemanager.R;
import com.application.utils.FileUtils;

import java.util.List;

/**
 * List rows of MediaModel items (the list twin of GridViewAdapter): thumbnail, file name, size and
 * date, and for videos the length. Videos load through VideoLoadAsync, images through
 * ImageLoadAsync. A selected item shows the overlay.
 */
public class ListViewAdapter extends ArrayAdapter<MediaModel> {
    public List<MediaModel> items;
    public Context context;
    public boolean isVideo;
    public LayoutInflater inflater;
    public int placeholderRes = R.drawable.ic_frame01;
    public VideoFragment videoFragment;
    public int thumbSize;
    public boolean selectable;

    public ListViewAdapter(Context context, int resource, List<MediaModel> items, boolean isVideo, boolean topMediaChoose) {
        super(context, resource, items);
        this.items = items;
        this.context = context;
        this.isVideo = isVideo;
        inflater = LayoutInflater.from(context);
        // Videos get one placeholder, images in top-chooser mode another, and other images keep
        // ic_frame01; only ImageLoadAsync is given this value.
        if (isVideo) {
            placeholderRes = R.drawable.icon_no_thrumb4;
        } else if (topMediaChoose) {
            placeholderRes = R.drawable.icon_no_image3;
        }
        // The value is in pixels, and ImageLoadAsync doubles its sample size while the smaller
        // side divided by twice the sample stays at or above it. For example, a 4000x3000 photo
        // with 200 stops at inSampleSize 8 (3000/16 = 187 < 200) and decodes to 500x375.
        thumbSize = context.getResources().getDimensionPixelSize(R.dimen.media_list_thumb_size);
    }

    public class ViewHolder {
        public RoundedImageList thumbnail;
        public TextView name, details, duration;
        public FrameLayout overlay;
    }

    @Override
    public MediaModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, so after setItems the same id can name a different item.
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void setAllChecked(boolean checked) {
        // The models are changed in place, and each row's overlay follows item.selected on its
        // next redraw.
        for (MediaModel item : items) {
            item.selected = checked;
        }
        notifyDataSetChanged();
    }

    /** getCount and getItem read this field, not ArrayAdapter's own list. */
    public void setItems(List<MediaModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.media_list_item, parent, false);
            holder = new ViewHolder();
            holder.thumbnail = view.findViewById(R.id.media_list_thumbnail);
            holder.name = view.findViewById(R.id.media_list_name);
            holder.details = view.findViewById(R.id.media_list_details);
            holder.duration = view.findViewById(R.id.media_list_duration);
            holder.overlay = view.findViewById(R.id.media_list_overlay);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MediaModel item = items.get(position);
        if (isVideo) {
            new VideoLoadAsync(videoFragment, holder.thumbnail, false, thumbSize)
                    .executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, item.path);
            holder.duration.setVisibility(View.VISIBLE);
            holder.duration.setText(item.duration);
        } else {
            // A recycled row starts a new load each time. ImageLoadAsync tags the view with the
            // newest load, so an older load that finishes later leaves the thumbnail alone.
            new ImageLoadAsync(context, holder.thumbnail, thumbSize, placeholderRes)
                    .executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, item.path);
            // Rows are recycled, so the duration visibility has to be set in both branches.
            holder.duration.setVisibility(View.GONE);
        }
        holder.overlay.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        // This keeps the text after the last '/'; "/sdcard/DCIM/a.jpg" gives "a.jpg", and a path
        // with no '/' shows whole because lastIndexOf returns -1.
        holder.name.setText(item.path.substring(item.path.lastIndexOf("/") + 1));
        holder.details.setText(Formatter.formatShortFileSize(context, item.size) + "  "
                + FileUtils.formatDate(item.dateAdded));
        return view;
    }
}
