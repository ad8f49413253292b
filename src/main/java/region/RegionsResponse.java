/*
 * Carries the regions parsed from one reply; getRegions returns the same list the parser built, in
 * reply order, without copying it.
 */
package region;

import androidx.annotation.NonNull;

import com.yandex.searchlib.network2.Response;

import java.util.ArrayList;
import java.util.List;

import region.model.Region;

final class RegionsResponse implements Response {

    @NonNull
    private final List<Region> regions;

    RegionsResponse(@NonNull final ArrayList regions) {
        this.regions = regions;
    }

    @NonNull
    final List<Region> getRegions() {
        return this.regions;
    }
}
