/*
 * Checks a key string against a package name through a lazily created singleton. The check first
 * requires i.a(packageName) and i.b(signatureSha1) to hold. It then compares key positions 4, 7,
 * 12, 14, 19, 21 and 26 with characters of i.a picked by arithmetic on a package hash, and
 * positions 0 and 1 with a table checksum of the package. Last, it compares positions 27 and 28
 * with a checksum of key positions 0 to 26. Any mismatch returns false.
 */
package com.tencent.a.b;

public final class a_2 {

	private static a_2 a = null;

	private a_2 () {
		super();
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized a_2 a () {
		if (a == null) {
			a = new a_2();
		}
		return a;
	}

	public final boolean a (String packageName, String signatureSha1) {
		if (!i.a(packageName)
				|| !i.b(signatureSha1)) {
			return false;
		}

		if (!new Object() {

			public boolean a (String pkg, String regex) {
				// hash of the package name selects the expected characters of the key
				int pkgSize = pkg.length();
				int sum = 0;
				for (int index = 0; index < pkgSize; index++) {
					sum += i.a(pkg.charAt(index));
				}
				// The + binds tighter than ^, so a 10-character name gives (1280 + 10) ^ sum,
				// which is 1290 ^ sum.
				int h = (pkgSize << 7) + pkgSize ^ sum;

				// The & 31 keeps every index in 0..31 even when h or a product is negative, so i.a
				// must have at least 32 characters.
				int idx4 = ((((h * 9) + 10) / 3) + 36) & 31;
				if (regex.charAt(4) != i.a.charAt(idx4)) {
					return false;
				}

				int idx7 = (((h * 5) + 11) / 5) & 31;
				if (regex.charAt(7) != i.a.charAt(idx7)) {
					return false;
				}

				int idx12 = ((((h + 10) / 3) << 3)) & 31;
				if (regex.charAt(12) != i.a.charAt(idx12)) {
					return false;
				}

				int idx14 = ((((h * 3) + 19) / 9)) & 31;
				if (regex.charAt(14) != i.a.charAt(idx14)) {
					return false;
				}

				int idx19 = ((((h * 3) + 39) / 8)) & 31;
				if (regex.charAt(19) != i.a.charAt(idx19)) {
					return false;
				}

				int idx21 = (((67 + (h / 23)) / 7)) & 31;
				if (regex.charAt(21) != i.a.charAt(idx21)) {
					return false;
				}

				int idx26 = (((3 + ((h + 23) / 6)) * 7)) & 31;
				if (regex.charAt(26) != i.a.charAt(idx26)) {
					return false;
				}

				// table-driven checksum of the package name, checked against positions 0 and 1
				int crc = 0;
				for (int index = 0; index < pkg.length(); index++) {
					// The & binds tighter than ^, so this is i.b[...] ^ ((crc >> 8) & 0xFF); the
					// low five bits of crc pick the first character and the next five pick the
					// second.
					crc = i.b[(crc ^ i.a(pkg.charAt(index))) & 0xFF] ^ (crc >> 8) & 0xFF;
				}

				return regex.charAt(0) == i.a.charAt(crc & 31)
						&& regex.charAt(1) == i.a.charAt((crc >> 5) & 31);
			}
		}.a(packageName, signatureSha1)) {
			return false;
		}

		// checksum of the first 27 key characters, checked against positions 27 and 28
		int crc = 0;
		// Reads key indexes 0 to 28, so the key needs at least 29 characters.
		for (int index = 0; index < 27; index++) {
			crc = i.b[(crc ^ i.a(signatureSha1.charAt(index))) & 0xFF] ^ (crc >> 8) & 0xFF;
		}

		return signatureSha1.charAt(27) == i.a.charAt(crc & 31)
				&& signatureSha1.charAt(28) == i.a
						.charAt((crc >> 5) & 31);
	}
}
