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
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_CONNECTING = 2;

    private WidgetState() {
    }

    /**
     * 0 without a network, 1 while one is connected, 2 while one is connecting.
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
        if (info == null || !info.isConnectedOrConnecting()) {
            return STATE_NONE;
        }
        return info.isConnected() ? STATE_CONNECTED : STATE_CONNECTING;
    }

    /**
     * 1 while any network is connected, 0 otherwise.
     */
    public static int getMode(@NonNull Context context) {
        return getState(context) == STATE_CONNECTED ? 1 : 0;
    }
}
