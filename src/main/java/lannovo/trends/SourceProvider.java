package lannovo.trends;

import informers.Informer;

/**
 * Supplies an informer to use as a data source.
 */
public interface SourceProvider {
    Informer getSource();
}
