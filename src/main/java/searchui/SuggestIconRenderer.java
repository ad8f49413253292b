package searchui;

import android.content.Context;

/**
 * The popup search's icon renderer for the suggest rows, bound to the screen's context.
 */
public class SuggestIconRenderer {

    private final Context context;

    public SuggestIconRenderer(final Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }
}
