package app.deeplink;

/**
 * Handles a click on a widget informer that another module registered under its own key.
 */
public interface ClickHandler {
    void handle();
}
