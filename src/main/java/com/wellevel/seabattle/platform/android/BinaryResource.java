/*
 * Wraps a byte array as a Sound and hands back the same array reference it was given.
 */
package com.wellevel.seabattle.platform.android;

import com.wellevel.chat.render.Sound;

public class BinaryResource extends Sound {

	private byte[] bytes;

	public BinaryResource(byte[] bytes) {

		this.bytes = bytes;
	}

	@Override
	public byte[] getBytes() {

		return bytes;
	}
}
