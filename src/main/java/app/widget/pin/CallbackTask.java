/*
 * Wraps one PinResultCallback invocation so that WidgetPinManager.notifyCallback can post it to
 * the main looper when it is called from another thread.
 */
package app.widget.pin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

final class CallbackTask implements Runnable {
    
    @NonNull
    final PinResultCallback callback;
    @NonNull
    final String packageName;
    @NonNull
    final String className;
    final int resultCode;
    @Nullable
    final int[] appWidgetIds;
    /**
     * Passed as the callback's requestUserConfirmation argument. It is constant false, matching
     * the inline call in notifyCallback.
     */
    final boolean fromHandler = false;

    CallbackTask(@NonNull PinResultCallback callback, @NonNull String packageName, @NonNull String className, int resultCode, @Nullable int[] appWidgetIds) {
        this.callback = callback;
        this.packageName = packageName;
        this.className = className;
        this.resultCode = resultCode;
        this.appWidgetIds = appWidgetIds;
    }
    
    @Override
    public void run() {
        this.callback.onResult(this.packageName, this.className, this.resultCode, this.appWidgetIds, fromHandler);
    }
}
