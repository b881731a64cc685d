/*
 * Serializes auth objects onto a DataStream: one constructor wraps a received NetMessage for
 * reading, and the other starts an outgoing stream tagged with the USER game type. Each write
 * method first writes a null flag and writes the fields only when the value is non-null. A
 * matching read must consume the fields in exactly the same order.
 */
package com.wellevel.b.b.a.auth;

import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.DataStream;
import java.util.Date;

public class UserPacket  extends DataStream{ 

	/** Defines a packet instance allowing to send (or read) user objects.  */
	public UserPacket(NetMessage msg) { 
		super(msg);
	}

	public UserPacket() { 
		super(AppConstants.GameType.USER);
	}

	public void writeLogEntry(LogEntry value){
		if (!writeNullFlag(value)) {
			writeString(value.getTitle());
			writeString(value.getAuthor());
			writeString(value.getBody());
			writeEnum(value.getType());
			writeDate(value.getCreatedAt());
		}
	}

	/**
	 * Reads the null flag first, then the five fields in the order writeLogEntry wrote them;
	 * changing either order breaks decoding.
	 */
	public LogEntry readLogEntry(){
		if (readNullFlag()) {
			return null;
		}
		LogEntry value = null;
		String title = readString();
		String author = readString();
		String body = readString();
		AppConstants.Gender type = readEnum(AppConstants.Gender.class);
		Date createdAt = readDate();
		value = new LogEntry(title, author, body, type, createdAt);
		return value;
	}

	/**
	 * After the null flag, writes name, category, key, value, mode and a long timestamp, in that
	 * order.
	 */
	public void writeProfile(LoginInfo value){
		if (!writeNullFlag(value)) {
			writeString(value.getName());
			writeEnum(value.getCategory());
			writeString(value.getKey());
			writeString(value.getValue());
			writeEnum(value.getMode());
			writeLong(value.getTimestamp());
		}
	}

	/**
	 * Writes the id as an int, then fourteen strings in field declaration order; any reader must
	 * follow this exact sequence.
	 */
	public void writeUserProfile(UserProfile value){
		if (!writeNullFlag(value)) {
			writeInt(value.getId());
			writeString(value.getLogin());
			writeString(value.getPassword());
			writeString(value.getEmail());
			writeString(value.getPhone());
			writeString(value.getNickname());
			writeString(value.getFirstName());
			writeString(value.getLastName());
			writeString(value.getGender());
			writeString(value.getCountry());
			writeString(value.getBirthDate());
			writeString(value.getCity());
			writeString(value.getZip());
			writeString(value.getStreet());
			writeString(value.getNote());
		}
	}
}
