/*
 * Ordered list of name/value attributes that converts to and from query-style text of name="value"
 * pairs joined by '&'. The string constructor parses that text, toString writes it back, and
 * DataStream carries the list as a collection of attributes.
 */
package com.wellevel.protocol.data;

import java.util.Collection;
import java.util.Vector;

public class ParamList {

	@Override
	public Object clone() throws CloneNotSupportedException {
		return deepCopy();
	}

	// STATE		
	private Collection<Attribute> entries;

	// CONSTRUCTORS
	public ParamList() {
		entries = new Vector<Attribute>();
	}

	/**
	 * Shallow copy: the new list holds the same Attribute objects. Use deepCopy for independent
	 * ones.
	 */
	public ParamList(ParamList copyMe) {
		this();
		if (null != copyMe) {
			entries.addAll(copyMe.getEntries());
		}
	}

	public ParamList(String query) {
		this();

		// PARSE QUERY
		if (null != query) {
			parseQuery(query);
		}
	}
	
	/**
	 * Uses the given collection as it is, so later changes made through either reference show in
	 * both.
	 */
	public ParamList(Collection<Attribute> values) {
		entries = values;
	}

	// QUERY PARSING
	private void parseQuery(String query) {
		final String[] keyValuePairs = query.split("&");

		for (String element : keyValuePairs) {
			// PARSE KEY AND VALUE
			final String[] keyAndValue = element.split("=");

			if (keyAndValue.length == 2) {
				final String key = keyAndValue[0];
				final String value = keyAndValue[1];

				if (value.length() >= 2) {
					if (value.charAt(0) == '"' && value.charAt(value.length() - 1) == '"') {
						final String unquotedValue = value.substring(1, value.length() - 1);
						entries.add(new Attribute(key, unquotedValue));
					}
				}
			}
		}
	}

	// REPRESENTATION
	public String toString() {
		final StringBuilder sb = new StringBuilder();

		for (Attribute entry : entries) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getName());
			sb.append('=');
			sb.append('"');
			sb.append(entry.getValue());
			sb.append('"');
		}

		return sb.toString();
	}

	// ENTRY ACCESS
	public void add(Attribute param) {
		entries.add(param);
	}

	public Collection<Attribute> getEntries() {
		return entries;
	}

	public ParamList deepCopy() {
		ParamList result = new ParamList();
		for (Attribute attribute: entries) {
			result.add(attribute.copy());
		}
		return result;
	}
}
