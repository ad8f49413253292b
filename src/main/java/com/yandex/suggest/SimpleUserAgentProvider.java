package com.yandex.suggest;

import android.os.Build;

import androidx.annotation.NonNull;

/**
 * The system's HTTP agent, or a plain one naming the Android version.
 */
public class SimpleUserAgentProvider implements UserAgentProvider {
    @NonNull
    @Override
    public String getUserAgent() {
        final String agent = System.getProperty("http.agent");
        return agent != null ? agent : "Dalvik (Linux; U; Android " + Build.VERSION.RELEASE + ")";
    }
}
