/*
 * View lookup and layout helpers for activities: findViewById variants that throw instead of
 * returning null, a global-layout callback that fires once, and a portrait lock switched by a
 * boolean resource.
 */
package app.util2;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewTreeObserver;

import com.yandex.widget.R;

public final class ViewUtils2 {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findActivityView(Activity aActivity, int viewId) {
        View view = aActivity.findViewById(viewId);
        if (view == null) throw new IllegalArgumentException();
        // The cast is unchecked, so a view of the wrong type fails with ClassCastException where
        // the caller assigns it, not here.
        return (T) view;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildView(View aView, int viewId) {
        View view = aView.findViewById(viewId);
        if (view == null) throw new IllegalArgumentException();
        return (T) view;
    }

    public static void runOnceOnGlobalLayout(final View view, final ViewTreeObserver.OnGlobalLayoutListener listener) {
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // The observer is fetched again because the one used at registration may no longer
                // be alive, and removing a listener from a dead observer throws
                // IllegalStateException.
                final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                if (viewTreeObserver.isAlive()) viewTreeObserver.removeOnGlobalLayoutListener(this);
                // The wrapper removes itself before the callback runs, so a layout that the
                // callback triggers does not call it a second time.
                listener.onGlobalLayout();
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public static void lockPortraitIfNeeded(final Activity activity) {
        if (activity.getResources().getBoolean(R.bool.lannovo_lock_phone_in_portrait_orientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
