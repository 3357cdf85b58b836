/*
 * Abstract supplier of Random instances; DEFAULT is taken from the platform implementation.
 */
package app.random;

import java.util.Random;

public abstract class RandomSource {
    public static final RandomSource DEFAULT = platform.Platforms.IMPLEMENTATION.defaultRandom();

    public abstract Random getRandom();
}
