package com.yandex.suggest;

import android.net.Uri;
import android.util.Patterns;

import androidx.annotation.Nullable;

/**
 * Text that is a web address (with or without a scheme) becomes its link; other text none.
 */
public class SimpleUrlConverter implements UrlConverter {
    @Nullable
    @Override
    public Uri convert(@Nullable final String text) {
        if (text == null) {
            return null;
        }
        final String trimmed = text.trim();
        if (trimmed.isEmpty() || trimmed.contains(" ") || !Patterns.WEB_URL.matcher(trimmed).matches()) {
            return null;
        }
        return Uri.parse(trimmed.contains("://") ? trimmed : "http://" + trimmed);
    }
}
