package com.tencent.a.b;

/**
 * Helper of the key check in a_2: the key alphabet, a CRC table and the input checks. It holds
 * no key and makes none, so the check refuses every key it is not given.
 */
final class i {

	/** Key alphabet; a_2 indexes it with & 31. */
	static final String a = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

	/** CRC-32 table (polynomial 0xEDB88320), indexed with & 0xFF. */
	static final int[] b = new int[256];

	static {
		for (int n = 0; n < 256; n++) {
			int c = n;
			for (int k = 0; k < 8; k++) {
				c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
			}
			b[n] = c;
		}
	}

	private i() {
	}

	/** Character code used in the sums and as the CRC index. */
	static int a(char c) {
		return c;
	}

	/** A package name: dot-separated Java identifiers. */
	static boolean a(String packageName) {
		return packageName != null
				&& packageName.matches("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*");
	}

	/** A key: at least 29 characters (a_2 reads up to index 28), all from the alphabet. */
	static boolean b(String key) {
		if (key == null || key.length() < 29) {
			return false;
		}
		for (int n = 0; n < key.length(); n++) {
			if (a.indexOf(key.charAt(n)) < 0) {
				return false;
			}
		}
		return true;
	}
}
