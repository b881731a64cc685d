/*
 * Holds both players' grids of Shot cells and builds random fleets for them. generateBoards clears
 * each grid and places the ships of SHIP_SPECS one by one at random starts. It rejects any start
 * whose cells or their eight neighbours already hold a boat, and starts the whole grid over if one
 * ship fails too often. During play it marks hits, tracks the cell being animated as target,
 * checks clicks, finds a loser and exports or restores cells as ShotList collections. The first
 * array index is the player, the second runs over BOARD_WIDTH and the third over BOARD_HEIGHT; a
 * MoveLocation's X is the second index and its Y the third.
 */
package com.wellevel.battleships.ai;

import com.wellevel.battleships.BattleshipsConfig;
import com.wellevel.battleships.Marker;
import com.wellevel.battleships.Shot;
import com.wellevel.battleships.ShotList;
import com.wellevel.chat.render.Session;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.protocol.data.AppConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;

public final class ShipBoard {
	/**
	 * Eight ships of lengths 5, 5, 4, 4, 3, 3, 2 and 2, one of each length vertical and one
	 * horizontal, for 28 boat cells per board; they are placed in this order, longest first.
	 */
	public static final ShipSpec[] SHIP_SPECS = new ShipSpec[] {
		new ShipSpec(5, false), new ShipSpec(5, true),
		new ShipSpec(4, false), new ShipSpec(4, true),
		new ShipSpec(3, false), new ShipSpec(3, true),
		new ShipSpec(2, false), new ShipSpec(2, true)
	};
	
	/**
	 * 50 units per cell along each axis; boardPixelSide takes the height value.
	 */
	public final static double boardPixelWidth = 50 * BattleshipsConfig.BOARD_WIDTH.intValue();
	public final static double boardPixelHeight = 50 * BattleshipsConfig.BOARD_HEIGHT.intValue();
	public final static double boardPixelSide =  boardPixelHeight;
					
	private GameSession owner;
	
	/**
	 * Cells are created once in the constructor and afterwards only changed in place, so Shot
	 * objects handed out by getCell and getBoards stay tied to the grid.
	 */
	private Shot[][][] cells; // by player, row, col
	
	/**
	 * Location of the shot currently being shown; set by GameSession.fire and cleared when the
	 * animation completes or the boards are regenerated.
	 */
	private MoveLocation target;

	
	public ShipBoard(Session session, GameSession owner) {			
		super();
		this.owner = owner;
		
		cells = new Shot[BattleshipsConfig.MIN_PLAYERS.intValue()][BattleshipsConfig.BOARD_WIDTH.intValue()][BattleshipsConfig.BOARD_HEIGHT.intValue()]; // by player, row, col
		for (int p = 0; p < BattleshipsConfig.MIN_PLAYERS.intValue(); p++) 
			for (int r = 0; r < BattleshipsConfig.BOARD_WIDTH.intValue(); r++) 
				for (int c = 0; c < BattleshipsConfig.BOARD_HEIGHT.intValue(); c++)
					cells[p][r][c] = new Shot(Integer.valueOf(p), new MoveLocation(Integer.valueOf(r), Integer.valueOf(c)), CellState.WATER, Boolean.FALSE);			
		
		target = null;		
	}
	
	public final MoveLocation getTarget() {
		return target;
	}
	
	public final void setTarget(MoveLocation move) {
		target = move;
	}
		
