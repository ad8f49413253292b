package app.deeplink;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * A transformer that appends the query parameters its subclass builds for each link.
 */
public abstract class BaseParamsProvider extends ParamUriTransformer {
    @NonNull
    protected abstract Map<String, String> buildParams();

    @Override
    protected final Map<String, String> params() {
        return buildParams();
    }
}
