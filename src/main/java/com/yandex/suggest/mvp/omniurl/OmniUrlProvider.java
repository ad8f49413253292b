package com.yandex.suggest.mvp.omniurl;

/**
 * Source of the omnibox URL row that a SuggestRichView may show.
 */
public interface OmniUrlProvider {
}
