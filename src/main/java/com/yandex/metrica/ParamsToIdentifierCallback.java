/*
 * Adapts the results of a parameter request to an IIdentifierCallback. On success, five values
 * from the Result are placed under fixed string keys, and only entries whose value is neither null
 * nor blank are forwarded. On error, the reason is translated by its ordinal into
 * IIdentifierCallback.Reason, with a null reason or an unmatched ordinal becoming UNKNOWN.
 */
package com.yandex.metrica;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

@SuppressWarnings("unchecked")
public final class ParamsToIdentifierCallback implements IParamsCallback {
    private final IIdentifierCallback callback;

    @Override
    public final void onReceive(Result result) {
        Map map = MapsKt.mapOf(new Pair[]{
                new Pair<String, String>("yandex_mobile_metrica_report_ad_url",
                        result.getReportUrl()),
                new Pair<String, String>("yandex_mobile_metrica_get_ad_url",
                        result.getGetUrl()),
                new Pair<String, String>("yandex_mobile_metrica_uuid",
                        result.getUuid()),
                new Pair<String, String>("yandex_mobile_metrica_device_id",
                        result.getDeviceId()),
                new Pair<String, String>("appmetrica_device_id_hash",
                        result.getDeviceIdHash())
        });
        // LinkedHashMap keeps the order of the pairs above; for example, if only the uuid and
        // device id are set, the callback receives a two-entry map with those keys in that order.
        Map map2 = (new LinkedHashMap());
        Iterator it = map.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry entry2 = (Map.Entry)it.next();
            // The cast holds because every value placed in the map is a String or null.
            CharSequence value = (CharSequence) entry2.getValue();
            // only non-null, non-blank values are passed on
            if (value != null && !StringsKt.isBlank(value)) {
                map2.put(entry2.getKey(), entry2.getValue());
            }
        }
        callback.onReceive(map2);
    }

    public ParamsToIdentifierCallback(IIdentifierCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onRequestError(Reason reason, Result result) {
        IIdentifierCallback callback = this.callback;
        IIdentifierCallback.Reason reason2;
        if (reason != null) {
            // The mapping depends on the declaration order of the Reason constants: ordinals 0, 1
            // and 2 become UNKNOWN, NETWORK and INVALID_RESPONSE, and any other ordinal falls back
            // to UNKNOWN.
            switch (reason.ordinal()) {
                case 0: {
                    reason2 = IIdentifierCallback.Reason.UNKNOWN;
                    break;
                }
                case 1: {
                    reason2 = IIdentifierCallback.Reason.NETWORK;
                    break;
                }
                case 2: {
                    reason2 = IIdentifierCallback.Reason.INVALID_RESPONSE;
                    break;
                }
                default: {
                    reason2 = IIdentifierCallback.Reason.UNKNOWN;
                }
            }
        } else {
            reason2 = IIdentifierCallback.Reason.UNKNOWN;
        }
        // The Result argument is not passed on; the callback receives only the translated reason.
        callback.onRequestError(reason2);
    }
}
