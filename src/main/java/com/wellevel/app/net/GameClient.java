package com.wellevel.app.net;

import com.wellevel.chat.render.Session;
import com.wellevel.app.plugins.games.battleships.BattleshipsApi;
import com.wellevel.app.plugins.games.battleships.BattleshipsPlugin;
import com.wellevel.app.plugins.games.bocce.BocceApi;
import com.wellevel.app.plugins.games.bocce.BoccePlugin;
import com.wellevel.app.plugins.games.boxes.BoxesApi;
import com.wellevel.app.plugins.games.boxes.BoxesPlugin;
import com.wellevel.app.plugins.games.checkers.CheckersApi;
import com.wellevel.app.plugins.games.checkers.CheckersPlugin;
import com.wellevel.app.plugins.games.chess.ChessApi;
import com.wellevel.app.plugins.games.chess.ChessPlugin;
import com.wellevel.app.plugins.games.connect4.Connect4Api;
import com.wellevel.app.plugins.games.connect4.Connect4Plugin;
import com.wellevel.app.plugins.games.memory.MemoryApi;
import com.wellevel.app.plugins.games.memory.MemoryPlugin;
import com.wellevel.app.plugins.games.othello.OthelloApi;
import com.wellevel.app.plugins.games.othello.OthelloPlugin;
import com.wellevel.app.plugins.games.oxo.OxoApi;
import com.wellevel.app.plugins.games.oxo.OxoPlugin;
import com.wellevel.app.plugins.games.pool.PoolApi;
import com.wellevel.app.plugins.games.pool.PoolPlugin;
import com.wellevel.app.plugins.games.sudoku.SudokuApi;
import com.wellevel.app.plugins.games.sudoku.SudokuPlugin;
import com.wellevel.app.plugins.messaging.chat.ChatApi;
import com.wellevel.app.plugins.messaging.chat.ChatPlugin;
import com.wellevel.app.plugins.messaging.forum.ForumApi;
import com.wellevel.app.plugins.messaging.forum.ForumPlugin;
import com.wellevel.app.plugins.messaging.mail.MailApi;
import com.wellevel.app.plugins.messaging.mail.MailPlugin;
import com.wellevel.app.plugins.messaging.privchat.PrivChatApi;
import com.wellevel.app.plugins.messaging.privchat.PrivChatPlugin;
import com.wellevel.app.plugins.social.crush.CrushApi;
import com.wellevel.app.plugins.social.crush.CrushPlugin;
import com.wellevel.app.plugins.social.profile.ProfileApi;
import com.wellevel.app.plugins.social.profile.ProfilePlugin;
import com.wellevel.app.plugins.system.admin.AdminApi;
import com.wellevel.app.plugins.system.admin.AdminPlugin;
import com.wellevel.app.plugins.system.ads.AdsApi;
import com.wellevel.app.plugins.system.ads.AdsPlugin;
import com.wellevel.app.plugins.system.liveuser.LiveUserApi;
import com.wellevel.app.plugins.system.liveuser.LiveUserPlugin;
import com.wellevel.app.plugins.system.moderator.ModeratorApi;
import com.wellevel.app.plugins.system.moderator.ModeratorPlugin;
import com.wellevel.app.plugins.system.remotedebug.RemoteDebugApi;
import com.wellevel.app.plugins.system.remotedebug.RemoteDebugPlugin;
import com.wellevel.app.plugins.system.user.UserApi;
import com.wellevel.app.plugins.system.user.UserPlugin;
import com.wellevel.app.plugins.users.settings.UserSettingsApi;
import com.wellevel.app.plugins.users.settings.UserSettingsPlugin;
import com.wellevel.app.plugins.users.userlist.UserListApi;
import com.wellevel.app.plugins.users.userlist.UserListPlugin;
import com.wellevel.translation.Translations;
import com.wellevel.common.net.Message;
import com.wellevel.net.MessageEvent;
import com.wellevel.common.net.NetworkClient;
import com.wellevel.common.net.NetworkEvent;
import com.wellevel.common.shared.protocol.model.constants.PlatformType;
import com.wellevel.protocol.data.ProtocolVersion;

/**
 * Owns one plugin and its API for each feature. It routes connect, disconnect and message events
 * to them, and retries after a lost connection.
 */
