/*
 * Presents a wrapped BaseInfo as both BaseInfo and ExtraInfo by forwarding each getter to it.
 * Device id, UUID and clid pass through unchanged, so their nullability is whatever the wrapped
 * object returns.
 */
package app.delegate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.prefs.BaseInfo;

public class DelegatingInfo implements BaseInfo, ExtraInfo {

    private BaseInfo wrapped;

    public DelegatingInfo(BaseInfo wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    @Nullable
    public final String getDeviceId() {
        return wrapped.getDeviceId();
    }

    @Override
    @Nullable
    public String getDeviceUuid() {
        return wrapped.getDeviceUuid();
    }

    @Override
    @Nullable
    public String getClid() {
        return wrapped.getClid();
    }

    /**
     * Alias and tag are read only when the wrapped object also implements ExtraInfo. Otherwise
     * both come back null, without any fallback.
     */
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
