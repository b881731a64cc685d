/*
 * Client-side hub that owns one TCP connection plus a set of feature modules (lobby chat, private
 * chat, mail, user list, profiles, many games, forum, ads, moderation and others), all built
 * against the same session and this client. init constructs every module, then connects and
 * initializes the session. handleEvent fans connect and disconnect events out to every module and
 * routes each incoming message to exactly one module by its connection type. On a lost connection
 * the client closes the session's views and re-runs init after a pause, until the loss count
 * reaches three. Getters hand the current module instances to the rest of the program.
 */
package com.wellevel.app.net;

import com.wellevel.chat.render.Session;
import com.wellevel.client.module.games.battleships.BattleshipsLobby;
import com.wellevel.client.module.games.battleships.BattleshipsModule;
import com.wellevel.bocce.forms.BocceLobbyForm;
import com.wellevel.bocce.forms.BocceMessageHandler;
import com.wellevel.boxes.ui.BoxesLobbyForm;
import com.wellevel.boxes.ui.BoxesGameController;
import com.wellevel.checkers.board.CheckersLobby;
import com.wellevel.checkers.board.RemoteGameClient;
import com.wellevel.chess.play.ChessLobby;
import com.wellevel.chess.play.ChessController;
import com.wellevel.connect4.view.Connect4LobbyForm;
import com.wellevel.connect4.view.Connect4Controller;
import com.wellevel.a.c.d.lobby.MemoryLobbyForm;
import com.wellevel.a.c.d.lobby.GenericLobbyForm;
import com.wellevel.a.c.d.othello.OthelloLobby;
import com.wellevel.a.c.d.othello.OthelloGameForm;
import com.wellevel.oxo.client.OxoLobbyForm;
import com.wellevel.oxo.client.OxoGameController;
import com.wellevel.pool.PoolLobby;
import com.wellevel.pool.PoolController;
import com.wellevel.sudoku.ui.SudokuLobbyForm;
import com.wellevel.sudoku.ui.SudokuSessionController;
import com.wellevel.chat.LobbyChatController;
import com.wellevel.chat.LobbyChatModule;
import com.wellevel.forum.moderation.ForumListener;
import com.wellevel.forum.moderation.ForumMessenger;
import com.wellevel.mail.tab.MailEventHandler;
import com.wellevel.mail.tab.MailClient;
import com.wellevel.privatechat.PrivateChatDispatcher;
import com.wellevel.privatechat.PrivateChatModule;
import com.wellevel.client.modules.social.crush.CrushNavigator;
import com.wellevel.client.modules.social.crush.CrushMessageHandler;
import com.wellevel.a.c.c.profile.SearchNavigator;
import com.wellevel.a.c.c.profile.ProfileApiClient;
import com.wellevel.admin.ui.ModeratorHandler;
import com.wellevel.admin.ui.ModerationService;
import com.wellevel.ads.AdsHandler;
import com.wellevel.ads.AdsService;
import com.wellevel.liveuser.cache.LiveUserHandler;
import com.wellevel.liveuser.cache.LiveUserConnector;
import com.wellevel.admin.user.ModeratorController;
import com.wellevel.admin.user.ModerationController;
import com.wellevel.app.ui.dispatch.MessageRelay;
import com.wellevel.app.ui.dispatch.MessageDispatcher;
import com.wellevel.app.ui.forms.LoginHandler;
import com.wellevel.app.ui.forms.AuthFlow;
import com.wellevel.usersettings.UserSettingsManager;
import com.wellevel.usersettings.UserSettingsHandler;
import com.wellevel.userlist.UserListHandler;
import com.wellevel.userlist.UserListModule;
import com.wellevel.translation.Translations;
import com.wellevel.net.NetMessage;
import com.wellevel.net.MessageEvent;
import com.wellevel.net.NetEvent;
import com.wellevel.net.TcpClient;
import com.wellevel.protocol.data.AppConstants.Platform;
import com.wellevel.protocol.data.AppConstants.ProtocolVersion;

