/*
 * Content provider that serves read-only file descriptors only for files stored directly in the
 * app cache's lastNews directory. Every other provider operation throws
 * UnsupportedOperationException, and getType returns null. openFile canonicalises both the
 * requested path and the lastNews directory, then requires the file's parent to equal that
 * directory exactly. Paths whose ".." segments or symlinks lead elsewhere are rejected, and so are
 * files in subdirectories.
 */
package ru.yandex.searchlib.informers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LastNewsImagesProvider
        extends ContentProvider {

    @Override
    public final boolean onCreate() {
        return true;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only mode "r" is accepted; "w", "rw" and other modes fail before any path handling.
        if (!"r".equals(mode)) {
            throw new FileNotFoundException(String.format("invalid mode(%s)", mode));
        }
        String filePath = uri.getPath();
        if (filePath == null) {
            throw new FileNotFoundException(String.format("filePath=null, uri=%s", uri.toString()));
        }
        File file = new File(filePath);
        File canonicalFile;
        try {
            // Canonicalising resolves ".", ".." and symlinks, so the comparison below sees the
            // real location.
            canonicalFile = file.getCanonicalFile();
        } catch (IOException ex) {
            throw new FileNotFoundException(String.format("Unable to get canonical file, filePath=%s", filePath));
        }
        File parent = canonicalFile.getParentFile();
        if (parent == null) {
            throw new FileNotFoundException("invalid path");
        }
        Context context = getContext();
        File lastNewsDir = new File(context.getCacheDir(), "lastNews");
        if (!lastNewsDir.exists()) {
            lastNewsDir.mkdirs();
        }
        File canonicalParent;
        try {
            canonicalParent = lastNewsDir.getCanonicalFile();
        } catch (IOException e) {
            throw new FileNotFoundException();
        }
        // For example, cache/lastNews/../other.png resolves to the parent cache, not
        // cache/lastNews, so it is refused; cache/lastNews/a/b.png fails too, because its parent
        // is a subdirectory.
        if (!canonicalParent.equals(parent)) {
            String.format("parent is invalid(%s)", parent.getPath());
            throw new FileNotFoundException("invalid path");
        }
        // Existence is checked only after the location test, so a missing file outside the
        // directory still reports "invalid path".
        if (!canonicalFile.exists()) {
            throw new FileNotFoundException(String.format("file not exists, filePath=%s", filePath));
        }
        return ParcelFileDescriptor.open(canonicalFile, ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
