/*
 * Decorator whose only change is replacing the suggest URL with the result of
 * UrlHelper.normalizeUrl; it adds no parameters.
 */
package com.yandex.suggest.decorator;

import android.net.Uri;

import com.yandex.suggest.helpers.UrlHelper;

import java.util.Map;

public class NormalizeSuggestDecorator extends BaseSuggestDecorator {
    @Override
    protected final Uri decorateUri(Uri originUri, Map<String, String> params) {
        return UrlHelper.normalizeUrl(originUri);
    }
}
