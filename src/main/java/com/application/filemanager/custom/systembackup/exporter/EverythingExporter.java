/*
 * Runs every other registered exporter in turn as one combined export. The constructor builds one
 * child per class in exporterClasses through its ExportTask constructor, skipping this class and
 * any class whose construction throws. exportTo calls each child's export() in list order,
 * switching the reported title before each one, adding up the returned counts and recording
 * children that throw in failedExporters. getOutputPaths then gathers paths only from children
 * that did not fail, and cancel forwards to every child.
 */
package com.application.filemanager.custom.systembackup.exporter;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

public class EverythingExporter extends Exporter {
    public int currentTitleResId;
    public Vector<Exporter> exporters;
    public Vector<Exporter> failedExporters;

    public EverythingExporter(ExportTask exportTask) {
        super(exportTask);
        this.exporters = new Vector<>();
        // Until the first child starts, the reported title is the one the base class gives for
        // this exporter.
        this.currentTitleResId = super.getTitleResId();
        // Instantiate every other registered exporter with the same task
        for (Class cls : exporterClasses) {
            if (cls != null && !cls.equals(EverythingExporter.class)) {
                try {
                    this.exporters.add((Exporter) cls.getConstructor(ExportTask.class).newInstance(exportTask));
                } catch (Exception ignored) {
                }
            }
        }
        this.failedExporters = new Vector<>();
    }

    @Override
    public void cancel() {
        // Children are cancelled too, so the child that is currently running is told to stop as
        // well.
        super.cancel();
        Iterator<Exporter> it = this.exporters.iterator();
        while (it.hasNext()) {
            it.next().cancel();
        }
    }

    public final int runExporter(Exporter exporter) throws Exception {
        return exporter.export();
    }

    /**
     * The path argument is not used, since each child is run through its own export(). Counts are
     * summed as returned, so a child returning -1 lowers the total: children returning 5, 0 and -1
     * give 4.
     */
    @Override
    public int exportTo(String path) throws Exception {
        Iterator<Exporter> it = this.exporters.iterator();
        int i = 0;
        while (it.hasNext()) {
            Exporter next = it.next();
            this.currentTitleResId = next.getTitleResId();
            // Progress code 0 is the one ExportTask.onProgressUpdate handles by redrawing the
            // dialog message from getTitleResId(), which now gives this child's title.
            this.task.updateProgress(0, next.getType());
            try {
                i += runExporter(next);
            } catch (Throwable ignored) {
                // A child that throws adds nothing to the total and does not stop the remaining
                // children; remembering it keeps its paths out of getOutputPaths.
                this.failedExporters.add(next);
            }
        }
        return i;
    }

    @Override
    public String[] getOutputPaths() {
        Vector vector = new Vector();
        Iterator<Exporter> it = this.exporters.iterator();
        while (it.hasNext()) {
            Exporter next = it.next();
            if (!this.failedExporters.contains(next)) {
                for (String outputPath : next.getOutputPaths()) {
                    // A child that wrote no file (no rows, or Wi-Fi) has no path to give.
                    if (outputPath != null && new File(outputPath).isFile())
                    vector.add(outputPath);
                }
            }
        }
        return (String[]) vector.toArray(new String[0]);
    }

    @Override
    public int getTitleResId() {
        return this.currentTitleResId;
    }
}
