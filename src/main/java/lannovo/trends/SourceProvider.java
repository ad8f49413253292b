/*
 * Gives access to an Informer, returned by getSource.
 */
package lannovo.trends;

import region.model.Informer;

public interface SourceProvider {
    Informer getSource();
}
