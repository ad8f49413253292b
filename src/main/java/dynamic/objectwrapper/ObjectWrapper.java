/*
 * Declares a binder interface whose abstract stub hands a fixed interface descriptor to its binder
 * base, so subclasses only implement the interface methods.
 */
package dynamic.objectwrapper;

import android.os.IInterface;

import ipc.binder.BinderStub;

public interface ObjectWrapper extends IInterface {

    abstract class ObjectWrapperStub extends BinderStub implements ObjectWrapper {
        private static final String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

        public ObjectWrapperStub() {
            super(DESCRIPTOR);
        }
    }
}
