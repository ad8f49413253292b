/*
 * Converts between TrendResponseJson and af, passing age through unchanged and the queries list
 * through x.a on the way in.
 */
package ru.yandex.searchlib.json.moshi.dto;

import com.b.a.h;
import com.b.a.u;

import ru.yandex.searchlib.informers.af;
import ru.yandex.searchlib.json.g;
import ru.yandex.searchlib.n.x;

public class TrendResponseJsonAdapter {

    @h
    af fromJson(TrendResponseJson trendResponseJson) throws g {
        // Only Queries is checked here; Age is a primitive long and goes to af unchanged.
        if (trendResponseJson == null || trendResponseJson.Queries == null) {
            throw new g("Trend response is null");
        }

        return new af(
                trendResponseJson.Age,
                x.a(trendResponseJson.Queries));
    }

    @u
    TrendResponseJson toJson(af trendResponse) {
        // The list in af.b goes back unchanged, so x.a is applied only in the fromJson direction.
        return new TrendResponseJson(trendResponse.a, trendResponse.b);
    }
}
