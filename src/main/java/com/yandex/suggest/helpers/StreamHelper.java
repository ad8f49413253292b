/*
 * File and stream utilities: closing without errors, reading and writing whole files as UTF-8, and
 * deleting a folder tree depth first.
 */
package com.yandex.suggest.helpers;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class StreamHelper {

    private StreamHelper() {
    }

    public static void closeQuietly(@Nullable final Closeable closeable) {
        if (closeable != null) {
            // An IOException from close is dropped, so this can be called in finally blocks
            // without hiding an earlier exception.
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do on close
            }
        }
    }

    public static String readFile(final File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Writes the whole text, creating the parent folders. */
    public static void writeFile(final File file, final String text) throws IOException {
        final File parent = file.getParentFile();
        // mkdirs is tried only when the parent folder is missing; if it returns false, an
        // IOException is thrown before any write is attempted.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Can't create " + parent);
        }
        // With no options, Files.write creates the file or truncates an existing one, so the old
        // text is replaced in full.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Deletes a file or a folder with all it holds; true when nothing is left. */
    public static boolean deleteRecursively(@Nullable final File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // listFiles returns null for a plain file, so only folders recurse; children are deleted
        // first because a folder must be empty before delete can succeed.
        final File[] children = file.listFiles();
        if (children != null) {
            for (final File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