public class GameClient extends TcpClient {
  /**
   * Each module is held as a pair: the object constructed with the session and this client (the
   * fields ending in Plugin) and the object its getItem returns, cast to a narrower type (the
   * fields ending in Api). init assigns both halves of every pair and assigns them again on each
   * reconnect.
   */
  private ModeratorController moderatorApi;
  private UserSettingsHandler userSettingsPlugin;
  private UserSettingsManager userSettingsApi;
  private PoolController poolPlugin;
  private PoolLobby poolApi;
  private MessageDispatcher remoteDebugPlugin;
  private MessageRelay remoteDebugApi;
  private SudokuSessionController sudokuPlugin;
  private SudokuLobbyForm sudokuApi;
  private GenericLobbyForm memoryPlugin;
  private MemoryLobbyForm memoryApi;
  private BocceMessageHandler boccePlugin;
  private BocceLobbyForm bocceApi;
  private BoxesGameController boxesPlugin;
  private BoxesLobbyForm boxesApi;
  private BattleshipsModule battleshipsPlugin;
  private BattleshipsLobby battleshipsApi;
  private OxoGameController oxoPlugin;
  private OxoLobbyForm oxoApi;
  private ForumMessenger forumPlugin;
  private ForumListener forumApi;
  private AdsService adsPlugin;
  private AdsHandler adsApi;
  private ModerationService adminPlugin;
  private ModeratorHandler adminApi;
  private CrushMessageHandler crushPlugin;
  private CrushNavigator crushApi;
  private AuthFlow userPlugin;
  private LoginHandler userApi;
  private LobbyChatModule chatPlugin;
  private LobbyChatController chatApi;
  private Connect4Controller connect4Plugin;
  private Connect4LobbyForm connect4Api;
  private PrivateChatModule privChatPlugin;
  private PrivateChatDispatcher privChatApi;
  private MailClient mailPlugin;
  private MailEventHandler mailApi;
  private UserListModule userListPlugin;
  private UserListHandler userListApi;
  private LiveUserConnector liveUserPlugin;
  private LiveUserHandler liveUserApi;
  private ProfileApiClient profilePlugin;
  private SearchNavigator profileApi;
  private RemoteGameClient checkersPlugin;
  private CheckersLobby checkersApi;
  private ChessController chessPlugin;
  private ChessLobby chessApi;
  private OthelloGameForm othelloPlugin;
  private OthelloLobby othelloApi;
  private ModerationController moderatorPlugin;
  /**
   * Shared by every module; assigned only in the constructor and reused by each later run of init.
   */
  private Session session;
  /** Number of lost connections so far; the client gives up after the third. */
  private int reconnectAttempts;

  /**
   * The counter is zeroed before init so the first connection starts from no losses. setGameClient
   * runs only after init returns, so the session is linked to this client only after the modules
   * exist and the first connect attempt has finished.
   */
  public GameClient(Session session) {
    this.session = session;
    reconnectAttempts = 0;
    init();
    session.setGameClient(this);
  }

