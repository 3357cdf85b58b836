package platform;

import app.random.ImplRandomSource;
import app.random.RandomSource;
import app.random.threadlocal.ThreadLocalRandomSource;

/**
 * Chooses what this Java platform offers.
 */
public final class Platforms {
    public static final Platforms IMPLEMENTATION = new Platforms();

    /**
     * ThreadLocalRandom where the platform has it, otherwise a Random kept for each thread.
     */
    public RandomSource defaultRandom() {
        try {
            Class.forName("java.util.concurrent.ThreadLocalRandom");
            return new ThreadLocalRandomSource();
        } catch (ClassNotFoundException e) {
            return new ImplRandomSource();
        }
    }
}
