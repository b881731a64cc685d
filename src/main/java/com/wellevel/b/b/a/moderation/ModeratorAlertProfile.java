package com.wellevel.b.b.a.moderation;

import com.wellevel.protocol.data.ProfileData;

/**
 * An alert profile with a name, a type and seven numeric limits.
 */
public class ModeratorAlertProfile {
	private String name;
	private ProfileData type;
	/**
	 * The seven limits are read in order from one to seven. Reordering the fields in the parser
	 * would scramble them.
	 */
	private Integer limitOne;
	private Integer limitTwo;
	private Integer limitThree;
	private Integer limitFour;
	private Integer limitFive;
	private Integer limitSix;
	private Integer limitSeven;
	
	public ModeratorAlertProfile(String name, ProfileData type, Integer limitOne, Integer limitTwo, Integer limitThree,
			Integer limitFour, Integer limitFive, Integer limitSix, Integer limitSeven) {
		this.name = name;
		this.type = type;
		this.limitOne = limitOne;
		this.limitTwo = limitTwo;
		this.limitThree = limitThree;
		this.limitFour = limitFour;
		this.limitFive = limitFive;
		this.limitSix = limitSix;
		this.limitSeven = limitSeven;
	}

	public String getName() {
		return name;
	}

	public ProfileData getType() {
		return type;
	}

	public Integer getLimitOne() {
		return limitOne;
	}

	public Integer getLimitTwo() {
		return limitTwo;
	}

	public Integer getLimitThree() {
		return limitThree;
	}

	public Integer getLimitFour() {
		return limitFour;
	}

	public Integer getLimitFive() {
		return limitFive;
	}

	public Integer getLimitSix() {
		return limitSix;
	}

	public Integer getLimitSeven() {
		return limitSeven;
	}
}
