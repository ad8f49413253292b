/*
 * Converts between ExamplesResponseJson and b in both directions: fromJson keeps only non-empty
 * example texts, and toJson wraps each string of b.a in a new item.
 */
package ru.yandex.searchlib.json.moshi.dto;

import com.b.a.h;
import com.b.a.u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.yandex.searchlib.f.b;

public class ExamplesResponseJsonAdapter {

    @h
    public b fromJson(ExamplesResponseJson examplesResponseJson) {
        // A missing wrapper or missing list yields null, while a present but empty list yields a b
        // holding an empty list.
        if (examplesResponseJson == null || examplesResponseJson.Examples == null) {
            return null;
        }

        final b examplesResponse;
        if (examplesResponseJson.Examples.isEmpty()) {
            examplesResponse = new b(Collections.<String>emptyList());
        } else {
            List<String> examples = new ArrayList<String>(examplesResponseJson.Examples.size());
            for (ExamplesResponseJson.ExampleItemJson itemJson : examplesResponseJson.Examples) {
                // Null and empty texts are dropped, so items with texts "x", "" and null give a
                // list of one string; if every text is blank, the result is a b with an empty
                // list.
                if (itemJson.Text != null && itemJson.Text.length() > 0) {
                    examples.add(itemJson.Text);
                }
            }
            examplesResponse = new b(examples);
        }

        return examplesResponse;
    }

    @u
    public ExamplesResponseJson toJson(b response) {
        if (response == null) {
            return null;
        }

        // Every string is copied as is, including null or empty ones, so running fromJson on the
        // output of this method can give fewer items than b.a held.
        List<ExamplesResponseJson.ExampleItemJson> examples = new ArrayList<ExamplesResponseJson.ExampleItemJson>(response.a.size());
        for (String example : response.a) {
            examples.add(new ExamplesResponseJson.ExampleItemJson(example));
        }
        return new ExamplesResponseJson(examples);
    }

}