public class GameClient extends NetworkClient {
  private ModeratorApi moderatorApi;
  private UserSettingsPlugin userSettingsPlugin;
  private UserSettingsApi userSettingsApi;
  private PoolPlugin poolPlugin;
  private PoolApi poolApi;
  private RemoteDebugPlugin remoteDebugPlugin;
  private RemoteDebugApi remoteDebugApi;
  private SudokuPlugin sudokuPlugin;
  private SudokuApi sudokuApi;
  private MemoryPlugin memoryPlugin;
  private MemoryApi memoryApi;
  private BoccePlugin boccePlugin;
  private BocceApi bocceApi;
  private BoxesPlugin boxesPlugin;
  private BoxesApi boxesApi;
  private BattleshipsPlugin battleshipsPlugin;
  private BattleshipsApi battleshipsApi;
  private OxoPlugin oxoPlugin;
  private OxoApi oxoApi;
  private ForumPlugin forumPlugin;
  private ForumApi forumApi;
  private AdsPlugin adsPlugin;
  private AdsApi adsApi;
  private AdminPlugin adminPlugin;
  private AdminApi adminApi;
  private CrushPlugin crushPlugin;
  private CrushApi crushApi;
  private UserPlugin userPlugin;
  private UserApi userApi;
  private ChatPlugin chatPlugin;
  private ChatApi chatApi;
  private Connect4Plugin connect4Plugin;
  private Connect4Api connect4Api;
  private PrivChatPlugin privChatPlugin;
  private PrivChatApi privChatApi;
  private MailPlugin mailPlugin;
  private MailApi mailApi;
  private UserListPlugin userListPlugin;
  private UserListApi userListApi;
  private LiveUserPlugin liveUserPlugin;
  private LiveUserApi liveUserApi;
  private ProfilePlugin profilePlugin;
  private ProfileApi profileApi;
  private CheckersPlugin checkersPlugin;
  private CheckersApi checkersApi;
  private ChessPlugin chessPlugin;
  private ChessApi chessApi;
  private OthelloPlugin othelloPlugin;
  private OthelloApi othelloApi;
  private ModeratorPlugin moderatorPlugin;
  private Session session;
  /** Number of lost connections so far; the client gives up after the third. */
  private int reconnectAttempts;

  public GameClient(Session session) {
    this.session = session;
    reconnectAttempts = 0;
    // init runs before the session is handed this client. Every plugin therefore exists before the
    // session can reach it.
    init();
    session.setNetworkClient(this);
  }

  /**
   * Creates fresh plugins and APIs and then connects. It also runs again on every reconnect, so
   * each retry replaces all plugin instances and their state. A plugin added here also needs its
   * entries in handleEvent.
   */
  private void init() {
    chatPlugin = new ChatPlugin(session, this);
    chatApi = (ChatApi) chatPlugin.getApi();
    connect4Plugin = new Connect4Plugin(session, this);
    connect4Api = (Connect4Api) connect4Plugin.getApi();
    privChatPlugin = new PrivChatPlugin(session, this);
    privChatApi = (PrivChatApi) privChatPlugin.getApi();
    mailPlugin = new MailPlugin(session, this);
    mailApi = (MailApi) mailPlugin.getApi();
    userListPlugin = new UserListPlugin(session, this);
    userListApi = (UserListApi) userListPlugin.getApi();
    liveUserPlugin = new LiveUserPlugin(session, this);
    liveUserApi = (LiveUserApi) liveUserPlugin.getApi();
    profilePlugin = new ProfilePlugin(session, this);
    profileApi = (ProfileApi) profilePlugin.getApi();
    checkersPlugin = new CheckersPlugin(session, this);
    checkersApi = (CheckersApi) checkersPlugin.getApi();
    chessPlugin = new ChessPlugin(session, this);
    chessApi = (ChessApi) chessPlugin.getApi();
    othelloPlugin = new OthelloPlugin(session, this);
    othelloApi = (OthelloApi) othelloPlugin.getApi();
    moderatorPlugin = new ModeratorPlugin(session, this);
    moderatorApi = (ModeratorApi) moderatorPlugin.getApi();
    userSettingsPlugin = new UserSettingsPlugin(session, this);
    userSettingsApi = (UserSettingsApi) userSettingsPlugin.getApi();
    poolPlugin = new PoolPlugin(session, this);
    poolApi = (PoolApi) poolPlugin.getApi();
    remoteDebugPlugin = new RemoteDebugPlugin(session, this);
    remoteDebugApi = (RemoteDebugApi) remoteDebugPlugin.getApi();
    sudokuPlugin = new SudokuPlugin(session, this);
    sudokuApi = (SudokuApi) sudokuPlugin.getApi();
    memoryPlugin = new MemoryPlugin(session, this);
    memoryApi = (MemoryApi) memoryPlugin.getApi();
    boccePlugin = new BoccePlugin(session, this);
    bocceApi = (BocceApi) boccePlugin.getApi();
    boxesPlugin = new BoxesPlugin(session, this);
    boxesApi = (BoxesApi) boxesPlugin.getApi();
    battleshipsPlugin = new BattleshipsPlugin(session, this);
    battleshipsApi = (BattleshipsApi) battleshipsPlugin.getApi();
    oxoPlugin = new OxoPlugin(session, this);
    oxoApi = (OxoApi) oxoPlugin.getApi();
    forumPlugin = new ForumPlugin(session, this);
    forumApi = (ForumApi) forumPlugin.getApi();
    adsPlugin = new AdsPlugin(session, this);
    adsApi = (AdsApi) adsPlugin.getApi();
    adminPlugin = new AdminPlugin(session, this);
    adminApi = (AdminApi) adminPlugin.getApi();
    crushPlugin = new CrushPlugin(session, this);
    crushApi = (CrushApi) crushPlugin.getApi();
    userPlugin = new UserPlugin(session, this);
    userApi = (UserApi) userPlugin.getApi();
    // If the connection fails, the session shows an error and is shut down. onClientCreated is
    // still called afterwards.
    if (!connect(ProtocolVersion.PROTO_V3, session.getServerAddress())) {
      session.showError(Translations.get("NET_CLIENT:CANT_CONNECT"));
      session.shutdown();
    }
    session.onClientCreated();
  }

