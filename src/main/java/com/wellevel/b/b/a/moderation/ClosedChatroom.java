/*
 * Holds a closed chatroom's id and name, in the order ModerationResponseParser.readClosedChatroom
 * reads them.
 */
package com.wellevel.b.b.a.moderation;

public class ClosedChatroom {
	private Long id;
	private String name;
	
	public ClosedChatroom(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
