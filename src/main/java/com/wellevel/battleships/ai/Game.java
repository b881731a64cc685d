/*
 * Contract between the game screen and a Battleships session. The caller binds a view and passes
 * shots in through fire. It gets the resulting board state through StateListener and the player's
 * chosen cell through ShotListener.
 */
package com.wellevel.battleships.ai;

import com.wellevel.battleships.BoardState;
import com.wellevel.battleships.Marker;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.ui.base.ImageFit;

public interface Game {

	
	void setView(ImageFit view);
	
	void runWhenReady(AppConstants.Callback callback);

	void setBoardListener(ShotListener board);
		
	void restoreSnapshot(BoardState state);

	/**
	 * The given view is refreshed and animated for this shot, and the listener is kept to receive
	 * the state once the turn finishes.
	 */
	void fire(Marker shot, ImageFit view, Game.StateListener listener);
	
	void setPaused(Boolean paused);

	void setCurrentPlayer(Integer player);
	
	void setNextPlayer(Integer player);
	
	void endTurn();
	
	void clearSelection();

	ImageFit.FitListener getStatistics();

	Double getPrimaryStat();
	
	Double getSecondaryStat();
	
	
	public static interface StateListener {
		
		void onSnapshot(BoardState state);
		
	}	

	public static interface ShotListener {
		
		void onShot(Marker s);
		
	}
	
}
