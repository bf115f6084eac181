/*
 * Reuses the generic cursor writer unchanged, so its provider and tag come from its type index.
 */
package com.application.filemanager.custom.systembackup.exporter;

public class CallLogExporter extends SimpleExporter {
    public CallLogExporter(ExportTask task) {
        super(task);
    }
}
