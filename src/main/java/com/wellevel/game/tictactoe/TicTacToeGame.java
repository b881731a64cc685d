/*
 * Decodes tic-tac-toe data from a network message in the same way as the memory game reader, with
 * a simpler move record of location and position. Each create method and getGameEnd reads a null
 * flag first and returns null when it is set. Unlike the other two games, the end status reads its
 * moves as a list of move locations rather than integers.
 */
package com.wellevel.game.tictactoe;

import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.PlayroomListener;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.AppConstants;

import java.util.Collection;

public class TicTacToeGame
extends PlayroomSession
{
	public
	TicTacToeGame(NetMessage message)
	{
		// With three rows and columns, this passes 0 and 2 as the bounds for both rows and
		// columns.
		super(message
			, 0, TicTacToeConstants.ROWS - 1, 0, TicTacToeConstants.COLUMNS - 1
		);
	}
	
	public
	TicTacToeGame(Boolean firstDisabled, Boolean secondDisabled)
	{
		super(AppConstants.GameType.OXO, firstDisabled, secondDisabled);
	}
	
	public TicTacToeMoveRecord
	createMoveRecord()
	{
		// The location is read first, then the integer position, matching the record's
		// constructor.
		TicTacToeMoveRecord
		returnObject = 
			(
				readNullFlag()
				? null
						: new TicTacToeMoveRecord
				(
					readMoveLocation()
					, readInt()
				)
			)
		;
		
		return returnObject;
	}
	
	public Collection<TicTacToeMoveRecord>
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
				
				public TicTacToeMoveRecord
				readMoveRecord()
				{
					return createMoveRecord();
				}
			}
		);
	}
	
	public TicTacToeSnapshot
	createSnapshot()
	{
		TicTacToeSnapshot
		returnObject = 
			(
			readNullFlag()
			? null
			: new TicTacToeSnapshot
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
			new TicTacToeStatus
			(
				readEnum(PlayroomListener.GameOutcome.class)
				, readInt()
				, readString()
				, getRangeSettingsList()
			)
		)
		;
	}


	
}
