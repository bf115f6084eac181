/*
 * Records the requested path but writes nothing and reports zero rows.
 */
package com.application.filemanager.custom.systembackup.exporter;

public class WifiSettingsExporter extends Exporter {
    public String outputPath;

    protected WifiSettingsExporter() {
        super(null);
    }

    public WifiSettingsExporter(ExportTask task) {
        super(task);
    }

    @Override
    public int exportTo(String path) throws Exception {
        this.outputPath = path;
        return 0;
    }

    @Override
    public String[] getOutputPaths() {
        // The path is returned even though no file exists there, so callers must check for the
        // file themselves.
        return new String[]{this.outputPath};
    }
}
