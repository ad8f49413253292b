package com.yandex.suggest.helpers;

import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * The looper of the suggest code's own background thread, started on first use.
 */
public class LooperProvider {

    private static HandlerThread thread;

    @NonNull
    public static synchronized Looper getLooper() {
        if (thread == null) {
            thread = new HandlerThread("SSDK-looper");
            thread.start();
        }
        return thread.getLooper();
    }
}
