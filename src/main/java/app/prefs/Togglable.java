/*
 * Single-method contract answering whether something is currently on.
 */
package app.prefs;

public interface Togglable {
   boolean isOn();
}
