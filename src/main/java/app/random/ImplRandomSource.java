/*
 * Supplies a Random by returning whatever object implStorage currently holds, cast to Random.
 */
package app.random;

import java.util.Random;

public final class ImplRandomSource extends RandomSource {
    public final RandomStorage implStorage = new RandomStorage();

    @Override
    public final Random getRandom() {
        Object obj = this.implStorage.get();
        return (Random) obj;
    }
}
