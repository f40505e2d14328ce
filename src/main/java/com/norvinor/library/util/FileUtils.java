/*
 * Resolves a Uri to a File: file URIs map straight to their path, content URIs are looked up in
 * the media DATA column through the app's content resolver, and any other scheme gives null.
 */
package com.norvinor.library.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.norvinor.library.App;

import java.io.File;

public class FileUtils {

    /**
     * file:// 直接取路径；content:// 查询其文件路径（_data 列）。取不到时返回null
     */
    public static File getFile(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Try-with-resources closes the cursor; a null cursor, an empty result or a null first
            // column falls through to the final null.
            try (Cursor cursor = App.getAppContext().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    return new File(cursor.getString(0));
                }
            }
        }
        return null;
    }
}
