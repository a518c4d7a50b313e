package com.dalvolia.android.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.BuildConfig;
import com.dalvolia.android.DBConnect;

import java.io.File;

public class JFFileUtils {
    /**
     * The app's folder on external storage, without a trailing slash; created when create is true.
     */
    public static String getFileDir(boolean create) {
        File dir = new File(Environment.getExternalStorageDirectory(), BuildConfig.HOME_DIR);
        if (create) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The folder of the quote open in the session (type 2) or else of its invoice, ending with "/".
     */
    public static String getCustomerFileDir(Application_Globals session, int type, boolean create) {
        DBConnect db = DBConnect.getInstance(session);
        String folder = type == 2 ? db.getClientDirectory(session.ClientInformationID, 0)
                : db.getClientDirectory(0, session.InvoiceID);
        File dir = new File(getFileDir(false), folder);
        if (create) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    /**
     * The file path behind a picked uri: a file uri's own path, or the MediaStore DATA column of a
     * content uri; null when neither gives one.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return null;
    }
}
