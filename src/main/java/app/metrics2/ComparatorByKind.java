/*
 * Puts two orderings behind one Comparator: kind 0 sorts EventLogger objects by name in String
 * order, and any other kind sorts ScorePoint objects by ascending time.
 */
package app.metrics2;

import java.util.Comparator;

import scoring.ScorePoint;

public final class ComparatorByKind implements Comparator {
   public final int kind;

   @Override
   public final int compare(final Object first, final Object second) {
      switch(this.kind) {
         case 0:
            EventLogger firstLogger = (EventLogger)first;
            EventLogger secondLogger = (EventLogger)second;
            return firstLogger.getName().compareTo(secondLogger.getName());
         default:
            ScorePoint firstPoint = (ScorePoint)first;
            ScorePoint secondPoint = (ScorePoint)second;
            // Long.compare avoids the overflow that subtracting two times could cause.
            return Long.compare(firstPoint.time, secondPoint.time);
      }
   }

   public ComparatorByKind(final int kind) {
      this.kind = kind;
   }
}
