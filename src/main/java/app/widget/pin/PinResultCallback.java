package app.widget.pin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface PinResultCallback {
    
    /**
     * Status: 0 pinned, 1 widget was already present, 2 no strategy for the launcher,
     * 3 request failed, 4 request sent without checking the result.
     */
    void onResult(@NonNull String packageName, @NonNull String className, int status, @Nullable int[] appWidgetIds, boolean requestUserConfirmation);
}
