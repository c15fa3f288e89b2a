package galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Answers the camera path used when external storage is not mounted: a query on contentUri gives
 * one row whose DATA column is the app-private temp photo, the file MainActivity hands to the
 * cutter.
 */
public class PhotoContentProvider extends ContentProvider {

    public static final Uri contentUri = Uri.parse("content://galdetor.software.photo.frame.MusicPhotoEditor.photo");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[]{new File(getContext().getFilesDir(), "temp_photo.jpg").getPath()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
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
