/*
 * Single-method contract answering whether something is currently enabled.
 */
package app.prefs;

public interface Switchable {
   boolean isEnabled();
}
