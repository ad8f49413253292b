/*
 * Shared base type for the history responses; it adds nothing to AbstractSuggestResponse.
 */
package com.yandex.suggest.history.network;

import com.yandex.suggest.AbstractSuggestResponse;

abstract class BaseHistoryResponse extends AbstractSuggestResponse {
}
