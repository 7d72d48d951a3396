/*
 * The host's media scanner, doing what a device's does for a scanned file: it indexes the file in
 * MediaStore (a row with its path as _data, kept by HostMediaProvider) and then, later on the main
 * looper, calls the listener with the file's content Uri. Robolectric's own shadow only records the
 * paths and never calls back. Registered in robolectric.properties, so tests and the start command
 * both get it.
 */
package com.garranor.curvetext;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (String path : paths) {
                ContentValues row = new ContentValues();
                row.put(MediaStore.MediaColumns.DATA, path);
                Uri uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
                if (callback != null) callback.onScanCompleted(path, uri);
            }
        });
    }
}
