/*
 * Computes its value at most once through double-checked locking. A volatile read serves the fast
 * path, and a second read inside the lock keeps two threads from both running the initializer.
 */
package app.util3;

import reflection.fallback.k_2;

import java.io.Serializable;

final class SynchronizedLazy<T> implements Lazy<T>, Serializable {
   private e4.a_2<? extends T> initializer;
   private volatile Object cachedValue;
   private final Object lock;

   public SynchronizedLazy(final e4.a_2 initializer) {
      k_2.e("initializer", initializer);
      this.initializer = initializer;
      // UninitializedValue.INSTANCE marks a value not yet computed, so a computed null is cached
      // like any other value.
      this.cachedValue = UninitializedValue.INSTANCE;
      this.lock = this;
   }

   @Override
   public final String toString() {
      String text;
      if (this.cachedValue != UninitializedValue.INSTANCE) {
         text = String.valueOf(this.getValue());
      } else {
         text = "Lazy value not initialized yet.";
      }

      return text;
   }

   @Override
   public final T getValue() {
      Object value = this.cachedValue;
      UninitializedValue uninitialized = UninitializedValue.INSTANCE;
      if (value != uninitialized) {
         return (T)value;
      }

      Object result;
      synchronized(this.lock) {
         result = this.cachedValue;
         if (result == uninitialized) {
            e4.a_2<? extends T> function = this.initializer;
            k_2.b(function);
            result = function.invoke();
            this.cachedValue = result;
            // The initializer is released once it has run. If invoke throws, the sentinel and the
            // initializer stay in place, so the next call tries again.
            this.initializer = null;
         }
      }

      return (T)result;
   }
}
