/*
 * Abstract point with Double-taking withX and withY, Integer getters, and access to an underlying
 * value and its bytes.
 */
package com.wellevel.chat.render;

public abstract class Point
{
	public abstract Point withX(Double x);
	public abstract Integer getX();
	
	public abstract Point withY(Double y);
	public abstract Integer getY();
	
	public abstract Object getValue();
	public abstract byte[] getBytes();
}
