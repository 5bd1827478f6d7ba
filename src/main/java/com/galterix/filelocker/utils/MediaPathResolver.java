/*
 * Turns content and document URIs into filesystem paths. getDocumentPath tries, in order: parsing
 * a "volume:path" document ID, reading the _data column of the URI itself, and for document URIs
 * looking the ID up in the MediaStore image, video or audio table. It returns an empty string when
 * nothing resolves and prints exceptions instead of throwing. getDataPath, getDataColumn and
 * getImagePathById are single-strategy lookups.
 */
package com.galterix.filelocker.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaPathResolver {
    @SuppressLint({"NewApi"})
    public static String getDocumentPath(Context context, Uri uri) {

        String str = "";
        if (uri != null) {
            try {
                // For a document ID such as "primary:DCIM/a.jpg" this gives volume "primary" and
                // path "DCIM/a.jpg", returned as the external storage directory plus
                // "/DCIM/a.jpg". A non-document URI makes getDocumentId throw, and the catch
                // passes control on to the queries below.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String volume = split[0];
                if ("primary".equalsIgnoreCase(volume)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                boolean storage = "com.android.externalstorage.documents".equals(uri.getAuthority());
                // Other volumes on the external storage provider map to /storage/<volume>/ up to
                // KitKat Watch; a non-primary ID from another authority skips both branches and
                // falls through to the queries.
                if (storage && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                    return "/storage/" + volume + "/" + split[1];
                } else if (storage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Index 1 is taken as the secondary volume's media dir, so with a single entry
                    // the method returns the empty result without trying the queries.
                    File[] externalMediaDirs = context.getExternalMediaDirs();
                    if (externalMediaDirs.length <= 1) {
                        return str;
                    }
                    str = externalMediaDirs[1].getAbsolutePath();
                    // Example: "/storage/ABCD-1234/Android/media/pkg" is cut to
                    // "/storage/ABCD-1234/" and split[1] is appended; if "Android" is absent,
                    // substring throws and the catch moves on to the queries.
                    int indexOf = str.indexOf("Android");
                    // the secondary storage root is the part before its "Android" folder
                    return str.substring(0, indexOf) + split[1];
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            Cursor query = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (query != null) {
                try {
                    // Returns only when the first row has a non-null _data value; the finally
                    // block closes the cursor on every path out of this block.
                    if (query.moveToFirst() && query.getString(query.getColumnIndexOrThrow("_data")) != null) {
                        String string = query.getString(query.getColumnIndexOrThrow("_data"));
                        query.close();
                        return string;
                    }
                } finally {
                    if (query != null) {
                        query.close();
                    }
                }
            }
            // Plain content URIs get one more _data query, and its result is returned as is,
            // possibly still empty.
            if (!DocumentsContract.isDocumentUri(context, uri)) {
                Cursor dataCursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                if (dataCursor != null) {
                    int columnIndexOrThrow = dataCursor.getColumnIndexOrThrow("_data");
                    if (dataCursor.moveToFirst()) {
                        str = dataCursor.getString(columnIndexOrThrow);
                    }
                    dataCursor.close();
                }
                return str;
            }
            // An ID such as "image:42" yields type "image" and id "42"; an ID without a colon uses
            // the same value as both type and id.
            String[] idParts = DocumentsContract.getDocumentId(uri).split(":");
            String id;
            String type;
            if (idParts.length > 1) {
                id = idParts[1];
                type = idParts[0];
            } else {
                id = idParts[0];
                type = idParts[0];
            }
            // Types other than image, video and audio leave contentUri null; the query then fails
            // into the catch, which returns str.
            Uri contentUri = null;
            if ("image".equals(type)) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(type)) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(type)) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            Cursor mediaCursor = context.getContentResolver().query(contentUri, new String[]{"_data"}, "_id=?", new String[]{id}, null);
            if (mediaCursor != null) {
                int columnIndex = mediaCursor.getColumnIndex("_data");
                if (mediaCursor.moveToFirst()) {
                    str = mediaCursor.getString(columnIndex);
                }
                mediaCursor.close();
            }
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    @SuppressLint({"NewApi"})
    public static String getDataPath(Context context, Uri uri) {
        // loadInBackground runs the query synchronously on the calling thread; the result is null
        // when there is no cursor or no row.
        Cursor cursor = new CursorLoader(context, uri, new String[]{"_data"}, null, null, null).loadInBackground();
        String str = null;
        if (cursor != null) {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_data");
            if (cursor.moveToFirst()) {
                str = cursor.getString(columnIndexOrThrow);
            }
            cursor.close();
        }
        return str;
    }

    public static String getDataColumn(Context context, Uri uri) {
        // Expects a non-null cursor with at least one row and has no fallback when either is
        // absent.
        Cursor query = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        int columnIndexOrThrow = query.getColumnIndexOrThrow("_data");
        query.moveToFirst();
        String string = query.getString(columnIndexOrThrow);
        query.close();
        return string;
    }

    public static String getImagePathById(Context context, Uri uri) {

        String str = "";
        // Takes the digits at the end of the URI string, so ".../media/123" looks up image _id
        // 123; a URI not ending in digits returns an empty string.
        Matcher matcher = Pattern.compile("(\\d+)$").matcher(uri.toString());
        if (!matcher.find()) {
            return str;
        }
        String group = matcher.group();
        String[] strArr = {"_data"};
        Cursor query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, strArr, "_id=?", new String[]{group}, null);
        int columnIndex = query.getColumnIndex(strArr[0]);
        if (query.moveToFirst()) {
            str = query.getString(columnIndex);
        }
        query.close();
        return str;
    }
}
