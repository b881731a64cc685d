/*
 * Lobby panel for the pool game type: it supplies a pool menu and pool room panels to the shared
 * lobby base, and turns each incoming pool event into a call on a PoolRoom built for the named
 * room. Every handler builds a fresh PoolRoom from the stored client, the handler and the room
 * name instead of keeping one. The PoolRoom methods then look up their window component by room
 * id, so the new object acts as a handle onto the open window.
 */
package com.wellevel.pool;

import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.LobbyPanelBase;
import com.wellevel.a.c.d.g.form.PlayRoomController;
import com.wellevel.a.c.d.g.form.PlayroomListPanel;
import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.data.Item;
import com.wellevel.pool.model.GameEvents;
import com.wellevel.pool.model.GameSnapshot;
import com.wellevel.pool.model.ShotParams;

import java.util.Collection;

public class PoolLobby extends LobbyPanelBase implements Item, GameEvents {

  /**
   * Identifier passed to each PoolMenu built by getPlayroomPanel.
   */
  protected String getFormId() {
    return "FORM_LOBBY_POOL";
  }
  
  @Override
  protected PlayroomListPanel getPlayroomPanel(EmptyHolder emptyRoom) {
    
    PlayroomListPanel form2 = new PoolMenu(uiFactory, session7,
        handler, emptyRoom, getFormId(), false);
    
    
    return form2;
  }

  /**
   * Kept because the constructor's client is needed again for every menu and room built later.
   */
  private GameClient session7;

  @Override
  protected GameType getRoomKind() {
    return GameType.POOL;
  }
  
  /**
   * frequency is the owning GameForm; PoolController passes itself here.
   */
  public PoolLobby(Session session, GameClient session2, GameForm frequency) {
    super(session, session2, frequency);

    session7 = session2;
  }
  
  /**
   * PLAYER_COUNT and handler come from the base class; this one builder serves getRoomPanel and
   * every event handler below.
   */
  private PoolRoom createRoomForm(EmptyHolder emptyRoom, String formName) {

    PoolRoom form = new PoolRoom(uiFactory, session7,
        handler, PLAYER_COUNT, emptyRoom, formName);
    
    return form;
  }
  
  @Override
  protected PlayRoomController getRoomPanel(
      EmptyHolder emptyRoom, String formName) {
    PlayRoomController form = createRoomForm(emptyRoom, formName);
    return form;
  }
  
  /**
   * The ready flag is sent to the server only when openRoom returns true for this room.
   */
  @Override
  public void onRoomFlag(
      EmptyHolder emptyRoom, String formName, Boolean ready) {
    
    PoolRoom form = createRoomForm(emptyRoom, formName);
    if(form.openRoom()) {
       handler.sendFormReady(emptyRoom, formName, ready);
    }
  }

  @Override
  public void onPlayroomUpdate(
      EmptyHolder emptyRoom, String formName, 
      Collection<String> playerNames) {
    PoolRoom form = createRoomForm(emptyRoom, formName);
    form.showPlayers(playerNames);
  }
  
  /**
   * Receives a game status snapshot so the room can redraw the board, scores and player colours.
   */
  public void onRoomUser(EmptyHolder emptyRoom, String formName, GameSnapshot locked) {
    
    PoolRoom form = createRoomForm(emptyRoom, formName);
    form.onShot(locked);
  }

  public void forwardMoveRequest(
        EmptyHolder emptyRoom, String formName, Integer playerNumber, ShotParams shot, Integer timeOut) {
    
    PoolRoom form = createRoomForm(emptyRoom, formName);
    form.onMoveRequest(playerNumber, shot, timeOut);
  }
  
  public void onUserStatus(EmptyHolder emptyRoom, String formName, ShotParams shot) {
    
    PoolRoom form = createRoomForm(emptyRoom, formName);
    form.applyShotParams(shot);
  }

  /**
   * remaining is the mover's timer value, and connected decides whether this room listens for the
   * end of the animation.
   */
  public void forwardMovePlayed(
      EmptyHolder emptyRoom, String formName, Integer playerNumber, 
      ShotParams shot, final Integer remaining, final Boolean connected) {
    
    PoolRoom form = createRoomForm(emptyRoom, formName);
    form.onMovePlayed(playerNumber, shot, remaining, connected);
  }
}
