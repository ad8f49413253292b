/*
 * Supplies region suggestions for a search query. An empty query resolves to a list built from
 * bundled resource arrays, and any other query is sent as an HTTP request whose JSON body is
 * parsed into regions. Both paths run inside a Callable wrapped by Observable, so the query is
 * only examined when that Callable is invoked.
 */
package region;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yandex.searchlib.network2.BadResponseCodeException;
import com.yandex.searchlib.network2.HttpRequestExecutorFactory;
import com.yandex.searchlib.network2.IncorrectResponseException;
import com.yandex.searchlib.reactive.Observable;
import com.yandex.widget.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import ru.yandex.searchlib.LannoVoFacade;

import app.util2.AppUtils;

import region.model.Informer;
import region.model.Region;

public final class RegionRepository {

    @NonNull
    private final Context context;

    public RegionRepository(@NonNull final Context context) {
        // Keeps the application context rather than the caller's, so the repository does not hold
        // on to a shorter-lived context such as an activity.
        this.context = context.getApplicationContext();
    }

    public final Observable<List<? extends Informer>> searchRegions(@NonNull final String query) {
        // An empty query yields the bundled default regions instead of a network lookup
        return new Observable<>((Callable<List<? extends Informer>>) () -> query.isEmpty() ? getDefaultRegions() : fetchRegions(query));
    }

    @NonNull
    final List<? extends Informer> getDefaultRegions() {
        final Context context = this.context;
        final String[] titles = context.getResources()
                .getStringArray(R.array.lannovo_region_default_titles);
        final String[] subtitles = context.getResources()
                .getStringArray(R.array.lannovo_region_default_subtitles);
        final int[] ids = context.getResources()
                .getIntArray(R.array.lannovo_region_default_ids);

        // Titles and ids are paired by index, so a length mismatch yields an empty list instead of
        // misaligned regions.
        if (ids.length != titles.length) {
            return Collections.emptyList();
        }

        final ArrayList arrayList = new ArrayList(titles.length);
        for (int i = 0; i < titles.length; i++) {
            arrayList.add(new Region(titles[i], ids[i], subtitles[i]));
        }

        return arrayList;
    }

    @NonNull
    final List<? extends Informer> fetchRegions(@NonNull final String query)
            throws IOException, BadResponseCodeException, IncorrectResponseException, InterruptedException {
        final Context context = this.context;
        // The device locale's language is sent with the request, and exceptions from the executor
        // or the parser propagate to the caller unchanged.
        final String language = AppUtils.getLocale(context).getLanguage();
        return ((RegionsResponse) ((HttpRequestExecutorFactory) LannoVoFacade.getRequestExecutorFactory()).createExecutor().execute(new RegionsRequest(context, query, language))).getRegions();
    }
}
