package com.wellevel.b.b.a.auth;

/** Shuffles a string by picking chars pair by pair from a repeated form of it.
 */
public class Shuffler {

	private static enum Symbol {
		A, B, C, D
	}

	/**
	 * Sums char codes, since Character.hashCode is the char value; "ab" gives 97 + 98 = 195.
	 */
	private int hashString(String s) {
		int code = 0;
		for (int i = 0; i < s.length(); i++) {
			Character c = s.charAt(i);
			code  += c.hashCode();
		}
		return code;
	}

	/**
	 * The input is repeated (char sum modulo 255) times in pairs; then, for as many pairs of chars,
	 * both chars, the first or the second one are kept, depending on their symbols.
	 * @param s the input
	 * @return the shuffled string, or an empty one for a null or empty input
	 */
	public String encode(String s) {
		
		if ((s==null) || (s.length() == 0))
			return "";
		
		// Compute the number of repetitions
		int hash = hashString(s)%255;

		// Initialize variables
		StringBuilder sb = new StringBuilder();
		int nb = hash;
		// Each pass appends s twice, so the buffer holds 2 * hash * length chars, never fewer than
		// the 2 * hash taken below. A hash of 0 gives an empty result.
		while (nb > 0) {
			sb.append(s).append(s);
			nb--;
		}

		// Take pairs from the start of the repeated string; the symbols of both chars
		// decide which of them are kept.
		StringBuilder shuffleValues = new StringBuilder();
		nb = hash;
		while (nb > 0) {
			// Take the first two chars of the current string, and remove them from it
			Character c1 = sb.charAt(0);
			Character c2 = sb.charAt(1);
			sb.delete(0, 2);
	
			Symbol x, y;
			// The index is the char code % 3, so only A, B or C is picked.
			x = Symbol.values()[(c1.hashCode() % 3)];
			y = Symbol.values()[(c2.hashCode() % 3)];
			int choice;
			// Equal symbols keep both chars; otherwise one is kept, e.g. B then C keeps the
			// second. For "ab", 97 % 3 gives B and 98 % 3 gives C, so all 195 pairs give "b".
			switch (x) {
			case A:
				switch (y) {
				case A:
					choice = 0;
					break;
				case B:
					choice = 2;
					break;
				case C:
					choice = 1;
					break;
				default:
					throw new RuntimeException(); // Should not occur
				}
				break;
			case B:
				switch (y) {
				case A:
					choice = 1;
					break;
				case B:
					choice = 0;
					break;
				case C:
					choice = 2;
					break;
				default:
					throw new RuntimeException(); // Should not occur
				}
				break;
			case C:
				switch (y) {
				case A:
					choice = 2;
					break;
				case B:
					choice = 1;
					break;
				case C:
					choice = 0;
					break;
				default:
					throw new RuntimeException(); // Should not occur
				}
				break;
			default:
					throw new RuntimeException(); // Should not occur
			}
			nb--;
			
			switch (choice) {
			case 0:
				shuffleValues.append(c1).append(c2);
				break;
			case 1:
				shuffleValues.append(c1);
				break;
			case 2:
				shuffleValues.append(c2);
				break;
			default:
				break;
			}
		}
		
		return shuffleValues.toString();

	}

}
