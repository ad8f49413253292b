// Stand-in for the metrics SDK's exception processor: logs the exception and writes its stack
// trace into the provider's crash directory.
package com.yandex.metrica.rtm.client;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

/**
 * Logs each exception and, when the provider's crash directory exists or can be created, writes
 * the name and stack trace to a file named by the current time in milliseconds.
 */
public final class ExceptionProcessor {

    private final Context context;
    private final CrashesDirectoryProvider directories;

    public ExceptionProcessor(Context context, CrashesDirectoryProvider directories) {
        this.context = context;
        this.directories = directories;
    }

    public void onException(String name, Throwable error) throws FileNotFoundException {
        Log.i("YandexMetrica", "exception " + name + " " + error);
        File dir = directories.getCrashesDirectory(context);
        if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
            try (PrintWriter writer = new PrintWriter(new File(dir, System.currentTimeMillis() + ".crash"))) {
                writer.println(name);
                error.printStackTrace(writer);
            }
        }
    }
}
