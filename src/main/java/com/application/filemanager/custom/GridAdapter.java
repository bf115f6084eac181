package com.application.filemanager.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.filemanager.R;

import java.util.List;

/**
 * Grid cells (icon and name) over a list of MediaData; while selectionMode is on each cell shows
 * whether its item is selected.
 */
public class GridAdapter extends BaseAdapter {
    public boolean selectionMode;
    private final Context context;
    private List<MediaData> items;

    public GridAdapter(Context context, List<MediaData> items) {
        this.context = context;
        this.items = items;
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
            view = LayoutInflater.from(context).inflate(R.layout.data_grid_item, parent, false);
        }
        MediaData item = getItem(position);
        ImageView icon = view.findViewById(R.id.data_icon);
        TextView name = view.findViewById(R.id.data_name);
        CheckBox check = view.findViewById(R.id.data_check);
        ListAdapter.bindIcon(context, icon, item);
        name.setText(item.getName());
        check.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        check.setChecked(item.isSelected());
        return view;
    }
}
