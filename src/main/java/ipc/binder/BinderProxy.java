/*
 * Client side of a Binder interface. newRequestParcel builds a request that starts with the
 * interface token, and the caller fills it and passes it to transact. transact sends it as
 * transaction code 2 and returns the reply once any remote exception has been rethrown.
 */
package ipc.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface
{
    private final IBinder remote;
    private final String descriptor;
    
    protected BinderProxy(final IBinder remote) {
        this.remote = remote;
        this.descriptor = "com.google.android.gms.common.internal.IAccountAccessor";
    }
    
    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
    
    /**
     * Always consumes the request parcel. On failure the reply is recycled before rethrowing; on
     * success the caller owns the reply and must recycle it.
     */
    protected final Parcel transact(final Parcel parcel) throws RemoteException {
        final Parcel reply = Parcel.obtain();
        try {
            // Flags 0 make this a blocking two-way call that waits for the reply.
            this.remote.transact(2, parcel, reply, 0);
            // Rethrows any exception the remote side wrote into the reply, before the caller reads
            // the result.
            reply.readException();
        }
        catch (final RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        }
        finally {
            parcel.recycle();
        }
        return reply;
    }
    
    protected final Parcel newRequestParcel() {
        final Parcel obtain = Parcel.obtain();
        // The token must match the descriptor that the receiving stub checks with
        // enforceInterface.
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }
}
