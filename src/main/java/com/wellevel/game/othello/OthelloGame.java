/*
 * Reads and writes Othello game data on a network message. Each create method and getGameEnd reads
 * a null flag and yields null when it is set; otherwise it reads fields in constructor order.
 * getMoveRecords and getStates wrap createMoveRecord and createState in readCollection readers.
 * writeProfile is the write-side counterpart of createState, so the two must change together.
 */
package com.wellevel.game.othello;

import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.PlayroomListener;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.AppConstants;

import java.util.Collection;

public class OthelloGame
extends PlayroomSession
{
	public
	OthelloGame(NetMessage message)
	{
		// With eight rows and columns, this passes 0 and 7 as the bounds for both rows and
		// columns.
		super(message
			, 0, OthelloConstants.ROWS - 1, 0, OthelloConstants.COLUMNS - 1
		);
	}
	
	public
	OthelloGame(Boolean firstDisabled, Boolean secondDisabled)
	{
		super(AppConstants.GameType.OTHELLO, firstDisabled, secondDisabled);
	}
	
	public OthelloMoveRecord
	createMoveRecord()
	{
		// The location is read before the color, matching the OthelloMoveRecord constructor order.
		OthelloMoveRecord
		returnObject = 
			(
				readNullFlag()
				? null
				: new OthelloMoveRecord
				(
					readMoveLocation()
					, readEnum(OthelloConstants.Color.class)
				)
			)
		;
		
		return returnObject;
	}
	
	public Collection<OthelloMoveRecord>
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
				
				public OthelloMoveRecord
				readMoveRecord()
				{
					return createMoveRecord();
				}
			}
		);
	}
	
	// the player and legal moves are only written when the state is not null
	public void
	writeProfile(OthelloState state)
	{
		// writeNullFlag returns false for a present state, so the body runs only then. The player is
		// written before the legal moves, and createState reads them back in that same order.
		if (!writeNullFlag(state))
		{
			applyRange(state.getPlayer());
			applyRanges(state.getLegalMoves());
		}
	}
	
	public OthelloState
	createState()
	{
		// The player comes from readMoveLocation and the legal moves from getRangeSettingsList,
		// pairing with applyRange and applyRanges in writeProfile.
		OthelloState
		returnObject = 
			(
				readNullFlag()
				? null
						: new OthelloState
				(
					readMoveLocation()
					, getRangeSettingsList()
				)
			)
		;
	
		return returnObject;
	}
	
	public Collection<OthelloState>
	getStates()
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
					return readState();
				}
				
				public OthelloState
				readState()
				{
					return createState();
				}
			}
		);
	}
	
	public OthelloSnapshot
	createSnapshot()
	{
		// Reads the colors, then the move records, then the integer positions; the sender must
		// write them in this order.
		OthelloSnapshot
			returnObject
			= 
				(
				readNullFlag()
				? null
				: new OthelloSnapshot
				(
					readEnums(OthelloConstants.Color.class)
					, getMoveRecords()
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
		// Reads outcome, turn, message and integer moves, the same layout as the memory game end
		// status.
		return 
		(
			readNullFlag()
			? null 
			: new OthelloStatus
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
