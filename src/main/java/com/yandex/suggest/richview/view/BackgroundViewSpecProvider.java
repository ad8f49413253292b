/*
 * Picks a background color resource for the root layout from the type of the last suggest that is
 * not a fact. That type is looked up in a per-type color map, and defaultColor is used when there
 * is no entry. The static dispatch helpers only forward touch and click events to the listeners
 * passed to them.
 */
package com.yandex.suggest.richview.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.yandex.suggest.SuggestsContainer;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.model.SuggestHelper;

import java.util.Map;

import kotlin.collections.MapsKt;

/**
 * Colors factory for root layout background.
 */
public final class BackgroundViewSpecProvider {

    /**
     * Sentinel marking that no color has been chosen yet; currentColor and defaultColor both start
     * with this value.
     */
    private static final int DEFAULT_COLOR = -99999;

    private static final Map<String, Integer> DEFAULT_COLORS = MapsKt.emptyMap();

    public static final int DEFAULT_TYPE = 0;

    @NonNull
    private final Context context;

    @NonNull
    private Map<String, Integer> colors = DEFAULT_COLORS;

    private int defaultColor = DEFAULT_COLOR;

    private int currentColor = DEFAULT_COLOR;

    public BackgroundViewSpecProvider(@NonNull final Context context) {
        this.context = context;
        ContextCompat.getColor(context, SuggestViewContainerConfiguration.getDefaultBackgroundColorRes());
    }

    // Forwards the touch event to the given listener.
    public static boolean dispatchTouch(final BackgroundViewSpecProvider specProvider, final View.OnTouchListener touchListener,
                                        final View v, final MotionEvent event) {
        return touchListener.onTouch(v, event);
    }

    // Forwards the click to the given listener.
    public static void dispatchClick(final BackgroundViewSpecProvider specProvider, final View.OnClickListener clickListener, final View v) {
        clickListener.onClick(v);
    }

    public void updateColor(@Nullable final SuggestsContainer container) {
        // As long as currentColor still holds the sentinel, the method returns before scanning the
        // container.
        if (currentColor == DEFAULT_COLOR) {
            return;
        }

        // last suggest that is not a fact
        BaseSuggest suggest = null;
        if (container != null) {
            // The scan runs backwards, so for suggests [web, app, fact] it stops at index 1 and
            // uses the app type.
            for (int i = container.size() - 1; i >= 0; --i) {
                final BaseSuggest candidate = container.getSuggest(i);
                if (!SuggestHelper.isFact(candidate)) {
                    suggest = container.getSuggest(i);
                    break;
                }
            }
        }
        // With no container or no non-fact suggest the type is null, and the lookup then finds no
        // entry.
        final String type = (suggest != null)
                ? String.valueOf(suggest.getType())
                : null;
        final Integer newColor = colors.get(type);
        // A missing map entry falls back to defaultColor, which is then resolved as a color
        // resource id.
        final int color = (newColor != null) ? newColor : defaultColor;

        ContextCompat.getColor(context, color);
    }
}
