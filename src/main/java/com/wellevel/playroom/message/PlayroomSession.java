/*
 * Reads and writes playroom payloads on top of RoomMessage's primitive readers and writers. Each
 * nullable object goes on the wire as a null flag followed, when present, by its fields in a fixed
 * order. Each reader must consume fields in exactly the order its writer produced them, because
 * nothing else marks where one field ends and the next begins. Collections are handled by passing
 * a one-element reader or writer to readCollection or writeCollection. Move locations are filtered
 * on read against bounds given to the decoding constructor.
 */
package com.wellevel.playroom.message;

import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.PlayroomListener.ClockType;
import com.wellevel.playroom.message.PlayroomListener.GameOutcome;
import com.wellevel.playroom.message.SeatInfo.SeatState;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.room.Room;
import com.wellevel.room.RoomMessage;
import com.wellevel.room.RoomListener.Visibility;
import com.wellevel.room.VisibilityFilter;
import java.util.Collection;
import java.util.Date;

public abstract class PlayroomSession extends RoomMessage {
	
	// accepted bounds for values read by readMoveLocation
	private int minRating;
	private int maxRating;
	private int minTime;
	private int maxTime;
	
	public PlayroomSession(NetMessage message, int minRating, int maxRating, int minTime, int maxTime) {
		super(message);
		this.minRating = minRating;
		this.maxRating = maxRating;
		this.minTime = minTime;
		this.maxTime = maxTime;
	}
	
	/**
	 * Builds an outgoing message. The ready flag is written only for players, so a reader must not
	 * expect it for observers. The four bounds keep their default of 0, and a null isObserver
	 * throws NullPointerException when unboxed.
	 */
	public PlayroomSession(GameType playerType, Boolean isObserver, Boolean isReady) {
		super(playerType, isObserver);
		if (!isObserver)
			writeBoolean(isReady);
	}
	
	/**
	 * Returns null when the null flag is set; otherwise reads the seat number, name, state and
	 * ready flag in that order.
	 */
	public SeatInfo getSeatInfo() {
		SeatInfo seatInfo;
		if (readNullFlag()) {
			seatInfo = null;
			
		} else {
			Integer seatNumber = readInt();
			String playerName = readString();
			SeatState state = readEnum(SeatState.class);
			Boolean isReady = readBoolean();
			
			seatInfo = new SeatInfo(seatNumber, playerName, state, isReady);
		}
		return seatInfo;
	}
	
	public GameRecord getGameRecord() {
		GameRecord gdata;
		if (readNullFlag()) {
			gdata = null;
			
		} else {
			GameType player = readEnum(GameType.class);
			Date date = readDate();
			// The first int is passed as opponentRating and the second as rating, following the
			// GameRecord constructor order.
			Integer rating = readInt();
			Integer myrating = readInt();
			ProfileData gameType = readProfile();
			Integer moveCount = readInt();
			Integer gameTime = readInt();
			
			gdata = new GameRecord(player, date, rating, myrating, gameType, moveCount, gameTime);
		}
		return gdata;
	}
	
	public Collection<GameRecord> getGameRecords() {
		// each element is read with getGameRecord
		class GameRecordsReader {
			GameRecord readGameRecord() { return getGameRecord(); }
		}
		GameRecordsReader reader = new GameRecordsReader();
		
		Collection<GameRecord> records = readCollection(reader::readGameRecord);
		return records;
	}
	
	public GameRecordList getGameRecordList() {
		GameRecordList queue;
		if (readNullFlag()) {
			queue = null;
			
		} else {
			// The total comes before the collection on the wire.
			Integer total = readInt();
			Collection<GameRecord> records = getGameRecords();
			
			queue = new GameRecordList(total, records);
		}
		return queue;
	}
	
