/*
 * Supplies no extra query parameters to informer requests: params returns an empty map whether or
 * not the facade is initialized.
 */
package app.informers;

import java.util.Collections;
import java.util.Map;

import ru.yandex.searchlib.LannoVoFacade;

import app.deeplink.ParamUriTransformer;

final class ExtraParamsProvider extends ParamUriTransformer {
    @Override
    protected final Map<String, String> params() {
        if (LannoVoFacade.isInitialized()) {
            LannoVoFacade.getViewState().getClass();
        }
        return Collections.emptyMap();
    }
}
