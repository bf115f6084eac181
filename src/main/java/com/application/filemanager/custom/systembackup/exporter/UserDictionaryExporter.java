/*
 * Reuses the generic cursor writer unchanged, so its provider and tag come from its type index.
 */
package com.application.filemanager.custom.systembackup.exporter;

public class UserDictionaryExporter extends SimpleExporter {
    public UserDictionaryExporter(ExportTask task) {
        super(task);
    }
}