  /**
   * Builds a fresh instance of every module, each given the shared session and this client, then
   * opens the connection with PROTO_V3 to the session's server address. On a reconnect this
   * replaces every module field, so the objects from the previous connection are no longer reached
   * through this client.
   */
  private void init() {
    // All modules are created before connect is called, so none of the fields that handleEvent
    // dereferences is still null once the connection is up.
    chatPlugin = new LobbyChatModule(session, this);
    // If getItem returns an object of another type, this cast throws ClassCastException and init
    // stops before connecting; the same holds for every pair below.
    chatApi = (LobbyChatController) chatPlugin.getItem();
    connect4Plugin = new Connect4Controller(session, this);
    connect4Api = (Connect4LobbyForm) connect4Plugin.getItem();
    privChatPlugin = new PrivateChatModule(session, this);
    privChatApi = (PrivateChatDispatcher) privChatPlugin.getItem();
    mailPlugin = new MailClient(session, this);
    mailApi = (MailEventHandler) mailPlugin.getItem();
    userListPlugin = new UserListModule(session, this);
    userListApi = (UserListHandler) userListPlugin.getItem();
    liveUserPlugin = new LiveUserConnector(session, this);
    liveUserApi = (LiveUserHandler) liveUserPlugin.getItem();
    profilePlugin = new ProfileApiClient(session, this);
    profileApi = (SearchNavigator) profilePlugin.getItem();
    checkersPlugin = new RemoteGameClient(session, this);
    checkersApi = (CheckersLobby) checkersPlugin.getItem();
    chessPlugin = new ChessController(session, this);
    chessApi = (ChessLobby) chessPlugin.getItem();
    othelloPlugin = new OthelloGameForm(session, this);
    othelloApi = (OthelloLobby) othelloPlugin.getItem();
    moderatorPlugin = new ModerationController(session, this);
    moderatorApi = (ModeratorController) moderatorPlugin.getItem();
    userSettingsPlugin = new UserSettingsHandler(session, this);
    userSettingsApi = (UserSettingsManager) userSettingsPlugin.getItem();
    poolPlugin = new PoolController(session, this);
    poolApi = (PoolLobby) poolPlugin.getItem();
    remoteDebugPlugin = new MessageDispatcher(session, this);
    remoteDebugApi = (MessageRelay) remoteDebugPlugin.getItem();
    sudokuPlugin = new SudokuSessionController(session, this);
    sudokuApi = (SudokuLobbyForm) sudokuPlugin.getItem();
    memoryPlugin = new GenericLobbyForm(session, this);
    memoryApi = (MemoryLobbyForm) memoryPlugin.getItem();
    boccePlugin = new BocceMessageHandler(session, this);
    bocceApi = (BocceLobbyForm) boccePlugin.getItem();
    boxesPlugin = new BoxesGameController(session, this);
    boxesApi = (BoxesLobbyForm) boxesPlugin.getItem();
    battleshipsPlugin = new BattleshipsModule(session, this);
    battleshipsApi = (BattleshipsLobby) battleshipsPlugin.getItem();
    oxoPlugin = new OxoGameController(session, this);
    oxoApi = (OxoLobbyForm) oxoPlugin.getItem();
    forumPlugin = new ForumMessenger(session, this);
    forumApi = (ForumListener) forumPlugin.getItem();
    adsPlugin = new AdsService(session, this);
    adsApi = (AdsHandler) adsPlugin.getItem();
    adminPlugin = new ModerationService(session, this);
    adminApi = (ModeratorHandler) adminPlugin.getItem();
    crushPlugin = new CrushMessageHandler(session, this);
    crushApi = (CrushNavigator) crushPlugin.getItem();
    userPlugin = new AuthFlow(session, this);
    userApi = (LoginHandler) userPlugin.getItem();
    // If the connection fails, the session shows an error and the application exits.
    if (!connect(ProtocolVersion.PROTO_V3, session.getServerAddress())) {
      session.setLanguageName(Translations.translate("NET_CLIENT:CANT_CONNECT"));
      session.exit();
    }
    session.initialize();
  }

  /**
   * Returns the AuthFlow module built by init; no thread is started here.
   */
  public AuthFlow startThread() {
    return userPlugin;
  }

  /**
   * Getters return whatever instance the latest init assigned; a caller that keeps a result across
   * a reconnect keeps the previous module, not the one now receiving events.
   */
  public LoginHandler getUserPluginApi() {
    return userApi;
  }

  public LobbyChatModule getChatPlugin() {
    return chatPlugin;
  }

  public Connect4Controller getConnect4Plugin() {
    return connect4Plugin;
  }

  public PrivateChatModule getPrivChatPlugin() {
    return privChatPlugin;
  }

  public MailClient getMailPlugin() {
    return mailPlugin;
  }

  public UserListModule getUserListPlugin() {
    return userListPlugin;
  }

  public UserListHandler getUserListPluginApi() {
    return userListApi;
  }

  public LiveUserHandler getLiveUserPluginApi() {
    return liveUserApi;
  }

  public ProfileApiClient getProfilePlugin() {
    return profilePlugin;
  }

  public SearchNavigator getProfilePluginApi() {
    return profileApi;
  }

  public RemoteGameClient getCheckersPlugin() {
    return checkersPlugin;
  }

  public ChessController getChessPlugin() {
    return chessPlugin;
  }

  public OthelloGameForm getOthelloPlugin() {
    return othelloPlugin;
  }

  public ModerationController getModeratorPlugin() {
    return moderatorPlugin;
  }

