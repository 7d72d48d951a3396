/*
 * The host's MediaStore (authority "media"), kept as a device's media provider keeps it for this
 * app: one table of indexed files (_id, and _data = the file's path) behind every media Uri, which
 * ShadowMediaScanner fills and the app queries and deletes with its own selection. Robolectric's
 * FakeMediaProvider cannot stand in: it refuses _data on insert and deletes by row id only, so the
 * app's delete by path always fails there. TestApplicationClass installs this one in its place.
 */
package com.garranor.curvetext;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class HostMediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query("files", projection, selection, args, null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A file scanned again keeps one row, as on a device. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", selection, args);
    }

    @Override
    public void shutdown() {
        db.close();
    }
}
