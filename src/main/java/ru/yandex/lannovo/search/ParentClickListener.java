/*
 * Forwards a click to the clicked view's parent by calling its performClick.
 */
package ru.yandex.lannovo.search;

import android.view.View;

final class ParentClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        ((View) v.getParent()).performClick();
    }
}
