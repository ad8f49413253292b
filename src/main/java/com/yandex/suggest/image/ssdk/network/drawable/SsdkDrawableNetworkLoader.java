/*
 * Runs each download as a task on an executor: either the one passed in, or a two-thread pool
 * shared by every instance made with the one-argument constructor. The task opens an HTTP
 * connection with connect and read timeouts of ten seconds each and decodes the body to a bitmap.
 * It then posts the outcome to the main looper, where the callback gets onLoaded or onError unless
 * the load was cancelled first. An IOException, a non-200 status or an undecodable body reaches
 * the callback as an ImageLoadingException.
 */
package com.yandex.suggest.image.ssdk.network.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.yandex.suggest.image.Cancellable;
import com.yandex.suggest.image.ImageLoadingException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Downloads the images of the suggests (favicons, fact and turbo app pictures) on a background
 * thread and hands the drawable to the callback on the main thread.
 */
public class SsdkDrawableNetworkLoader {

    /**
     * Used for both the connect and the read, so a stalled server ends in an IOException after ten
     * seconds in either phase.
     */
    private static final int TIMEOUT_MS = 10000;

    /** Pool shared by the loaders that are not given their own executor. */
    private static final ExecutorService SHARED_EXECUTOR = Executors.newFixedThreadPool(2);

    @NonNull
    private final Resources resources;
    @NonNull
    private final ExecutorService executor;
    /**
     * Bound to the main looper, so the callbacks run on the main thread whichever executor thread
     * finished the download.
     */
    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SsdkDrawableNetworkLoader(@NonNull final Resources resources) {
        this(resources, SHARED_EXECUTOR);
    }

    public SsdkDrawableNetworkLoader(@NonNull final Resources resources, @NonNull final ExecutorService executor) {
        this.resources = resources;
        this.executor = executor;
    }

    public interface Callback {
        void onLoaded(@NonNull Drawable drawable);

        void onError(@NonNull ImageLoadingException exception);
    }

    /** Starts the download; cancelling it keeps the callback from being called. */
    @NonNull
    public Cancellable load(@NonNull final Uri url, @NonNull final Callback callback) {
        // A one-element array, so the returned Cancellable and the runnable posted by the task
        // share one mutable flag.
        final boolean[] cancelled = new boolean[1];
        final Future<?> future = executor.submit(() -> {
            Drawable drawable = null;
            ImageLoadingException error = null;
            try {
                drawable = download(url);
            } catch (IOException e) {
                error = new ImageLoadingException(e);
            }
            final Drawable result = drawable;
            // Created on every run but used only when result is null. When no IOException was
            // caught, for example when the body did not decode, it carries no cause.
            final ImageLoadingException failure = error != null ? error : new ImageLoadingException();
            mainHandler.post(() -> {
                // Checked at delivery time on the main thread, so a cancel that comes after the
                // download but before this runnable runs still drops the result.
                if (cancelled[0]) {
                    return;
                }
                if (result != null) {
                    callback.onLoaded(result);
                } else {
                    callback.onError(failure);
                }
            });
        });
        return () -> {
            cancelled[0] = true;
            // Passing true interrupts a download that is still running, while the flag above
            // covers a task that has already posted its result.
            future.cancel(true);
        };
    }

    private Drawable download(@NonNull final Uri url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            // Any status other than 200, such as 404, becomes an IOException naming the status and
            // url, which the callback receives as the cause of onError.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data it cannot decode, and that null leads to
                // onError without a cause.
                return bitmap != null ? new BitmapDrawable(resources, bitmap) : null;
            }
        } finally {
            // Runs on every path, including when the status check throws, after try-with-resources
            // has closed the stream.
            connection.disconnect();
        }
    }
}
