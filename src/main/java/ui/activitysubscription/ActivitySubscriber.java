/*
 * Contract for objects that attach to and detach from a given activity.
 */
package ui.activitysubscription;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface ActivitySubscriber {
    void subscribe(@NonNull Activity activity);
    void unsubscribe(@NonNull Activity activity);
}
