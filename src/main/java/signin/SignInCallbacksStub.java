/*
 * Receives sign-in callbacks over Binder under the interface descriptor registered in the
 * constructor. onTransact checks the interface token, casts itself to ResultCallbacks and reads
 * each call's arguments off the parcel. For code 8 it hands the status result to
 * SignInCallbackHandler.onSignInResult. Subclasses must implement ResultCallbacks, and
 * SignInCallbackHandler for code 8, or the casts throw ClassCastException.
 */
package signin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import common.dialog.ParcelableRequest;

import signin.client.SignInCallbackHandler;
import signin.internal.ParcelableResult;
import signin.internal.ParcelableSignInResponse;
import signin.internal.ParcelableStatusResult;
import signin.internal.ResultCallbacks;

public class SignInCallbacksStub extends Binder implements IInterface {

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2, final int n2) throws RemoteException {
        // Codes above 16777215 are offered to Binder.onTransact first, and if it declines, the
        // switch's default returns false. Lower codes must carry this interface's token, or
        // enforceInterface throws SecurityException.
        if (n > 16777215) {
            if (super.onTransact(n, parcel, parcel2, n2)) {
                return true;
            }
        }
        else {
            parcel.enforceInterface(this.getInterfaceDescriptor());
        }
        // This cast runs for every code that reaches it, including unknown ones.
        final ResultCallbacks resultCallbacks = (ResultCallbacks)this;
        switch (n) {
            default: {
                return false;
            }
            case 9: {
                final ParcelableSignInResponse parcelableSignInResponse = ParcelCodec.readParcelable(parcel, ParcelableSignInResponse.CREATOR);
                break;
            }
            case 7: {
                final Status status = ParcelCodec.readParcelable(parcel, Status.CREATOR);
                final GoogleSignInAccount googleSignInAccount = ParcelCodec.readParcelable(parcel, GoogleSignInAccount.CREATOR);
                break;
            }
            case 6:
            case 4: {
                final Status status2 = ParcelCodec.readParcelable(parcel, Status.CREATOR);
                break;
            }
            case 8: {
                final ParcelableStatusResult st = ParcelCodec.readParcelable(parcel, ParcelableStatusResult.CREATOR);
                final SignInCallbackHandler signInCallbackHandler = (SignInCallbackHandler)resultCallbacks;
                signInCallbackHandler.onSignInResult(st);
                break;
            }
            case 3: {
                final ParcelableRequest parcelableRequest = ParcelCodec.readParcelable(parcel, ParcelableRequest.CREATOR);
                final ParcelableResult parcelableResult = ParcelCodec.readParcelable(parcel, ParcelableResult.CREATOR);
                break;
            }
        }
        // Reached only by codes 3, 4, 6, 7, 8 and 9; the reply records success and the call
        // reports it was handled.
        parcel2.writeNoException();
        return true;
    }

    /**
     * Attaching the interface lets queryLocalInterface with this descriptor return the stub
     * itself.
     */
    protected SignInCallbacksStub() {
        this.attachInterface((IInterface)this, "com.google.android.gms.signin.internal.ISignInCallbacks");
    }
}
