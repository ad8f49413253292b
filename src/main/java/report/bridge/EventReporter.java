/*
 * Reports JSON errors and events, exceptions with a string or Throwable, and raw string data.
 */
package report.bridge;

import org.json.JSONObject;

public interface EventReporter {
    void reportError(JSONObject errors);

    void reportEvent(JSONObject event);

    void reportException(String msg, String error);

    void reportException(String msg, Throwable th);

    void sendData(String data);
}
