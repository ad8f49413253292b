/*
 * Holds informer cards plus a map from id to long, which InformersResponseJsonAdapter converts to
 * and from n.
 */
package ru.yandex.searchlib.json.moshi.dto;

import com.b.a.i;

import java.util.List;
import java.util.Map;

public class InformerResponseJson {

    @i(a = "cards")
    public List<InformerJson> informers;

    @i(a = "id2ttl")
    public Map<String, Long> Ttl;
}
