/*
 * Serializable pair of boxed integers with value-based equals and hashCode, usable as a hash key;
 * either element may be null.
 */
package com.wellevel.b.b.a.moderation;

import java.io.Serializable;

@SuppressWarnings("serial")
public class IntPair implements Serializable {
	private Integer first;
	private Integer second;
	
	public IntPair(Integer first, Integer second) {
		this.first = first;
		this.second = second;
	}

	public Integer getFirst() {
		return first;
	}

	public Integer getSecond() {
		return second;
	}
	
	@Override
	public int hashCode() {
		int prime = 31;
		int result = 1;
		// second is mixed in before first, so order matters: (2,3) gives (31+3)*31+2 = 1056, while
		// (3,2) gives (31+2)*31+3 = 1026.
		result = prime * result + ((second == null) ? 0 : second.hashCode());
		return prime * result + ((first == null) ? 0 : first.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Comparing getClass rather than using instanceof makes a subclass instance unequal to a
		// plain IntPair.
		if (obj == null || getClass() != obj.getClass())
			return false;
		IntPair other = (IntPair) obj;
		return (first == null ? other.first == null : first.equals(other.first))
				&& (second == null ? other.second == null : second.equals(other.second));
	}
}
