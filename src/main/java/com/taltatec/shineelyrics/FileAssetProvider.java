/*
 * Serves the app's bundled assets through a content provider, so another app can read an asset
 * given a content Uri whose path names it. query opens the asset only to read its length, closes
 * it again, and returns a one-row cursor with a display name, an optional size, a fixed JPEG MIME
 * type and the last path segment as data. openAssetFile and openTypedAssetFile return the asset
 * descriptor itself, and every failure becomes a FileNotFoundException. Insert, delete and update
 * change nothing, and getType reports image/jpeg for every Uri.
 */
package com.taltatec.shineelyrics;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set once in onCreate and shared by query and both open methods, so every asset lookup goes
     * through it.
     */
    private AssetManager assetManager;

    public FileAssetProvider() {
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The leading slash is stripped, so a Uri path of /Gallery214634/gallery_2/photo_01.jpg
        // becomes the asset name Gallery214634/gallery_2/photo_01.jpg that AssetManager expects.
        String filename = uri.getPath().substring(1);
        long size = 0;
        AssetFileDescriptor fd = null;
        if (filename != null) {
            try {
                // openFd fails for assets stored compressed in the package as well as for missing
                // ones; either failure leaves size at 0 rather than failing the query.
                fd = assetManager.openFd(filename);
                if (fd != null) {
                    size = fd.getLength();
                }
            } catch (IOException e) {
                // size will just remain 0
            }
            // The descriptor is needed only for its length, so it is closed right away; readers
            // get a fresh one from openAssetFile.
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                    // nothing to do here, closing failed.
                }
            }
        }
        String[] cols = null;
        // A size of 0 stands for an unknown length, so the SIZE column is left out rather than
        // reporting zero bytes; the row added below must match whichever column set is chosen
        // here.
        if (size == 0) {
            cols = new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        } else {
            cols = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        }
        MatrixCursor cursor = new MatrixCursor(cols);
        if (size == 0) {
            // Both the display name and the data column get the last path segment, e.g.
            // photo_01.jpg for the Uri above.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The same fixed type that query puts in its MIME_TYPE column.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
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

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Same leading-slash removal as in query; any IOException from openFd, whether the asset
        // is missing or stored compressed, becomes a FileNotFoundException with a localized
        // message.
        String filename = uri.getPath().substring(1);
        if (filename != null) {
            try {
                return assetManager.openFd(filename);
            } catch (IOException e) {
                // file not found, continue to error message below.
            }
        }
        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // mimeTypeFilter and opts are ignored, so this returns the same descriptor that
        // openAssetFile would.
        String filename = uri.getPath().substring(1);
        if (filename != null) {
            try {
                return assetManager.openFd(filename);
            } catch (IOException e) {
                // file not found, continue to error message below.
            }
        }
        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    private static String buildErrorMessage(Uri uri) {
        // The message comes from the application instance's string resources, with the Uri as the
        // format argument.
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // use openAssetFile instead.
        return null;
    }
}
