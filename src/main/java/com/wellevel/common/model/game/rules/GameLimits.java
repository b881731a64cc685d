package com.wellevel.common.model.game.rules;

/**
 * Limits shared by the play rooms of every game.
 */
public final class GameLimits {

	// the seats of a play room (every game has 2); the player panel is a grid of this many
	// names (twice as many with clocks), and a grid shows a row only once it is full
	public static final Integer MAX_PLAYERS = 2;
	
	/**
	 * The class holds only constants and is never instantiated.
	 */
	private GameLimits() {
	}
}