  public UserSettingsHandler getUserSettingsPlugin() {
    return userSettingsPlugin;
  }

  public UserSettingsManager getUserSettingsPluginApi() {
    return userSettingsApi;
  }

  public PoolController getPoolPlugin() {
    return poolPlugin;
  }

  public SudokuSessionController getSudokuPlugin() {
    return sudokuPlugin;
  }

  public GenericLobbyForm getMemoryPlugin() {
    return memoryPlugin;
  }

  public BocceMessageHandler getBoccePlugin() {
    return boccePlugin;
  }

  public BoxesGameController getBoxesPlugin() {
    return boxesPlugin;
  }

  public BattleshipsModule getBattleshipsPlugin() {
    return battleshipsPlugin;
  }

  public OxoGameController getOxoPlugin() {
    return oxoPlugin;
  }

  public ForumMessenger getForumPlugin() {
    return forumPlugin;
  }

  public AdsService getAdsPlugin() {
    return adsPlugin;
  }

  /**
   * Returns the AdsHandler taken from AdsService.getItem, the Api half of the ads pair.
   */
  public AdsHandler getAdsManager() {
    return adsApi;
  }

  public ModerationService getAdminPlugin() {
    return adminPlugin;
  }

  public CrushMessageHandler getCrushPlugin() {
    return crushPlugin;
  }

