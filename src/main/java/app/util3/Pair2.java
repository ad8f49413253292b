/*
 * Immutable, serializable pair of two values with value-style equals, hashCode and toString;
 * component1 and component2 return the same fields as the getters.
 */
package app.util3;

import reflection.fallback.k_2;

import java.io.Serializable;

public final class Pair2<A, B> implements Serializable {
   private final A first;
   private final B second;

   public Pair2(final A first, final B second) {
      this.first = first;
      this.second = second;
   }

   public final A getFirst() {
      return this.first;
   }

   public final B getSecond() {
      return this.second;
   }

   public final A component1() {
      return this.first;
   }

   public final B component2() {
      return this.second;
   }

   @Override
   public final boolean equals(final Object other) {
      // instanceof ignores type arguments, so pairs with different declared types can still be
      // equal when both k_2.a checks pass.
      if (this == other) {
         return true;
      } else if (!(other instanceof Pair2)) {
         return false;
      } else {
         Pair2 pair = (Pair2)other;
         Object otherFirst = pair.first;
         if (!k_2.a(this.first, otherFirst)) {
            return false;
         } else if (!k_2.a(this.second, pair.second)) {
            return false;
         } else {
            return true;
         }
      }
   }

   @Override
   public final int hashCode() {
      A first = this.first;
      // A null component counts as 0: a first hash of 1 and a second hash of 2 give 1 * 31 + 2 =
      // 33.
      int result = (first == null ? 0 : first.hashCode()) * 31;
      B second = this.second;
      return result + (second != null ? second.hashCode() : 0);
   }

   @Override
   public final String toString() {
      // Prints as (first, second), and a null component shows as null, as in (1, null).
      StringBuilder builder = new StringBuilder();
      builder.append("(");
      builder.append(this.first);
      builder.append(", ");
      builder.append(this.second);
      builder.append(')');
      return builder.toString();
   }
}
