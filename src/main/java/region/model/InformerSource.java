package region.model;

import androidx.annotation.Nullable;

import app.pkginfo.ArrayUtils;

/**
 * Gives the region the informers are asked for: the one the user chose, or none for the detected one.
 */
public interface InformerSource {

    @Nullable
    Informer getCurrent();

    /**
     * The widget preferences that keep the chosen region; null when the source keeps none (the
     * widget settings then show no region row).
     */
    @Nullable
    default ArrayUtils createWidgetPreferences() {
        return null;
    }
}
