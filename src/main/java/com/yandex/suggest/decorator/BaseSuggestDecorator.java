/*
 * Provides the shared decoration flow for suggests. decorateSuggestByState first builds a
 * parameter map through prepareParams, then passes the suggest URL and that map to the subclass's
 * decorateUri, and copies the suggest only when something changed. Subclasses add parameters in
 * prepareParams and turn them into URL changes in decorateUri, and the same map instance flows
 * from the first step to the second. isYandexSuggest lets subclasses limit their changes to
 * suggests whose URL host belongs to the yandex or ya domains.
 */
package com.yandex.suggest.decorator;

import android.net.Uri;
import android.util.Patterns;

import com.yandex.suggest.model.FullSuggest;
import com.yandex.suggest.mvp.SuggestState;
import com.yandex.suggest.utils.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseSuggestDecorator implements SuggestDecorator {

    protected static boolean isYandexSuggest(FullSuggest suggest) {
        Uri u = suggest.getUrl();
        if (u == null) {
            return false;
        }
        String url = u.toString();
        if (url == null || !Patterns.WEB_URL.matcher(url).matches()) {
            return false;
        }
        String host = u.getHost();
        if (host == null) {
            return false;
        }
        // host without its top-level domain
        String domain = host.substring(0, host.lastIndexOf('.')).toLowerCase();
        return "yandex".equals(domain) || "ya".equals(domain) || domain.endsWith(".yandex") || domain.endsWith(".ya");
    }

    /**
     * Picks the map to work on: the given map if it is not null, else the suggest's own
     * parameters, else a new empty map, so later steps can put into it without null checks.
     */
    protected Map<String, String> prepareParams(FullSuggest suggest, Map<String, String> params, SuggestState uiState) {
        if (params == null) {
            params = suggest.getParams();
            if (params == null) {
                params = new HashMap<>();
            }
        }
        return params;
    }

    @Override
    public final <T extends FullSuggest> T decorateSuggestByState(T suggest, SuggestState uiState) {
        Map<String, String> params = prepareParams(suggest, suggest.getParams(), uiState);
        Uri suggestUri = suggest.getUrl();
        Uri decoratedUri = decorateUri(suggestUri, params);

        String decoratedText = null;
        // A suggest is copied only when there are parameters or the URL changed; with an empty map
        // and an equal URL the original object is returned as is.
        if (params.size() > 0 || !decoratedUri.equals(suggestUri)) {
            decoratedText = getDecoratedText(suggest, params);
            if (decoratedText == null) {
                // When no subclass supplies decorated text, the copy keeps the suggest's existing
                // referer as its text.
                decoratedText = suggest.getReferer();
            }
        } else {
            return suggest;
        }

        return (T) suggest.copy(decoratedUri, decoratedText, params);
    }

    @Override
    public final <T extends FullSuggest> T decorateSuggest(T suggest) {
        // Logs a warning with a stack trace so callers of the deprecated path can be found, then
        // decorates with a fresh default state.
        Log.warn("[SSDK:SuggestDecorator]", "Deprecated method use, decorateSuggestByState should be used", new RuntimeException());
        return decorateSuggestByState(suggest, new SuggestState());
    }

    @Override
    public final void reset() {
        // nothing to do
    }

    /**
     * Returns no text by default; subclasses override it to supply the text stored in the copied
     * suggest.
     */
    @Deprecated
    protected <T extends FullSuggest> String getDecoratedText(T suggest, Map<String, String> params) {
        return null;
    }

    protected abstract Uri decorateUri(Uri originUri, Map<String, String> params);
}
