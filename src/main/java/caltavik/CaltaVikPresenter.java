/*
 * Fills the widget's trend query text view from the shared TrendQueryState. A fresh, non-empty
 * query is shown trimmed, and every other case shows the default search hint. getState decides
 * which case applies, and applyTo writes the result into the RemoteViews.
 */
package caltavik;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.yandex.widget.R;

import lannovo.trends.ElementUpdater;

public final class CaltaVikPresenter implements ElementUpdater {
    private final TrendQueryState state;
    
    public CaltaVikPresenter(TrendQueryState state) {
        this.state = state;
    }
    
    public static void showDefaultHint(Context context, RemoteViews views) {
        final String hint = context.getString(R.string.lannovo_searchline_hint_search_in_yandex);
        views.setTextViewText(R.id.yandex_bar_trend_query, hint);
        views.setViewVisibility(R.id.yandex_bar_trend_query, View.VISIBLE);
    }
    
    @Override
    public boolean isEnabled() {
        return true;
    }
    
    @Override
    public void applyTo(Context context, RemoteViews views, boolean nightMode) {
        // The local int shadows the state field, so this.state below is the TrendQueryState. Any
        // non-zero code, including 1 for a null state, falls back to the hint.
        final int state = getState();
        
        if (state != TrendUtils.DEFAULT_STATE) {
            showDefaultHint(context, views);
        } else if (this.state != null) {
            String query = this.state.getQuery();
            if (!TextUtils.isEmpty(query)) {
                query = query.trim();
                views.setTextViewText(R.id.yandex_bar_trend_query, query);
                views.setViewVisibility(R.id.yandex_bar_trend_query, View.VISIBLE);
            }
        }
    }
    
    // 0 when a fresh, non-empty query can be shown; otherwise a code for the reason it cannot
    public int getState() {
        int state;
        
        // The null test comes first because isFresh calls load() on the state. When the state is
        // stale, isFresh runs, and loads, a second time in the next branch.
        if (this.state != null && TrendUtils.isFresh(this.state) && !TextUtils.isEmpty(this.state.getQuery())) {
            state = 0;
        } else if (this.state == null) {
            state = 1;
        } else if (!TrendUtils.isFresh(this.state)) {
            state = 2;
        } else if (TextUtils.isEmpty(this.state.getQuery())) {
            state = 3;
        } else {
            state = 4;
        }
        
        return state;
    }
}
