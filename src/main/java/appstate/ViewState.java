package appstate;

/**
 * The app's view-state callbacks handed to the library builder (WidgetApplication.ClickCallbacks);
 * the library passes it on to the bar, informer and notification parts. A plain instance is the
 * default when the app sets none.
 */
public class ViewState {
    public ViewState() {
    }
}
