/*
 * Sudoku version of the playroom list panel: it supplies the sudoku layout image and the SUDOKU
 * game type, and passes every constructor argument straight to the base panel.
 */
package com.wellevel.sudoku.ui;

import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.app.net.GameClient;
import com.wellevel.a.c.d.g.form.PlayroomListPanel;
import com.wellevel.chat.room.RoomClient;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;

public class SudokuPlayForm extends PlayroomListPanel {
	@Override
	protected Point getLayout() {
		return uiFactory.loadImage("sudoku");
	}

    @Override
    protected AppConstants.GameType getRoomKind()
    {
        return AppConstants.GameType.SUDOKU;
    }
	
 	public SudokuPlayForm (Session session, GameClient slave, RoomClient masterMessage, EmptyHolder contextHolder, String formId, Boolean empty) {
 		super(session, slave, masterMessage, contextHolder, formId, empty);
 	} 

}
