package com.yandex.suggest.helpers;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Reads and writes the referer mark of the links the suggests open.
 */
public interface RefererProvider {
    @Nullable
    String getRefererFromUrl(@Nullable Uri url);

    @NonNull
    Uri addReferer(@NonNull Uri url, @NonNull String referer, @Nullable Map<String, String> params);

    @Nullable
    String getDefaultReferer();
}
