/*
 * Callback with a single notification, onReady, sent when something becomes ready.
 */
package app.prefs;

public interface ReadyListener {
   void onReady();
}
