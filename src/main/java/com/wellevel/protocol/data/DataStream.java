/*
 * Extends NetMessage with typed read and write pairs for profiles, integer pairs, picture records,
 * name/value attributes and parameter lists. Each writer emits a null flag first and writes the
 * fields only for a non-null object. The matching reader consumes the flag and then reads the
 * fields in exactly the same order, so any change on one side must be mirrored on the other. Lists
 * go through the inherited readCollection and writeCollection, which call back into the
 * single-item methods here for each element.
 */
package com.wellevel.protocol.data;

import com.wellevel.net.NetMessage;
import com.wellevel.b.b.a.moderation.PornPicture;
import com.wellevel.b.b.a.moderation.IntPair;

import java.util.Collection;

public class DataStream extends NetMessage {

	public DataStream(AppConstants.GameType type) {
		super(type);
	}

	public DataStream(NetMessage netMessage) {
		super(netMessage);
	}

	public void writeProfile(ProfileData data) {
		final boolean isNull = writeNullFlag(data);
		if (!isNull) {
			writeLong(data.getUserId());
			writeString(data.getUserName());
			writeEnum(data.getGender());
			writeInt(data.getAge());
		}
	}

	/**
	 * Java evaluates constructor arguments left to right, so the reads run in write order: id,
	 * name, gender, age.
	 */
	public ProfileData readProfile() {
		final Boolean isNull = readNullFlag();
		return isNull ? null : new ProfileData(readLong(), readString(), readEnum(AppConstants.Gender.class),
				readInt());
	}

	/**
	 * Reads a collection whose elements are themselves string collections, each one read through
	 * readStrings.
	 */
	public Collection<Collection<String>> readStringListList() {
		return readCollection(new ValueReader() {
			@Override
			public Object read() {
				return readStringList();
			}

			public Collection<String> readStringList() {
				return readStrings();
			}
		});
	}

	public void writeIntPair(IntPair data) {
		final boolean isNull = writeNullFlag(data);
		if (!isNull) {
			writeInt(data.getFirst());
			writeInt(data.getSecond());
		}
	}

	public IntPair readIntPair() {
		final Boolean isNull = readNullFlag();
		return isNull ? null : new IntPair(readInt(), readInt());
	}

	public void writeRecord(PornPicture data) {
		final boolean isNull = writeNullFlag(data);
		if (!isNull) {
			writeLong(data.getId());
			writeString(data.getUrl());
			writeInt(data.getWidth());
			writeLong(data.getSize());
			writeString(data.getHash());
		}
	}

	/**
	 * Field order mirrors writeRecord: id, url, width, size, hash.
	 */
	public PornPicture readRecord() {
		final Boolean isNull = readNullFlag();
		return isNull ? null : new PornPicture(readLong(), readString(), readInt(), readLong(), readString());
	}

	public Collection<PornPicture> readRecordList() {
		return readCollection(new ValueReader() {
			@Override
			public Object read() {
				return readRecordItem();
			}

			public PornPicture readRecordItem() {
				return readRecord();
			}
		});
	}

	public void writeStringPair(Attribute data) {
		final boolean isNull = writeNullFlag(data);
		if (!isNull) {
			writeString(data.getName());
			writeString(data.getValue());
		}
	}

	public Attribute readStringPair() {
		final Boolean isNull = readNullFlag();
		return isNull ? null : new Attribute(readString(), readString());
	}

	public void writeStringPairs(Collection<Attribute> data) {
		writeCollection(data, new ValueWriter<Attribute>() {
			@Override
			public void write(Attribute entry) {
				writeStringPair(entry);
			}
		});
	}

	public Collection<Attribute> readStringPairList() {
		return readCollection(new ValueReader() {
			@Override
			public Object read() {
				return readStringPairItem();
			}

			public Attribute readStringPairItem() {
				return readStringPair();
			}
		});
	}

	/**
	 * The list gets its own null flag, and then writeStringPairs writes each attribute with its
	 * own flag.
	 */
	public void writeParamList(ParamList data) {
		final boolean isNull = writeNullFlag(data);
		if (!isNull) {
			writeStringPairs(data.getEntries());
		}
	}

	/**
	 * A non-null list directly wraps the collection returned by readStringPairList as its entries.
	 */
	public ParamList readParamList() {
		final Boolean isNull = readNullFlag();
		return isNull ? null : new ParamList(readStringPairList());
	}
}
