package com.application.filemanager.custom;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.application.filemanager.R;
import com.application.utils.FileUtils;

import java.util.List;

/**
 * List rows (icon, name, size) over a list of MediaData; while selectionMode is on each row shows
 * whether its item is selected.
 */
public class ListAdapter extends GridAdapter {

    public ListAdapter(Context context, List<MediaData> items) {
        super(context, items, R.layout.data_list_item);
    }

    @Override
    void bindInfo(View view, MediaData item) {
        TextView info = view.findViewById(R.id.data_info);
        info.setText(item.getType() == 15 ? "" : FileUtils.formatSize(item.getSize()));
    }
}
