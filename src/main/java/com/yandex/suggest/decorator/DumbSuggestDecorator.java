/*
 * Decorator that leaves the URL untouched, so the base flow copies a suggest only when it carries
 * parameters.
 */
package com.yandex.suggest.decorator;

import android.net.Uri;

import java.util.Map;

public class DumbSuggestDecorator extends BaseSuggestDecorator {
    @Override
    public final Uri decorateUri(Uri originUri, Map<String, String> params) {
        return originUri;
    }
}
