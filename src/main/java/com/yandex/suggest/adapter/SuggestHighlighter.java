package com.yandex.suggest.adapter;

/**
 * Marks the part of a suggest text that matches the typed query.
 */
public interface SuggestHighlighter {
    CharSequence highlight(String query, String suggest);
}
