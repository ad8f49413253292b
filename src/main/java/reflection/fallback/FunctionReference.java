/*
 * Function reference compared and hashed by value, not by identity. The constructor fixes
 * apiVersion at 1 and modifierFlags at 0, so references built here differ only in name, signature,
 * receiver and owner.
 */
package reflection.fallback;

import callbacks.BaseCallback;
import callbacks.ResultCallable;

public class FunctionReference extends CallableReference implements ResultCallable {
    private final int apiVersion;
    private final int modifierFlags;

    public FunctionReference(Object receiver, String name, String signature) {
        super(receiver, name, signature, false);
        this.apiVersion = 1;
        this.modifierFlags = 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if(obj == this) {
            return true;
        }
        else if(obj instanceof FunctionReference) {
            FunctionReference other = (FunctionReference)obj;
            // Equal only when name, signature, flags, API version, receiver and owner container
            // all match; two references with the same name but different receivers are not equal.
            return (!this.getFunctionName().equals(other.getFunctionName()) ||
            !this.getSignature().equals(other.getSignature()) ||
            this.modifierFlags != other.modifierFlags ||
            this.apiVersion != other.apiVersion ||
            !Intrinsics.a(this.receiver, other.receiver) ||
            !Intrinsics.a(this.getOwnerContainer(), other.getOwnerContainer()) ? false : true);
        }
        else if(obj instanceof ResultCallable) {
            // Another ResultCallable is asked to compare itself with this reference's reflected
            // form, and getReflected caches that form as this object itself.
            return obj.equals(this.getReflected());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int ownerHash = this.getOwnerContainer() == null ? 0 : this.getOwnerContainer().hashCode() * 0x1F;
        // Computes (ownerHash + nameHash) * 31 + signatureHash, with ownerHash 0 when there is no
        // owner. The receiver is left out, which stays consistent with equals because the receiver
        // only narrows equality.
        return this.getSignature().hashCode() + (this.getFunctionName().hashCode() + ownerHash) * 0x1F;
    }

    @Override
    public final String toString() {
        BaseCallback reflected = this.getReflected();
        // getReflected returns this same object, so the text is built from the name below; "foo"
        // gives "function foo (Kotlin reflection is not available)".
        if(reflected != this) {
            return reflected.toString();
        }
        return "<init>".equals(this.getFunctionName()) ? "constructor (Kotlin reflection is not available)" :
        "function " + this.getFunctionName() + " (Kotlin reflection is not available)";
    }
}
