/*
 * Base for lambdas that records their parameter count and renders toString through
 * Reflection.renderLambda.
 */
package reflection.fallback;

import java.io.Serializable;

public abstract class Lambda<R> implements Serializable {
    private final int arity;

    public Lambda(int arityObj) {
        this.arity = arityObj;
    }

    public int getArity() {
        return this.arity;
    }

    @Override
    public String toString() {
        String lambdaStr = Reflection.renderLambda(this);
        Intrinsics.d("renderLambdaToString(this)", lambdaStr);
        return lambdaStr;
    }
}
