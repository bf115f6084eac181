package com.application;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.filemanager.R;
import com.application.filemanager.custom.MediaData;
import com.application.filemanager.folders.FolderFilesFragmentN;

import java.io.File;
import java.util.List;

/**
 * Shows the files of the folder given as extra "folder_path" in a FolderFilesFragmentN, which reads
 * the public fields below. When the fragment changed the folder (needsRefresh) the screen finishes
 * with RESULT_OK, telling the caller to rescan.
 */
public class FolderDetailsActivity extends AppCompatActivity {
    public String folderPath;
    /** Files already known to the caller; null makes the fragment scan folderPath. */
    public List<MediaData> preloadedItems;
    public boolean needsRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_details);
        folderPath = getIntent().getStringExtra("folder_path");

        Toolbar toolbar = findViewById(R.id.folder_details_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(new File(folderPath).getName());
        }

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.folder_details_container, new FolderFilesFragmentN())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        if (needsRefresh) {
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
