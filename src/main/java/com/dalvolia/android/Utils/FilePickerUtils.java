/*
 * Turns a content Uri picked by the user into a file path string. getSmartFilePath chooses by
 * platform level: below API 19 it queries the media store's data column itself, otherwise it
 * delegates to JFFileUtils.getPath.
 */
package com.dalvolia.android.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

public class FilePickerUtils {

    @SuppressWarnings("deprecation")
    private static String getPathDeprecated(Context context, Uri uri) {
        // A null uri gives null.
        if( uri == null ) {
            return null;
        }
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if(cursor != null) {
            try {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index >= 0 && cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } finally {
                // The finally block closes the cursor even when a value is returned from inside
                // the try.
                cursor.close();
            }
        }
        return uri.getPath();
    }

    public static String getSmartFilePath(Context context, Uri uri){
        if (Build.VERSION.SDK_INT < 19) {
            return FilePickerUtils.getPathDeprecated(context, uri);
        }
        return JFFileUtils.getPath(context, uri);
    }
}
