package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

/**
 * The network state the widgets and informer updates depend on.
 */
public final class WidgetState {

    public static final int STATE_NONE = 0;
    public static final int STATE_UNMETERED = 1;
    public static final int STATE_METERED = 2;

    private WidgetState() {
    }

    /**
     * 0 without a connected network, 1 on an unmetered one (Wi-Fi, ethernet), 2 on a metered one.
     */
    @SuppressWarnings("deprecation")
    public static int getState(@NonNull Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return STATE_NONE;
        }
        final NetworkInfo info;
        try {
            info = cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return STATE_NONE;
        }
        if (info == null || !info.isConnected()) {
            return STATE_NONE;
        }
        return cm.isActiveNetworkMetered() ? STATE_METERED : STATE_UNMETERED;
    }

    /**
     * 1 while any network is connected, 0 otherwise.
     */
    public static int getMode(@NonNull Context context) {
        return getState(context) == STATE_NONE ? 0 : 1;
    }
}