  public UserPlugin getUserPlugin() {
    return userPlugin;
  }

  public UserApi getUserApi() {
    return userApi;
  }

  public ChatPlugin getChatPlugin() {
    return chatPlugin;
  }

  public Connect4Plugin getConnect4Plugin() {
    return connect4Plugin;
  }

  public PrivChatPlugin getPrivChatPlugin() {
    return privChatPlugin;
  }

  public MailPlugin getMailPlugin() {
    return mailPlugin;
  }

  public UserListPlugin getUserListPlugin() {
    return userListPlugin;
  }

  public UserListApi getUserListApi() {
    return userListApi;
  }

  public LiveUserApi getLiveUserApi() {
    return liveUserApi;
  }

  public ProfilePlugin getProfilePlugin() {
    return profilePlugin;
  }

  public ProfileApi getProfileApi() {
    return profileApi;
  }

  public CheckersPlugin getCheckersPlugin() {
    return checkersPlugin;
  }

  public ChessPlugin getChessPlugin() {
    return chessPlugin;
  }

  public OthelloPlugin getOthelloPlugin() {
    return othelloPlugin;
  }

  public ModeratorPlugin getModeratorPlugin() {
    return moderatorPlugin;
  }

  public UserSettingsPlugin getUserSettingsPlugin() {
    return userSettingsPlugin;
  }

  public UserSettingsApi getUserSettingsApi() {
    return userSettingsApi;
  }

  public PoolPlugin getPoolPlugin() {
    return poolPlugin;
  }

  public SudokuPlugin getSudokuPlugin() {
    return sudokuPlugin;
  }

  public MemoryPlugin getMemoryPlugin() {
    return memoryPlugin;
  }

  public BoccePlugin getBoccePlugin() {
    return boccePlugin;
  }

  public BoxesPlugin getBoxesPlugin() {
    return boxesPlugin;
  }

  public BattleshipsPlugin getBattleshipsPlugin() {
    return battleshipsPlugin;
  }

  public OxoPlugin getOxoPlugin() {
    return oxoPlugin;
  }

  public ForumPlugin getForumPlugin() {
    return forumPlugin;
  }

  public AdsPlugin getAdsPlugin() {
    return adsPlugin;
  }

  public AdsApi getAdsApi() {
    return adsApi;
  }

  public AdminPlugin getAdminPlugin() {
    return adminPlugin;
  }

  public CrushPlugin getCrushPlugin() {
    return crushPlugin;
  }

