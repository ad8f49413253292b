/*
 * Base for callable references that carry a receiver, name, signature and owner class.
 * getReflected lazily caches this object, which must be a FunctionReference, in a transient field,
 * so after deserialization the value is rebuilt on first use. getOwnerContainer returns a
 * ClassReference for top-level references and a ReflectiveClass for the rest.
 */
package reflection.fallback;

import android.util.JsonReader;

import callbacks.BaseCallback;

import java.io.Serializable;

public abstract class CallableReference implements BaseCallback, Serializable {
    /**
     * Single shared instance that NoReceiverFunctionReference passes as its receiver.
     */
    public static final Object NO_RECEIVER = NoReceiver.INSTANCE;
    private transient FunctionReference reflected;
    protected final Object receiver;
    private final Class owner;
    private final String name;
    private final String signature;
    private final boolean isTopLevel;

    public final BaseCallback getReflected() {
        FunctionReference ref = this.reflected;
        if (ref == null) {
            // Casts this object, so a subclass that is not a FunctionReference fails here with
            // ClassCastException.
            ref = (FunctionReference) this;
            Reflection.clearCache(ref);
            this.reflected = ref;
        }
        return ref;
    }

    protected CallableReference(Object receiver, String name, String signature, boolean topLevel) {
        this.receiver = receiver;
        this.owner = JsonReader.class;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = topLevel;
    }

    public final String getFunctionName() {
        return this.name;
    }

    public final DeclarationContainer getOwnerContainer() {
        Class cls = this.owner;
        if (cls == null) {
            return null;
        }
        return this.isTopLevel ? Reflection.classReference(cls) : Reflection.reflectClass(cls);
    }

    public final String getSignature() {
        return this.signature;
    }

    private static final class NoReceiver implements Serializable {
        private static final NoReceiver INSTANCE = new NoReceiver();
    }
}
