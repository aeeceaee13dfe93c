package com.alroren.android.util;

/**
 * Hash of a value from a seed, as the push server and the app both compute it for a
 * registration id.
 */
public final class HashCodeUtil {

	private static final int ODD_PRIME_NUMBER = 37;

	private HashCodeUtil() {
	}

	public static int hash(int seed, String value) {
		// Null counts as 0, so seed 1 with null gives 37. Overflow wraps, as int arithmetic does.
		return ODD_PRIME_NUMBER * seed + (value == null ? 0 : value.hashCode());
	}
}
