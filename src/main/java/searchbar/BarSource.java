package searchbar;

/**
 * Source of the bar notification that NotificationController draws. It carries no members; the
 * controller only checks which source it was given.
 */
public interface BarSource {
}
