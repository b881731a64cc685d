package com.wellevel.b.b.a.auth;

public class TokenHasher {

	/**
	 * Computes a token from the given entry: the entry is scrambled, shuffled,
	 * then hashed with SHA1, and part of the hash is kept.
	 * @param input
	 * @return
	 */
	public String hash(String input) {
		// First scramble, then shuffle the entry
		String scrambleString = new TwoBoxScrambler().scramble(input);
		// Get the SHA-1 key corresponding to the previous intermediate string

		String shuffleString = new Shuffler().encode(scrambleString);
		// encode never returns null, so sha1 gets a non-null input and yields 40 hex chars; 10 to
		// 38 keeps 28 of them.
		String result = new Sha1Hasher().sha1(shuffleString);

		// Keep 28 hexadecimal chars of the hash
		return result.substring(10, 38);
	}

}
