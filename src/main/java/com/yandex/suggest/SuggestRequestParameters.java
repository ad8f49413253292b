package com.yandex.suggest;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * The parameters every request to the suggest server carries.
 */
public interface SuggestRequestParameters {
    void appendQueryParameters(@NonNull Uri.Builder uriBuilder);
}
