package com.application.filemanager.folders;

/**
 * Dashboard page 3: the device storage, browsed from the root of the external storage.
 */
public class StorageFragment extends FolderFragmentdx {

    public StorageFragment() {
    }
}
