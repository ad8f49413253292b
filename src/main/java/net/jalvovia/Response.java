/*
 * Holds the outcome of an HTTP call as a status code and an optional error. Equality, hashing and
 * the text form are all built from these two fields.
 */
package net.jalvovia;

import kotlin.jvm.internal.Intrinsics;

public final class Response {
    private final int httpCode;
    private final Object error;

    /**
     * Bit 1 of defaultsMask replaces httpCode with -1 and bit 2 replaces error with null. Other
     * bits are ignored.
     */
    public Response(int httpCode, Throwable error, int defaultsMask) {
        // For example, Response(500, e, 1) stores -1 and keeps e, while Response(404, e, 2) keeps
        // 404 and drops e.
        int code = (defaultsMask & 1) != 0 ? -1 : httpCode;
        Throwable cause = (defaultsMask & 2) != 0 ? null : error;
        this.httpCode = code;
        this.error = cause;
    }

    /**
     * Yields httpCode -1 and a null error.
     */
    public Response() {
        this(0, (Throwable)null, 3);
    }

    public final Object getError() {
        return this.error;
    }

    public final int getHttpCode() {
        return this.httpCode;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        } else if(!(other instanceof Response)) {
            return false;
        } else {
            Response response = (Response)other;
            if(this.httpCode != response.httpCode) {
                return false;
            } else if(!Intrinsics.areEqual(this.error, response.error)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public final int hashCode() {
        // The hash mixes both fields that equals compares, so equal responses hash alike. For
        // example, code 200 with a null error gives 200 * 31 + 0 = 6200.
        int code = this.httpCode;
        int codeHash = code * 31;
        Object error = this.error;
        int errorHash;
        if(error != null) {
            errorHash = error.hashCode();
        } else {
            errorHash = 0;
        }

        return errorHash + codeHash;
    }

    @Override
    public final String toString() {
        StringBuilder builder = (new StringBuilder()).append("Response(httpCode=");
        int code = this.httpCode;
        StringBuilder withCode = builder.append(code).append(", error=");
        Object error = this.error;
        return withCode.append(error).append(")").toString();
    }
}
