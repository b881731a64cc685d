/*
 * Abstract audio clip exposing its content as a byte array.
 */
package com.wellevel.chat.render;

public abstract class Sound
{
	public abstract byte[] getBytes();
}
