/*
 * Turns clicks on a grid image into shots. bindView attaches the grid to a view and sizes it from
 * the board dimensions, and enableInput stores the shot listener and turns input on. onClick
 * forwards a Marker only for a cell of the opponent's board that is inside the grid and not yet
 * hit. Presses, drags and releases produce nothing.
 */
package com.wellevel.battleships.ai;

import com.wellevel.a.c.d.g.form.BoardClickHandler;
import com.wellevel.battleships.BattleshipsConfig;
import com.wellevel.battleships.Marker;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.ui.base.ImageFit;

public final class BoardController implements BoardClickHandler.Listener {

	private BoardClickHandler grid;
	private ShipBoard board;
	private Game.ShotListener listener;
		
	public BoardController(ShipBoard board) {
		this.board = board;		
		grid = new BoardClickHandler();
	}
		
	public final void bindView(ImageFit view) {
		view.setImage(grid);
		grid.configure(BattleshipsConfig.BOARD_WIDTH.intValue(), BattleshipsConfig.BOARD_HEIGHT.intValue(), this);		
	}
	
	public final void enableInput(Game.ShotListener listener) {
		this.listener = listener;
		grid.setEnabled(true);
	}
	
	public final void disableInput() {
		grid.setEnabled(Boolean.FALSE);
		this.listener = null;
	}
	
	@Override
	public final Boolean onPress(Integer c, Integer r) {
		return Boolean.FALSE;
	}
	
	@Override
	public final void onDrag(Double x, Double y) { }
	
	@Override
	public final void onRelease(Boolean isDrag, Integer xInt, Integer yInt, Integer x2, Integer y2) { }	
		
	@Override
	public final void onClick(Integer c, Integer r) {		
		// The opponent comes from the owning session's current player, so a click always targets
		// the other player's board; with current player 1 the shot is made on board 0.
		int opponent = board.getOpponent();
		
		if (board.isOpenTarget(opponent, c.intValue(), r.intValue())) {
			MoveLocation location = new MoveLocation(c, r);
			Marker marker = new Marker(Integer.valueOf(opponent), location);
			listener.onShot(marker);			
		}
	}


}
