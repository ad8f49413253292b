package app.delegate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.prefs.BaseInfo;

/**
 * Forwards every call to the wrapped info. Alias and tag are null when the wrapped object does not
 * also implement ExtraInfo.
 */
public class DelegatingInfo implements BaseInfo, ExtraInfo {

    private BaseInfo wrapped;

    public DelegatingInfo(BaseInfo wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    @NonNull
    public final String getName() {
        return wrapped.getName();
    }

    @Override
    @Nullable
    public String getDescription() {
        return wrapped.getDescription();
    }

    @Override
    @Nullable
    public final String getAlias() {
        return wrapped instanceof ExtraInfo ? ((ExtraInfo) wrapped).getAlias() : null;
    }

    @Override
    @Nullable
    public final String getTag() {
        return wrapped instanceof ExtraInfo ? ((ExtraInfo) wrapped).getTag() : null;
    }

}
