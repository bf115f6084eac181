/*
 * Reuses the generic cursor writer unchanged, so its provider and tag come from its type index.
 */
package com.application.filemanager.custom.systembackup.exporter;

public class SettingsExporter extends SimpleExporter {
    public SettingsExporter(ExportTask task) {
        super(task);
    }
}
