package ismob.games;

import java.util.Random;

/** 
 * Some main utility methods generic to our whole game framework.
 */
public class CUtils {
    
    /**
     * Private constructor to prevent creation of the object.
     */
    private CUtils() {}
    
    //Random instance for use in the random() method.
    private static Random random = new Random(System.currentTimeMillis());    
    
    /** 
     * Get a random int rescaled to the range from 0 (inclusive) to scale (exclusive).
     * 
     * @param scale the upper bound (exclusive) of what should be returned.
     * @return a random int between 0 and scale
     */
    public static int random(final int scale) {
        //preserve the lower 32 bits, clearing the upper 32
        final int randomInt = random.nextInt();
        // The mask reads the int as unsigned, 0 to 2^32 - 1, so the scaled result is never
        // negative.
        final long randomIntAsLong = randomInt & 0x0FFFFFFFFL;
        // Multiplying by scale and shifting right 32 bits maps onto 0 to scale - 1; for example,
        // 0x80000000 with scale 10 gives 5.
        return (int) ((randomIntAsLong * scale) >> 32);
    }
}
