/*
 * Action around one fixed intent. buildIntent returns that same object on every call, so flags and
 * components set on it by launch or by FallbackChain persist.
 */
package app.deeplink;

import android.content.Intent;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class IntentAction extends ActivityAction {
    private final ArrayList extraIntents;
    protected final Intent intent;

    public IntentAction(Intent intent) {
        this.intent = intent;
        extraIntents = null;
    }

    @Override
    @Nullable
    final List<Intent> extraIntents() {
        return extraIntents;
    }

    @Override
    @Nullable
    Intent buildIntent() {
        return intent;
    }
}
