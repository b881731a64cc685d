package com.wellevel.b.b.a.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.MessageDigest;

import org.junit.Test;

import com.wellevel.protocol.data.AppConstants;

/** The login token (AppConstants.encodeValue through TokenHasher) and the SHA-1 it rests on. */
public class TokenHasherTest {

	@Test
	public void theTokenIsTheSameOnEveryRunAndFollowsLoginAndCode() {
		String token = AppConstants.encodeValue("alice", 424242);
		// 28 lowercase hex digits.
		assertTrue(token, token.matches("[0-9a-f]{28}"));
		// the scrambler's worker threads must not make the result vary
		for (int i = 0; i < 30; i++) {
			assertEquals(token, AppConstants.encodeValue("alice", 424242));
		}
		assertNotEquals(token, AppConstants.encodeValue("alice", 424243));
		// The login's case changes the token.
		assertNotEquals(token, AppConstants.encodeValue("Alice", 424242));
		// the code alone (an empty login) and a null login still give a token
		assertTrue(AppConstants.encodeValue("", 1).matches("[0-9a-f]{28}"));
		assertTrue(AppConstants.encodeValue(null, 1).matches("[0-9a-f]{28}"));
		// The token hash is hex digits 10 to 37 of the 40-digit SHA-1: 38 - 10 = 28, the token's
		// length.
		assertEquals(new Sha1Hasher().sha1("").substring(10, 38), new TokenHasher().hash(""));
	}

	@Test
	public void sha1IsTheStandardDigestOfTheLatin1Bytes() throws Exception {
		Sha1Hasher sha1 = new Sha1Hasher();
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", sha1.sha1("abc"));
		assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", sha1.sha1(""));
		// "é" is hashed as its one ISO-8859-1 octet, 0xE9
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(new byte[] { (byte) 0xE9 })) {
			hex.append(String.format("%02x", b));
		}
		assertEquals(hex.toString(), sha1.sha1("\u00e9"));
		// A null string gives null rather than an exception.
		assertNull(sha1.sha1(null));
	}
}
