/*
 * Keeps the connection type taken from a ConnectivityObserver, and whether it changed since the
 * last report, then writes both into an ExtraInfo's connection block. The constructor reads the
 * observer's current type. Each populate call also reads it, and onConnectionChanged updates the
 * tracked type between reports.
 */
package app.metrics;

final class ConnectionStateTracker {
    private final ConnectivityObserver connectivity;
    /**
     * Becomes true once a type other than NONE has been read or any change has been delivered;
     * until then the first change is not flagged as pending.
     */
    private boolean hasType;
    private boolean pendingChange;
    private int lastType;

    final void populate(ExtraInfo extra) {
        if (extra.connection == null) {
            extra.connection = new ExtraInfo.ConnectionInfo();
        }

        extra.connection.pendingChange = pendingChange;

        // Translates lastType into the reported code: 1 to 5 pass through, 6 and 7 swap, and
        // anything else, NONE included, reports 0.
        int connectionType = 0;
        switch (lastType) {
            case 1: {
                connectionType = 1;
                break;
            }
            case 2: {
                connectionType = 2;
                break;
            }
            case 3: {
                connectionType = 3;
                break;
            }
            case 4: {
                connectionType = 4;
                break;
            }
            case 5: {
                connectionType = 5;
                break;
            }
            case 6: {
                connectionType = 7;
                break;
            }
            case 7: {
                connectionType = 6;
                break;
            }
        }
        extra.connection.connectionType = connectionType;

        // lastType is refreshed only after it was reported, so each report carries the type
        // tracked since the previous populate.
        int connectionType2 = connectivity.getConnectionType();
        lastType = connectionType2;
        if (connectionType2 != ConnectivityObserver.NONE) {
            hasType = true;
        }

        pendingChange = false;
    }

    ConnectionStateTracker(ConnectivityObserver connectivity0) {
        connectivity = connectivity0;

        int type = connectivity.getConnectionType();
        lastType = type;
        if (type != ConnectivityObserver.NONE) {
            hasType = true;
        }
    }

    final void onConnectionChanged(int type) {
        // 6 means no active network
        if (type == 6) {
            hasType = true;
            return;
        }

        // Example: with 2 tracked and hasType set, a change to 3 is flagged. A first change while
        // hasType is false is not flagged, and neither is one leaving type 6.
        if (type != lastType && lastType != 6 && hasType) {
            pendingChange = true;
        }
        hasType = true;
        lastType = type;
    }
}