	private final MoveLocation randomStart(int p, ShipSpec shipSpec) {
		int deltaW, deltaH;
		// A vertical ship grows along Y, so Y is limited to the height minus the length while X
		// may take any column; with a height of 10 and a length-5 ship, y is drawn from 0 to 5 and
		// the last cell lands at 9 at most.
		if (Boolean.valueOf(shipSpec.vertical).booleanValue()) {
			deltaW = BattleshipsConfig.BOARD_WIDTH.intValue() - 1;
			deltaH = BattleshipsConfig.BOARD_HEIGHT.intValue() - shipSpec.length;
		} else {
			deltaW = BattleshipsConfig.BOARD_WIDTH.intValue() - shipSpec.length;
			deltaH = BattleshipsConfig.BOARD_HEIGHT.intValue() - 1;
		}
		Random rand = AppConstants.getRandom();
		int x = rand.nextInt(deltaW + 1);
		int y = rand.nextInt(deltaH + 1);
		return new MoveLocation(Integer.valueOf(x), Integer.valueOf(y));
	}
	
	
	/**
	 * The 3x3 block around a cell, centre included, so a new ship may touch no existing boat, not
	 * even diagonally.
	 */
	private final static MoveLocation[] NEIGHBOUR_OFFSETS = new MoveLocation[] {
		new MoveLocation(Integer.valueOf(-1), Integer.valueOf(-1)),
		new MoveLocation(Integer.valueOf(-1), Integer.valueOf(0)),
		new MoveLocation(Integer.valueOf(-1), Integer.valueOf(1)),
		new MoveLocation(Integer.valueOf(0), Integer.valueOf(-1)),
		new MoveLocation(Integer.valueOf(0), Integer.valueOf(0)),
		new MoveLocation(Integer.valueOf(0), Integer.valueOf(1)),
		new MoveLocation(Integer.valueOf(1), Integer.valueOf(-1)),
		new MoveLocation(Integer.valueOf(1), Integer.valueOf(0)),
		new MoveLocation(Integer.valueOf(1), Integer.valueOf(1))
	};

	private final boolean isClearAround(int p, ShipSpec shipSpec, int rowStart, int colStart) {
		for (MoveLocation offset : NEIGHBOUR_OFFSETS) {
			int r = rowStart + offset.getX().intValue();
			int c = colStart + offset.getY().intValue();			
			// Offsets that fall off the grid are skipped, so edge and corner cells are checked
			// against fewer neighbours.
			if (r >= 0 && r < BattleshipsConfig.BOARD_WIDTH.intValue() && c >= 0 && c < BattleshipsConfig.BOARD_HEIGHT.intValue() && cells[p][r][c].getCellType() == CellState.BOAT)
				return false;
		}
		return true;		
	}	

	private final boolean canPlace(int p, ShipSpec shipSpec, int startRow, int startCol) {
		int r = startRow;
		int c = startCol;
		
		// Every cell of the would-be ship is checked; randomStart already keeps the ship inside
		// the grid, so only the boat test can fail here.
		for (int i = 0; i < shipSpec.length; i++) {
			if (!isClearAround(p, shipSpec, r, c))
				return false;
			
			if (Boolean.valueOf(shipSpec.vertical).booleanValue())
				c++;
			else
				r++;
		}
		
		return true;		
	}			
	
	private final void placeShip(int p, ShipSpec shipSpec, MoveLocation start) {
		int r = start.getX().intValue();
		int c = start.getY().intValue();
		
		for (int i = 0; i < shipSpec.length; i++) {
			cells[p][r][c].setCellType(CellState.BOAT);
			if (Boolean.valueOf(shipSpec.vertical).booleanValue())
				c++;
			else
				r++;
		}		
	}
	
	
	/**
	 * Returns false as soon as one ship fails 101 random starts in a row, leaving the grid partly
	 * filled; regenerateFleet then clears it.
	 */
	private final boolean placeFleet(int p) {
		int attempts;
		
		for (ShipSpec shipSpec : SHIP_SPECS) {
			attempts = 0;
			while (true) {
				MoveLocation start = randomStart(p, shipSpec);
				if (canPlace(p, shipSpec, start.getX().intValue(), start.getY().intValue())) {
					placeShip(p, shipSpec, start);
					break;
				}
				attempts++;
				if (attempts > 100)
					return false;
			}
		}
		return true;		
	}
				
	private final void regenerateFleet(int p) {
		while (true) {
			// Clearing both the type and the hit flag gives every attempt an empty, unshot grid.
			for (int c = 0; c < BattleshipsConfig.BOARD_WIDTH.intValue(); c++)
				for (int r = 0; r < BattleshipsConfig.BOARD_HEIGHT.intValue(); r++) {
					Shot cell = cells[p][c][r];
					cell.setHit(Boolean.FALSE);
					cell.setCellType(CellState.WATER);
				}

			// Retries without limit; each pass redraws the whole fleet instead of moving only the
			// ship that failed.
			if (placeFleet(p))
				break;
			
			// placement failed - try again
		}		
	}
		
