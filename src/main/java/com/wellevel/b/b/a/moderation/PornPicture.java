package com.wellevel.b.b.a.moderation;

/**
 * A moderation list filter, as the moderation lists use it: id is the moderator's id (null for a
 * team filter), url his name, width his team's tag, size the team's id and hash the team's name.
 */
public class PornPicture {
	private Long id;
	private String url;
	private Integer width;
	private Long size;
	private String hash;
	
	public PornPicture(Long id, String url, Integer width, Long size, String hash) {
		this.id = id;
		this.url = url;
		this.width = width;
		this.size = size;
		this.hash = hash;
	}

	public Long getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public Integer getWidth() {
		return width;
	}

	public Long getSize() {
		return size;
	}

	public String getHash() {
		return hash;
	}
}
