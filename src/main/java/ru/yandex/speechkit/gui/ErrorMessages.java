/*
 * Maps error codes to the string resources ErrorFragment shows; any code not listed reads back as
 * 0, which makes the fragment fall back to other messages.
 */
package ru.yandex.speechkit.gui;

import android.util.SparseIntArray;

import com.yandex.widget.R;

final class ErrorMessages extends SparseIntArray {

    ErrorMessages() {
        put(7, R.string.ysk_gui_connection_error);
        put(8, R.string.ysk_gui_connection_error);
        put(9, R.string.ysk_gui_no_voice_detected);
        put(4, R.string.ysk_gui_cant_use_microphone);
    }

}