	public final void generateBoards() {
		for (int p = 0; p < BattleshipsConfig.MIN_PLAYERS.intValue(); p++) 
			regenerateFleet(p);
		
		target = null;		
	}

	
	public final Shot getCell(int p, int r, int c) {
		return cells[p][r][c];		
	}
	

	public static enum CellState {
		WATER,
		BOAT		
	}
	
	
	/**
	 * Each player's cells go into a new list, ordered by the second index and then the third, and
	 * each list is wrapped in a ShotList; the Shot objects added are the grid's own.
	 */
	public final Collection<ShotList> getBoards() {
		Collection<ShotList> boardsCopy = new ArrayList<>(BattleshipsConfig.MIN_PLAYERS.intValue());
	    for (int p = 0; p < BattleshipsConfig.MIN_PLAYERS.intValue(); p++) {
	    	Collection<Shot> copy = new ArrayList<>(BattleshipsConfig.BOARD_WIDTH.intValue() * BattleshipsConfig.BOARD_HEIGHT.intValue());
	    	for (int r = 0; r < BattleshipsConfig.BOARD_WIDTH.intValue(); r++) 
	    		for (int c = 0; c < BattleshipsConfig.BOARD_HEIGHT.intValue(); c++) 
	    			copy.add(cells[p][r][c]);
	    	boardsCopy.add(new ShotList(copy));
	    }
	    return boardsCopy;
	}	
	
	/**
	 * Each incoming Shot is written onto the grid cell named by its own index and position; cells
	 * not listed keep their values, and a position outside the grid throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final void restoreBoards(Collection<ShotList> boards) {
		for (ShotList board : boards)
			for (Shot shot : board.getShots()) {
				Shot cell = cells[shot.getIndex().intValue()][shot.getPosition().getX().intValue()][shot.getPosition().getY().intValue()];
				cell.setCellType(shot.getCellType());
				cell.setHit(shot.getHit());
			}		
	}
	
	
	public final boolean isOpenTarget(int p, int r, int c) {
		// Out-of-range coordinates return false before the array is touched, so a click past the
		// edge is ignored rather than throwing.
		boolean validBounds = (r >= 0 && r < BattleshipsConfig.BOARD_WIDTH.intValue() && c >= 0 && c < BattleshipsConfig.BOARD_HEIGHT.intValue());		
		return (validBounds && !cells[p][r][c].getHit());
	} 
	

	public final void markShot(Marker shot) {
		// Only the hit flag changes; whether the shot struck a boat is read separately from the
		// cell type.
		cells[shot.getIndex().intValue()][shot.getPosition().getX().intValue()][shot.getPosition().getY().intValue()].setHit(Boolean.TRUE);					
	}

	public final int getOpponent() {
		return owner.getOpponent();
	}

	
	/**
	 * True once every boat cell of player p's board is hit. A board with no boats counts as sunk.
	 */
	private final Boolean isFleetSunk(Integer p) {
		for (int c = 0; c < BattleshipsConfig.BOARD_WIDTH.intValue(); c++)
			for (int r = 0; r < BattleshipsConfig.BOARD_HEIGHT.intValue(); r++) {
				Shot cell = cells[p.intValue()][c][r];
				if (cell.getCellType() == CellState.BOAT && !cell.getHit().booleanValue())
					return Boolean.FALSE;
			}
		return Boolean.TRUE;			
	}	
	
	/**
	 * Returns the first player whose fleet is sunk, or null while both still have ships; player 0
	 * is checked first.
	 */
	public final Integer findLoser() {
		for (int p = 0; p < BattleshipsConfig.MIN_PLAYERS.intValue(); p++)
			if (isFleetSunk(Integer.valueOf(p)).booleanValue())
				return Integer.valueOf(p);
		return null;
	}		
	
	
	/**
	 * Placement parameters only; vertical ships advance along the third grid index, horizontal
	 * ones along the second.
	 */
	private static final class ShipSpec {
		public int length;
		public boolean vertical; // else horizontal
		
		public ShipSpec(int length, boolean vertical) {
			this.length = length;
			this.vertical = vertical;
		}
	}	
		

}
