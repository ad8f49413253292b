/*
 * Describes the GET request for region suggestions. The base URL comes from a string resource, and
 * the query text, a result count and fixed tags are appended as query parameters. RegionsParser
 * decodes the reply.
 */
package region;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yandex.searchlib.network2.BaseRequest;
import com.yandex.searchlib.network2.Parser;
import com.yandex.widget.R;

public final class RegionsRequest extends BaseRequest<RegionsResponse> {

    private final Context context;

    private final String part;
    private final String language;

    RegionsRequest(final Context context, final String part, final String language) {
        this.context = context;
        this.part = part;
        this.language = language;
    }

    @NonNull
    @Override
    public final Uri getUrl() {
        // The typed text is sent as "part", with "n" fixed at 20 and the remaining parameters
        // constant; Uri.Builder encodes each value.
        final Uri.Builder builder = Uri.parse(context.getString(R.string.lannovo_region_regions_url))
                .buildUpon()
                .appendQueryParameter("part", part)
                .appendQueryParameter("n", String.valueOf(20))
                .appendQueryParameter("type", "tune")
                .appendQueryParameter("origin", "lannovo")
                .appendQueryParameter("v", "9");
        final String lang = this.language;
        // Language is optional: a null or empty value omits "lang", while "en" appends lang=en.
        if (!TextUtils.isEmpty(lang)) {
            builder.appendQueryParameter("lang", lang);
        }
        return builder.build();
    }

    @NonNull
    @Override
    public final String getMethod() {
        return "GET";
    }

    @NonNull
    @Override
    public final Parser<RegionsResponse> getParser() {
        return new RegionsParser();
    }
}
