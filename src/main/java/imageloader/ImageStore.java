/*
 * Caches images on disk, one file per URL in a folder of the app's cache directory. The file is
 * named by the MD5 hex of the URL. fetch downloads over HTTP only when that file is absent. It
 * writes to a temporary file and renames it into place, so the final name only ever holds a
 * complete download. get decodes the stored file and gives null when there is none.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util2.HashUtils;

/**
 * The disk cache of informer images (weather icons): one file per address in the app's cache folder.
 */
public class ImageStore {

    @NonNull
    private final File dir;

    public ImageStore(@NonNull Context context) {
        this.dir = new File(context.getCacheDir(), "lannovo_images");
    }

    @NonNull
    public File fileFor(@NonNull String url) {
        // Hashing gives any URL a fixed-length name that is safe for the file system, and the same
        // URL always maps to the same file.
        return new File(dir, HashUtils.md5Hex(url));
    }

    @Nullable
    public Bitmap get(@NonNull String url) {
        final File file = fileFor(url);
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, so callers treat
        // a damaged file like a missing one.
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** Downloads the image unless it is stored already. */
    public void fetch(@NonNull String url) throws IOException {
        final File file = fileFor(url);
        // An existing file counts as complete because only the rename below creates it.
        if (file.isFile()) {
            return;
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 15000 ms gives 15 seconds each to connect and to read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status but 200 throws before anything is written, so a failed response leaves no
            // file behind.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Bad response code " + connection.getResponseCode() + " for " + url);
            }
            final File tmp = new File(dir, file.getName() + ".tmp");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                final byte[] buffer = new byte[8192];
                int n;
                // read() returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // If the rename fails, the temporary file is removed and the call throws, so the next
            // fetch tries again.
            if (!tmp.renameTo(file)) {
                tmp.delete();
                throw new IOException("Cannot store " + url);
            }
        } finally {
            // Runs on every path, including the throws above, so the connection is released.
            connection.disconnect();
        }
    }
}
