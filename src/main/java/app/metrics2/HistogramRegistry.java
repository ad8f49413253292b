/*
 * Process-wide registry, created on first use, that keeps one EventLogger per name and one
 * canonical instance per equal HistogramKey. Every static method takes the same static lock and
 * builds the instance if it is still missing, so threads see one shared pair of maps.
 */
package app.metrics2;

import java.util.Arrays;

import androidx.collection.ArrayMap;

public final class HistogramRegistry {
   private static HistogramRegistry instance;
   private static final Object lock;
   private static final ComparatorByKind byNameComparator;
   private final ArrayMap<String, EventLogger> byName;
   private final ArrayMap<HistogramKey, HistogramKey> interned;

   static final EventLogger findByName(final String name) {
      synchronized(lock) {
         if (instance == null) {
            // the constructor registers itself as the instance
            new HistogramRegistry();
         }

         // Returns null when no logger has been registered under this name.
         return instance.byName.getOrDefault(name, null);
      }
   }

   public static final void dumpAll(final HistogramConsumer consumer) {
      EventLogger[] loggers;
      synchronized(lock) {
         if (instance == null) {
            new HistogramRegistry();
         }

         int size = instance.byName.size();
         loggers = new EventLogger[size];

         for(int i = 0; i < size; ++i) {
            loggers[i] = instance.byName.valueAt(i);
         }
      }

      // Sorting and the consumer call happen after the lock is released and work on a private
      // copy, so a slow consumer does not block registration.
      Arrays.sort(loggers, byNameComparator);
      consumer.accept(loggers);
   }

   static final EventLogger internDescriptor(EventLogger logger) {
      synchronized(lock) {
         if (instance == null) {
            new HistogramRegistry();
         }

         // The first logger registered for a name wins. A later one with the same name is
         // discarded, and the caller gets the existing one back.
         EventLogger existing = instance.byName.getOrDefault(logger.getName(), null);
         if (existing == null) {
            instance.byName.put(logger.getName(), logger);
         } else {
            logger = existing;
         }

         return logger;
      }
   }

   static final HistogramKey internKey(HistogramKey key) {
      synchronized(lock) {
         if (instance == null) {
            new HistogramRegistry();
         }

         HistogramKey existing = instance.interned.getOrDefault(key, null);
         if (existing == null) {
            instance.interned.put(key, key);
         } else {
            key = existing;
         }

         return key;
      }
   }

   static {
      lock = new Object();
      byNameComparator = new ComparatorByKind(0);
   }

   private HistogramRegistry() {
      this.byName = new ArrayMap<>();
      this.interned = new ArrayMap<>();
      instance = this;
   }
}
