/*
 * Lists the saved backup files of one category, named by the launching intent, and lets the user
 * create, import, share and delete them. A tap on a row imports that file through ImportTask. A
 * long press switches the list into selection mode, where taps toggle rows; the adapter's checked
 * array and selectedCount track the choice, and the share and delete actions read it back from
 * that array. Backups run through ExportTask, which calls onExportFinished, and a dialog then
 * offers to share the new files. Categories 8 and 3 first need contacts or SMS permission, and a
 * granted permission result starts the backup.
 */
package com.application.filemanager.custom.systembackup;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.application.BaseActivity;
import com.application.filemanager.custom.appbackup.Utility;
import com.application.filemanager.custom.systembackup.exporter.ExportTask;
import com.application.filemanager.custom.systembackup.parser.ImportTask;
import com.application.utils.FileUtils;

import engine.app.adshandler.AHandler;
import engine.app.openads.AppOpenAdsHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Acts as its own click listener for the buttons, as the adapter's count callback, and as the
 * export task's completion callback, so all three paths end in methods of this class.
 */
public class AllBackupActivity extends BaseActivity implements View.OnClickListener, AllBackupAdapter.onCountComplete, ExportTask.onBackupComplete {

    /**
     * Rebuilt by each getSelectedFiles call as the adapter indices of the checked rows, kept in
     * step with the returned file list.
     */
    public ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
    public static AllBackupActivity instance = null;
    private int nameId;
    /**
     * Read from the "id" extra, defaulting to 0; it picks the title text, the export tab and which
     * runtime permission a backup needs.
     */
    public int categoryId;

    /**
     * Holds the files of the latest export only, which the share button of the post-backup dialog
     * sends.
     */
    public List<File> sharedFiles = new ArrayList<File>();
    /**
     * True while the options menu is inflated; onCreateOptionsMenu reads it, so each change is
     * followed by invalidateOptionsMenu.
     */
    boolean actionMode = false;
    /**
     * Drives the select-all menu icon: a filled box when true, an outline box when false.
     */
    public boolean allSelected = false;

    private LinearLayout emptyLayout;
    private RelativeLayout selectionLayout;
    TextView countText, emptyText;
    private ListView listView;
    private ImageButton shareButton, selectAllButton, deleteButton;
    private Button backupButton, actionButton;
    TextView labelText;
    /**
     * Running count of checked rows, changed by one per toggle or set wholesale by select-all and
     * reset, and shown in the label.
     */
    private int selectedCount;
    LinearLayout adContainer;
    public AHandler adHandler;
    public LinearLayout adLayout;
    AllBackupAdapter adapter;
    /**
     * Created on first use and reused; configureProgress resets them before each task.
     */
    private ProgressDialog importDialog, exportDialog;
    /**
     * Each dialog is built once and then reused, so its positive-button listener is attached again
     * on every show.
     */
    private AlertDialog backupDialog, shareDialog, deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        String title = getIntent().getStringExtra("title");
        // The action bar is set up before setContentView, using the title extra; a missing extra
        // gives a null title.
        setupActionBar(title);

        instance = this;
        nameId = getIntent().getIntExtra("nameid", 0);
        categoryId = getIntent().getIntExtra("id", 0);
        setContentView(R.layout.backup_activity);
        adContainer = this.findViewById(R.id.adContainer);

        countText = this.findViewById(R.id.count_text);
        emptyText = this.findViewById(R.id.text_empty);

        emptyLayout = this.findViewById(R.id.layout_empty);
        selectionLayout = this.findViewById(R.id.info_layout);

        shareButton = this.findViewById(R.id.share_button);
        deleteButton = this.findViewById(R.id.delete_button);

        // The adapter must exist before initViews, which attaches it to the list and reads its
        // count to pick the backup button text.
        adapter = new AllBackupAdapter(this, nameId, categoryId);
        initViews();
        // Runs after initViews because labelText is only looked up there; with a count of 0 the
        // label shows the category title plus the "select items" prompt.
        updateLabel(0);

