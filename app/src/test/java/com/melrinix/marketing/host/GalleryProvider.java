/*
 * Serves media-store queries from files in one local folder. query lists that folder and keeps
 * files whose extension maps to a MIME type of the requested kind. It then builds one row per
 * file, filled only with the columns the caller projected. getType and the write methods do
 * nothing, so the provider only ever reads, and the folder is looked up again on every call.
 */
package com.melrinix.marketing.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

/**
 * The phone's media store (authority "media") as Album reads it: the images and videos in the
 * gallery folder, system property melrinix.gallery (default gallery/ where the app starts), with
 * the columns asked for (_data, bucket_display_name, mime_type, date_added, _size; 0 for the rest,
 * e.g. latitude, longitude, duration).
 */
public final class GalleryProvider extends ContentProvider {
    /**
     * Keys are lower-case extensions; a file whose extension is missing from this map never
     * appears in any result.
     */
    private static final Map<String, String> TYPES = Map.of("jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png",
            "gif", "image/gif", "webp", "image/webp", "mp4", "video/mp4", "3gp", "video/3gpp");

    /**
     * Resolved against the working directory on each call, so a change to the melrinix.gallery
     * property takes effect on the next query.
     */
    static File folder() {
        return new File(System.getProperty("melrinix.gallery", "gallery")).getAbsoluteFile();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any path segment equal to "video" selects videos; every other uri, including one with no
        // segments, selects images.
        String kind = uri.getPathSegments().contains("video") ? "video/" : "image/";
        MatrixCursor out = new MatrixCursor(projection);
        File[] files = folder().listFiles();
        // A missing folder, or one that cannot be listed, gives an empty cursor that still has the
        // requested columns.
        if (files == null) return out;
        // Rows come in pathname order, not date order, so back.jpg, front.jpg and licence.png
        // appear in that order; the selection, its arguments and sortOrder are ignored.
        Arrays.sort(files);
        for (File f : files) {
            // The extension is the text after the last dot, lower-cased, so "Clip.MP4" maps to
            // video/mp4; a name with no dot is looked up whole.
            String name = f.getName(), type = TYPES.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
            if (type == null || !type.startsWith(kind)) continue;
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                switch (projection[i]) {
                    case "_data": row[i] = f.getPath(); break;
                    case "bucket_display_name": row[i] = folder().getName(); break;
                    case "mime_type": row[i] = type; break;
                    // Milliseconds become seconds: a lastModified of 3,000,000,000 gives a
                    // date_added of 3,000,000.
                    case "date_added": row[i] = f.lastModified() / 1000; break;
                    case "_size": row[i] = f.length(); break;
                    default: row[i] = 0;
                }
            }
            out.addRow(row);
        }
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
