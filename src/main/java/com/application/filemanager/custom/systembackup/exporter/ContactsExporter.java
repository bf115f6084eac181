package com.application.filemanager.custom.systembackup.exporter;

/**
 * Category 8: the contacts, one element per data row (name, phone, e-mail, ...) of
 * ContactsContract.Data, with its raw contact and kind first and the data columns the provider has.
 * Only these columns are written, so a restore can insert the rows back (ImportTask).
 */
public class ContactsExporter extends SimpleExporter {
    public static final String[] REQUIRED_COLUMNS = {"raw_contact_id", "mimetype"};
    public static final String[] DATA_COLUMNS = {"is_primary", "is_super_primary", "data1", "data2", "data3",
            "data4", "data5", "data6", "data7", "data8", "data9", "data10", "data11", "data12", "data13",
            "data14", "data15"};

    public ContactsExporter(ExportTask task) {
        super(task);
        this.columns = REQUIRED_COLUMNS;
        this.extraColumns = DATA_COLUMNS;
        this.strictColumns = true;
        this.sortOrder = "raw_contact_id";
    }
}
