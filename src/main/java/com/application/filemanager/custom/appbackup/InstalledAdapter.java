/*
 * Holds a private copy of the app list and a parallel boolean array of check states, where
 * checked[i] belongs to apps.get(i). setApps, selectAll and toggle each keep selectedCount in step
 * with that array and redraw the list; selectAll and toggle also report the tab and count to the
 * listener. getView builds each row from these two arrays, and subclasses change only the second
 * text line, through getDetail.
 */
package com.application.filemanager.custom.appbackup;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows of the installed user apps, each with a check box. Every change of the selection is
 * reported to the screen through onCheckChange with this adapter's tab.
 */
public class InstalledAdapter extends BaseAdapter {
    /**
     * Kept equal to the number of true entries in checked by every method here that changes the
     * array.
     */
    public int selectedCount;
    /**
     * Sent with each selection report so the host knows which tab changed: 0 installed, 1
     * archived.
     */
    private final int tab;
    private List<AppInfo> apps = new ArrayList<>();
    private boolean[] checked = new boolean[0];
    private onCheckChange listener;

    public InstalledAdapter(List<AppInfo> apps) {
        this(apps, 0);
    }

    InstalledAdapter(List<AppInfo> apps, int tab) {
        this.tab = tab;
        // No listener is set yet at this point, so the first load reports nothing.
        setApps(apps);
    }

    void setListener(onCheckChange listener) {
        this.listener = listener;
    }

    /** Takes a copy of the list (the screen clears its own list while it reloads) and clears the selection. */
    void setApps(List<AppInfo> apps) {
        this.apps = new ArrayList<>(apps);
        // A fresh all-false array sized to the new list, so no old check lands on a different row.
        checked = new boolean[this.apps.size()];
        selectedCount = 0;
        notifyDataSetChanged();
    }

    public void selectAll(boolean select) {
        Arrays.fill(checked, select);
        // The count is set directly, not summed: selecting all of 5 rows gives 5, and clearing
        // gives 0.
        selectedCount = select ? checked.length : 0;
        notifyDataSetChanged();
        reportSelection();
    }

    void toggle(int position) {
        // position must lie between 0 and size-1; anything else throws
        // ArrayIndexOutOfBoundsException.
        checked[position] = !checked[position];
        // With a count of 2, checking a row makes it 3 and unchecking one makes it 1.
        selectedCount += checked[position] ? 1 : -1;
        notifyDataSetChanged();
        reportSelection();
    }

    boolean isAllSelected() {
        // An empty list is never all selected, which keeps the select-all button off when there
        // are no rows.
        return checked.length > 0 && selectedCount == checked.length;
    }

    List<AppInfo> getSelectedApps() {
        List<AppInfo> selected = new ArrayList<>();
        // Walks the rows in order, so the result keeps list order.
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                selected.add(apps.get(i));
            }
        }
        return selected;
    }

    private void reportSelection() {
        if (listener != null) {
            listener.onSelectionChanged(tab, selectedCount);
        }
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        View view = convertView;
        // A recycled row is reused as is; every widget is set below, so nothing from its previous
        // row stays on screen.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_app_backup, parent, false);
        }
        AppInfo app = getItem(position);
        ImageView icon = view.findViewById(R.id.app_icon);
        PackageManager pm = context.getPackageManager();
        try {
            // The icon is looked up by package name, so an app that is no longer installed throws
            // NameNotFoundException and gets the default icon.
            icon.setImageDrawable(pm.getApplicationIcon(app.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            icon.setImageDrawable(pm.getDefaultActivityIcon());
        }
        ((TextView) view.findViewById(R.id.app_name)).setText(app.getAppName());
        ((TextView) view.findViewById(R.id.app_detail)).setText(getDetail(context, app));
        ((CheckBox) view.findViewById(R.id.app_check)).setChecked(checked[position]);
        return view;
    }

    /** The second line of a row: the version, and whether a backup of the app exists. */
    String getDetail(Context context, AppInfo app) {
        String version = app.getVersionName() != null ? app.getVersionName() : "";
        // A null version becomes blank, so an archived app with no version still shows the
        // backed-up text after the two spaces.
        return app.isArchived() ? version + "  " + context.getString(R.string.fm_app_backed_up) : version;
    }
}
