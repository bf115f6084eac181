package com.application.filemanager.clipboard;

import android.content.Context;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Files picked for Copy or Cut, held between the screen that picks them and FolderActivity, where
 * they are pasted. One instance for the whole app.
 */
public class Clipboard {

    public enum FileAction {
        Copy, Cut
    }

    private static Clipboard instance;

    private final Set<File> files = new LinkedHashSet<>();
    private FileAction fileAction = FileAction.Copy;

    private Clipboard() {
    }

    public static synchronized Clipboard getInstance(Context context) {
        if (instance == null) {
            instance = new Clipboard();
        }
        return instance;
    }

    /** Replaces what the clipboard holds with these files and the action to take on paste. */
    public void setContents(Collection<File> files, FileAction action) {
        this.files.clear();
        this.files.addAll(files);
        this.fileAction = action;
    }

    /** A copy of the held files, so clearing the clipboard does not empty what a caller got. */
    public Set<File> getFiles() {
        return new LinkedHashSet<>(files);
    }

    public FileAction getFileAction() {
        return fileAction;
    }

    public boolean isEmpty() {
        return files.isEmpty();
    }

    public void clear() {
        files.clear();
        fileAction = FileAction.Copy;
    }
}
