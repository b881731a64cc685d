/*
 * Connects network messages to the Boxes screens. Each incoming PlayroomSession is wrapped in a
 * BoxGame, and the event enum is read first. The fields that enum selects are then read in a fixed
 * order and handed to the lobby form, which builds a play form for the screen id. In the other
 * direction, the play form calls sendGameStatus and sendMovePlayed, which write an enum tag and
 * then their fields before sending through the inherited session. The factory overrides give
 * GameForm its view and message objects.
 */
package com.wellevel.boxes.ui;

import com.wellevel.app.net.GameClient;
import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.LobbyPanelBase;
import com.wellevel.boxes.state.BoxGame;
import com.wellevel.boxes.state.BoardState;
import com.wellevel.boxes.state.GameConstants;
import com.wellevel.boxes.state.MoveEvents;
import com.wellevel.boxes.state.Selection;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ItemSource;
import com.wellevel.room.RoomMessage;

import java.util.Collection;

public class BoxesGameController extends GameForm implements ItemSource, MoveEvents
{
    /**
     * Reads the inherited view once, when the field initializer runs after the GameForm
     * constructor returns, so handleRequest can reach the Boxes-specific forward methods; a view
     * of another class would make this cast throw ClassCastException.
     */
    private BoxesLobbyForm lobby = (BoxesLobbyForm) view;
    
    @Override
    public Item getItem()
    {
        return view;
    }
    
    @Override
    protected LobbyPanelBase createView(Session session)
    {
        // Inside this method the parameter shadows the inherited field, so the lobby gets both the
        // given Session and this.session, plus this controller as handler so it can call back into
        // the send methods.
        return new BoxesLobbyForm(session, this.session, this);
    }
    
    @Override
    protected PlayroomSession createRequest(NetMessage handler)
    {
        return new BoxGame(handler);
    }
    
    @Override
    protected RoomMessage newMessage()
    {
        // newMessage and newMessage2 differ only in the two boolean flags given to BoxGame; the
        // same constructor with both flags false builds outgoing messages below.
        return new BoxGame(true, false);
    }
    
    @Override
    protected PlayroomSession newMessage2()
    {
        return new BoxGame(false, true);
    }
    
    public BoxesGameController(Session session, GameClient client)
    {
        super(session, client);
    }
    
    @Override
    protected void handleRequest(EmptyHolder holder, PlayroomSession message)
    {
        // Fields are read in sequence from the wrapper, so the enum has to come first: it decides
        // which fields follow and in what order.
        BoxGame proxy = new BoxGame(message);
        GameConstants.GameEvent eventType = proxy.readEnum(GameConstants.GameEvent.class);
        
        switch(eventType)
        {
        case ON_GAME_STATUS:
            // A game status carries the screen id followed by the whole board state.
            String screenId = proxy.readString();
            BoardState state = proxy.takeState();
            
            lobby.forwardGameStatus(holder, screenId, state);
            break;
        case ON_MOVE_REQUEST:
            // Order is string, int player number, cell collection, int timer; reading them in any
            // other order would misalign every later field.
            screenId = proxy.readString();
            Integer playerNum = proxy.readInt();
            Collection<Selection> cells = proxy.collectCells();
            Integer timer = proxy.readInt();
            
            lobby.forwardMoveRequest(holder, screenId, playerNum, cells, timer);
            break;
        case ON_MOVE_PLAYED:
            // Same layout as a move request except that a single cell replaces the collection and
            // an isSelf boolean follows the timer.
            screenId = proxy.readString();
            playerNum = proxy.readInt();
            Selection cell = proxy.takeCell();
            timer = proxy.readInt();
            Boolean isSelf = proxy.readBoolean();
            
            lobby.forwardMovePlayed(holder, screenId, playerNum, cell, timer, 
                    isSelf);
            break;
            
        // An event type without a case here prints its name to standard error and ends the JVM
        // with status 1.
        default:
            System.err.println("Unhandled message " + eventType.toString());
            System.exit(1);
        }
    }
    
    public void sendGameStatus(EmptyHolder holder, final String screenId, 
            final BoardState state)
    {
        // The holder argument is not used; the message is the tag, then the screen id, then the
        // board state, sent through the inherited session. BoxesPlayForm calls this from
        // onSnapshot.
        BoxGame boxesMessage = new BoxGame(false, false);
        boxesMessage.writeEnum(MoveEvent.ON_MOVE_APPLIED);
        boxesMessage.writeString(screenId);
        boxesMessage.writeState(state);
        
        session.send(boxesMessage);
    }
    
    
    public void sendMovePlayed(EmptyHolder holder, final String screenId, 
            final Integer playerNum, final Selection cell,
            final Integer timer)
    {
        // Writes screen id, player number, one cell and the remaining time, in that order. The
        // ON_MOVE_PLAYED message read above also carries an isSelf flag after the timer.
        BoxGame boxesMessage = new BoxGame(false, false);
        boxesMessage.writeEnum(MoveEvent.ON_MOVE_PLAYED);
        boxesMessage.writeString(screenId);
        boxesMessage.writeInt(playerNum);
        boxesMessage.addCell(cell);
        boxesMessage.writeInt(timer);
                
        session.send(boxesMessage);
    }
}
