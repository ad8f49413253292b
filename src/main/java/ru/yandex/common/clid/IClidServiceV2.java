/*
 * Version-2 clid binder interface: the same getClids call as IClidService under a different
 * descriptor, plus handleIntent, which sends an Intent to the remote service. Stub decodes
 * transaction 1 into getClids and transaction 2 into handleIntent. Proxy encodes the same codes
 * with this interface's token, and asInterface returns the local object when it can and a Proxy
 * otherwise. Because the tokens differ, ClidService probes a binder's descriptor before choosing
 * which version to use.
 */
package ru.yandex.common.clid;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface IClidServiceV2 extends IInterface
{
    String DESCRIPTOR = "ru.yandex.common.clid.IClidServiceV2";

    List<ClidItem> getClids() throws RemoteException;
    
    /**
     * The intent may be null; it is marshalled with a presence flag so that null survives the
     * trip.
     */
    void handleIntent(final Intent p0) throws RemoteException;

    public static class Default implements ru.yandex.common.clid.IClidServiceV2
    {
        @Override
        public IBinder asBinder() {
            return null;
        }
        
        @Override
        public List<ru.yandex.common.clid.ClidItem> getClids() {
            return null;
        }
        
        /**
         * Does nothing, so intents sent to a Default are dropped.
         */
        @Override
        public void handleIntent(final Intent intent) {
        }
    }
    
    public abstract static class Stub extends Binder implements ru.yandex.common.clid.IClidServiceV2
    {
        static final int TRANSACTION_getClids = 1;
        /**
         * These codes must stay equal to the ones Proxy sends; code 1 means getClids here just as
         * in IClidService.
         */
        static final int TRANSACTION_handleIntent = 2;
        
        public Stub() {
            this.attachInterface((IInterface)this, "ru.yandex.common.clid.IClidServiceV2");
        }
        
        public static ru.yandex.common.clid.IClidServiceV2 asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface queryLocalInterface = binder.queryLocalInterface("ru.yandex.common.clid.IClidServiceV2");
            if (queryLocalInterface != null && queryLocalInterface instanceof ru.yandex.common.clid.IClidServiceV2) {
                return (ru.yandex.common.clid.IClidServiceV2)queryLocalInterface;
            }
            return new ru.yandex.common.clid.IClidServiceV2.Stub.Proxy(binder);
        }
        
        @Override
        public IBinder asBinder() {
            return (IBinder)this;
        }
        
        @Override
        public boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2, final int n2) throws RemoteException {
            // Calls numbered 1 to 16777215 must carry the V2 token, so a call written by an
            // IClidService proxy is rejected here.
            if (n >= 1 && n <= 16777215) {
                parcel.enforceInterface("ru.yandex.common.clid.IClidServiceV2");
            }
            if (n == 1598968902) {
                parcel2.writeString("ru.yandex.common.clid.IClidServiceV2");
                return true;
            }
            if (n == 1) {
                final List<ru.yandex.common.clid.ClidItem> clids = this.getClids();
                parcel2.writeNoException();
                parcel2.writeTypedList((List)clids);
                return true;
            }
            if (n == 2) {
                // Reads the presence int first: a nonzero value means an Intent follows and is
                // rebuilt with Intent.CREATOR, and zero means null is passed on.
                this.handleIntent((Intent)(Object)((parcel.readInt() != 0) ? ((Parcelable)(Object)Intent.CREATOR.createFromParcel(parcel)) : null));
                parcel2.writeNoException();
                return true;
            }
            return super.onTransact(n, parcel, parcel2, n2);
        }
        
        private static class Proxy implements ru.yandex.common.clid.IClidServiceV2
        {
            private IBinder mRemote;
            
            Proxy(final IBinder mRemote) {
                this.mRemote = mRemote;
            }
            
            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }
            
            @Override
            public List<ru.yandex.common.clid.ClidItem> getClids() throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("ru.yandex.common.clid.IClidServiceV2");
                    this.mRemote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                    // Rebuilds the list item by item with ClidItem.CREATOR, mirroring
                    // writeTypedList on the Stub side.
                    return (List<ClidItem>)obtain2.createTypedArrayList((Parcelable.Creator)ClidItem.CREATOR);
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
            
            public String getInterfaceDescriptor() {
                return "ru.yandex.common.clid.IClidServiceV2";
            }

            @Override
            public void handleIntent(Intent intent) throws RemoteException {
                final Parcel obtain = android.os.Parcel.obtain();
                final Parcel obtain2 = android.os.Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("ru.yandex.common.clid.IClidServiceV2");
                    if (intent != null) {
                        obtain.writeInt(1);
                        intent.writeToParcel(obtain, 0);
                    }
                    else {
                        obtain.writeInt(0);
                    }
                    mRemote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
