/*
 * Turns a JSON response body into a RegionsResponse. It skips top-level members until it reaches
 * "results", then reads each array element's title, subtitle and geoid into a Region. Malformed
 * JSON, early end of input and runtime failures while reading are rethrown as
 * IncorrectResponseException, while other IOExceptions pass through.
 */
package region;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.yandex.searchlib.network2.IncorrectResponseException;
import com.yandex.searchlib.network2.Parser;
import com.yandex.searchlib.network2.Response;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import region.model.Region;
import ru.yandex.lannovo.json.JsonException;
import ru.yandex.lannovo.json.JsonHelper;

public final class RegionsParser implements Parser {

    @Override
    @NonNull
    public final Response parse(@NonNull final InputStream inputStream) throws IncorrectResponseException, IOException {
        final JsonReader reader = JsonHelper.fromStream(inputStream);
        final ArrayList regions;
        try {
            regions = parseRegions(reader);
        } catch (final JsonException | EOFException | RuntimeException e) {
            throw new IncorrectResponseException(e);
        }
        return new RegionsResponse(regions);
    }

    @NonNull
    private static ArrayList parseRegions(@NonNull final JsonReader reader)
            throws IOException, JsonException {

        final ArrayList regions = new ArrayList();

        // Skip everything up to the "results" array
        JsonHelper.startWithBeginObject(reader);
        while (!"results".equals(reader.nextName())) {
            reader.skipValue();
        }

        reader.beginArray();
        while (reader.peek() != JsonToken.END_ARRAY) {
            reader.beginObject();

            Integer regionId = null;
            String title = null;
            String subtitle = null;

            // Unknown keys are skipped so extra fields in an element do not break parsing; if a
            // key repeats, the last value wins.
            while (reader.peek() != JsonToken.END_OBJECT) {
                final String name = reader.nextName();
                switch (name) {
                    case "title":
                        title = JsonHelper.readStringOrNull(reader);
                        break;
                    case "subtitle":
                        subtitle = JsonHelper.readStringOrNull(reader);
                        break;
                    case "geoid":
                        regionId = JsonHelper.readIntegerOrNull(reader);
                        break;
                    default:
                        reader.skipValue();
                }
            }
            reader.endObject();

            // Entries without an id or a title are dropped
            final Region region = regionId != null && title != null
                    ? new Region(title, regionId, subtitle)
                    : null;

            if (region != null) {
                regions.add(region);
            }
        }
        // Members after the "results" array are never read.
        reader.endArray();

        return regions;
    }
}
