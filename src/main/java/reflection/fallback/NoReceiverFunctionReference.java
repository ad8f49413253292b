/*
 * Function reference whose receiver is the shared NO_RECEIVER marker.
 */
package reflection.fallback;

public class NoReceiverFunctionReference extends FunctionReference {
    public NoReceiverFunctionReference(String funcName, String sig) {
        super(CallableReference.NO_RECEIVER, funcName, sig);
    }
}
