/*
 * Holds a list of suggestions, each with query, description and fact strings, which
 * SuggestResponseJsonAdapter turns into i objects.
 */
package ru.yandex.searchlib.json.moshi.dto;

import com.b.a.i;

import java.util.List;

public class SuggestResponseJson {

    @i(a = "suggests")
    public List<SuggestJson> Suggests;

    public static class SuggestJson {

        @i(a = "description")
        public String Description;

        @i(a = "fact")
        public String Fact;

        @i(a = "query")
        public String Query;
    }
}
