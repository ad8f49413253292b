package com.yandex.searchlib.network2;

import androidx.annotation.Nullable;

/**
 * A request without a body unless a subclass gives one.
 */
public abstract class BaseRequest<T extends Response> implements Request<T> {

    @Nullable
    @Override
    public byte[] getBody() {
        return null;
    }

    @Nullable
    @Override
    public String getContentType() {
        return null;
    }
}
