package com.wellevel.common.model.game.rules;

/**
 * Limits shared by the play rooms of every game.
 */
public final class GameLimits {

	// the most seats a play room has; the player and clock labels are built for this many
	public static final Integer MAX_PLAYERS = 4;
	
	private GameLimits() {
	}
}
