/*
 * Decodes memory game data from a network message. Each create method and getGameEnd first reads a
 * null flag and returns null when it is set; otherwise it reads fields in constructor order.
 * getMoveRecords wraps createMoveRecord in a readCollection reader, so summaries and snapshots
 * share one move record layout. All reads advance one shared stream position, so calls must follow
 * the order in which the sender wrote the values.
 */
package com.wellevel.game.memory;

import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.PlayroomListener;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.AppConstants;

import java.util.Collection;

public class MemoryGame
extends PlayroomSession
{
	public
	MemoryGame(NetMessage message)
	{
		// With six rows and columns, this passes 0 and 5 as the bounds for both rows and columns.
		super(message
			, 0, MemoryConstants.ROWS - 1, 0, MemoryConstants.COLUMNS - 1
		);
	}
	
	public
	MemoryGame(Boolean firstDisabled, Boolean secondDisabled)
	{
		super(AppConstants.GameType.MEMORY, firstDisabled, secondDisabled);
	}
	
	// position and turn are both read as integers, in that order
	public MemoryMoveRecord
	createMoveRecord()
	{
		// Java evaluates arguments left to right, so the stream must hold the location, then the
		// position, the valid flag and the turn.
		MemoryMoveRecord
		returnObject = 
			(
				readNullFlag()
				? null
				: new MemoryMoveRecord
				(
					readMoveLocation()
					, readInt()
					, readBoolean()
					, readInt()
				)
			)
		;
		
		return returnObject;
	}
	
	public Collection<MemoryMoveRecord>
	getMoveRecords()
	{
		return
		readCollection
		(
			new NetMessage.ValueReader()
			{
				@Override
				public Object
				read()
				{
					return readMoveRecord();
				}
				
				public MemoryMoveRecord
				readMoveRecord()
				{
					return createMoveRecord();
				}
			}
		);
	}
	
	public MemorySummary
	createSummary()
	{
		
		MemorySummary
			returnObject
			= 
				(
				readNullFlag()
				? null
				: new MemorySummary
				(
					readBoolean()
					, getMoveRecords()
					, getMoveRecords()
				)
			)
		;
		
		return returnObject;
	}
	
	public MemorySnapshot
	createSnapshot()
	{
		MemorySnapshot
		returnObject = 
			(
			readNullFlag()
			? null
			: new MemorySnapshot
			(
				getMoveRecords()
				, readIntegers()
			)
		)
		;
	
		return returnObject;
	}
	
	@Override
	public GameEndInfo
	getGameEnd()
	{
		return 
		(
			readNullFlag()
			? null
			:
			new MemoryStatus
			(
				readEnum(PlayroomListener.GameOutcome.class)
				, readInt()
				, readString()
				, readIntegers()
			)
		)
		;
	}


	
}
