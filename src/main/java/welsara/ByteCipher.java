package welsara;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Makes the random id of a server ping.
 */
final class ByteCipher {

	long generate() {
		// Each call draws from the current thread's generator, so ids are not reproducible.
		return ThreadLocalRandom.current().nextLong();
	}
}
