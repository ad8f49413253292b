/*
 * Client side of a Binder interface: obtainParcel starts a request parcel with the interface
 * token, the caller writes arguments, and one of the two transact methods sends it. Both send
 * methods recycle the passed parcel, so it must not be used afterwards.
 */
package signin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class SignInProxy implements IInterface {

    private final IBinder remote;

    private final String descriptor;

    protected SignInProxy(final IBinder iBinder, final String descriptor) {
        this.remote = iBinder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    protected final Parcel obtainParcel() {
        final Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    protected final void transactForResult(final Parcel parcel) throws RemoteException {
        final Parcel obtain = Parcel.obtain();
        try {
            // Code 12 is sent as a blocking call, and readException rethrows any exception the
            // remote side wrote into the reply.
            this.remote.transact(12, parcel, obtain, 0);
            obtain.readException();
        }
        finally {
            parcel.recycle();
            obtain.recycle();
        }
    }

    protected final void transactOneway(final Parcel parcel) {
        try {
            try {
                // Sent with flag 1 and no reply parcel, so nothing is read back; a RemoteException
                // escapes unchecked through sneakyThrow.
                this.remote.transact(1, parcel, (Parcel)null, 1);
            }
            finally {
                parcel.recycle();
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
