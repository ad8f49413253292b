/*
 * Signals that a suggest image could not be loaded, with or without the underlying cause.
 */
package com.yandex.suggest.image;

public class ImageLoadingException extends Exception {
    public ImageLoadingException() {
        super("Image was not loaded");
    }

    public ImageLoadingException(final Throwable cause) {
        super("Image was not loaded", cause);
    }
}
