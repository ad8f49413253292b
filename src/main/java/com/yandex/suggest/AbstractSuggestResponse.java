package com.yandex.suggest;

import com.yandex.searchlib.network2.Response;

/**
 * Base of the suggest server's answers.
 */
public abstract class AbstractSuggestResponse implements Response {
}
