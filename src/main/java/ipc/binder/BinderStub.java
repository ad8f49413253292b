/*
 * Server side of a Binder interface. The constructor attaches the stub under a descriptor.
 * onTransact lets Binder handle system codes, checks the interface token on the other codes and
 * passes the call to dispatchTransact, which subclasses override.
 */
package ipc.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface
{
    protected BinderStub(final String s) {
        // Attaching makes getInterfaceDescriptor return s for the check in onTransact, and lets
        // queryLocalInterface find this object in the same process.
        this.attachInterface(this, s);
    }
    
    @Override
    public final IBinder asBinder() {
        return this;
    }
    
    /**
     * Default treats every code as unhandled; subclasses return true once they have handled a code
     * and written its reply.
     */
    protected boolean dispatchTransact(final int n, final Parcel parcel, final Parcel parcel2) {
        return false;
    }
    
    @Override
    public final boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2, final int n2) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are system transactions handled by Binder itself
        if (n > 16777215) {
            if (super.onTransact(n, parcel, parcel2, n2)) {
                return true;
            }
        }
        else {
            // Throws SecurityException when the request's token differs from this stub's
            // descriptor, so a parcel meant for another interface is never dispatched.
            parcel.enforceInterface(this.getInterfaceDescriptor());
        }
        return this.dispatchTransact(n, parcel, parcel2);
    }
}
