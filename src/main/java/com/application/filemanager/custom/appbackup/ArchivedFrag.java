package com.application.filemanager.custom.appbackup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.application.filemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Tab 1 of the apps-backup screen: the APKs backed up in AppBackupActivity.backupPath, with check
 * boxes; the selected ones can be shared or deleted.
 */
public class ArchivedFrag extends AppListFrag<ArchivedAdapter> {

    public ArchivedFrag() {
        this(new ArrayList<AppInfo>());
    }

    public ArchivedFrag(List<AppInfo> apps) {
        super(new ArchivedAdapter(apps));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.btn_backup).setVisibility(View.GONE);
        return view;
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
        resetSelection();
        ((ReloadInterface) getActivity()).loadTab(1);
    }
}