  @Override
  protected void handleEvent(NetworkEvent event) {
    switch (event.getType()) {
      // The user plugin is notified first on connect. The other plugins follow in the order they
      // were created.
      case CONNECT:
        userPlugin.onConnect(null);
        chatPlugin.onConnect(null);
        connect4Plugin.onConnect(null);
        privChatPlugin.onConnect(null);
        mailPlugin.onConnect(null);
        userListPlugin.onConnect(null);
        liveUserPlugin.onConnect(null);
        profilePlugin.onConnect(null);
        checkersPlugin.onConnect(null);
        chessPlugin.onConnect(null);
        othelloPlugin.onConnect(null);
        moderatorPlugin.onConnect(null);
        userSettingsPlugin.onConnect(null);
        poolPlugin.onConnect(null);
        remoteDebugPlugin.onConnect(null);
        sudokuPlugin.onConnect(null);
        memoryPlugin.onConnect(null);
        boccePlugin.onConnect(null);
        boxesPlugin.onConnect(null);
        battleshipsPlugin.onConnect(null);
        oxoPlugin.onConnect(null);
        forumPlugin.onConnect(null);
        adsPlugin.onConnect(null);
        adminPlugin.onConnect(null);
        crushPlugin.onConnect(null);
        break;
      case DISCONNECT:
        {
          chatPlugin.onDisconnect(null);
          connect4Plugin.onDisconnect(null);
          privChatPlugin.onDisconnect(null);
          mailPlugin.onDisconnect(null);
          userListPlugin.onDisconnect(null);
          liveUserPlugin.onDisconnect(null);
          profilePlugin.onDisconnect(null);
          checkersPlugin.onDisconnect(null);
          chessPlugin.onDisconnect(null);
          othelloPlugin.onDisconnect(null);
          moderatorPlugin.onDisconnect(null);
          userSettingsPlugin.onDisconnect(null);
          poolPlugin.onDisconnect(null);
          remoteDebugPlugin.onDisconnect(null);
          sudokuPlugin.onDisconnect(null);
          memoryPlugin.onDisconnect(null);
          boccePlugin.onDisconnect(null);
          boxesPlugin.onDisconnect(null);
          battleshipsPlugin.onDisconnect(null);
          oxoPlugin.onDisconnect(null);
          forumPlugin.onDisconnect(null);
          adsPlugin.onDisconnect(null);
          adminPlugin.onDisconnect(null);
          crushPlugin.onDisconnect(null);
          userPlugin.onDisconnect(null);
          String text = Translations.get("NET_CLIENT:LOST_SERVER_CONNECTION");
          // The lost-connection message is not shown when running as a Java applet. The session is
          // told of the loss in every case.
          if (!session.getPlatform().equals(PlatformType.JAVA_APPLET)) {
            session.showMessage(text);
          }
          session.onConnectionLost();
          // The counter is never reset, even after a successful reconnect. The first two losses
          // each schedule a retry; the third loss shuts the session down.
          reconnectAttempts++;
          if (reconnectAttempts < 3) {
            // The retry runs off the event thread, waits 1.5 seconds, and then rebuilds the client
            // through init. If the sleep is interrupted, init still runs at once.
            session.runInBackground(new Runnable() {
              @Override
              public void run() {
                try {
                  Thread.sleep(1500L);
                } catch (InterruptedException ignored) {}
                GameClient.this.init();
              }
            });
            break;
          }
          session.shutdown();
          break;
        }
      case MESSAGE:
        {
          Message message = ((MessageEvent) event).getMessage();
          // Each message goes to exactly one plugin, chosen by its plugin type.
          switch (message.getPluginType()) {
            case USER:
              userPlugin.onMessage(null, message);
              break;
            case CHAT:
              chatPlugin.onMessage(null, message);
              break;
            case CONNECT4:
              connect4Plugin.onMessage(null, message);
              break;
            case PRIVCHAT:
              privChatPlugin.onMessage(null, message);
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
              profilePlugin.onMessage(null, message);
              break;
            case CHECKERS:
              checkersPlugin.onMessage(null, message);
              break;
            case CHESS:
              chessPlugin.onMessage(null, message);
              break;
            case OTHELLO:
              othelloPlugin.onMessage(null, message);
              break;
            case MODERATOR:
              moderatorPlugin.onMessage(null, message);
              break;
            case USERSETTINGS:
              userSettingsPlugin.onMessage(null, message);
              break;
            case POOL:
              poolPlugin.onMessage(null, message);
              break;
            case REMOTEDEBUG:
              remoteDebugPlugin.onMessage(null, message);
              break;
            case SUDOKU:
              sudokuPlugin.onMessage(null, message);
              break;
            case MEMORY:
              memoryPlugin.onMessage(null, message);
              break;
            case BOCCE:
              boccePlugin.onMessage(null, message);
              break;
            case BOXES:
              boxesPlugin.onMessage(null, message);
              break;
            case BATTLESHIPS:
              battleshipsPlugin.onMessage(null, message);
              break;
            case OXO:
              oxoPlugin.onMessage(null, message);
              break;
            case FORUM:
              forumPlugin.onMessage(null, message);
              break;
            case ADS:
              adsPlugin.onMessage(null, message);
              break;
            case ADMIN:
              adminPlugin.onMessage(null, message);
              break;
            case CRUSH:
              crushPlugin.onMessage(null, message);
              break;
            // A plugin type with no case here ends the whole process with exit status 1. Any new
            // plugin type therefore needs its own case.
            default:
              System.err.println("Unhandled plugin " + message.getPluginType().toString());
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
   * Sends the text through the remote-debug API.
   */
  public void sendRemoteDebug(String text) {
    remoteDebugApi.send(null, text);
  }
}
