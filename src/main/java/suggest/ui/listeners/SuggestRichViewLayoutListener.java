/*
 * Global layout listener tied to one SuggestRichView; whenever the view tree finishes a layout
 * pass, it passes that view to the static SuggestRichView.measureHeights.
 */
package suggest.ui.listeners;

import android.view.ViewTreeObserver;

import com.yandex.suggest.richview.view.SuggestRichView;

public final class SuggestRichViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SuggestRichView suggestView;

    public SuggestRichViewLayoutListener(SuggestRichView suggestRichView) {
        this.suggestView = suggestRichView;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        SuggestRichView.measureHeights(this.suggestView);
        throw null;
    }
}
