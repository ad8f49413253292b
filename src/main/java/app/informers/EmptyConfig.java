/*
 * An empty Marker type; InformerControllerFactory keeps an instance of it as its config.
 */
package app.informers;

import app.rates.Marker;

final class EmptyConfig implements Marker {
}
