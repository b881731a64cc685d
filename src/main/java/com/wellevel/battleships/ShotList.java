/*
 * Serializable wrapper around a collection of shots, holding the caller's own reference.
 */
package com.wellevel.battleships;

import java.io.Serializable;
import java.util.Collection;

public class ShotList implements Serializable {
	private Collection<Shot> shots;
	
	public ShotList(Collection<Shot> shots) {
		this.shots = shots;
	}

	public Collection<Shot> getShots() {
		return shots;
	}
}
