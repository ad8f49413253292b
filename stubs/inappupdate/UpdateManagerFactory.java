package inappupdate;

import android.content.Context;

/**
 * Stand-in for the Play in-app update library: makes the update manager of this app.
 */
public final class UpdateManagerFactory {

    private UpdateManagerFactory() {
    }

    public static UpdateManager create(Context context) {
        return new UpdateManager();
    }
}
