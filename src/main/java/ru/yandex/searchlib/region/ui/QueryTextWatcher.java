/*
 * Passes each change of the region query field to the presenter as a String; only onTextChanged
 * acts.
 */
package ru.yandex.searchlib.region.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class QueryTextWatcher implements TextWatcher {

    final RegionsActivity activity;

    QueryTextWatcher(RegionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Programmatic setText also fires this. The presenter ignores a query equal to the one it
        // already holds.
        activity.presenter.onQueryChanged(s.toString());
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
