/*
 * Widget host contract: initialized with the application, scheduled after a delay, enabled or
 * disabled, and asked whether it is active.
 */
package lannovo.trends;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

public interface SearchWidgetHost {
    void schedule(@NonNull Context context, long delay);

    void setEnabled(@NonNull Context context, boolean enabled);

    boolean isActive(@NonNull Context context);

    void init(@NonNull Application application);
}
