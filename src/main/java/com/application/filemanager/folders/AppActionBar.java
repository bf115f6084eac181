/*
 * Base activity that keeps a multi-file selection in a support ActionMode and runs copy, cut,
 * delete, info, rename, zip extraction, select all, open-with and share on it. Subclasses fill
 * allFiles through the load methods and receive the abstract callbacks. Selecting the first file
 * starts the mode, and removing the last one ends it. onDestroyActionMode clears the selection
 * unless suppressClear was set. Copy and cut put the files in the Clipboard and open
 * FolderActivity for a result (request 2 for copy, 1 for cut). onActivityResult sends the
 * clipboard files to onFilesPasted or onFilesMoved and then empties the clipboard.
 */
package com.application.filemanager.folders;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.content.FileProvider;

import com.application.BaseActivity;
import com.application.filemanager.clipboard.Clipboard;
import com.application.filemanager.custom.Data;
import com.application.filemanager.custom.MediaData;
import com.application.filemanager.custom.mediachooser.BucketEntry;
import com.application.filemanager.custom.mediachooser.MediaModel;
import com.application.utils.AsyncResult;
import com.application.utils.FileUtils;
import com.application.utils.IntentUtils;
import com.application.utils.OnResultListener;

import engine.app.openads.AppOpenAdsHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AppActionBar
        extends BaseActivity
        implements ActionMode.Callback {
    /**
     * The live selection, never reassigned. The delete callback and onFilesDeleted read this same
     * set before finishActionMode clears it.
     */
    public final HashSet<File> selectedFiles = new HashSet<File>();
    /**
     * The files the screen offers. The load methods replace its contents. Select all compares
     * sizes against it, and rename looks up the renamed file's index in it.
     */
    public List<File> allFiles = new ArrayList<File>();
    public ActionMode actionMode;
    /**
     * Written by finishActionMode just before the mode finishes, and read in onDestroyActionMode.
     * true keeps the selection, false clears it. onCreateActionMode resets it to false.
     */
    public boolean suppressClear = false;
    public String itemLabel = "Objects";
    /**
     * When non-null, updateActionModeState gives it a share intent for the current selection. It
     * is set to null when the action mode ends.
     */
    public ShareActionProvider shareActionProvider;

    // finishes the action mode once a share target was picked
    public BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passing false means the selection is cleared as the mode closes.
            finishActionMode(false);
            // Removing itself after one broadcast lets the next share register the same receiver
            // again.
            context.unregisterReceiver(this);
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A chooser left without a pick sends no broadcast, so the receiver may still be registered.
        try {
            unregisterReceiver(shareReceiver);
        } catch (IllegalArgumentException notRegistered) {
        }
    }

    /**
     * Replaces allFiles with the paths from the shared media list. The list must be non-null here.
     */
    public void loadMediaFiles() {
        allFiles.clear();
        for (MediaData models : Data.getInstance().getMediaList()) {
            allFiles.add(new File(models.getPath()));
        }
    }

    /**
     * The back arrow is set only when an action bar exists, but the title is still passed on.
     */
    public void setupToolbar(String title) {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            actionBar.setHomeAsUpIndicator(R.drawable.ic_button_back);
        }
        setTitleText(title);
    }

    public void setTitleText(String title) {
        // A null title leaves the current title unchanged.
        if (title != null) {
            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }
    /**
     * Example: selecting A starts the mode and gives {A} with a count of 1. Deselecting A empties
     * the set, so the mode is finished with clearing, and that ends in onActionModeEnded.
     */
    public void setFileSelected(File file, boolean selected) {
        if (actionMode == null) {
            actionMode = startSupportActionMode(this);
        }
        if (selected) {
            selectedFiles.add(file);
        } else {
            selectedFiles.remove(file);
        }

        // Refreshes the title and menu before the mode may be closed just below.
        updateActionModeState();
        if (selectedFiles.isEmpty()) {
            finishActionMode(false);
        }
    }
    /**
     * Within this class it is only called with true, after select all adds every file.
     */
    public abstract void onSelectAllToggled(boolean selectAll);
    public abstract void onActionModeEnded();
    /**
     * Receives the live selectedFiles set while it still holds the deleted files.
     */
    public abstract void onFilesDeleted(HashSet<File> selectedFiles);
    /**
     * Empty by default. It runs after a delete and after a successful rename.
     */
    public void onFilesChanged() {

    }
    /**
     * The index comes from allFiles.indexOf on the old File, so it is -1 when that file was not
     * listed.
     */
    public abstract void onFileRenamed(int index, String newName);
    public abstract void onArchiveExtracted(File folder);
    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        if (selectedFiles.size() == 1) {
            // A HashSet has no index, so the single element is taken through toArray.
            File file = (File) selectedFiles.toArray()[0];
             // The extension is the text after the last dot: "/sdcard/a.zip" gives "zip". With no
             // dot, lastIndexOf returns -1 and the whole path is kept, which never equals "zip".
             String extension = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf('.') + 1);
            if (extension != null) {
                // Only zip: FileUtils.unzip reads a ZipInputStream, which finds no entry in a rar.
                // The same menu is prepared again on each change, so it is hidden otherwise.
                menu.findItem(R.id.action_extract).setVisible(extension.equals("zip"));
            }

            // Rename stays visible for a single file because it acts on exactly one file.
            menu.findItem(R.id.action_rename).setVisible(true);
            menu.findItem(R.id.action_open_with).setTitle(2131951665);

        } else {
            menu.findItem(R.id.action_extract).setVisible(false);
            menu.findItem(R.id.action_rename).setVisible(false);
            menu.findItem(R.id.action_open_with).setTitle(2131951666);
        }

        // Share is shown only if no directory is selected. With nothing selected, anyFileDirectory
        // stays false, so share is hidden.
        boolean anyFileDirectory = false;
        if (selectedFiles.size() > 0) {
            for (File file : selectedFiles) {
                if (file.isDirectory()) {
                    anyFileDirectory = true;
                    break;
                }
            }
            menu.findItem(R.id.action_share).setVisible(!anyFileDirectory);
        } else {
            menu.findItem(R.id.action_share).setVisible(anyFileDirectory);
        }
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Two menu resources are inflated into one menu, and onPrepareActionMode looks up items
        // from both.
        getMenuInflater().inflate(R.menu.menu_actionmode, menu);
        getMenuInflater().inflate(R.menu.menu_fragment_actionmode_file_single, menu);
        // Each new mode starts with the default of clearing the selection when it ends.
        suppressClear = false;

        return true;
    }
    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Cleared so that the next setFileSelected or addToSelection starts a fresh mode.
        this.actionMode = null;
        shareActionProvider = null;
        // Every finishActionMode call in this class passes false. The direct finish in open-with
        // uses whatever value suppressClear already holds.
        if (!suppressClear) {
            resetSelection();
        }

        // Subclasses are notified after the selection has already been emptied, or kept when
        // suppressed.
        onActionModeEnded();
    }

    public void resetSelection() {
        clearSelection();
    }
    public void clearSelection() {
        selectedFiles.clear();
        updateActionModeState();
    }

    /**
     * invalidate() re-runs onPrepareActionMode, and the title shows the count. With a provider
     * attached, the intent is none for an empty selection, a single send for one file, or a
     * multiple send that skips directories.
     */
    public void updateActionModeState() {
        if (actionMode != null) {
            actionMode.invalidate();
            int count = selectedFiles.size();
            actionMode.setTitle(getString(R.string.file_fileCountSelectedTitle, count));
            if (shareActionProvider != null) {
                Intent intent = null;
                if (selectedFiles.isEmpty()) {
                    intent = null;
                } else if (selectedFiles.size() == 1) {
                    // The app-open ad flag is set to false before any share intent is built.
                    AppOpenAdsHandler.canShowAppOpenAd = false;
                    File file = (File) selectedFiles.toArray()[0];
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType(FileUtils.getMimeType(file));
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                } else {
                    AppOpenAdsHandler.canShowAppOpenAd = false;
                    ArrayList<Uri> uris = new ArrayList<Uri>(selectedFiles.size());
                    for (File file : selectedFiles) {
                        if (!file.isDirectory()) {
                            uris.add(Uri.fromFile(file));
                        }
                    }
                    intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    // The type is worked out from every selected file, including directories left
                    // out of the uris list.
                    intent.setType(FileUtils.getCommonMimeType(selectedFiles));
                }

                shareActionProvider.setShareIntent(intent);
            }
        }
    }

    /**
     * The flag is stored even when no mode is active, and then it only affects the next mode's
     * end.
     */
    public void finishActionMode(boolean suppressClear) {
        this.suppressClear = suppressClear;
        if (actionMode != null) {
            actionMode.finish();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("<<<checking AppActionBar.onActivityResult() " + requestCode);
        // A cancelled result leaves the clipboard untouched. Any OK result empties it, whatever
        // the request code.
        if (resultCode == Activity.RESULT_OK) {
            // 1 is the request code used by cut and 2 the one used by copy in onActionItemClicked.
            if (requestCode == 1) {
                onFilesMoved(Clipboard.getInstance(this).getFiles());
            } else if (requestCode == 2) {
                onFilesPasted(Clipboard.getInstance(this).getFiles());
            }

            Clipboard.getInstance(this).clear();
        }
    }
    public abstract void onFilesMoved(Set<File> files);
    public abstract void onFilesPasted(Set<File> files);
    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        // Handled items return true. Extract breaks out instead, which reaches the final return
        // false.
        switch (item.getItemId()) {
            case R.id.action_copy: {
                // The clipboard is filled before finishActionMode clears selectedFiles.
                Clipboard.getInstance(this).setContents(selectedFiles, Clipboard.FileAction.Copy);
                finishActionMode(false);
                Intent intent = new Intent(this, FolderActivity.class);
                // The destination picker always opens at the root of external storage.
                intent.putExtra("directory", Environment.getExternalStorageDirectory().getAbsolutePath());
                startActivityForResult(intent, 2);
                Toast.makeText(this, "Open MenuOptions and paste", Toast.LENGTH_SHORT).show();
                return true;
            }

            case R.id.action_cut: {
                Clipboard.getInstance(this).setContents(selectedFiles, Clipboard.FileAction.Cut);
                Intent intent = new Intent(this, FolderActivity.class);
                intent.putExtra("directory", Environment.getExternalStorageDirectory().getAbsolutePath());
                startActivityForResult(intent, 1);
                Toast.makeText(this, R.string.clipboard_notify, Toast.LENGTH_SHORT).show();
                finishActionMode(false);

                return true;
            }

            case R.id.action_delete: {
                System.out.println("AppActionBar.onActionItemClicked() delete");
                // Nothing is deleted until the user confirms. The message includes the number of
                // selected files.
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.file_actionDelete, selectedFiles.size()))
                        .setPositiveButton(R.string.file_actionDeleteOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The completion callback reads selectedFiles again, so the
                                // selection must stay unchanged until then. finishActionMode runs
                                // last, after onFilesDeleted and onFilesChanged.
                                FileUtils.deleteAsync(AppActionBar.this, selectedFiles, new FileUtils.deleteCallback() {
                                    @Override
                                    public void onDeleteComplete(int count) {

                                        System.out.println("<<<checking AppActionBar.onActiononClick() " + selectedFiles.size());
                                        onFilesDeleted(selectedFiles);
                                        Toast.makeText(AppActionBar.this,"Deleted",Toast.LENGTH_SHORT).show();
                                        onFilesChanged();
                                        finishActionMode(false);
                                    }
                                });
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                return true;
            }

            case R.id.action_info: {
                if (selectedFiles.isEmpty()) {
                    return true;
                }

                showFileInfo(selectedFiles);
                return true;
            }

            case R.id.action_rename: {
                // The rename item is visible only when exactly one file is selected, so the first
                // array element is the target.
                final File target = (File) selectedFiles.toArray()[0];
                showRenameDialog(target.isDirectory() ? R.string.file_actionRenameTitleFolder : R.string.file_actionRenameTitleFile,
                        R.string.file_actionRenameOk,
                        new OnResultListener<CharSequence>() {
                            @Override
                            public void onResult(AsyncResult<CharSequence> result) {
                                try {
                                    String name = result.getResult().toString();
                                    // The new file stays in the same parent: renaming
                                    // /sdcard/a.txt to "b.txt" gives /sdcard/b.txt.
                                    File newName = new File(target.getParentFile(), name);
                                    if (FileUtils.renameAndScan(AppActionBar.this, target, newName)) {
                                        finishActionMode(false);
                                        onFilesChanged();
                                        Toast.makeText(AppActionBar.this, R.string.file_actionRenameSuccess, Toast.LENGTH_SHORT).show();
                                        // This runs after finishActionMode has cleared the
                                        // selection. target still holds the old path, so indexOf
                                        // finds the entry before it was renamed.
                                        onFileRenamed(allFiles.indexOf(target), name);
                                    } else {
                                        Toast.makeText(AppActionBar.this, getString(R.string.file_actionRenameFailed, name), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                    // Any failure, such as a missing result, is shown as a toast
                                    // with the exception's message.
                                    Toast.makeText(AppActionBar.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        },
                        target.getName(),
                        target.getName());
                return true;
            }

            case R.id.action_extract: {
                try {
                    File sourceFile = (File) selectedFiles.toArray()[0];
                    System.out.println("<<<checking FileUtils.unzip " + sourceFile.getAbsolutePath());
                    String folderName = sourceFile.getName();
                    // The folder name drops the last extension only when the dot is not the first
                    // character: "photos.zip" becomes "photos", while ".zip" stays ".zip".
                    int posDot = folderName.lastIndexOf(".");
                    if (posDot > 0) {
                        folderName = folderName.substring(0, posDot);
                    }
                    // The archive is extracted into a sibling folder next to it.
                    File extractionTarget = new File(sourceFile.getParentFile(), folderName);
                    System.out.println("<<<checking FileUtils.unzip " + extractionTarget.getAbsolutePath());
                    FileUtils.unzip(this, sourceFile, extractionTarget);
                    // Subclasses are told about the new folder only if unzip did not throw.
                    onArchiveExtracted(extractionTarget);
                } catch (IOException exception) {
                    System.out.println("<<<checking FileUtils.unzip" + " AppActionBar.onActionItemClicked() " + exception.toString());
                    Toast.makeText(this, "File open failed.", Toast.LENGTH_SHORT).show();
                    exception.printStackTrace();
                }
                break;
            }

            case R.id.action_select_all: {
                // Only counts are compared, so a second tap with every file selected clears the
                // selection and ends the mode.
                if (isAllSelected()) {
                    clearSelection();
                    finishActionMode(false);
                    item.setTitle(getString(R.string.file_action_select_all));
                } else {
                    // Adds every listed file. The item title switches so the next tap unselects.
                    addToSelection(allFiles);
                    onSelectAllToggled(true);
                    item.setTitle(getString(R.string.file_action_unselect_all));
                }
                return true;
            }

            case R.id.action_open_with: {
                // Each selected file gets its own openWith call.
                for (File file : selectedFiles) {
                    IntentUtils.openWith(AppActionBar.this, file);
                }
                Toast.makeText(this, R.string.mediaCardFile_openingSelectedFiles, Toast.LENGTH_SHORT).show();
                actionMode.finish();
                return true;
            }

            case R.id.action_share:{
                System.out.println("010101.....");
                Intent shareIntent = null;
                if (!selectedFiles.isEmpty()) {
                    if (selectedFiles.size() == 1) {
                        AppOpenAdsHandler.canShowAppOpenAd = false;
                        File file = (File) selectedFiles.toArray()[0];
                        FileUtils.getMimeType(file);

                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType(FileUtils.getMimeType(file));
                        // The authority must match the FileProvider declared for this app.
                        // getUriForFile throws IllegalArgumentException when it does not, or when
                        // the file lies outside the provider's configured paths.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), this.getPackageName() + ".provider", file));
                    } else {
                        AppOpenAdsHandler.canShowAppOpenAd = false;
                        // As in updateActionModeState, directories are left out of a multiple
                        // share.
                        ArrayList<Uri> uris = new ArrayList<Uri>(selectedFiles.size());
                        for (File file : selectedFiles) {
                            if (!file.isDirectory()) {
                                uris.add(FileProvider.getUriForFile(getApplicationContext(), this.getPackageName() + ".provider", file));
                            }
                        }
                        shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        shareIntent.setType(FileUtils.getCommonMimeType(selectedFiles));
                    }
                }
                // The broadcast PendingIntent goes to the chooser as its callback. The receiver
                // then ends the action mode once a target is picked. The broadcast goes to this app
                // only and is immutable, so no other app can change where it goes.
                Intent intent = new Intent("SHARE_ACTION");
                intent.putExtra("test", "test");
                intent.setPackage(getPackageName());
                // Request code 0 with FLAG_UPDATE_CURRENT means every share reuses one
                // PendingIntent for the same action.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // The third argument is the chooser callback, so the broadcast fires only when a
                // target is chosen.
                Intent chooser = Intent.createChooser(shareIntent, getString(R.string.title_camera_timer_choose_secs), pendingIntent.getIntentSender());
                startActivity(chooser);
                // Registered after the chooser starts and unregistered by the receiver itself, or at destroy.
                registerReceiver(this.shareReceiver, new IntentFilter("SHARE_ACTION"));
                return true;
            }
        }

        return false;
    }
    /**
     * For one file the title is its name and the message adds location and modified date. For
     * several files the title is the count and the message starts with the joined names. Size and
     * common type are always included.
     */
    public void showFileInfo(Collection<File> files) {
        StringBuilder sb = new StringBuilder();
        String title;

        if (files.size() == 1) {
            title = ((File) files.toArray()[0]).getName();
        } else {
            title = getString(R.string.file_fileCountSelectedTitle, files.size());
        }

        if (files.size() > 1) {
            sb.append(FileUtils.joinFileNames(files));
            sb.append("\n\n");
        }

        // The size string is passed through Html.fromHtml, so markup in the resource text is
        // turned into formatting.
        sb.append(Html.fromHtml(getString(R.string.file_infoTotalSize, FileUtils.formatTotalSize(files))));
        sb.append("\n\n");

        if (files.size() == 1) {
            sb.append(getString(R.string.file_infoLocation, ((File) files.toArray()[0]).getAbsolutePath()));
            sb.append("\n\n");
            sb.append(getString(R.string.file_infoDateModified, FileUtils.getLastModifiedDate(((File) files.toArray()[0]).getAbsolutePath())));
            sb.append("\n\n");
        }

        sb.append(getString(R.string.file_infoFileTypes, FileUtils.getCommonMimeType(files)));

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(sb)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
    /**
     * The dialog shows the text and pre-selects the part before the first dot: "report.final.pdf"
     * selects "report". The listener receives the edited text only when the positive button is
     * pressed.
     */
    public void showRenameDialog(int titleResource, int buttonResource, final OnResultListener<CharSequence> listener, CharSequence hint, CharSequence text) {
        View view = getLayoutInflater().inflate(R.layout.dialog_rename, (ViewGroup) getWindow().getDecorView(), false);
        final EditText editText = view.findViewById(android.R.id.edit);
        editText.setHint(hint);
        editText.setText(text);

        if (TextUtils.isEmpty(text) == false) {
            int dot = text.toString().indexOf('.');
            // A leading dot, as in ".nomedia", gives 0, so no range is selected.
            if (dot > 0) {
                editText.setSelection(0, dot);
            }
        }

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(titleResource)
                .setView(view)
                .setPositiveButton(buttonResource, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read when the button is clicked, so the listener gets the
                        // final edit.
                        CharSequence text = editText.getText();
                        listener.onResult(new AsyncResult<CharSequence>(text));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        // The keyboard is requested after show(), once the dialog has a window.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * A null or empty collection changes nothing and does not start a mode.
     */
    public void addToSelection(Collection<File> files) {
        if (files != null && files.isEmpty() == false) {
            if (actionMode == null) {
                actionMode = startSupportActionMode(this);
            }

            selectedFiles.addAll(files);
            updateActionModeState();
        }
    }
    /**
     * The documents list then the text files list (the two documents tabs). A null list is skipped.
     * A file listed in both tabs is added once, so select-all compares against distinct files.
     */
    public void loadAllMediaFiles() {
        allFiles.clear();
        if (Data.getInstance().getMediaList() != null) {
            for (MediaData models : Data.getInstance().getMediaList()) {
                allFiles.add(new File(models.getPath()));
            }
        }
        if (Data.getInstance().getFilteredList() != null) {
            for (MediaData models : Data.getInstance().getFilteredList()) {
                if (!allFiles.contains(new File(models.getPath())))
                    allFiles.add(new File(models.getPath()));
            }
        }
    }
    public void loadFromModels(List<MediaModel> media) {
        allFiles.clear();
        for (MediaModel model : media) {
            allFiles.add(new File(model.path));
        }
    }
    /**
     * Stores the parent directory of each entry's path, so allFiles holds one folder per bucket
     * entry.
     */
    public void loadFromBuckets(List<BucketEntry> mediaBuckets) {
        allFiles.clear();
        for (BucketEntry model : mediaBuckets) {
            allFiles.add(new File(model.path).getParentFile());
        }
    }

    /**
     * Equal counts are taken as all selected, e.g. 3 selected of 3 listed.
     */
    private boolean isAllSelected() {
        return selectedFiles.size() == allFiles.size();
    }

    public void setItemLabel(String itemLabel) {
        this.itemLabel = itemLabel;
    }
}
