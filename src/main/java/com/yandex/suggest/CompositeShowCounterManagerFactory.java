package com.yandex.suggest;

import androidx.annotation.NonNull;

import com.yandex.suggest.clipboard.ClipboardShowCounterManagerFactory;
import com.yandex.suggest.mvp.SuggestState;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the session's show counters: the clipboard one when the clipboard suggest is on
 * (1 counts at the end of the session, 2 at every show).
 */
public class CompositeShowCounterManagerFactory implements ShowCounterManagerFactory {

    private int clipboardEnabled;
    /** Whether the ads rows may load on their own (the ads configuration's flag; no ads source is built). */
    private boolean autoLoadEnabled = true;

    public void setClipboardEnabled(final int clipboardEnabled) {
        this.clipboardEnabled = clipboardEnabled;
    }

    public void setAutoLoadEnabled(final boolean autoLoadEnabled) {
        this.autoLoadEnabled = autoLoadEnabled;
    }

    @NonNull
    @Override
    public CompositeShowCounterManager create(final int counterConfiguration,
                                     @NonNull final SuggestProviderInternal.Parameters parameters,
                                     @NonNull final SuggestState suggestState) {
        final List<ShowCounterManager> managers = new ArrayList<>(1);
        if (clipboardEnabled == 1) {
            managers.add(ClipboardShowCounterManagerFactory.ON_FINISH_SESSION.create(
                    counterConfiguration, parameters, suggestState));
        } else if (clipboardEnabled == 2) {
            managers.add(ClipboardShowCounterManagerFactory.EVERY_SHOW.create(
                    counterConfiguration, parameters, suggestState));
        }
        return new CompositeShowCounterManager(managers);
    }
}
