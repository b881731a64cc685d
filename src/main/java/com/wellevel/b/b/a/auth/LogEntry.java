/*
 * Holds a text entry with a title, author, body, a Gender-typed field and a creation date;
 * UserPacket writes and reads these fields in that order.
 */
package com.wellevel.b.b.a.auth;

import com.wellevel.protocol.data.AppConstants;
import java.util.Date;

public class LogEntry { 

	private String title = null;
	private String author = null;
	private String body = null;
	private AppConstants.Gender type = null;
	private Date createdAt = null;
	public LogEntry(String title, String author, String body, AppConstants.Gender type, Date createdAt) { 
		this.title = title;
		this.author = author;
		this.body = body;
		this.type = type;
		this.createdAt = createdAt;
	}

	public String getTitle() {
		return title;
	}

/**
 * Title is the only field with a setter; the others are fixed at construction.
 */
public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public String getBody() {
		return body;
	}

	public AppConstants.Gender getType() {
		return type;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

}
