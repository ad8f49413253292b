package region.model;

/**
 * A region as the region list and the widget preferences show it.
 */
public interface Informer {

    int getId();

    String getTitle();

    String getSubtitle();
}
