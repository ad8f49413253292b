/*
 * Offers two shared factory instances that choose how clipboard shows are counted. EVERY_SHOW
 * creates a manager that counts on each shown batch. ON_FINISH_SESSION creates one that counts
 * when a suggest is selected after a paste suggest was shown.
 */
package com.yandex.suggest.clipboard;

import com.yandex.suggest.ShowCounterManager;
import com.yandex.suggest.ShowCounterManagerFactory;
import com.yandex.suggest.SuggestProviderInternal;
import com.yandex.suggest.mvp.SuggestState;

public class ClipboardShowCounterManagerFactory implements ShowCounterManagerFactory {

    public static final ClipboardShowCounterManagerFactory ON_FINISH_SESSION =
            new ClipboardShowCounterManagerFactory(1);

    public static final ClipboardShowCounterManagerFactory EVERY_SHOW =
            new ClipboardShowCounterManagerFactory(2);

    private final int type;

    private ClipboardShowCounterManagerFactory(int type) {
        this.type = type;
    }

    @Override
    public final ShowCounterManager create(int packageVersion,
                                           SuggestProviderInternal.Parameters params,
                                           SuggestState uiState) {
        // Only type 2 picks the every-show manager; type 1 and any other value fall to the
        // finish-session manager. packageVersion and uiState are not used.
        switch (type) {
            case 2: {
                return new ClipboardShowCounterManagerEveryShow(params);
            }

            default: {
                return new ClipboardShowCounterManagerOnFinishSession(params);
            }
        }
    }
}
