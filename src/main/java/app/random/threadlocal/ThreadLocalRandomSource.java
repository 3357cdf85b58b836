/*
 * Supplies the calling thread's ThreadLocalRandom, so each thread gets its own generator and
 * callers need no locking.
 */
package app.random.threadlocal;

import app.random.RandomSource;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends RandomSource {
    @Override
    public final Random getRandom() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        return current;
    }
}
