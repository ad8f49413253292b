/*
 * Converts between InformerResponseJson and n. fromJson copies the id-to-long map into a new aj,
 * turns each card into an informer through a single InformerJsonAdapter, and hands both results to
 * n.a. toJson reads n's map and its rates, traffic and weather informers back into cards.
 */
package ru.yandex.searchlib.json.moshi.dto;

import com.b.a.h;
import com.b.a.u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ru.yandex.searchlib.informers.aj;
import ru.yandex.searchlib.informers.n;
import ru.yandex.searchlib.json.g;

public class InformersResponseJsonAdapter {

    @h
    n fromJson(InformerResponseJson informerResponseJson) throws g {

        // Both the map and the card list are required; if either is absent, the whole response
        // yields null rather than throwing.
        if (informerResponseJson.Ttl == null || informerResponseJson.informers == null) {
            return null;
        }

        aj ttl = new aj();
        for (Map.Entry<String, Long> entry : informerResponseJson.Ttl.entrySet()) {
            final String key = entry.getKey();
            // Unboxing to long throws NullPointerException if the map holds a null value for a
            // key.
            final long value = entry.getValue();
            ttl.a.put(key, value);
        }

        final List<ru.yandex.searchlib.informers.g> informers =
                new ArrayList<ru.yandex.searchlib.informers.g>(informerResponseJson.informers.size());

        final InformerJsonAdapter informerJsonAdapter = new InformerJsonAdapter();
        for (InformerJson informerJson : informerResponseJson.informers) {
            // Cards with an unknown type and incomplete weather cards come back null and are
            // skipped, but a rates or traffic card without its section throws g out of this method
            // and aborts the whole response.
            final ru.yandex.searchlib.informers.g baseInformer = informerJsonAdapter.fromJson(informerJson);
            if (baseInformer != null) {
                informers.add(baseInformer);
            }
        }

        return n.a(informers, ttl);
    }

    @u
    InformerResponseJson toJson(n informers) {
        final InformerResponseJson informerResponseJson = new InformerResponseJson();

        // The map is wrapped as an unmodifiable view, not copied, so later changes to
        // informers.d.a show through it.
        if (informers.d != null) {
            informerResponseJson.Ttl = Collections.unmodifiableMap(informers.d.a);
        }

        final InformerJsonAdapter informerJsonAdapter = new InformerJsonAdapter();
        informerResponseJson.informers = new ArrayList<InformerJson>();
        // Cards are written in the fixed order rates, traffic, weather, and each informer that is
        // absent is left out.
        if (informers.c != null) {
            informerResponseJson.informers.add(informerJsonAdapter.createRatesJson(informers.c));
        }

        if (informers.b != null) {
            informerResponseJson.informers.add(informerJsonAdapter.createTrafficJson(informers.b));
        }

        if (informers.a != null) {
            informerResponseJson.informers.add(informerJsonAdapter.createWeatherJson(informers.a));
        }

        return informerResponseJson;
    }
}
