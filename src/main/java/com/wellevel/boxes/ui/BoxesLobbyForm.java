/*
 * Lobby panel for the Boxes game type. It provides the form id, the room list panel and the game
 * kind to LobbyPanelBase, and it receives room and game events. For each event it builds a fresh
 * BoxesPlayForm for the screen id and passes the data on. The play form finds its window by room
 * id on every call and keeps its engine in that window's properties, so a new form object per
 * event is enough. The handler supplied at construction is the BoxesGameController that sends
 * replies.
 */
package com.wellevel.boxes.ui;

import com.wellevel.app.net.GameClient;
import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.LobbyPanelBase;
import com.wellevel.a.c.d.g.form.PlayRoomController;
import com.wellevel.a.c.d.g.form.PlayroomListPanel;
import com.wellevel.boxes.state.BoardState;
import com.wellevel.boxes.state.GameConstants;
import com.wellevel.boxes.state.Selection;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.Item;

import java.util.Collection;

public class BoxesLobbyForm extends LobbyPanelBase implements Item, GameConstants
{
    /**
     * Kept here so the room list and play forms built later can be given the same GameClient that
     * was passed to the base constructor.
     */
    private GameClient session2;
    
    protected String getFormId()
    {
        // Also passed as the id of the room list panel built in getPlayroomPanel.
        return "FORM_LOBBY_BOXES";
    }
    
    @Override
    protected PlayroomListPanel getPlayroomPanel(EmptyHolder holder)
    {
        // The room list is created with closeRequested set to false.
        return new BoxesRoomForm(uiFactory, session2, handler, holder, getFormId(), false);
    }
    
    @Override
    protected PlayRoomController getRoomPanel(EmptyHolder holder, 
            String screenId)
    {
        // The room panel for a screen id is a new play form, the same kind of object the event
        // handlers below create.
        return createGameForm(holder, screenId);
    }
    
    @Override
    protected AppConstants.GameType getRoomKind()
    {
        return AppConstants.GameType.BOXES;
    }
    
    public BoxesLobbyForm(Session session, GameClient session2, GameForm handler)
    {
        super(session, session2, handler);
        this.session2 = session2;
    }
    
    private BoxesPlayForm createGameForm(final EmptyHolder holder, final String screenId)
    {
        // LABEL_COUNT, inherited from GameConstants, is passed in the maxPlayers position.
        BoxesPlayForm playForm = 
            new BoxesPlayForm(uiFactory, session2, handler, LABEL_COUNT, holder, screenId);
    
    return playForm;
    }
    
    @Override
    public void onRoomFlag(EmptyHolder holder, String screenId, Boolean text)
    {
        BoxesPlayForm launchRoom = createGameForm(holder, screenId);
        // Form-ready is reported to the handler only when openRoom returns true, with the flag
        // passed through unchanged.
        if(launchRoom.openRoom())
        {
        handler.sendFormReady(holder, screenId, text);
        }
    }
    
    @Override
    public void onPlayroomUpdate(EmptyHolder holder, String screenId, Collection<String> users)
    {
        // Player list updates go to the play form's showPlayers, which pauses the board before
        // showing the list.
        BoxesPlayForm roomForm = createGameForm(holder, screenId);
        roomForm.showPlayers(users);
    }
                                                                  
    public void forwardGameStatus(EmptyHolder holder, String screenId, 
            BoardState state)
    {
        // Called by BoxesGameController for ON_GAME_STATUS; the board is restored inside the play
        // form.
        BoxesPlayForm roomForm = createGameForm(holder, screenId);
        roomForm.showGameStatus(state);
    }
    
    public void forwardMoveRequest(EmptyHolder holder, final String screenId, 
            final Integer playerNum, final Collection<Selection> cells, 
            final Integer timeout)
    {
        // Passes the selectable cells and timeout so the play form can start selection and the
        // player's timer.
        BoxesPlayForm playForm = createGameForm(holder, screenId);
        playForm.showMoveRequest(playerNum, cells, timeout);
    }
    
    public void forwardMovePlayed(EmptyHolder holder, String screenId, 
            Integer playerNum, Selection cell, Integer timer, 
            Boolean isSelf)
    {
        final BoxesPlayForm playForm = createGameForm(holder, screenId);
        
        // isSelf decides, inside the play form, whether this form is given to the engine as result
        // callback.
        playForm.showMovePlayed(playerNum, cell, timer, isSelf);    
    }
}
