/*
 * Function object that reads the next JSON value as a string from the reader it is given.
 * StocksDataContainer passes it to JsonUtils.readList to read each element of the chart's
 * "priceLegend" array. The one shared INSTANCE holds no state.
 */
package com.yandex.suggest.json;

import android.util.JsonReader;

import functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

final class StocksDataContainer$readChart$3 extends FunctionReferenceImpl implements Function1 {
    public static final StocksDataContainer$readChart$3 INSTANCE = new StocksDataContainer$readChart$3();

    StocksDataContainer$readChart$3() {
        super(1, JsonReader.class, "nextString", "nextString()Ljava/lang/String;", 0);
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            JsonReader p0 = (JsonReader)obj;
            Intrinsics.checkNotNullParameter(p0, "p0");
            return p0.nextString();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows the reader's checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
