/*
 * Carries a list of example items, each holding one text string; ExamplesResponseJsonAdapter reads
 * Examples and Text when building b, and creates these objects through the one-argument
 * constructors when converting back.
 */
package ru.yandex.searchlib.json.moshi.dto;

import com.b.a.i;

import java.util.List;

public class ExamplesResponseJson {

    @i(a = "suggestions")
    public List<ExampleItemJson> Examples;

    public ExamplesResponseJson() {
    }

    public ExamplesResponseJson(final List<ExampleItemJson> examples) {
        Examples = examples;
    }

    public static class ExampleItemJson {

        @i(a = "text")
        public String Text;

        public ExampleItemJson() {
        }

        public ExampleItemJson(final String text) {
            Text = text;
        }
    }

}
