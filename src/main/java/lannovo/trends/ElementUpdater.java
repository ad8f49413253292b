/*
 * Element that reports whether it is enabled and writes itself into RemoteViews, optionally
 * forced.
 */
package lannovo.trends;

import android.content.Context;
import android.widget.RemoteViews;

public interface ElementUpdater {

    boolean isEnabled();

    void applyTo(Context context, RemoteViews views, boolean force);
}
