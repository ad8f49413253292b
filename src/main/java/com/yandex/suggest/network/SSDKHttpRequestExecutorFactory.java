package com.yandex.suggest.network;

import com.yandex.searchlib.network2.HttpRequestExecutorFactory;

/**
 * The HTTP executors of the suggest requests: short timeouts, since an answer that comes late
 * is of no use to the typing user.
 */
public class SSDKHttpRequestExecutorFactory extends HttpRequestExecutorFactory {
    public SSDKHttpRequestExecutorFactory() {
        super(5000, 5000);
    }
}
