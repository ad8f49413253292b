package app.deeplink;

import androidx.annotation.NonNull;

/**
 * A link that takes extra query parameters before it is turned into an intent.
 */
public interface LannovoLinkBuilder {
    @NonNull
    LannovoLinkBuilder addParam(@NonNull String key, @NonNull String value);
}
