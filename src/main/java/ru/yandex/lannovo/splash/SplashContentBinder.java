/*
 * Fills one splash content container for a given element type, using its toggle data, cache
 * markers, forwarding policy and opt-in flag.
 */
package ru.yandex.lannovo.splash;

import android.view.ViewGroup;

import java.util.Map;

import app.prefs.SearchEntryPoint;
import app.prefs.Togglable;
import lannovo.trends.CacheMarker;
import lannovo.trends.WidgetElementType;

public interface SplashContentBinder {
    void bind(androidx.fragment.app.FragmentActivity activity, ViewGroup itemContent, WidgetElementType elementType,
              Togglable data, Map<String, CacheMarker> initialContext,
              SearchEntryPoint forwardingPolicy, boolean optIn);
}
