package com.yandex.suggest;

import android.content.Context;
import android.view.InflateException;

import androidx.annotation.NonNull;

/**
 * A suggest row that failed to inflate, with the context (and so the theme) it was inflated in.
 */
public class SsdkInflateException extends InflateException {

    public SsdkInflateException(@NonNull final InflateException cause, @NonNull final Context context) {
        super("Suggest view inflation failed in " + context + " (theme " + context.getTheme() + ")", cause);
    }
}
