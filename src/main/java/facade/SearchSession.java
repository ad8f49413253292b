package facade;

import androidx.annotation.Nullable;

/**
 * One popup search session of an initiator ("widget", "bar"...). The suggest presenter keeps the
 * url of a picked trend here until the query text changes.
 */
public final class SearchSession {

    private final String initiator;
    private volatile String prefilledUrl;

    SearchSession(String initiator) {
        this.initiator = initiator;
    }

    public String getInitiator() {
        return initiator;
    }

    public void setPrefilledUrl(@Nullable String url) {
        this.prefilledUrl = url;
    }

    @Nullable
    public String getPrefilledUrl() {
        return prefilledUrl;
    }
}
