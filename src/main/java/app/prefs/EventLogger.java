/*
 * Contract for reporting a named error with its throwable, and a named event with a parameter map.
 */
package app.prefs;

import java.util.Map;

public interface EventLogger {
   void reportError(String name, Throwable body);

   void reportEvent(String name, Map<String, Object> params);
}
