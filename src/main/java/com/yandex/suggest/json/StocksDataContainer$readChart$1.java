/*
 * Function object that reads the next JSON value as a double from the reader it is given.
 * StocksDataContainer passes it to JsonUtils.readList to read each element of the chart's "points"
 * array. The one shared INSTANCE holds no state.
 */
package com.yandex.suggest.json;

import android.util.JsonReader;

import functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

final class StocksDataContainer$readChart$1 extends FunctionReferenceImpl implements Function1 {
    public static final StocksDataContainer$readChart$1 INSTANCE = new StocksDataContainer$readChart$1();

    StocksDataContainer$readChart$1() {
        super(1, JsonReader.class, "nextDouble", "nextDouble()D", 0);
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            JsonReader p0 = (JsonReader)obj;
            Intrinsics.checkNotNullParameter(p0, "p0");
            return p0.nextDouble();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows the reader's checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
