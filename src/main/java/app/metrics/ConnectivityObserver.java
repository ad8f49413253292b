/*
 * Watches the platform connectivity broadcast and keeps a connection type code derived from the
 * active network. Broadcasts and the initial send request are only posted to a MessageHandler.
 * handleMessage then re-reads the network through ConnectivityProbe and maps it with
 * NetworkSnapshot.toConnectionType. It reports any change of code to MetricsService together with
 * the listener's tracker. register and unregister are guarded by the registered flag, so repeated
 * calls do nothing, and messages arriving while unregistered are ignored.
 */
package app.metrics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.DeadSystemException;
import android.os.Message;

import app.scheduling.MessageHandler;

final class ConnectivityObserver extends BroadcastReceiver {
    public static final int NONE = 0;

    private final Context context;
    private final IntentFilter intentFilter;
    private final ConnectivityListener listener;
    private final MessageHandler handler;
    private int connectionType = NONE;
    private boolean registered;
    private boolean needsInitialSend;
    private ConnectivityProbe probe;
    private boolean skipNextChange;

    /**
     * Both message kinds re-read the network and notify only when the code differs from the stored
     * one. The difference is that a broadcast (0) may be swallowed once after registering. Any
     * exception while probing counts as NONE.
     */
    public static void handleMessage(ConnectivityObserver observer, Message message) {
        switch (message.what) {
            case 0: { // CONNECTIVITY_CHANGED
                if (!observer.registered) {
                    break;
                } else if (observer.skipNextChange) {
                    observer.skipNextChange = false;
                    break;
                } else {
                    int newType;
                    try {
                        newType = observer.probe.getNetworkSnapshot().toConnectionType();
                    } catch (Exception e) {
                        newType = NONE;
                    }
                    if (observer.connectionType != newType) {
                        observer.connectionType = newType;
                        // The constructor only accepts a ConnectivityHub as listener, so this cast
                        // holds.
                        MetricsService.notifyConnectionTypeChanged(((ConnectivityHub) observer.listener).tracker, newType);
                    }
                    break;
                }
            }
            case 1: { // SEND_CONNECTIVITY
                if (!observer.registered) {
                    break;
                } else {
                    int newType;
                    try {
                        newType = observer.probe.getNetworkSnapshot().toConnectionType();
                    } catch (Exception e) {
                        newType = NONE;
                    }
                    if (observer.connectionType != newType) {
                        observer.connectionType = newType;
                        MetricsService.notifyConnectionTypeChanged(((ConnectivityHub) observer.listener).tracker, newType);
                    }
                    break;
                }
            }
        }
    }

    ConnectivityObserver(Context context, ConnectivityHub listener) {
        // The handler is built first because onReceive and register only post message codes to it;
        // the work happens in handleMessage.
        handler = new MessageHandler(msg -> handleMessage(this, msg));
        this.context = context;
        this.listener = listener;
        probe = new ConnectivityProbe(context);
        int type;
        // The starting code is read eagerly so getConnectionType has a value before any broadcast;
        // a failure falls back to NONE.
        try {
            type = probe.getNetworkSnapshot().toConnectionType();
        } catch (Exception e) {
            type = NONE;
        }
        connectionType = type;
        needsInitialSend = true;
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        handler.sendEmptyMessage(0);
    }

    final void register() {
        if (registered) {
            return;
        }
        // needsInitialSend is set by the constructor, so registering posts message 1, which
        // compares the live network against the value read at construction.
        if (needsInitialSend) {
            handler.sendEmptyMessage(1);
        }

        Intent response = null;
        try {
            response = context.registerReceiver(this, intentFilter);
        } catch (IllegalArgumentException ignored) {
        }

        // registerReceiver returns the last sticky CONNECTIVITY_CHANGE intent when one exists, and
        // the receiver is also handed that broadcast; the flag drops that one replayed delivery.
        // If registration threw IllegalArgumentException, response stays null and nothing is
        // skipped.
        skipNextChange = response != null;
        registered = true;
    }

    final void unregister() {
        if (!registered) {
            return;
        }

        try {
            context.unregisterReceiver(this);
        } catch (RuntimeException e) {
            // Only a failure caused by DeadSystemException, which exists from API 24, is
            // swallowed; any other RuntimeException propagates with registered still true.
            if (Build.VERSION.SDK_INT >= 24 && e.getCause() instanceof DeadSystemException) {
                // ignore
            } else {
                throw e;
            }
        }

        registered = false;
    }

    final int getConnectionType() {
        return connectionType;
    }

    interface ConnectivityListener {
    }

    private static final class ConnectivityProbe {
        private final ConnectivityManager manager;

        ConnectivityProbe(Context context) {
            // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
            this.manager = (ConnectivityManager) context.getSystemService("connectivity");
        }

        final NetworkSnapshot getNetworkSnapshot() {
            NetworkInfo info = manager.getActiveNetworkInfo();
            // With no active network the snapshot has type and subtype -1 and is not connected,
            // which toConnectionType maps to 6.
            if (info == null) {
                return new NetworkSnapshot(-1, -1, false);
            }

            return new NetworkSnapshot(info.getType(), info.getSubtype(), info.isConnected());
        }
    }

    private static final class NetworkSnapshot {
        private final boolean connected;
        private final int type;
        private final int subtype;

        final int toConnectionType() {
            // Any disconnected snapshot returns 6 before its type is checked; unknown types and
            // unknown mobile subtypes return NONE.
            if (!connected) {
                return 6;
            }
            int result = NONE;
            switch (type) {
                // Type 0 is ConnectivityManager.TYPE_MOBILE. Its TelephonyManager subtype picks
                // the result: 3 for GPRS, EDGE, CDMA, 1xRTT and iDEN, 4 for the UMTS, EVDO and
                // HSPA family and eHRPD, and 5 for LTE (13).
                case 0: {
                    switch (subtype) {
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11: {
                            return 3;
                        }
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 14:
                        case 15: {
                            return 4;
                        }
                        case 13: {
                            return 5;
                        }
                    }
                    return result;
                }
                // TYPE_WIFI gives 2, TYPE_WIMAX 5, TYPE_BLUETOOTH 7 and TYPE_ETHERNET 1.
                case 1: {
                    return 2;
                }
                case 6: {
                    return 5;
                }
                case 7: {
                    return 7;
                }
                case 9: {
                    return 1;
                }
            }

            return result;
        }

        NetworkSnapshot(int type, int subtype, boolean connected) {
            this.connected = connected;
            this.type = type;
            this.subtype = subtype;
        }
    }
}
