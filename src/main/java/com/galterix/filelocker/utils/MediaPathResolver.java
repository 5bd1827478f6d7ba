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
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String str2 = split[0];
                if ("primary".equalsIgnoreCase(str2)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                boolean storage = "com.android.externalstorage.documents".equals(uri.getAuthority());
                if (storage && Build.VERSION.SDK_INT <= 20) {
                    return "/storage/" + str2 + "/" + split[1];
                } else if (storage && Build.VERSION.SDK_INT >= 21) {
                    File[] externalMediaDirs = context.getExternalMediaDirs();
                    if (externalMediaDirs.length <= 1) {
                        return str;
                    }
                    str = externalMediaDirs[1].getAbsolutePath();
                    int indexOf = str.indexOf("Android");
                    // the secondary storage root is the part before its "Android" folder
                    return str.substring(0, indexOf) + split[1];
                }

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return str;
                }
            }
        }
        try {
            String[] strArr = new String[]{"_data"};
            Cursor query = context.getContentResolver().query(uri, strArr, null, null, null);
            if (query != null) {
                try {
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
            if (!DocumentsContract.isDocumentUri(context, uri)) {
                String[] strArr2 = new String[]{"_data"};
                Cursor query2 = context.getContentResolver().query(uri, strArr2, null, null, null);
                if (query2 != null) {
                    int columnIndexOrThrow = query2.getColumnIndexOrThrow("_data");
                    if (query2.moveToFirst()) {
                        str = query2.getString(columnIndexOrThrow);
                    }
                    query2.close();
                }
                return str;
            }
            String[] split4 = DocumentsContract.getDocumentId(uri).split(":");
            String str3;
            String str4;
            if (split4.length > 1) {
                String str5 = split4[1];
                str4 = split4[0];
                str3 = str5;
            } else {
                str3 = split4[0];
                str4 = split4[0];
            }
            Uri uri2 = null;
            if ("image".equals(str4)) {
                uri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(str4)) {
                uri2 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(str4)) {
                uri2 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            Cursor query3 = context.getContentResolver().query(uri2, new String[]{"_data"}, "_id=?", new String[]{str3}, null);
            if (query3 != null) {
                int columnIndex = query3.getColumnIndex("_data");
                if (query3.moveToFirst()) {
                    str = query3.getString(columnIndex);
                }
                query3.close();
            }
            return str;
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return str;
    }

    @SuppressLint({"NewApi"})
    public static String getDataPath(Context context, Uri uri) {
        Cursor loadInBackground = new CursorLoader(context, uri, new String[]{"_data"}, null, null, null).loadInBackground();
        String str = null;
        if (loadInBackground != null) {
            int columnIndexOrThrow = loadInBackground.getColumnIndexOrThrow("_data");
            if (loadInBackground.moveToFirst()) {
                str = loadInBackground.getString(columnIndexOrThrow);
            }
            loadInBackground.close();
        }
        return str;
    }

    public static String getDataColumn(Context context, Uri uri) {
        Cursor query = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        int columnIndexOrThrow = query.getColumnIndexOrThrow("_data");
        query.moveToFirst();
        String string = query.getString(columnIndexOrThrow);
        query.close();
        return string;
    }

    public static String getImagePathById(Context context, Uri uri) {

        String str = "";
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
