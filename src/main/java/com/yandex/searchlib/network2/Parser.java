package com.yandex.searchlib.network2;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns the body of a successful answer into a response.
 */
public interface Parser<T extends Response> {

    @NonNull
    T parse(@NonNull InputStream inputStream) throws IncorrectResponseException, IOException;
}
