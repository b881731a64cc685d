/*
 * Pairs one page of game records with a total that is read from the message as its own int,
 * separately from the collection.
 */
package com.wellevel.playroom.message;

import java.io.Serializable;
import java.util.Collection;

public class GameRecordList implements Serializable {

	private Integer total;
	private Collection<GameRecord> records;
	
	public GameRecordList(Integer total, Collection<GameRecord> records) {
		super();
		this.total = total;
		this.records = records;
	}
	
	public Integer getTotal() { return total; }
	public Collection<GameRecord> getRecords() { return records; }

}