  /**
   * Dispatches on the event type: CONNECT and DISCONNECT reach every module, MESSAGE reaches one
   * module, and any other type is ignored. Every module hook is called with null as its first
   * argument.
   */
  @Override
  protected void handleEvent(NetEvent event) {
    switch (event.getType()) {
      case CONNECT:
        // The login module is notified first here and last on disconnect, so it is the outermost
        // of the module hooks.
        userPlugin.onReady(null);
        chatPlugin.resetRooms(null);
        connect4Plugin.resetRooms(null);
        privChatPlugin.onOpened(null);
        mailPlugin.onOpen(null);
        userListPlugin.onWindowOpen(null);
        liveUserPlugin.onStart(null);
        profilePlugin.loadProfile(null);
        checkersPlugin.resetRooms(null);
        chessPlugin.resetRooms(null);
        othelloPlugin.resetRooms(null);
        moderatorPlugin.show(null);
        userSettingsPlugin.attach(null);
        poolPlugin.resetRooms(null);
        remoteDebugPlugin.connect(null);
        sudokuPlugin.resetRooms(null);
        memoryPlugin.resetRooms(null);
        boccePlugin.resetRooms(null);
        boxesPlugin.resetRooms(null);
        battleshipsPlugin.resetRooms(null);
        oxoPlugin.resetRooms(null);
        forumPlugin.notifyForumShown(null);
        adsPlugin.onConnected(null);
        adminPlugin.onConnected(null);
        crushPlugin.onStart(null);
        break;
      case DISCONNECT:
        {
          // Each module gets its counterpart of the CONNECT hook, in the same order, before the
          // login module is closed last.
          chatPlugin.closeRooms(null);
          connect4Plugin.closeRooms(null);
          privChatPlugin.onClosed(null);
          mailPlugin.onClose(null);
          userListPlugin.onWindowClose(null);
          liveUserPlugin.onStop(null);
          profilePlugin.reloadProfile(null);
          checkersPlugin.closeRooms(null);
          chessPlugin.closeRooms(null);
          othelloPlugin.closeRooms(null);
          moderatorPlugin.hide(null);
          userSettingsPlugin.detach(null);
          poolPlugin.closeRooms(null);
          remoteDebugPlugin.disconnect(null);
          sudokuPlugin.closeRooms(null);
          memoryPlugin.closeRooms(null);
          boccePlugin.closeRooms(null);
          boxesPlugin.closeRooms(null);
          battleshipsPlugin.closeRooms(null);
          oxoPlugin.closeRooms(null);
          forumPlugin.notifyForumHidden(null);
          adsPlugin.onDisconnected(null);
          adminPlugin.onDisconnected(null);
          crushPlugin.onStop(null);
          userPlugin.onClosed(null);
          String text = Translations.translate("NET_CLIENT:LOST_SERVER_CONNECTION");
          // On the applet platform the lost-connection text is not passed to setLanguageName; on
          // other platforms it is.
          if (!session.getPlatform().equals(Platform.JAVA_APPLET)) {
            session.setLanguageName(text);
          }
          // Views are closed before any retry, so a reconnect starts without the previous
          // connection's views.
          session.closeAll();
          // The counter is only ever incremented, never reset by a successful CONNECT, so it
          // counts losses over the client's whole life. Example: first loss gives 1 and a retry,
          // second gives 2 and a retry, third gives 3 and the session exits.
          reconnectAttempts++;
          if (reconnectAttempts < 3) {
            // The retry is handed to session.runInBackground so the pause and the reconnect happen
            // outside this event handler.
            session.runInBackground(new Runnable() {
              @Override
              public void run() {
                try {
                  // A 1.5 second pause before reconnecting; an interrupt only cuts the pause
                  // short, and init still runs.
                  Thread.sleep(1500L);
                } catch (InterruptedException ignored) {}
                // Re-running init rebuilds every module and calls connect again, which leads to a
                // new CONNECT event for the fresh modules.
                GameClient.this.init();
              }
            });
            break;
          }
          // Reached on the third loss, because the break inside the retry branch is skipped.
          session.exit();
          break;
        }
      case MESSAGE:
        {
          // A MESSAGE event must be a MessageEvent; any other class here throws
          // ClassCastException.
          NetMessage message = ((MessageEvent) event).getMessage();
          // Each connection value maps to exactly one module; REMOTEDEBUG is sent to handleUnknown
          // rather than a handleMessage-style method.
          switch (message.getConnection()) {
            case USER:
              userPlugin.onMessage(null, message);
              break;
            case CHAT:
              chatPlugin.handleMessage(null, message);
              break;
            case CONNECT4:
              connect4Plugin.handleMessage(null, message);
              break;
            case PRIVCHAT:
              privChatPlugin.handleMessage(null, message);
              break;
            case MAIL:
              mailPlugin.onMessage(null, message);
              break;
            case USERLIST:
              userListPlugin.onMessage(null, message);
              break;
            case LIVEUSER:
              liveUserPlugin.onMessage(null, message);
              break;
            case PROFILE:
              profilePlugin.dispatchMessage(null, message);
              break;
            case CHECKERS:
              checkersPlugin.handleMessage(null, message);
              break;
            case CHESS:
              chessPlugin.handleMessage(null, message);
              break;
            case OTHELLO:
              othelloPlugin.handleMessage(null, message);
              break;
            case MODERATOR:
              moderatorPlugin.dispatch(null, message);
              break;
            case USERSETTINGS:
              userSettingsPlugin.handleMessage(null, message);
              break;
            case POOL:
              poolPlugin.handleMessage(null, message);
              break;
            case REMOTEDEBUG:
              remoteDebugPlugin.handleUnknown(null, message);
              break;
            case SUDOKU:
              sudokuPlugin.handleMessage(null, message);
              break;
            case MEMORY:
              memoryPlugin.handleMessage(null, message);
              break;
            case BOCCE:
              boccePlugin.handleMessage(null, message);
              break;
            case BOXES:
              boxesPlugin.handleMessage(null, message);
              break;
            case BATTLESHIPS:
              battleshipsPlugin.handleMessage(null, message);
              break;
            case OXO:
              oxoPlugin.handleMessage(null, message);
              break;
            case FORUM:
              forumPlugin.dispatchMessage(null, message);
              break;
            case ADS:
              adsPlugin.dispatchAdsMessage(null, message);
              break;
            case ADMIN:
              adminPlugin.dispatchModeratorMessage(null, message);
              break;
            case CRUSH:
              crushPlugin.dispatch(null, message);
              break;
            default:
              // A connection type with no case here prints its name and ends the whole JVM with
              // status 1.
              System.err.println("Unhandled plugin " + message.getConnection().toString());
              System.exit(1);
              break;
          }
          break;
        }
      default:
        break;
    }
  }

  /**
   * Sends the text through the Api half of the remote-debug pair, so it uses whatever MessageRelay
   * the latest init produced.
   */
  public void sendDebugCommand(String text) {
    remoteDebugApi.send(null, text);
  }
}
