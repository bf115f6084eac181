package com.application.filemanager.custom.systembackup.parser;

import android.content.ContentValues;

import com.application.filemanager.custom.appbackup.Utility;
import com.application.filemanager.custom.systembackup.exporter.Exporter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads back a backup file as the exporters write it (SimpleExporter, Exporter.writeHeader):
 * <pre>
 * &lt;?xml version="1.0" encoding="utf-8"?&gt;
 * &lt;ROOT count="N" date="MILLIS"&gt;
 * &lt;TAG name="value" ...&gt;CONTENT&lt;/TAG&gt;     one line per row
 * &lt;/ROOT&gt;
 * </pre>
 * Values are escaped with TextUtils.htmlEncode and nothing else, so a value may hold raw newlines
 * and control characters: the file is read as written, not through an XML parser. CONTENT is the
 * escaped SMS body, or the playlist members as &lt;file _data="path"/&gt; elements.
 */
public class Parser {
    private final String data;
    private int pos;
    private final Map<String, String> rootAttributes = new LinkedHashMap<>();
    private String tag;
    private Map<String, String> attributes;
    private String content;

    public Parser(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            data = out.toString("UTF-8");
        } finally {
            in.close();
        }
        if (data.startsWith("<?")) {
            pos = data.indexOf("?>") + 2;
        }
        int start = data.indexOf('<', pos);
        if (start >= 0) {
            pos = start + 1;
            readName();
            readAttributes(rootAttributes);
        } else {
            pos = data.length();
        }
    }

    /**
     * Category of a backup file, from the prefix of its name (Exporter.prefixes), e.g. 3 for
     * ".../sms_export_1700000000000.xml"; -1 when the name has no known prefix.
     */
    public static int getCategory(String path) {
        String name = new File(path).getName();
        int end = name.indexOf("_export_");
        if (end > 0) {
            String prefix = name.substring(0, end);
            for (int i = 0; i < Exporter.prefixes.length; i++) {
                if (prefix.equals(Exporter.prefixes[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The backup type of a file: the string resource of its category's title (what
     * AllBackupActivity gets as "nameid"), or -1 for a file of no known category.
     */
    public static int getBackupType(String path) {
        int category = getCategory(path);
        return category >= 0 ? Utility.getTitleResId(category) : -1;
    }

    /** The row count the header announces, or -1. */
    public int getCount() {
        try {
            return Integer.parseInt(rootAttributes.get("count"));
        } catch (Exception e) {
            return -1;
        }
    }

    /** Moves to the next row; false at the end of the file. */
    public boolean next() {
        int start = data.indexOf('<', pos);
        if (start < 0 || data.startsWith("</", start)) {
            pos = data.length();
            return false;
        }
        pos = start + 1;
        tag = readName();
        attributes = new LinkedHashMap<>();
        boolean empty = readAttributes(attributes);
        if (empty) {
            content = "";
        } else {
            int end = data.indexOf("</" + tag + ">", pos);
            if (end < 0) {
                end = data.length();
            }
            content = data.substring(pos, end);
            pos = Math.min(data.length(), end + tag.length() + 3);
        }
        return true;
    }

    public String getTag() {
        return tag;
    }

    /** The row's attributes as column values (the exporters never write _id). */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            if (!"_id".equals(entry.getKey())) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
        return values;
    }

    /** The row's text content, unescaped (the SMS body). */
    public String getText() {
        return unescape(content);
    }

    /** The _data paths of the row's &lt;file&gt; elements, in order (the playlist members). */
    public List<String> getFiles() {
        List<String> files = new ArrayList<>();
        int index = 0;
        while ((index = content.indexOf("<file", index)) >= 0) {
            int start = content.indexOf("_data=\"", index);
            if (start < 0) {
                break;
            }
            start += 7;
            int end = content.indexOf('"', start);
            if (end < 0) {
                break;
            }
            files.add(unescape(content.substring(start, end)));
            index = end;
        }
        return files;
    }

    private String readName() {
        int start = pos;
        while (pos < data.length() && !Character.isWhitespace(data.charAt(pos))
                && data.charAt(pos) != '>' && data.charAt(pos) != '/') {
            pos++;
        }
        return data.substring(start, pos);
    }

    /** Reads name="value" pairs up to the end of the start tag; returns true for an empty element (/&gt;). */
    private boolean readAttributes(Map<String, String> into) {
        while (pos < data.length()) {
            char c = data.charAt(pos);
            if (c == '>') {
                pos++;
                return false;
            }
            if (c == '/' && data.startsWith("/>", pos)) {
                pos += 2;
                return true;
            }
            if (Character.isWhitespace(c)) {
                pos++;
                continue;
            }
            int eq = data.indexOf("=\"", pos);
            if (eq < 0) {
                pos = data.length();
                break;
            }
            String name = data.substring(pos, eq).trim();
            int end = data.indexOf('"', eq + 2);
            if (end < 0) {
                end = data.length();
            }
            into.put(name, unescape(data.substring(eq + 2, end)));
            pos = end + 1;
        }
        return false;
    }

    /** Reverses TextUtils.htmlEncode. */
    static String unescape(String value) {
        if (value.indexOf('&') < 0) {
            return value;
        }
        return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&");
    }
}
