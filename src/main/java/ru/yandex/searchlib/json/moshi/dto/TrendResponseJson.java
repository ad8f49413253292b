/*
 * Holds a long age and a list of query strings; TrendResponseJsonAdapter.toJson builds it through
 * the two-argument constructor.
 */
package ru.yandex.searchlib.json.moshi.dto;

import com.b.a.i;

import java.util.List;

public class TrendResponseJson {

    @i(a = "age")
    public long Age;

    @i(a = "queries")
    public List<String> Queries;

    public TrendResponseJson(final long age, final List<String> queries) {
        Age = age;
        Queries = queries;
    }

}
