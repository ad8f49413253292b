/*
 * Base for suggest sources: add and delete are no-ops by default, and process routes a suggest to
 * delete only when isApplicable accepts it, which subclasses may narrow. Errors are collected with
 * addException and thrown once through throwSourceErrors.
 */
package com.yandex.suggest.composite;

import com.yandex.suggest.model.IntentSuggest;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSuggestsSource implements SuggestsSource {

    @Override
    public void add(IntentSuggest in)
            throws IllegalSuggestException, SuggestsSourceException {

    }

    @Override
    public final void process(IntentSuggest in)
            throws IllegalSuggestException, SuggestsSourceException {
        if (isApplicable(in)) {
            delete(in);
        }
    }

    protected boolean isApplicable(final IntentSuggest in) {
        return true;
    }

    public void delete(IntentSuggest in)
            throws IllegalSuggestException, SuggestsSourceException {

    }

    protected final void throwSourceErrors(final String operation, Exception... errors)
            throws IllegalSuggestException, SuggestsSourceException {
        final int len = errors.length;
        // One error is rethrown as is if it is already an IllegalSuggestException or a
        // SuggestsSourceException; otherwise it is wrapped with the source name and operation. Two
        // or more errors are wrapped together. Zero errors throw nothing.
        if (len == 1) {
            final Exception error = errors[0];
            if (error instanceof IllegalSuggestException) {
                throw (IllegalSuggestException) error;
            } else if (error instanceof SuggestsSourceException) {
                throw (SuggestsSourceException) error;
            } else {
                throw new SuggestsSourceException(getName(), operation, error);
            }
        } else if (len > 1) {
            throw new SuggestsSourceException(getName(), operation, errors);
        }
        // else there's no error
    }

    protected static List<Exception> addException(List<Exception> list, Exception error) {
        // A null list is created with capacity 1, so callers can start from null and allocate only
        // when the first error occurs.
        if (list == null) {
            list = new ArrayList<>(1);
        }

        list.add(error);

        return list;
    }
}
