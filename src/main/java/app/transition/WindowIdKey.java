/*
 * Identity key for the window a view belonged to when the key was built. It stores the view's
 * WindowId.
 */
package app.transition;

import android.view.View;
import android.view.WindowId;

final class WindowIdKey implements WidgetViewProvider {
    private final WindowId windowId;

    WindowIdKey(View view) {
        windowId = view.getWindowId();
    }

    @Override
    public final boolean equals(Object obj) {
        // Keys from views in the same window are equal, and hashCode matches that by using the
        // same WindowId.
        return obj instanceof WindowIdKey && ((WindowIdKey) obj).windowId.equals(windowId);
    }

    @Override
    public final int hashCode() {
        return windowId.hashCode();
    }
}
