/*
 * Persists the recent-file sections as one RECENT_FILES row per section, holding that section
 * serialized to JSON by Gson, and reads them back as SectionModel objects. open must run before
 * replaceList, getRecentList or clearTable, since it creates the helper and the writable database
 * they use; close releases the helper again.
 */
package com.application.recentfiles;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecentFilesDBManager {
    public RecentFilesDBHelper dbHelper;
    public Context context;
    public SQLiteDatabase database;
    public Gson gson;

    public RecentFilesDBManager(Context c) {
        context = c;
        gson = new Gson();
    }

    /**
     * Empties the table first, so afterwards it holds exactly the given sections in list order,
     * and an empty list leaves it empty. Each row stores the section as JSON with an empty
     * description.
     */
    public void replaceList(List<SectionModel> items) {

        this.clearTable();

        Iterator<SectionModel> iterator = items.iterator();

        while (iterator.hasNext()) {
            SectionModel item = iterator.next();

            ContentValues values = new ContentValues();
            values.put("section_item", gson.toJson(item));
            values.put("description", "");

            this.database.insert("RECENT_FILES", null, values);
        }

    }

    /**
     * On any exception the message is logged and the sections parsed up to that point are
     * returned, so the result is never null but may be partial or empty.
     */
    public List<SectionModel> getRecentList() {

        List<SectionModel> recentList = new ArrayList<>();
        int i = 0;

        try {
            String[] columns = new String[]{"_id", "section_item", "description"};

            Cursor cursor = this.database.query("RECENT_FILES", columns, null, null, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ++i;
                    cursor.getInt(0);
                    String sectionJson = cursor.getString(1);
                    System.out.println("RecentFilesDBManager.getRecentList " + i + " " + sectionJson);
                    cursor.getString(2);
                    recentList.add(gson.fromJson(sectionJson, SectionModel.class));

                }
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            Log.d("TAG", "Exception: >>> occur > " + e.getMessage());
        }
        return recentList;
    }


    /**
     * Returns this so that a caller can chain open onto the constructor.
     */
    public RecentFilesDBManager open() throws SQLException {
        this.dbHelper = new RecentFilesDBHelper(this.context);
        this.database = this.dbHelper.getWritableDatabase();
        return this;
    }

    public final void clearTable() {
        this.database.execSQL("DELETE FROM RECENT_FILES");
    }

    public void close() {
        this.dbHelper.close();
    }

}
