/*
 * A settings object with no items. Every lookup returns zero, false or an empty list, and only the
 * search line reports as shown, so callers that need a WidgetPreviewSettings get one that has
 * nothing to configure.
 */
package ru.yandex.lannovo.widget.ext.preferences;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class EmptyPreferenceList extends WidgetPreviewSettings<Void> {
    protected EmptyPreferenceList(final List<Void> originalThemes) {
        // Both counts given to the superclass are 0, and the caller's list is passed through as
        // is.
        super(originalThemes, 0, 0);
    }

    @Override
    protected final List<Void> loadItems() {
        return Collections.emptyList();
    }

    @Override
    protected final boolean itemsEqual(final Void item1, final Void item2) {
        // Always false, so no two items count as equal, not even an item compared with itself.
        return false;
    }

    @Override
    public final int getThemeId(final Context context) {
        return 0;
    }

    @Override
    public final int getColorScheme(final Context context) {
        return 0;
    }

    @Override
    public final List<String> getLineElements(final Context context, final int lineNumber) {
        return Collections.emptyList();
    }

    @Override
    public final boolean isSearchLineShown(final Context context) {
        // True even though isEnabledFor reports false.
        return true;
    }

    @Override
    public final boolean isEnabledFor(final Context context) {
        return false;
    }

    @Override
    public final ChangedPrefs getChanges() {
        // Each call builds a new ChangedPrefs with an empty key list and a null second argument.
        return new ChangedPrefs(new ArrayList<String>(), null);
    }
}
