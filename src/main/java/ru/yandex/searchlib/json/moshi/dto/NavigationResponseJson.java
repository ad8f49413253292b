/*
 * Holds a navigation reply in public fields: query and url strings, a list of soft entries with id
 * and name, and a list of general groups, each with a group name and its titles.
 */
package ru.yandex.searchlib.json.moshi.dto;

import com.b.a.i;

import java.util.List;

public class NavigationResponseJson {

    @i(a = "soft")
    public List<SoftJson> Soft;

    @i(a = "general_soft")
    public List<GeneralSoftGroupJson> GeneralSoftGroup;

    @i(a = "query")
    public String Query;

    @i(a = "url")
    public String Url;

    public static class SoftJson {

        @i(a = "id")
        public String Id;

        @i(a = "name")
        public String Name;
    }

    public static class GeneralSoftGroupJson {

        @i(a = "group")
        public String Group;

        @i(a = "titles")
        public List<String> Titles;
    }
}
