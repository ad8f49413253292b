/*
 * Factory that passes the initializer to k_2.e, then wraps it in a SynchronizedLazy.
 */
package app.util3;

import reflection.fallback.k_2;

public final class LazyKt extends LazyBase {
   public static final Lazy lazy(final e4.a_2 initializer) {
      k_2.e("initializer", initializer);
      return new SynchronizedLazy<>(initializer);
   }
}
