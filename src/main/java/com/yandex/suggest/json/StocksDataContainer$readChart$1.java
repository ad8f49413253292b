package com.yandex.suggest.json;

import android.util.JsonReader;

import functions.l_2;

import reflection.fallback.i_2;
import reflection.fallback.k_2;

/**
 * Element reader for chart "points". Each element becomes a Double, so 3 and "3" both yield 3.0;
 * non-numeric elements throw.
 */
final class StocksDataContainer$readChart$1 extends i_2 implements l_2 {
    public static final StocksDataContainer$readChart$1 INSTANCE = new StocksDataContainer$readChart$1();

    StocksDataContainer$readChart$1() {
        super("nextDouble", "nextDouble()D");
    }

    @Override
    public final Object invoke(Object obj) {
        // IOException from the reader passes unchanged to whoever called the list reader.
        try {
            JsonReader p0 = (JsonReader)obj;
            k_2.e("p0", p0);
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
