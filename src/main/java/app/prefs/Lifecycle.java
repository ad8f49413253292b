/*
 * Two-call contract, onStart then onStop, for objects that follow a start/stop lifecycle.
 */
package app.prefs;

public interface Lifecycle {
   void onStart();
   void onStop();
}
