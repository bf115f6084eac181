/*
 * Builds the dashboard's rows as two parallel lists, one label and one Intent per row, and shows
 * the labels in a ListView made in code. A tap starts the Intent at the tapped position. Only the
 * language row is started for a result, so that a confirmed language restarts the app. The rows
 * are rebuilt each time the view is created.
 */
package com.application.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.application.filemanager.custom.appbackup.AppBackupActivity;
import com.application.filemanager.custom.appbackup.Utility;
import com.application.filemanager.custom.systembackup.AllBackupActivity;
import com.application.filemanager.custom.systembackup.exporter.Exporter;
import com.application.filemanager.folders.MainActivity;
import com.application.utils.FileUtils;
import com.application.whatsCleanner.activity.Cleaner_WhatsApp;
import com.application.whatsappstory.activity.OwnGallary;
import com.galrifen.languages.Activity.LanguageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Dashboard page 0: one row for each screen that no other screen opens. A tap starts that screen.
 */
public class NavigationFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Request code that only the language row uses; onActivityResult reacts to nothing else.
     */
    private static final int LANGUAGE_REQUEST = 1002;

    /**
     * Index i of labels is row i on screen, and index i of intents is what that row starts; addRow
     * appends to both so they stay the same length.
     */
    public final List<String> labels = new ArrayList<>();
    public final List<Intent> intents = new ArrayList<>();

    public NavigationFragment() {
    }

    /** The rows: apps backup, one per system-backup category, then the other screens. */
    public void buildRows() {
        // Clearing first keeps the rows from doubling when the view is created again, since
        // onCreateView calls this every time.
        labels.clear();
        intents.clear();
        addRow(getString(R.string.nav_apps_backup), new Intent(getActivity(), AppBackupActivity.class));

        // The category id is the exporter's index; the category name is its title string.
        int categoryId = 0;
        // categoryId grows for every entry, null ones included, so the id stays the exporter's
        // index: for [A, null, C] the rows get ids 0 and 2.
        for (Class<?> exporterClass : Exporter.exporterClasses) {
            if (exporterClass != null) {
                int nameId = Utility.getTitleResId(categoryId);
                String title = getString(nameId);
                // The row label puts the category title into the nav_system_backup format string;
                // AllBackupActivity gets the title, its string id and the category id as extras.
                addRow(getString(R.string.nav_system_backup, title), new Intent(getActivity(), AllBackupActivity.class)
                        .putExtra("title", title)
                        .putExtra("nameid", nameId)
                        .putExtra("id", categoryId));
            }
            categoryId++;
        }

        addRow(getString(R.string.nav_whatsapp_cleaner), new Intent(getActivity(), Cleaner_WhatsApp.class));
        addRow(getString(R.string.nav_saved_statuses), new Intent(getActivity(), OwnGallary.class));
        addRow(getString(R.string.nav_language), new Intent(getActivity(), LanguageActivity.class));
        // The order of the addRow calls is the order of the rows on screen.
        addRow(getString(R.string.nav_classic_home), new Intent(getActivity(), MainActivity.class));
    }

    private void addRow(String label, Intent intent) {
        labels.add(label);
        intents.add(intent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built here rather than in the constructor because getString and getActivity need the
        // fragment attached.
        buildRows();
        ListView listView = new ListView(inflater.getContext());
        // A fixed id lets the framework save and restore the list's state, such as its scroll
        // position.
        listView.setId(R.id.navigation_list);
        // The adapter wraps labels itself, so the rows show exactly what buildRows put there.
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = intents.get(position);
        // The language row is found by its target class rather than its position, so reordering
        // rows keeps this check right; every Intent here names a class, so getComponent is set.
        if (LanguageActivity.class.getName().equals(intent.getComponent().getClassName())) {
            startActivityForResult(intent, LANGUAGE_REQUEST);
        } else {
            startActivity(intent);
        }
    }

    /** A language confirmed in LanguageActivity restarts the app, so every screen comes back in it. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LANGUAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            // Only a confirmed choice restarts; a cancelled language screen leaves the app as it
            // is.
            FileUtils.restartApp(requireActivity());
        }
    }
}
