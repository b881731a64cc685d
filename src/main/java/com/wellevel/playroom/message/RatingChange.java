/*
 * Holds a rating before and after a game, with value-based equality. PlayroomSession writes and
 * reads it as two doubles, old rating first.
 */
package com.wellevel.playroom.message;

import java.io.Serializable;

public class RatingChange implements Serializable {

	private Double oldRating;
	private Double newRating;
	
	public RatingChange(Double oldRating, Double newRating) {
		this.oldRating = oldRating;
		this.newRating = newRating;
	}
	
	public Double getOldRating() { return oldRating; }
	/**
	 * The setters change fields that hashCode uses, so an instance changed after being put into a
	 * hash-based collection may no longer be found.
	 */
	public void setOldRating(Double oldRating) { this.oldRating = oldRating; }

	public Double getNewRating() { return newRating; }
	public void setNewRating(Double newRating) { this.newRating = newRating; }
	
	@Override
	public int hashCode() {
		final int oddprime = 31;
		int result = 1;
		result = oddprime * result + (oldRating == null ? 0 : oldRating.hashCode());
		result = oddprime * result + (newRating == null ? 0 : newRating.hashCode());
		
		return result;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null)
			return false;
		// Comparing exact classes means an instance never equals an instance of a subclass, even
		// when the ratings match.
		if (getClass() != other.getClass())
			return false;
		
		RatingChange that = (RatingChange) other;
		
		if (this.oldRating == null) {
			if (that.oldRating != null)
				return false;
			
		} else if (!this.oldRating.equals(that.oldRating))
			return false;
		
		if (this.newRating == null) {
			if (that.newRating != null)
				return false;
			
		} else if (!this.newRating.equals(that.newRating))
			return false;
		
		return true;
	}
}
