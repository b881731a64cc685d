package com.wellevel.b.b.a.moderation;

/**
 * A picture record holding an id, url, width, size and hash.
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
