/*
 * Adds abstract counting operations (reset, read, increment, decrement and clear) to NumberInput's
 * value handling.
 */
package com.wellevel.ui.base;

public abstract class CountedInput extends NumberInput {

	public abstract void reset();

	public abstract Integer getCount();

	public abstract void increment();

	public abstract void decrement();

	public abstract void clearCount();

}
