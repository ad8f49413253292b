package random;

import reflection.fallback.k_2;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import h4.a_2;

public final class ThreadLocalRandomProvider extends a_2 {
    @Override
    public final Random c() {
        // ThreadLocalRandom.current() is bound to the calling thread, so the instance should not
        // be shared across threads.
        Random current = ThreadLocalRandom.current();
        k_2.d("current()", current);
        return current;
    }
}
