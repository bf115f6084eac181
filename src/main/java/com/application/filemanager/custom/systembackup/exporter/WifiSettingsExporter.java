package com.application.filemanager.custom.systembackup.exporter;

public class WifiSettingsExporter extends Exporter {
    public String outputPath;

    protected WifiSettingsExporter() {
        super(null);
    }

    public WifiSettingsExporter(ExportTask task) {
        super(task);
    }

    @Override // com.application.filemanager.custom.systembackup.exporter.Exporter
    public int exportTo(String str) throws Exception {
        this.outputPath = str;
        return 0;
    }

    @Override // com.application.filemanager.custom.systembackup.exporter.Exporter
    public String[] getOutputPaths() {
        return new String[]{this.outputPath};
    }
}
