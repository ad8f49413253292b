/*
 * Fixes an object's text once, through toString at construction. Later changes to the object do
 * not change this body.
 */
package com.yandex.suggest;

import androidx.annotation.NonNull;

/**
 * The JSON text a request posts.
 */
public final class RequestJSONBody {

    @NonNull
    private final String json;

    public RequestJSONBody(@NonNull final Object json) {
        this.json = json.toString();
    }

    @NonNull
    @Override
    public String toString() {
        return json;
    }
}
