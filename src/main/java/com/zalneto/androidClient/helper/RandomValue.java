/*
 * One shared Random serves every instance and call.
 */
package com.zalneto.androidClient.helper;

import java.util.Random;

/**
 * A random suffix that tells apart two saved accounts with the same display name.
 */
public class RandomValue {
	private static final Random RANDOM = new Random();

	/** One random lower-case letter, a to z. */
	public String getRandomLetter() {
		// nextInt(26) yields 0 to 25, added to 'a'; for example, 2 gives "c".
		return String.valueOf((char) ('a' + RANDOM.nextInt(26)));
	}
}
