/*
 * An unchangeable name/value pair; copy returns a new Attribute holding the same two strings.
 */
package com.wellevel.protocol.data;

/**
 * One name/value entry of a ParamList.
 */
public class Attribute {
	private String name;
	private String value;

	public Attribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public Attribute copy() {
		return new Attribute(name, value);
	}
}