	@Override
	public void writeVisibilityFilter(VisibilityFilter filter) {
		if (!writeNullFlag(filter)) {
			// A non-null filter that is not a PlayroomSettings throws ClassCastException here.
			PlayroomSettings settings = (PlayroomSettings) filter;
			
			// This order must match getVisibilityFilter: visibility, min rating, max rating, clock
			// type, clock value, rated.
			writeEnum(settings.getVisibility());
			writeInt(settings.getMinRating());
			writeInt(settings.getMaxRating());
			writeEnum(settings.getClockType());
			writeInt(settings.getClockValue());
			writeBoolean(settings.isRated());
		}
	}
	
	@Override
	public VisibilityFilter getVisibilityFilter() {
		PlayroomSettings settings;
		if (readNullFlag()) {
			settings = null;
			
		} else {
			Visibility visibility = readEnum(Visibility.class);
			Integer minRating = readInt();
			Integer maxRating = readInt();
			ClockType clockType = readEnum(ClockType.class);
			Integer clockValue = readInt();
			Boolean rated = readBoolean();
			
			settings = new PlayroomSettings(visibility, minRating, maxRating, clockType, clockValue, rated);
		}
		return settings;
	}
	
	@Override
	public Room getRoom() {
		// Java evaluates arguments left to right, which fixes the wire order: name, host, date,
		// watchers, filter, seat free.
		return readNullFlag() ? null :
			new RatedGameInfo(readString(), readProfile(), readDate(), readInt(),
			getVisibilityFilter(), readBoolean()
		);
	}
	
	public GameEndInfo getGameEnd() {
		// As in getRoom, left-to-right argument evaluation reads the outcome, then the move
		// number, then the reason.
		return readNullFlag() ? null :
			new GameEndInfo(readEnum(GameOutcome.class), readInt(), readString());
	}
	
	public void applyRange(MoveLocation location) {
		// The fields follow only when writeNullFlag returns false, and the row is written before
		// the column.
		if (!writeNullFlag(location)) {
			writeInt(location.getRow());
			writeInt(location.getColumn());
		}
	}
	
	public MoveLocation readMoveLocation() {
		MoveLocation location = null;
		if (!readNullFlag()) {
			// Both ints are consumed even when the location is later rejected, so the stream stays
			// aligned for the next value.
			Integer rating = readInt();
			Integer time = readInt();
			
			// Both values must be non-null and inside the inclusive bounds, or null is returned.
			// For example, with rating bounds 1000 to 2000, a rating of 2100 yields null even
			// though the flag said the location was present.
			if (rating != null && rating >= minRating && rating <= maxRating &&
					time != null && time >= minTime && time <= maxTime)
				location = new MoveLocation(rating, time);
		}
		return location;
	}
	
	public void applyRatingChange(RatingChange ratingChange) {
		if (!writeNullFlag(ratingChange)) {
			// The old rating goes first, which getRatingChange relies on when it reads two doubles
			// left to right.
			writeDouble(ratingChange.getOldRating());
			writeDouble(ratingChange.getNewRating());
		}
	}
	
	public RatingChange getRatingChange() {
		return readNullFlag() ? null : new RatingChange(readDouble(), readDouble());
	}
	
	public void applyRanges(Collection<MoveLocation> locations) {
		// each element is written with applyRange
		class RangeSettingsWriter {
			void applyRange(MoveLocation rangeSettings) { PlayroomSession.this.applyRange(rangeSettings); }
		}
		RangeSettingsWriter writer = new RangeSettingsWriter();
		
		writeCollection(locations, writer::applyRange);
	}
	
	public Collection<MoveLocation> getRangeSettingsList() {
		// each element is read with readMoveLocation
		class RangeSettingsReader {
			MoveLocation readRangeSettings() { return readMoveLocation(); }
		}
		RangeSettingsReader reader = new RangeSettingsReader();
		
		Collection<MoveLocation> rangeSettingsList = readCollection(reader::readRangeSettings);
		return rangeSettingsList;
	}
}
