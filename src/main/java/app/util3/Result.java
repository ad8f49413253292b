/*
 * Serializable wrapper around a Throwable. Two instances are equal when their exceptions pass
 * k_2.a, and toString renders Failure(<exception>).
 */
package app.util3;

import reflection.fallback.k_2;

import java.io.Serializable;

public final class Result implements Serializable {
   public final Throwable exception;

   public Result(final Throwable exception) {
      this.exception = exception;
   }

   @Override
   public final boolean equals(final Object other) {
      // Any argument that is not a Result, including null, returns false.
      if (other instanceof Result) {
         Throwable otherException = ((Result)other).exception;
         if (k_2.a(this.exception, otherException)) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final int hashCode() {
      return this.exception.hashCode();
   }

   @Override
   public final String toString() {
      return "Failure(" + this.exception + ")";
   }
}
