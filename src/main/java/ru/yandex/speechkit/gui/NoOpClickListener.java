package ru.yandex.speechkit.gui;

import android.view.View;

/**
 * Swallows clicks on the view it is set on so they stay out of views behind it.
 */
final class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(final View view) {
        // Do nothing. Just preventing click-handle delivering to underlying fragment.
    }
}
