/*
 * Base of both tabs of the apps-backup screen: it wraps the adapter passed in by the subclass
 * constructor and shows it in a ListView with an empty view. onAttach points the adapter's
 * listener at the host activity. Row taps toggle one row and the select-all button toggles every
 * row; both keep the button's selected state equal to adapter.isAllSelected(). The host may call
 * the public methods before onCreateView has run, so each of them checks selectAllButton for null.
 */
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

import java.util.List;

/**
 * A tab of the apps-backup screen (InstalledFrag, ArchivedFrag): a list of apps with check boxes and
 * a select-all button; each selection change reaches the screen through onCheckChange.
 */
abstract class AppListFrag<A extends InstalledAdapter> extends Fragment {
    public A adapter;
    public View selectAllButton;

    AppListFrag(A adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement onCheckChange, or this cast throws ClassCastException
        // on attach.
        adapter.setListener((onCheckChange) context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_backup_list, container, false);
        ListView listView = view.findViewById(R.id.app_list);
        listView.setEmptyView(view.findViewById(R.id.app_list_empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                adapter.toggle(position);
                // Checking the last unchecked row of, say, 3 rows lights the button; unchecking
                // any row turns it off.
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
        return view;
    }

    public List<AppInfo> getSelectedApps() {
        return adapter.getSelectedApps();
    }

    public void resetSelection() {
        adapter.selectAll(false);
        if (selectAllButton != null) {
            selectAllButton.setSelected(false);
        }
    }

    /** Selects every row, or clears the selection when all are selected; returns whether all are now selected. */
    public boolean toggleSelectAll() {
        // With 2 of 3 rows checked, all 3 get checked; with all 3 checked, all get cleared. On an
        // empty list isAllSelected() stays false, so this returns false.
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
        // setApps has already cleared every check, so the button is cleared to match.
        if (selectAllButton != null) {
            selectAllButton.setSelected(false);
        }
    }
}
