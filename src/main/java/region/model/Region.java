package region.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One region: its geo id, its name and the area it lies in (may be null).
 */
public final class Region implements Informer {

    @NonNull
    private final String title;
    private final int id;
    @Nullable
    private final String subtitle;

    public Region(@NonNull String title, int id, @Nullable String subtitle) {
        this.title = title;
        this.id = id;
        this.subtitle = subtitle;
    }

    @Override
    public int getId() {
        return id;
    }

    @NonNull
    @Override
    public String getTitle() {
        return title;
    }

    @Nullable
    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String toString() {
        return title + " (" + id + ")";
    }
}
