package com.application.filemanager.custom.appbackup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.application.filemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Tab 1 of the apps-backup screen: the APKs backed up in AppBackupActivity.backupPath, with check
 * boxes; the selected ones can be shared or deleted.
 */
public class ArchivedFrag extends Fragment {
    public ArchivedAdapter adapter;
    private View selectAllButton;

    public ArchivedFrag() {
        this(new ArrayList<AppInfo>());
    }

    public ArchivedFrag(List<AppInfo> apps) {
        adapter = new ArchivedAdapter(apps);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        adapter.setListener((onCheckChange) context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_backup_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.app_list);
        listView.setEmptyView(view.findViewById(R.id.app_list_empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                adapter.toggle(position);
                selectAllButton.setSelected(adapter.isAllSelected());
            }
        });
        selectAllButton = view.findViewById(R.id.btn_select_all);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectAll();
            }
        });
        view.findViewById(R.id.btn_backup).setVisibility(View.GONE);
        return view;
    }

    public List<AppInfo> getSelectedApps() {
        return adapter.getSelectedApps();
    }

    /** Selects every backup, or clears the selection when all are selected; returns whether all are now selected. */
    public boolean toggleSelectAll() {
        adapter.selectAll(!adapter.isAllSelected());
        boolean all = adapter.isAllSelected();
        if (selectAllButton != null) {
            selectAllButton.setSelected(all);
        }
        return all;
    }

    public boolean isAllSelected() {
        return adapter.isAllSelected();
    }

    public void updateApps(List<AppInfo> apps) {
        adapter.setApps(apps);
        if (selectAllButton != null) {
            selectAllButton.setSelected(false);
        }
    }

    /** Deletes the selected backup files, then reloads this tab. */
    public void deleteSelected() {
        int deleted = 0;
        for (AppInfo app : getSelectedApps()) {
            if (new File(app.getApkPath()).delete()) {
                deleted++;
            }
        }
        Utility.showToast(getActivity(), getResources().getQuantityString(R.plurals.fm_backups_deleted, deleted, deleted));
        adapter.selectAll(false);
        if (selectAllButton != null) {
            selectAllButton.setSelected(false);
        }
        ((ReloadInterface) getActivity()).loadTab(1);
    }
}