        initAds();
    }

    /**
     * tabId is always categoryId at the shown call sites. The export gets the adapter, the shared
     * progress dialog and this activity, whose onExportFinished it calls when done.
     */
    private void startBackup(int tabId) {
        if (exportDialog == null) {
            exportDialog = new ProgressDialog(this);
        }
        configureProgress(exportDialog);
        ExportTask exportTask = new ExportTask(adapter, exportDialog, this, tabId);
        executeExport(exportTask);
    }

    private void executeExport(ExportTask exportTask) {
        exportTask.execute();
    }

    /**
     * Configure progress dialog.
     */
    protected void configureProgress(ProgressDialog progressDialog) {
        // Progress runs 0 to 100 in a horizontal bar, and the message is blanked so text from a
        // previous run does not linger in the reused dialog.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.setMessage("");
    }

    private void initViews() {
        listView = this.findViewById(R.id.list_view);
        selectAllButton = this.findViewById(R.id.select_all);
        labelText = this.findViewById(R.id.phoneBackup);

        backupButton = this.findViewById(R.id.bbackup);
        actionButton = this.findViewById(R.id.action_button);

        listView.setAdapter(adapter);
        backupButton.setOnClickListener(this);

        // With at least one existing backup the button offers a new backup; otherwise it keeps its
        // layout text.
        if (adapter.getCount() >= 1) {
            backupButton.setText("Take New Backup");
        }

        selectAllButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        // Outside selection mode a plain tap imports the tapped backup; enterSelectionMode and
        // resetSelection swap this listener with selectClickListener.
        listView.setOnItemClickListener(importClickListener);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press both shows the action menu and enters selection mode, then toggles
                // the pressed row, so from an empty selection the count becomes 1. Returning true
                // consumes the event, so no regular click follows.
                actionMode = true;
                invalidateOptionsMenu();
                enterSelectionMode();
                toggleRow(view, position);
                return true;
            }
        });
    }

    private void enterSelectionMode() {
        adapter.setSelectable(true);
        selectAllButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        // From here a tap toggles a row's check instead of starting an import.
        listView.setOnItemClickListener(selectClickListener);
    }

    /**
     * Leaves selection mode entirely: clears every check and the count, hides the select-all and
     * delete buttons, and restores the import listener.
     */
    private void resetSelection() {
        selectedCount = 0;
        selectAllButton.setSelected(false);
        selectAllButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        adapter.setSelectable(false);
        adapter.setAllChecked(false);
        listView.setOnItemClickListener(importClickListener);
        updateLabel(0);
    }

    private void setAllSelected(boolean select) {
        adapter.setAllChecked(select);
        selectAllButton.setSelected(select);
        if (select) {
            // Select-all takes the adapter's row count as the selection, so for 5 rows the label
            // reads the title followed by "(5)".
            selectedCount = adapter.getCount();
        } else {
            selectedCount = 0;
        }
        updateLabel(selectedCount);
    }

    private void toggleRow(View view, int position) {
        System.out.println("<<<checking AllBackupActivity.selectRow()");
        AllBackupAdapter.AllBackupHolder holder = (AllBackupAdapter.AllBackupHolder) view.getTag();
        // The new state comes from whether the row's check icon is visible now, not from
        // adapter.checked, so the icon and the array must stay in step. A visible icon means the
        // row is unchecked by this tap.
        boolean selected = holder.checkButton.getVisibility() != View.VISIBLE;

        // Writes the shared array that getSelectedFiles scans; with a count of 2, tapping an
        // already checked row sets false and drops the count to 1.
        adapter.checked[position] = selected;
        if (selected) {
            holder.checkButton.setVisibility(View.VISIBLE);
        } else {
            holder.checkButton.setVisibility(View.GONE);
        }
        if (selected) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        updateLabel(selectedCount);
    }

    private void setupActionBar(String title) {
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        setTitle(title);
        // The bar colour is fixed here; the up arrow enabled above is handled as android.R.id.home
        // in onOptionsItemSelected.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#16222E")));
    }

    private void initAds() {
        adHandler = AHandler.getInstance();
        adLayout = findViewById(R.id.adLayout);
        // The banner loads only when a network is available; otherwise adLayout keeps its layout
        // visibility.
        if (FileUtils.isNetworkAvailable(AllBackupActivity.this)) {
            adLayout.setVisibility(View.VISIBLE);
            loadBannerAd(adLayout);
        }
    }

    protected void updateLabel(int count) {
        if (count == 0) {
            // With nothing selected the label pairs the category title with the selection prompt;
            // with 3 selected it reads the title followed by "(3)".
            labelText.setText(getString(Utility.getTitleResId(categoryId)) + " "
                    + getString(R.string.selectitems));
        } else {
            labelText.setText(getString(Utility.getTitleResId(categoryId)) + "(" + count

                    + ")");
        }

    }

    /**
     * Called by the adapter when its count is known and again after a delete. A positive count
     * shows the count text and the share and delete buttons and hides the ad box. Zero shows the
     * empty message with the category title and loads a banner there.
     */
    @Override
    public void onCountChanged(int count) {
        if (count > 0) {
            emptyLayout.setVisibility(View.GONE);
            selectionLayout.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            countText.setText(Html.fromHtml(String.format(
                    getResources().getString(R.string.backup_count),
                    String.valueOf(count))));
            adContainer.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            selectionLayout.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            emptyText.setText(Html.fromHtml(String.format(
                    getResources().getString(R.string.empty_system_backup),
                    getString(Utility.getTitleResId(categoryId)))));
            adContainer.setVisibility(View.VISIBLE);
            loadBannerAd(adContainer);
        }
    }

    private void doNothing() {

    }

    /**
     * Sends the given files in one ACTION_SEND_MULTIPLE intent through a chooser. The app-open ad
     * flag is cleared first, before the chooser hands control to another app.
     */
    @SuppressLint("NewApi")
    private void shareFiles(final List<File> selected) {
        AppOpenAdsHandler.canShowAppOpenAd = false;
        String type = "";
        // With more than one file the subject uses the category title; with one or none it uses
        // "All".
        if (selected.size() > 1) {
            type = getString(Utility.getTitleResId(categoryId));
        } else {
            type = "All";
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("application");
        intent.putExtra(Intent.EXTRA_SUBJECT, type + " Backup Files");
        // Only the last setType takes effect, so the intent carries the text/xml type.
        intent.setType("text/xml");
        ArrayList<Uri> files = new ArrayList<Uri>();
        for (File file : selected){
            // The receiving app opens each file through the app's FileProvider with a read grant.
            files.add(FileProvider.getUriForFile(this, getPackageName() + ".provider", file));
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(Intent.createChooser(intent, getString(R.string.sdm_send_email)));
    }

    /**
     * Imports the tapped row's backup file. The holder's backupCount view goes to ImportTask along
     * with the file at the same index of adapter.backupFiles and the progress dialog.
     */
    AdapterView.OnItemClickListener importClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {

            final AllBackupAdapter.AllBackupHolder holder = (AllBackupAdapter.AllBackupHolder) view.getTag();

            if (importDialog == null) {
                importDialog = new ProgressDialog(AllBackupActivity.this);
            }
            configureProgress(importDialog);
            new ImportTask(importDialog, adapter.backupFiles.get(pos), holder.backupCount).execute();
        }
    };

    /**
     * Used only in selection mode, where a tap just flips the row's check and the label count.
     */
    AdapterView.OnItemClickListener selectClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            toggleRow(view, pos);
        }
    };

    /**
     * Back unwinds one level at a time: first selection mode, which also clears the menu state;
     * then the action menu alone; only then the normal back behaviour that leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (adapter.selectable) {
            allSelected = false;
            actionMode = false;
            invalidateOptionsMenu();
            resetSelection();
        } else if (actionMode) {
            actionMode = false;
            invalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        System.out.println("AllBackupActivity.onPrepareOptionsMenu() ");
        // The delete item and the select icon are touched only while the menu is inflated; outside
        // action mode the menu is empty.
        if (actionMode) {
            menu.findItem(R.id.menu_delete).setVisible(true);
            if (allSelected) {
                menu.findItem(R.id.menu_select).setIcon(R.drawable.ic_check_box_white_24dp);
            } else {
                menu.findItem(R.id.menu_select).setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_select:
                // setAllSelected receives the new state before the field flips, so both the
                // adapter and the menu icon end up with the same value.
                setAllSelected(!allSelected);
                allSelected = !allSelected;
                invalidateOptionsMenu();
                break;

            case R.id.menu_share:
                shareSelectedFiles();
                break;
            case R.id.menu_delete:
                deleteSelectedFiles();
                break;

            case android.R.id.home:
                // Mirrors onBackPressed, except that the last level finishes the activity
                // directly.
                if (adapter.selectable) {
                    allSelected = false;
                    actionMode = false;
                    invalidateOptionsMenu();
                    resetSelection();
                } else if (actionMode) {
                    actionMode = false;
                    invalidateOptionsMenu();
                } else {
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        System.out.println("AllBackupActivity.onCreateOptionsMenu() ");
        if (actionMode) {
            getMenuInflater().inflate(R.menu.system_backup_menu, menu);
        }

        return true;
    }

    /**
     * An empty selection shows a message instead of opening the chooser.
     */
    protected void shareSelectedFiles() {
        List<File> selected = getSelectedFiles();
        if (selected.size() > 0) {
            shareFiles(getSelectedFiles());
        } else {
            Utility.showMessage(this, getString(R.string.popup_no_selection));
        }

    }

    protected void deleteSelectedFiles() {
        List<File> selected = getSelectedFiles();
        if (selected.size() > 0) {
            showDeleteConfirm(selected);
            // Besides showing the dialog, the call flips allSelected and rebuilds the menu, so the
            // select-all icon is redrawn.
            allSelected = !allSelected;
            invalidateOptionsMenu();
        } else {
            Utility.showMessage(this, getString(R.string.no_delete_selection));
        }
    }

    /**
     * Scans the adapter's checked array up to getCount, so the array must be at least that long.
     * Example: checked {true, false, true} returns files 0 and 2 and leaves selectedPositions as
     * [0, 2].
     */
    protected List<File> getSelectedFiles() {
        selectedPositions.clear();
        final List<File> selected = new ArrayList<File>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.checked[i]) {
                selected.add(adapter.backupFiles.get(i));
                selectedPositions.add(i);
            }
        }
        return selected;
    }

    private void showDeleteConfirm(final List<File> selected) {
        if (deleteDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.ic_delete_black_24dp);
            builder.setTitle(android.R.string.dialog_alert_title);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // If this button is clicked, just close
                    // the dialog box and do nothing
                    dialog.cancel();
                }
            });
            builder.setMessage("");
            deleteDialog = builder.create();
        }
        // The positive button is looked up only after show(), since AlertDialog creates its
        // buttons then. Replacing the button's click listener also replaces the automatic dismiss,
        // so the handler dismisses the dialog itself. It is attached again on each call so that it
        // captures this call's selection.
        deleteDialog.show();
        deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Vector<File> successfulFiles = new Vector<File>();
                for (final File file : selected) {
                    // A file counts as deleted when it no longer exists or delete() succeeds.
                    // Example: of three files, one already gone, one deleted and one whose
                    // delete() returns false, the first two are removed from the list.
                    if (file.exists() && !file.delete()) {
                        // Failed
                    } else {
                        // Success
                        successfulFiles.add(file);
                    }
                }
                adapter.removeFiles(successfulFiles);
                // After removal, selection mode is left and onCountChanged is called with the new
                // count, so a list emptied by the delete switches to the empty view.
                resetSelection();
                onCountChanged(adapter.getCount());
                deleteDialog.dismiss();
                Toast.makeText(AllBackupActivity.this, "Deleted Successfully!", Toast.LENGTH_LONG).show();
            }
        });
        // The question text is set on each show, after the dialog has been displayed.
        deleteDialog.setMessage(getString(R.string.popup_ask_delete));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;
    }

    // Cleared on destroy so that no dialog is shown after the activity is gone
    boolean isActive = true;


    /**
     * Asks the user to confirm a backup that may replace an existing one. As in the delete dialog,
     * the positive button's handler is attached after show() and dismisses the dialog itself.
     */
    public void showConfirmDialog() {

        if (shareDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(android.R.string.dialog_alert_title);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }

            });
            builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    doNothing();
                    dialog.cancel();
                }
            });
            builder.setMessage("");
            shareDialog = builder.create();
        }
        shareDialog.show();

        shareDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // the action button's path: the permission checks, then the backup
                AllBackupActivity.this.onClick(actionButton);
                shareDialog.dismiss();
            }
        });

        shareDialog.setMessage(getString(R.string.popup_ask_override));
    }

    /**
     * Called by ExportTask with the produced files.
     */
    @Override
    public void onExportFinished(File... result) {
        // sharedFiles holds only the latest export, so "share" after a backup sends its file (the
        // file of each category for "All data").
        sharedFiles.clear();
        Collections.addAll(sharedFiles, result);
        showBackupDialog();

    }

    /**
     * Runs only while isActive is true, that is, until onDestroy. Any exception raised while
     * building or showing the dialog is caught and dropped, and the dialog then does not appear.
     */
    private void showBackupDialog() {
        try {
            if (isActive) {

                if (backupDialog == null) {
                    // Set only when the dialog is first built, so the button text changes after
                    // the first export of this activity instance.
                    backupButton.setText("Take New Backup");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.cloud_ask_backup);
                    builder.setPositiveButton(R.string.popup_ask_share, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

                    builder.setNeutralButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

                    builder.setMessage("");
                    backupDialog = builder.create();
                }
                backupDialog.show();

                backupDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Shares sharedFiles as filled by the latest onExportFinished, not the
                        // rows checked in the list.
                        shareFiles(sharedFiles);
                        backupDialog.dismiss();
                    }
                });

                backupDialog.setMessage(getString(R.string.cloud_ask_share_backup));
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 101 belongs to the contacts request and 111 to the SMS request made in onClick. The
        // first grant result decides whether the backup starts.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startBackup(categoryId);
            } else {
                // On denial, "Yes" repeats the same request with the same code, so the flow comes
                // back here until the user grants the permission or picks "No".
                androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(AllBackupActivity.this);

                alert.setTitle("You Are Not Open The Permission");
                alert.setMessage("Wait For Your Permission").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        ActivityCompat.requestPermissions(AllBackupActivity.this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 101);
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.cancel();
                    }
                });

                alert.create().show();
            }
        } else if (requestCode == 111) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startBackup(categoryId);
            } else {
                androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(AllBackupActivity.this);

                alert.setTitle("You Are Not Open The Permission");
                alert.setMessage("Wait For Your Permission").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        ActivityCompat.requestPermissions(AllBackupActivity.this, new String[]{Manifest.permission.READ_SMS}, 111);
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.cancel();
                    }
                });

                alert.create().show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The backup button takes the confirm dialog when the override warning preference is on;
        // otherwise it runs the same permission checks as the action button.
        if (v == backupButton) {
            // With the override warning on, the confirm dialog's positive button goes through the
            // same permission checks (those of the action button).
            boolean isWarningEnabled = AppPreference.getInstance(this).isOverrideBackup();
            if (isWarningEnabled) {
                showConfirmDialog();
            } else {
                // Category 8 checks only READ_CONTACTS but asks for read and write together under
                // code 101; category 3 asks for READ_SMS under code 111. Any other category starts
                // at once.
                if (categoryId == 8) {
                    if (ContextCompat.checkSelfPermission(AllBackupActivity.this,
                            Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(AllBackupActivity.this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 101);
                    } else {
                        startBackup(categoryId);
                    }
                } else if (categoryId == 3) {
                    if (ContextCompat.checkSelfPermission(AllBackupActivity.this,
                            Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(AllBackupActivity.this,
                                new String[]{Manifest.permission.READ_SMS}, 111);
                    } else {
                        startBackup(categoryId);
                    }
                } else {
                    startBackup(categoryId);
                }
            }
        } else if (v == shareButton) {
            shareSelectedFiles();
        } else if (v == selectAllButton) {
            // Toggles from the button's own selected state, which setAllSelected and
            // resetSelection keep in step with the adapter.
            setAllSelected(!selectAllButton.isSelected());
        } else if (v == deleteButton) {
            deleteSelectedFiles();
        } else if (v == actionButton) {
            System.out.println("AllBackupActivity.onClick " + categoryId);
            // Category 8 needs contacts permission, category 3 SMS permission; all others back up
            // directly. A missing permission makes the backup start later in
            // onRequestPermissionsResult.
            if (categoryId == 8) {
                if (ContextCompat.checkSelfPermission(AllBackupActivity.this,
                        Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AllBackupActivity.this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 101);
                } else {
                    startBackup(categoryId);
                }
            } else if (categoryId == 3) {
                if (ContextCompat.checkSelfPermission(AllBackupActivity.this,
                        Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AllBackupActivity.this,
                            new String[]{Manifest.permission.READ_SMS}, 111);
                } else {
                    startBackup(categoryId);
                }
            } else {
                startBackup(categoryId);
            }

        }
    }


}
