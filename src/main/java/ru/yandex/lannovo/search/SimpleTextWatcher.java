/*
 * Base TextWatcher whose before- and on-change callbacks are final no-ops, leaving subclasses only
 * afterTextChanged.
 */
package ru.yandex.lannovo.search;

import android.text.TextWatcher;

abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
