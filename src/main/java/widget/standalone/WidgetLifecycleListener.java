/*
 * Lifecycle hooks for widgets: state queries plus enable, disable, update and destroy
 * notifications, with a do-nothing default.
 */
package widget.standalone;

public interface WidgetLifecycleListener {

    boolean isActive();

    void onEnabled();

    void onDisabled();

    void onUpdate();

    boolean isLocked();

    boolean isSupported();

    void onDestroy();

    /**
     * Default listener: every notification does nothing and every query returns false.
     */
    WidgetLifecycleListener NONE = new WidgetLifecycleListener() {
        @Override
        public boolean isActive() {
            return false;
        }

        @Override
        public void onEnabled() {

        }

        @Override
        public void onDisabled() {

        }

        @Override
        public void onUpdate() {

        }

        @Override
        public boolean isLocked() {
            return false;
        }

        @Override
        public boolean isSupported() {
            return false;
        }

        @Override
        public void onDestroy() {

        }
    };
}
