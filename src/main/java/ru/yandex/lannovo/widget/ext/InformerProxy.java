/*
 * A provider wrapper whose unwrap returns the non-null ElementProvider inside.
 */
package ru.yandex.lannovo.widget.ext;

import androidx.annotation.NonNull;

import app.widget.ElementProvider;

public interface InformerProxy {
    @NonNull
    ElementProvider unwrap();
}
