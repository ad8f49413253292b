package app.searchbar;

/**
 * The bar component the library keeps (NotificationComponent); callers cast it back to build the
 * notification controller.
 */
public interface BarStatsSource {
}
