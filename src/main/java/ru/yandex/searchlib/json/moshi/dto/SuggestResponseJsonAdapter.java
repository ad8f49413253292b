/*
 * Converts SuggestResponseJson into l with one i per suggestion; converting back is not supported,
 * and toJson always throws.
 */
package ru.yandex.searchlib.json.moshi.dto;

import com.b.a.h;
import com.b.a.u;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.searchlib.search.suggest.i;
import ru.yandex.searchlib.search.suggest.l;

public class SuggestResponseJsonAdapter {


    @h
    l fromJson(SuggestResponseJson suggestResponseJson) {
        if (suggestResponseJson == null || suggestResponseJson.Suggests == null) {
            return null;
        }

        List<i> suggests = new ArrayList<i>(suggestResponseJson.Suggests.size());
        for (SuggestResponseJson.SuggestJson suggestJson : suggestResponseJson.Suggests) {
            // Null entries stay null, so the list keeps the input's size and order and l may
            // receive null elements.
            suggests.add(suggestJson == null ? null
                    : new i(suggestJson.Query, suggestJson.Description, suggestJson.Fact));
        }

        return new l(suggests);
    }

    @u
    String toJson(l suggestResponse) {
        throw new UnsupportedOperationException();
    }
}
