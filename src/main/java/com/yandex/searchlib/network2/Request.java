package com.yandex.searchlib.network2;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One HTTP request: where it goes, how, with which body, and the parser of its answer.
 */
public interface Request<T extends Response> {

    @NonNull
    Uri getUrl();

    @NonNull
    String getMethod();

    @Nullable
    byte[] getBody();

    @Nullable
    String getContentType();

    @NonNull
    Parser<T> getParser();
}
