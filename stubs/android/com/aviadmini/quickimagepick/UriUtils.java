// Stand-in for QuickImagePick's UriUtils: copy and delete the content behind a uri.
package com.aviadmini.quickimagepick;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class UriUtils {

    private UriUtils() {
    }

    /** Copies the content behind uri into file, replacing what file held. */
    public static void saveContentToFile(Context context, Uri uri, File file) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new FileNotFoundException("No content at " + uri);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        }
    }

    /** Deletes the content behind uri through its provider. Returns whether anything was deleted. */
    public static boolean deleteContent(Context context, Uri uri) {
        return context.getContentResolver().delete(uri, null, null) > 0;
    }
}
