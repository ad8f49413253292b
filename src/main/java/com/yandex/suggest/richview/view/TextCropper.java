package com.yandex.suggest.richview.view;

/**
 * Shortens a title to what its item shows.
 */
public interface TextCropper {
    CharSequence crop(CharSequence text);
}
