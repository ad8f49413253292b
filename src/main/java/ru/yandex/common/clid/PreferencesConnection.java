/*
 * One-shot connection that delivers a preferences update. Once bound, it wraps the binder as
 * IClidServiceV2, hands it the stored intent and then unbinds itself through the manager's
 * context. A RemoteException from delivery is reported, an IllegalStateException from unbinding is
 * ignored, and disconnection only reads the component names.
 */
package ru.yandex.common.clid;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import ru.yandex.searchlib.LannoVoFacade;

final class PreferencesConnection implements ServiceConnection {
    final Intent intent;
    final ClidSyncManager manager;

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        if(name != null) {
            name.getPackageName();
        }

        if(name != null) {
            name.getClassName();
        }

        // If the binder can't be wrapped, nothing is delivered, but the connection is still
        // unbound below.
        IClidServiceV2 service = ClidService.wrapBinder(binder);
        if(service != null) {
            try {
                service.handleIntent(this.intent);
            }
            catch(RemoteException e) {
                LannoVoFacade.reportError(((Throwable)e));
            }
        }

        try {
            this.manager.context.unbindService(this);
        }
        catch(IllegalStateException e) {
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        if(name != null) {
            name.getPackageName();
        }

        if(name != null) {
            name.getClassName();
        }
    }

    PreferencesConnection(ClidSyncManager manager, String packageName, Intent intent) {
        super();
        this.manager = manager;
        this.intent = intent;
    }
}
