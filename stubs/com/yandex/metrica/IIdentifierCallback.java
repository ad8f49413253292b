// Stand-in for the metrics SDK's identifier callback, as ParamsToIdentifierCallback uses it.
package com.yandex.metrica;

import java.util.Map;

public interface IIdentifierCallback {

    void onReceive(Map<String, String> params);

    void onRequestError(Reason reason);

    enum Reason {
        UNKNOWN,
        NETWORK,
        INVALID_RESPONSE
    }
}
