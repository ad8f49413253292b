/*
 * Keeps a referer value on suggests. prepareParams stores one in the parameter map, decorateUri
 * writes it into http or https URLs through the provider, and getDecoratedText hands it back as
 * the suggest text. The parameter name is fixed at construction: a ParametrizedRefererProvider
 * supplies its own, and any other provider gets utm_referrer. A null provider turns both
 * prepareParams and decorateUri into pass-throughs.
 */
package com.yandex.suggest.decorator;

import android.net.Uri;
import android.text.TextUtils;

import com.yandex.suggest.helpers.ParametrizedRefererProvider;
import com.yandex.suggest.helpers.RefererProvider;
import com.yandex.suggest.model.FullSuggest;
import com.yandex.suggest.mvp.SuggestState;

import java.util.Map;

public class RefererSuggestDecorator extends BaseSuggestDecorator {
    private final RefererProvider provider;
    private final String refererParamName;

    public RefererSuggestDecorator(RefererProvider refererProvider) {
        this.provider = refererProvider;
        refererParamName = provider instanceof ParametrizedRefererProvider ? ((ParametrizedRefererProvider) provider).getRefererParamName() : "utm_referrer";
    }

    /**
     * Reads the referer from a possibly null map under this decorator's parameter name.
     */
    private String getReferer(Map<String, String> params) {
        return params != null ? params.get(refererParamName) : null;
    }

    @Override
    protected final Uri decorateUri(Uri u, Map<String, String> params) {
        final RefererProvider provider = this.provider;
        // URLs pass through unchanged when there is no provider, the map is empty, or the map
        // holds no referer.
        if (provider == null || params.size() == 0 || getReferer(params) == null) {
            return u;
        }

        final String paramReferer = getReferer(params);

        // only http(s) urls carry a referer
        final String scheme = u.getScheme();
        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) {
            return u;
        }

        String suggestReferer = provider.getRefererFromUrl(u);

        // Nothing is added when the URL already carries the same referer, so repeated decoration
        // leaves the URL as it is.
        if (paramReferer == null || TextUtils.equals(paramReferer, suggestReferer)) {
            return u;
        }

        return provider.addReferer(u, paramReferer, params);
    }

    @Override
    protected final <T extends FullSuggest> String getDecoratedText(T suggest, Map<String, String> params) {
        return getReferer(params);
    }

    @Override
    protected final Map<String, String> prepareParams(FullSuggest suggest, Map<String, String> params, SuggestState uiState) {
        params = super.prepareParams(suggest, params, uiState);
        // Suggests with source type Default get no referer parameter.
        if ("Default".equals(suggest.getSourceType())) {
            return params;
        }

        if (provider == null) {
            return params;
        }

        final String refererParam = refererParamName;

        // The referer comes from the first of four sources that yields one: the suggest URL, the
        // suggest's stored referer, its old parameter map, and finally the provider's default. For
        // example, a URL without a referer but a stored referer of x puts x in the map.
        String refererFromUrl = provider.getRefererFromUrl(suggest.getUrl());
        if (refererFromUrl != null) {
            params.put(refererParam, refererFromUrl);
            return params;
        }

        String cachedReferer = suggest.getReferer();
        if (cachedReferer != null) {
            params.put(refererParam, cachedReferer);
            return params;
        }


        final Map<String, String> oldParams = suggest.getParams();
        if (oldParams != null) {
            String oldReferer = getReferer(oldParams);
            if (oldReferer != null) {
                params.put(refererParam, oldReferer);
                return params;
            }
        }

        final String referer = provider.getDefaultReferer();
        params.put(refererParam, referer);

        return params;
    }
}
