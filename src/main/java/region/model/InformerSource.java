package region.model;

import androidx.annotation.Nullable;

/**
 * Gives the region the informers are asked for: the one the user chose, or none for the detected one.
 */
public interface InformerSource {

    @Nullable
    Informer getCurrent();
}
