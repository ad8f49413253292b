/*
 * Describes one settings tab by its title string resource and fragment factory.
 */
package ru.yandex.lannovo.widget.ext.preferences.informerlines;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

interface InformerLinesTab {
    @StringRes
    int getTitleResId();

    Fragment createFragment();
}
