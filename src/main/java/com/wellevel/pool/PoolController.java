/*
 * Bridges the pool lobby view and the game connection. Incoming playroom messages are rewrapped as
 * PoolGame, their leading event type is read, and the remaining fields are read in a fixed order
 * and handed to the PoolLobby view. The send methods go the other way: they write an event type,
 * the room name and the move or snapshot data, then pass the message to session.send. The lobby
 * field is the same object as the superclass view, cast once in the constructor, so the view built
 * by createView must be a PoolLobby.
 */
package com.wellevel.pool;

import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.LobbyPanelBase;
import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ItemSource;
import com.wellevel.room.RoomMessage;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.pool.model.GameEvents;
import com.wellevel.pool.model.GameSnapshot;
import com.wellevel.pool.model.MoveEvents;
import com.wellevel.pool.model.PoolGame;
import com.wellevel.pool.model.ShotParams;

public class PoolController extends GameForm implements ItemSource, MoveEvents {
  
  private PoolLobby lobby;
  
  public PoolController(Session session, GameClient session2) {
    super(session, session2);
    
    // The cast only succeeds when the view held by the superclass is the PoolLobby that createView
    // builds; keeping it typed lets handleRequest call the pool-specific forwarding methods.
    lobby = (PoolLobby)super.view;
  }

  @Override
  public Item getItem() {
    return view;
  }
  
  @Override
  protected LobbyPanelBase createView(Session session) {
    
    LobbyPanelBase lobby = new PoolLobby(session, this.session, this);
    
    return lobby;
  }
  
  @Override
  protected PlayroomSession createRequest(NetMessage message) {
    return new PoolGame(message);
  }

  @Override
  protected RoomMessage newMessage() {
    return new PoolGame(true, false);
  }
  @Override
  protected PlayroomSession newMessage2() {
    return new PoolGame(false, true);
  }
  
  @Override
  protected void handleRequest(EmptyHolder emptyRoom, PlayroomSession request) {
    
    // Fields must be read in the order the sender wrote them: the event type first, then the room
    // name, then the event-specific fields.
    PoolGame message = new PoolGame(request);
    GameEvents.EventType request2 = message.readEnum(GameEvents.EventType.class);
    
    switch(request2) {
      
      // Game status carries a full board snapshot, which ends up in PoolRoom.onShot.
      case ON_GAME_STATUS:
        String formName = message.readString();
        GameSnapshot locked = message.buildSnapshot();
        lobby.onRoomUser(emptyRoom, formName, locked);
      break;
      // A move request is read as name, player number, shot parameters and timeout; the room uses
      // them to start that player's timer.
      case ON_MOVE_REQUEST:
        formName = message.readString();
        Integer playerNumber = message.readInt();
        ShotParams shot = message.buildShotParams();
        Integer timeOut = message.readInt();
        lobby.forwardMoveRequest(emptyRoom, formName, playerNumber, shot, timeOut);
      break;
      // An update carries only the current shot parameters, which PoolRoom.applyShotParams shows
      // with the engine locked.
      case ON_MOVE_UPDATED:
        formName = message.readString();
        shot = message.buildShotParams();
        lobby.onUserStatus(emptyRoom, formName, shot);
      break;
      // Same fields as a move request plus a trailing connected flag, which decides whether the
      // room is passed as listener for the animated shot.
      case ON_MOVE_PLAYED:
        formName = message.readString();
        playerNumber = message.readInt();
        shot = message.buildShotParams();
        final Integer timeOut2 = message.readInt();
        
        final Boolean connected = message.readBoolean();
        
        lobby.forwardMovePlayed(emptyRoom, formName, playerNumber, shot, timeOut2, connected);
    break;
      // Any other event type is printed to standard error and stops the JVM with exit status 1.
      default:
        System.err.println("Unhandled message " + request2.toString());
        System.exit(1);
    }
  }

  /**
   * Sends the aim state when a shot begins; called from PoolRoom.onShotStart.
   */
  public void sendMoveUpdate(EmptyHolder emptyRoom, String formName, 
      ShotParams shot) {

    PoolGame message = new PoolGame(false, false);
    message.writeEnum(MoveEventType.ON_MOVE_UPDATED);
    message.writeString(formName);
    
    message.writeProfile(shot);
    session.send(message);
  }
  
  /**
   * Sent once a shot ends; timeOut is the mover's timer value that PoolRoom.onShotEnd reads just
   * before calling this.
   */
  public void sendMovePlayed(EmptyHolder emptyRoom, String formName, 
      Integer playerNumber, ShotParams shot, Integer timeOut) {

    PoolGame message = new PoolGame(false, false);
    message.writeEnum(MoveEventType.ON_MOVE_PLAYED);
    message.writeString(formName);
    
    message.writeInt(playerNumber);
    
    message.writeProfile(shot);

    message.writeInt(timeOut);
    session.send(message);
  }
  
  /**
   * Sends a board snapshot; called from PoolRoom.onShotChanged whenever the engine reports a new
   * state.
   */
  public void sendGameStatus(EmptyHolder emptyRoom, String formName, 
      GameSnapshot locked) {

    PoolGame message = new PoolGame(false, false);
    message.writeEnum(MoveEventType.ON_MOVE_APPLIED);
    message.writeString(formName);
    message.applySnapshot(locked);
    session.send(message);
  }
}
