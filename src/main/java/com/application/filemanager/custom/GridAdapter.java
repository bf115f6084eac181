package com.application.filemanager.custom;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.filemanager.R;
import com.application.utils.FileUtils;

import java.util.List;

/**
 * Grid cells (icon and name) over a list of MediaData; while selectionMode is on each cell shows
 * whether its item is selected.
 */
public class GridAdapter extends BaseAdapter {
    public boolean selectionMode;
    private final Context context;
    private final int layout;
    private List<MediaData> items;

    public GridAdapter(Context context, List<MediaData> items) {
        this(context, items, R.layout.data_grid_item);
    }

    GridAdapter(Context context, List<MediaData> items, int layout) {
        this.context = context;
        this.items = items;
        this.layout = layout;
    }

    public void updateData(List<MediaData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public MediaData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        MediaData item = getItem(position);
        ImageView icon = view.findViewById(R.id.data_icon);
        TextView name = view.findViewById(R.id.data_name);
        CheckBox check = view.findViewById(R.id.data_check);
        bindIcon(icon, item);
        name.setText(item.getName());
        bindInfo(view, item);
        check.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        check.setChecked(item.isSelected());
        return view;
    }

    /** Further views of a row beside icon, name and check box; a grid cell has none. */
    void bindInfo(View view, MediaData item) {
    }

    /** An APK shows its own icon when its archive could be read, every other item its type's icon. */
    void bindIcon(ImageView icon, MediaData item) {
        if (item.getApplicationInfo() != null) {
            PackageManager packageManager = context.getPackageManager();
            icon.setImageDrawable(item.getApplicationInfo().loadIcon(packageManager));
        } else {
            icon.setImageResource(FileUtils.getIconForType(item.getType()));
        }
    }
}
