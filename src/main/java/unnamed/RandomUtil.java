/*
 * Gives random integers from 0 up to max inclusive, all drawn from one shared Random.
 */
package unnamed;

import java.util.Random;

public final class RandomUtil {
	private static final Random random = new Random();

	/** 0 to max, both included. */
	public static int nextInt(int max) {
		return random.nextInt(max + 1);
	}
}
