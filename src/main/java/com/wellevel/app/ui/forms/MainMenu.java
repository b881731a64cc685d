/*
 * Builds the application's main menu screen and dispatches every choice made in it. build() clears
 * the session's root container, puts a tree from buildRootItem() in the centre and a row of four
 * icon buttons at the bottom. Every tree node and button carries a string action name, and visit()
 * and onContext() both pass it to handleAction(), which opens the matching form, dialog, alert or
 * page. Which branches the tree shows depends on the fullMenu flag, the session's game type, the
 * platform, whether the profile counts as adult, and the moderator role captured in the
 * constructor. Game and notification entries encode an enum ordinal in their action name, and
 * handleAction decodes it back to the enum.
 */
package com.wellevel.app.ui.forms;

import com.wellevel.app.net.GameClient;
import com.wellevel.client.module.games.battleships.BattleshipsRoom;
import com.wellevel.bocce.forms.BocceRoomForm;
import com.wellevel.boxes.ui.BoxesRoomForm;
import com.wellevel.checkers.board.CheckersTableForm;
import com.wellevel.chess.play.ChessLobbyForm;
import com.wellevel.connect4.view.Connect4RoomForm;
import com.wellevel.a.c.d.lobby.MemoryGameForm;
import com.wellevel.a.c.d.othello.OthelloRoomForm;
import com.wellevel.oxo.client.OxoGameRoom;
import com.wellevel.pool.PoolMenu;
import com.wellevel.sudoku.ui.SudokuPlayForm;
import com.wellevel.admin.ui.AdminLogOptionsForm;
import com.wellevel.admin.ui.AdminReportsForm;
import com.wellevel.admin.ui.BroadcastDialog;
import com.wellevel.admin.ui.MinimumVersionForm;
import com.wellevel.ads.AdsSettingsForm;
import com.wellevel.admin.user.ClosedChatRoomsForm;
import com.wellevel.admin.user.ModerationStatForm;
import com.wellevel.admin.user.ModerationsListForm;
import com.wellevel.admin.user.ModeratorController;
import com.wellevel.admin.user.ModeratorListForm;
import com.wellevel.admin.user.NominationsListForm;
import com.wellevel.admin.user.ProfileAlertsForm;
import com.wellevel.client.modules.social.crush.CrushListForm;
import com.wellevel.a.c.c.profile.SearchProfileForm;
import com.wellevel.chat.LobbyChatPanel;
import com.wellevel.forum.moderation.ForumAdminForm;
import com.wellevel.forum.moderation.ForumForm;
import com.wellevel.forum.moderation.ModerationListForm;
import com.wellevel.mail.tab.MailFormController;
import com.wellevel.userlist.PrivateChatWindow;
import com.wellevel.userlist.UserListWindow;
import com.wellevel.usersettings.AcceptSettingForm;
import com.wellevel.usersettings.CrushSettingForm;
import com.wellevel.usersettings.PowerSavingSettingForm;
import com.wellevel.usersettings.SmallScreenSettingForm;
import com.wellevel.usersettings.SoundSettingForm;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.SelectionHolder;
import com.wellevel.ui.base.TreeNode;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.admin.AdminListener.ChatPolicy;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.Callback;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.userlist2.UserlistConstants;
import com.wellevel.usersettings2.UserSettingsConstants.NotificationType;
import com.wellevel.translation.Translations;

/**
 * Acts as both the tree visitor and the button context listener, so one instance is passed as the
 * listener to every node and button it creates.
 */
public class MainMenu
implements TreeNode.Visitor, Session.ContextListener
{
    /**
     * Source of every widget, image, platform check and game type lookup used while building and
     * dispatching.
     */
    private Session session;
    private EmptyHolder holder;
    private GameClient client;
    /**
     * Current user, read once in the constructor; used for the adult checks, the own-profile
     * request and the nickname line of the share text.
     */
    private ProfileData profile;
    /**
     * A null value hides both the moderator and admin branches; otherwise it is passed unchanged
     * to the admin plugin calls.
     */
    private IntPair moderatorRole;
    /**
     * Unboxed in buildRootItem and in the SHARE_ANDROID branch, so a null value throws
     * NullPointerException there; false leaves the tree with only its root node and drops the
     * nickname line from the share text.
     */
    private Boolean fullMenu;


    /**
     * Profile and moderator role are looked up once here, so a later build() on the same instance
     * still uses the values captured at construction.
     */
    public MainMenu(Session session, EmptyHolder holder, GameClient client, Boolean fullMenu)
    {
        this.session = session;
        this.holder = holder;
        this.client = client;
        this.fullMenu = fullMenu;

        profile = LoginHandler.currentUser(session);
        moderatorRole = ModeratorController.getParams(session);
    }

    ////////////////////////////////////////////////////////////////////////////

    public void build()
    {
        // Clearing first makes a repeated build() replace the previous screen instead of adding a
        // second copy below it.
        CompositeContainer rootContainer = session.getRootContainer();
        rootContainer.removeAll();

        CompositeContainer container = session.createAligned(Session.Orientation.VERTICAL);
        rootContainer.addComponent(container);

        SelectionHolder tree = session.createTree();
        TreeNode item = buildRootItem();
        // The root item built just above becomes the tree's initial selection.
        tree.setSelection(item);

        container.addComponentWithData(tree, AlignedContainer.Alignment.CENTER);

        CompositeContainer bottom = session.createViewContainer(Session.Orientation.VERTICAL);
        container.addComponentWithData(bottom, AlignedContainer.Alignment.BOTTOM);
        // Two empty cells are added to the bottom container ahead of the button row.
        bottom.addComponent(session.createEmptyCell());
        bottom.addComponent(session.createEmptyCell());

        // This row always receives four components: the first slot (RATE, an empty cell or
        // MORE_GAMES), then SHARE, HELP and QUIT.
        CompositeContainer buttonDesk = session.createPaddedContainer(2);
        bottom.addComponent(buttonDesk);

        // RATE
        if (session.getGameType() == null)
        {
            // With no game type the first slot is RATE if the user plugin reports it available,
            // and an empty cell otherwise, so the other three buttons keep their positions.
            if (client.getUserPluginApi().isRateAvailable())
            {
                ItemComponent button = session.createIconButton(Session.ButtonSize.NORMAL);
                // The name set on each button is the action string that onContext hands to
                // handleAction, so it must match a branch there.
                button.setName("RATE");
                button.setItemLabel(session.loadImage("rate"), Translations.translate("PAN_MENU:RATE"));
                button.addItem(this);
                buttonDesk.addComponent(button);
            }
            else
            {
                buttonDesk.addComponent(session.createEmptyCell());
            }
        }

        // MORE_GAMES
        else
        {
            // When the session has a game type, MORE_GAMES takes the first slot instead of RATE.
            ItemComponent button = session.createIconButton(Session.ButtonSize.NORMAL);
            button.setName("MORE_GAMES");
            button.setItemLabel(session.loadImage("wellevel"), Translations.translate("PAN_MENU:MORE_GAMES"));
            button.addItem(this);
            buttonDesk.addComponent(button);
        }

        // SHARE_*
        {
            ItemComponent button = session.createIconButton(Session.ButtonSize.NORMAL);
            // Android gets SHARE_ANDROID, which shows the share text in an alert; every other
            // platform gets SHARE_URL, which handleAction turns into a platform-dependent page.
            switch (session.getPlatform())
            {
                case ANDROID:
                    button.setName("SHARE_ANDROID");
                    button.setItemLabel(session.loadImage("share"), Translations.translate("PAN_MENU:SHARE"));
                break;
                
                default:
                    button.setName("SHARE_URL");
                    button.setItemLabel(session.loadImage("facebook"), "facebook");
                break;
            }
            button.addItem(this);
            buttonDesk.addComponent(button);
        }

        // HELP
        {
            ItemComponent button = session.createIconButton(Session.ButtonSize.NORMAL);
            button.setName("HELP");
            button.setItemLabel(session.loadImage("help"), Translations.translate("PAN_MENU:HELP"));
            button.addItem(this);
            buttonDesk.addComponent(button);
        }

        // QUIT
        {
            ItemComponent button = session.createIconButton(Session.ButtonSize.NORMAL);
            button.setName("QUIT");
            button.setItemLabel(session.loadImage("quit"), Translations.translate("PAN_MENU:QUIT"));
            button.addItem(this);
            buttonDesk.addComponent(button);
        }
    }

    ////////////////////////////////////////////////////////////////////////////

    private TreeNode playGameItem(GameType type)
    {
        // The action name is the fixed prefix followed by the enum ordinal; for an ordinal of 4 it
        // becomes "PLAY_GAME_PREFIX4", which handleAction strips back to "4" and decodes to the
        // same GameType. The image key and the untranslated label both come from AppConstants.
        final String key = AppConstants.getGameKey(type);
        final String label = AppConstants.getGameName(type);
        final String prefix = "PLAY_GAME_PREFIX";
        return session.createButton(prefix + AppConstants.ordinalOf(type), session.loadImage(key), label, this);
    }

    ////////////////////////////////////////////////////////////////////////////

    private TreeNode buildRootItem()
    {
        // The root node always exists; when fullMenu is false it is returned with no children.
        TreeNode root = session.createButton("ROOT", session.loadImage("wellevel"), "playroom", this);
        
        if (fullMenu)
        {
            // Chat and forum sessions get no PLAY branch, but the TALK, settings and role branches
            // below are still added.
            if (session.getGameType() == GameType.CHAT || session.getGameType() == GameType.CHAT2 || session.getGameType() == GameType.FORUM)
            {
                // empty
            }
            else
            {
                TreeNode play = session.createButton("PLAY", session.loadImage("play"), Translations.translate("PAN_MENU:PLAY"), this);
                root.addChild(play);

                // With no game type the games are grouped under four category nodes; BOARDCOL gets
                // a flat list of eight games; any other game type gets a single entry for that
                // game only.
                if (session.getGameType() == null)
                {
                    {
                        TreeNode subRoot = session.createButton("PLAY_FUN", session.loadImage("games_fun"), Translations.translate("PAN_MENU:PLAY_FUN"), this);
                        play.addChild(subRoot);

                        subRoot.addChild(playGameItem(GameType.POOL));
                        subRoot.addChild(playGameItem(GameType.BOCCE));
                    }

                    {
                        TreeNode subRoot = session.createButton("PLAY_BOARD", session.loadImage("games_board"), Translations.translate("PAN_MENU:PLAY_BOARD"), this);
                        play.addChild(subRoot);

                        subRoot.addChild(playGameItem(GameType.CONNECT4));
                        subRoot.addChild(playGameItem(GameType.CHECKERS));
                        subRoot.addChild(playGameItem(GameType.CHESS));
                        subRoot.addChild(playGameItem(GameType.OTHELLO));
                    }

                    {
                        TreeNode subRoot = session.createButton("PLAY_EASY", session.loadImage("games_easy"), Translations.translate("PAN_MENU:PLAY_EASY"), this);
                        play.addChild(subRoot);

                        subRoot.addChild(playGameItem(GameType.BATTLESHIPS));
                        subRoot.addChild(playGameItem(GameType.OXO));
                    }

                    {
                        TreeNode subRoot = session.createButton("PLAY_BRAIN", session.loadImage("games_brain"), Translations.translate("PAN_MENU:PLAY_BRAIN"), this);
                        play.addChild(subRoot);

                        subRoot.addChild(playGameItem(GameType.MEMORY));
                        subRoot.addChild(playGameItem(GameType.BOXES));
                        subRoot.addChild(playGameItem(GameType.SUDOKU));
                    }
                }
                else
                {
                    if (session.getGameType() == GameType.BOARDCOL)
                    {
                        play.addChild(playGameItem(GameType.CHESS));
                        play.addChild(playGameItem(GameType.CHECKERS));
                        play.addChild(playGameItem(GameType.OTHELLO));
                        play.addChild(playGameItem(GameType.CONNECT4));
                        play.addChild(playGameItem(GameType.SUDOKU));
                        play.addChild(playGameItem(GameType.BATTLESHIPS));
                        play.addChild(playGameItem(GameType.OXO));
                        play.addChild(playGameItem(GameType.MEMORY));
                    }
                    else
                    {
                        play.addChild(playGameItem(session.getGameType()));
                    }
                }
            }

            TreeNode talk = session.createButton("TALK", session.loadImage("talk"), Translations.translate("PAN_MENU:TALK"), this);
            root.addChild(talk);
            {
                talk.addChild(session.createButton("TALK_PRIVCHAT", session.loadImage("privchat"), Translations.translate("PAN_MENU:INSTANT_MESSAGING"), this));
                talk.addChild(session.createButton("TALK_CHAT", session.loadImage("chatroom"), Translations.translate("PAN_MENU:CHAT_LOBBY"), this));
                talk.addChild(session.createButton("TALK_MAIL", session.loadImage("mail"), Translations.translate("PAN_MENU:KEYMAIL"), this));
                talk.addChild(session.createButton("TALK_FORUM", session.loadImage("forum"), Translations.translate("PAN_MENU:FORUM"), this));
            }

            // The MEET branch appears only when AppConstants.isAdult accepts the current profile.
            if (AppConstants.isAdult(profile))
            {
                TreeNode meet = session.createButton("MEET", session.loadImage("meet"), Translations.translate("PAN_MENU:MEET"), this);
                root.addChild(meet);
                {
                    meet.addChild(session.createButton("MEET_MY_PROFILE", session.loadImage("profile"), Translations.translate("PAN_MENU:MY_PROFILE"), this));
                    meet.addChild(session.createButton("MEET_SEARCH_PROFILE", session.loadImage("search_profile"), Translations.translate("PAN_MENU:SEARCH_PROFILE"), this));
                    meet.addChild(session.createButton("MEET_CRUSHES_LIST", session.loadImage("crush"), Translations.translate("PAN_MENU:CRUSHES_LIST"), this));
                }
            }

            TreeNode settings = session.createButton("SETTINGS", session.loadImage("settings"), Translations.translate("PAN_MENU:SETTINGS"), this);
            root.addChild(settings);

            TreeNode settingsGlobal = session.createButton("SETTINGS_SUBMENU_GLOBAL", session.loadImage("settings"), Translations.translate("PAN_MENU:GENERAL_SETTINGS"), this);
            settings.addChild(settingsGlobal);

            settingsGlobal.addChild(session.createButton("SETTINGS_GLOBAL_SOUND", session.loadImage("sound"), Translations.translate("PAN_MENU:SOUND"), this));
            // Small screen and power saving entries appear only on Android and BlackBerry.
            if ((session.getPlatform() == AppConstants.Platform.ANDROID) || (session.getPlatform() == AppConstants.Platform.BLACKBERRY))
            {
                settingsGlobal.addChild(session.createButton("SETTINGS_GLOBAL_SMALL_SCREEN", session.loadImage("screen"), Translations.translate("PAN_MENU:SMALL_SCREEN"), this));
                settingsGlobal.addChild(session.createButton("SETTINGS_GLOBAL_POWER_SAVING", session.loadImage("power"), Translations.translate("PAN_MENU:POWER_SAVING"), this));
            }

            TreeNode settingsAccept = session.createButton("SETTINGS_SUBMENU_ACCEPT", session.loadImage("settings"), Translations.translate("PAN_MENU:UNSOLICITED_MESSAGES"), this);
            settings.addChild(settingsAccept);

            // One accept entry is added for each NotificationType value, in enum order, with the
            // label from the user settings plugin. As with games, the action name ends in the
            // ordinal, for example "SETTINGS_USERSETTINGS_ACCEPT2", which handleAction turns back
            // into the enum value.
            for (NotificationType param: NotificationType.values())
            {
                final String text = client.getUserSettingsPluginApi().getAcceptLabel(param);
                final Integer ordinal = AppConstants.ordinalOf(param);
                final String pluginPrefix = "SETTINGS_USERSETTINGS_ACCEPT";
                settingsAccept.addChild(session.createButton(pluginPrefix + ordinal.toString(), session.loadImage("settings"), text, this));
            }
            // Uses the same adult check as the MEET branch above.
            if (AppConstants.isAdult(profile))
            {
                settingsAccept.addChild(session.createButton("SETTINGS_NOTIFY_CRUSH", session.loadImage("settings"), Translations.translate("PAN_MENU:NOTIFY_CRUSH"), this));
            }

            TreeNode settingsUserlist = session.createButton("SETTINGS_SUBMENU_USERLIST", session.loadImage("settings"), Translations.translate("PAN_MENU:USERS_LISTS"), this);
            settings.addChild(settingsUserlist);
            {
                settingsUserlist.addChild(session.createButton("SETTINGS_USERLIST_BUDDY", session.loadImage("buddy"), Translations.translate("PAN_MENU:MY_BUDDY_LIST"), this));
                settingsUserlist.addChild(session.createButton("SETTINGS_USERLIST_BOOKY", session.loadImage("booky"), Translations.translate("PAN_MENU:MY_BOOKY_LIST"), this));
                settingsUserlist.addChild(session.createButton("SETTINGS_USERLIST_IGGY", session.loadImage("iggy"), Translations.translate("PAN_MENU:MY_IGGY_LIST"), this));
            }

            // Any non-null moderator role shows the moderator branch, whatever its values.
            if (moderatorRole != null)
            {
                TreeNode moder = session.createButton("MODERATOR", session.loadImage("moderator"), Translations.translate("PAN_MENU:MODERATOR"), this);
                root.addChild(moder);
                {
                    moder.addChild(session.createButton("MODERATOR_MODERATORS_LIST", session.loadImage("moderator"), Translations.translate("PAN_MENU:MODERATORS_LIST"), this));
                    moder.addChild(session.createButton("MODERATOR_NOMINATIONS_LIST", session.loadImage("moderator"), Translations.translate("PAN_MENU:NOMINATIONS_LIST"), this));
                    moder.addChild(session.createButton("MODERATOR_MODERATIONS_LIST", session.loadImage("moderator_moderate"), Translations.translate("PAN_MENU:MODERATIONS_LIST"), this));
                    moder.addChild(session.createButton("MODERATOR_FORUM_MODERATIONS_LIST", session.loadImage("moderator_moderate"), Translations.translate("PAN_MENU:FORUM_MODERATIONS_LIST"), this));
                    moder.addChild(session.createButton("MODERATOR_PROFILE_ALERTS_LIST", session.loadImage("alert"), Translations.translate("PAN_MENU:PROFILE_ALERTS_LIST"), this));
                    moder.addChild(session.createButton("MODERATOR_CLOSED_CHAT_ROOMS_LIST", session.loadImage("moderator_moderate"), Translations.translate("PAN_MENU:CLOSED_CHAT_ROOMS_LIST"), this));
                    moder.addChild(session.createButton("MODERATOR_STATISTICS", session.loadImage("report"), Translations.translate("PAN_MENU:MOD_STAT"), this));
                }
            }

            // The admin menu needs both a moderator role and an admin level as its first value.
            if ((moderatorRole != null) && AppConstants.isAtLeastMaxAge(moderatorRole.getFirst())) 
            {
                TreeNode admin = session.createButton("ADMIN", session.loadImage("admin"), Translations.translate("PAN_MENU:ADMIN"), this);
                root.addChild(admin);
                {
                    // Each admin entry has a matching branch in handleAction; the official
                    // chatrooms, forbidden room names and TOS entries all go to editChatPolicy and
                    // differ only in the ChatPolicy passed.
                    admin.addChild(session.createButton("ADMIN_REPORTS", session.loadImage("report"), Translations.translate("PAN_MENU:ADMIN_REPORTS"), this));
                    admin.addChild(session.createButton("ADMIN_FORUM", session.loadImage("forum"), Translations.translate("PAN_MENU:FORUM"), this));
                    admin.addChild(session.createButton("ADMIN_SET_OFFICIAL_CHATROOMS", session.loadImage("chatroom"), Translations.translate("PAN_MENU:OFFICIAL_CHATROOMS"), this));
                    admin.addChild(session.createButton("ADMIN_SET_FORBIDDEN_ROOM_NAMES", session.loadImage("forbidden"), Translations.translate("PAN_MENU:FORBIDDEN_ROOM_NAMES"), this));
                    admin.addChild(session.createButton("ADMIN_SET_TOS", session.loadImage("tos"), Translations.translate("PAN_MENU:TOS"), this));
                    admin.addChild(session.createButton("ADMIN_ADS_SETTINGS", session.loadImage("ads"), Translations.translate("FRM_ADM_ADS_SETTINGS:ADS_SETTINGS"), this));
                    admin.addChild(session.createButton("ADMIN_MINIMUM_REQUIRED_VERSION", session.loadImage("admin"), Translations.translate("PAN_MENU:MINIMUM_REQUIRED_VERSION"), this));
                    admin.addChild(session.createButton("ADMIN_LOG_OPTIONS", session.loadImage("admin"), Translations.translate("PAN_MENU:LOG_OPTIONS"), this));
                    admin.addChild(session.createButton("ADMIN_BROADCAST_MESSAGE", session.loadImage("talk"), Translations.translate("PAN_MENU:BROADCAST_MESSAGE"), this));
                    // The label is a literal rather than a translation; the matching branch defers
                    // the admin plugin call through a stored callback.
                    admin.addChild(session.createButton("ADMIN_EXPLICIT_GC", session.loadImage("ram"), "System.gc()", this));
                }
            }
        }

        return root;
    }

    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void visit(TreeNode item)
    {
        // The cast requires each node's user object to be a String action name, otherwise it
        // throws ClassCastException. Category and submenu nodes reach handleAction as well and end
        // in its final else.
        handleAction((String) item.getUserObject());
    }

    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void onContext(Component component)
    {
        // Uses the name given to the button in build().
        handleAction(component.getName());
    }

    ////////////////////////////////////////////////////////////////////////////

    private void handleAction(String action)
    {
        // Starts true; only the RATE, MORE_GAMES, SHARE_URL and SHARE_ANDROID branches clear it.
        // Every other matched branch ends with the root container disabled, and unmatched names
        // return before that step.
        Boolean shouldClose = true;

        if (action.equals("RATE"))
        {
            shouldClose = false;
            session.shutdown();
        }
        else if (action.equals("MORE_GAMES"))
        {
            shouldClose = false;
            session.openExternalLink("http://playroom.example/app/update_android");
        }
        else if (action.equals("SHARE_URL"))
        {
            shouldClose = false;

            // Only Android, BlackBerry, desktop and applet platforms open a page; any other
            // platform does nothing and the menu stays enabled.
            switch (session.getPlatform())
            {
                case ANDROID:
                case BLACKBERRY:
                    session.openUrl("http://playroom.example/app/share_mobile");
                break;

                case JAVA_DESKTOP:
                case JAVA_APPLET:
                    session.openUrl("http://playroom.example/app/share_browser");
                break;

                default:
                break;
            }
        }
        else if (action.equals("SHARE_ANDROID"))
        {
            shouldClose = false;

            // share dialog title
            String shareTitle = Translations.translate("PAN_MENU:SHARE");
            
            // bundle message contents
            String textTitle = "Playroom";
            // In the translated template, %1 is replaced with the application name and %2 with the
            // download address.
            String textBody = Translations.translate("PAN_MENU:SHARE_TEXT").replace("%1", "Playroom").replace("%2", "http://playroom.example/app/update_android");
            // The nickname line is built only when fullMenu is true, and then profile must be
            // non-null for getUserName to be called.
            String textExtra = fullMenu ? (Translations.translate("PAN_MENU:SHARE_TEXT_MY_NICKNAME").replace("%1", profile.getUserName())) : null;
            // With a body "A" and an extra line "B" the alert text is "A", a blank line, then "B";
            // without the extra line it is just "A".
            String text = (textExtra == null) ? textBody : (textBody + "\n\n" + textExtra);
            
            // message text
            session.showAlert(shareTitle, textTitle, text);
        }
        else if (action.equals("HELP"))
        {
            // Mobile platforms show the help in an in-app dialog, while desktop and applet
            // platforms open the online help; other platforms open nothing, yet shouldClose stays
            // true and the menu is still disabled.
            switch (session.getPlatform())
            {
                case ANDROID:
                case BLACKBERRY:
                    new HelpDialog(session).show();
                break;

                case JAVA_DESKTOP:
                case JAVA_APPLET:
                    new HelpDialog(session).openOnlineHelp();
                break;

                default:
                break;
            }
        }
        else if (action.equals("QUIT"))
        {
            // shouldClose stays true here, so the root container is disabled after exit() returns.
            session.exit();
        }


        else if (action.equals("MEET_MY_PROFILE"))
        {
            // Requests the profile captured in the constructor, that is, the current user's own.
            client.getProfilePlugin().requestProfile(holder, profile);
        }
        else if (action.equals("MEET_SEARCH_PROFILE"))
        {
            new SearchProfileForm(session, client, holder).show();
        }
        else if (action.equals("MEET_CRUSHES_LIST"))
        {
            new CrushListForm(session, client, holder).reload(true);
        }


        else if (action.equals("SETTINGS_GLOBAL_SOUND"))
        {
            new SoundSettingForm(session, client, holder).buildForm();
        }
        else if (action.equals("SETTINGS_GLOBAL_SMALL_SCREEN"))
        {
            new SmallScreenSettingForm(session, client, holder).buildForm();
        }
        else if (action.equals("SETTINGS_GLOBAL_POWER_SAVING"))
        {
            new PowerSavingSettingForm(session, client, holder).buildForm();
        }
        else if (action.startsWith("SETTINGS_USERSETTINGS_ACCEPT"))
        {
            final String prefix = "SETTINGS_USERSETTINGS_ACCEPT";
            // Removes the prefix and decodes the remaining digits. They come from
            // Integer.toString, so they never have a leading zero that decode would read as octal,
            // except "0", which still decodes to 0. A name equal to the bare prefix leaves an
            // empty string and throws NumberFormatException.
            Integer ordinal = Integer.decode(action.substring(prefix.length()));
            NotificationType type = AppConstants.enumFromOrdinal(NotificationType.class, ordinal);

            new AcceptSettingForm(session, client, holder, type).buildForm();
        }
        else if (action.equals("SETTINGS_NOTIFY_CRUSH"))
        {
            new CrushSettingForm(session, client, holder).buildForm();
        }
        else if (action.equals("SETTINGS_USERLIST_BUDDY"))
        {
            // The three user list entries share UserListWindow and differ only in the entry type
            // passed.
            new UserListWindow(session, client, holder, UserlistConstants.UserlistEntryType.BUDDY).showList(true, false);
        }
        else if (action.equals("SETTINGS_USERLIST_BOOKY"))
        {
            new UserListWindow(session, client, holder, UserlistConstants.UserlistEntryType.BOOKY).showList(true, false);
        }
        else if (action.equals("SETTINGS_USERLIST_IGGY"))
        {
            new UserListWindow(session, client, holder, UserlistConstants.UserlistEntryType.IGGY).showList(true, false);
        }


        else if (action.startsWith("PLAY_GAME_PREFIX"))
        {
            String prefix = "PLAY_GAME_PREFIX";
            // Decodes the ordinal in the same way as the accept settings branch above, for example
            // "PLAY_GAME_PREFIX4" gives 4.
            Integer ordinal = Integer.decode(action.substring(prefix.length()));

            GameType type = AppConstants.enumFromOrdinal(GameType.class, ordinal);
            String gameName = AppConstants.getGameName(type);
            // The lobby title is the translated template with %1 replaced by the game's name.
            String title = Translations.translate("PAN_MENU:LOBBY").replace("%1", gameName);

            // Game types with no case here, such as BOARDCOL or CHAT, open no form, but
            // shouldClose stays true so the menu is still disabled.
            switch (type)
            {
                case CONNECT4:
                    // Each lobby receives its own game plugin from the client plus a form key that
                    // names the game.
                    new Connect4RoomForm(session, client, client.getConnect4Plugin(), holder, "FORM_LOBBY_CONNECT4", false).show(title);
                break;

                case CHECKERS:
                    new CheckersTableForm(session, client, client.getCheckersPlugin(), holder, "FORM_LOBBY_CHECKERS", false).show(title);
                break;

                case CHESS:
                    new ChessLobbyForm(session, client, client.getChessPlugin(), holder, "FORM_LOBBY_CHESS", false).show(title);
                break;

                case OTHELLO:
                    new OthelloRoomForm(session, client, client.getOthelloPlugin(), holder, "FORM_LOBBY_OTHELLO", false).show(title);
                break;
            
                case POOL:
                    new PoolMenu(session, client, client.getPoolPlugin(), holder, "FORM_LOBBY_POOL", false).show(title);
                break;

                case SUDOKU:
                    new SudokuPlayForm(session, client, client.getSudokuPlugin(), holder, "FORM_LOBBY_SUDOKU", false).show(title);
                break;

                case MEMORY:
                    new MemoryGameForm(session, client, client.getMemoryPlugin(), holder, "FORM_LOBBY_MEMORY", false).show(title);
                break;

                case BOCCE:
                    new BocceRoomForm(session, client, client.getBoccePlugin(), holder, "FORM_LOBBY_BOCCE", false).show(title);
                break;
                
                case BOXES:
                    new BoxesRoomForm(session, client, client.getBoxesPlugin(), holder, "FORM_LOBBY_BOXES", false).show(title);
                break;
                
                case BATTLESHIPS:
                    new BattleshipsRoom(session, client, client.getBattleshipsPlugin(), holder, "FORM_LOBBY_BATTLESHIPS", false).show(title);
                break;
                
                case OXO:
                    new OxoGameRoom(session, client, client.getOxoPlugin(), holder, "FORM_LOBBY_OXO", false).show(title);
                break;

                default:
                break;
            }
        }
        else if (action.equals("TALK_PRIVCHAT"))
        {
            new PrivateChatWindow(session, client, holder).show();
        }
        else if (action.equals("TALK_CHAT"))
        {
            // Unlike the game lobbies, the chat lobby is created with true as its last argument
            // and its title comes straight from a translation.
            new LobbyChatPanel(session, client, client.getChatPlugin(), holder, "FORM_LOBBY_CHAT", true)
                .show(Translations.translate("PAN_MENU:CHAT_LOBBY"));
        }
        else if (action.equals("TALK_MAIL"))
        {
            new MailFormController(session, client, holder).open(true);
        }
        else if (action.equals("TALK_FORUM"))
        {
            new ForumForm(session, client, holder).openForm(true);
        }


        else if (action.equals("MODERATOR_MODERATORS_LIST"))
        {
            new ModeratorListForm(session, client, holder).show();
        }
        else if (action.equals("MODERATOR_MODERATIONS_LIST"))
        {
            new ModerationsListForm(session, client, holder).show();
        }
        else if (action.equals("MODERATOR_NOMINATIONS_LIST"))
        {
            new NominationsListForm(session, client, holder).show();
        }
        else if (action.equals("MODERATOR_PROFILE_ALERTS_LIST"))
        {
            new ProfileAlertsForm(session, client, holder).show();
        }
        else if (action.equals("MODERATOR_CLOSED_CHAT_ROOMS_LIST"))
        {
            new ClosedChatRoomsForm(session, client, holder).show();
        }
        else if (action.equals("MODERATOR_FORUM_MODERATIONS_LIST"))
        {
            new ModerationListForm(session, client, holder).open();
        }
        else if (action.equals("MODERATOR_STATISTICS"))
        {
            new ModerationStatForm(session, client, holder).show();
        }


        else if (action.equals("ADMIN_FORUM"))
        {
            new ForumAdminForm(session, client, holder).openForm(true);
        }
        else if (action.equals("ADMIN_SET_FORBIDDEN_ROOM_NAMES"))
        {
            // The three chat policy edits go through the admin plugin with the stored moderator
            // role and differ only in the ChatPolicy passed.
            client.getAdminPlugin().editChatPolicy(holder, moderatorRole, ChatPolicy.FORBIDDEN_ROOM_NAMES);
        }
        else if (action.equals("ADMIN_SET_OFFICIAL_CHATROOMS"))
        {
            client.getAdminPlugin().editChatPolicy(holder, moderatorRole, ChatPolicy.OFFICIAL_CHATROOMS);
        }
        else if (action.equals("ADMIN_SET_TOS"))
        {
            client.getAdminPlugin().editChatPolicy(holder, moderatorRole, ChatPolicy.TOS);
        }
        else if (action.equals("ADMIN_ADS_SETTINGS"))
        {
            new AdsSettingsForm(session, client, holder).show();
        }
        else if (action.equals("ADMIN_MINIMUM_REQUIRED_VERSION"))
        {
            new MinimumVersionForm(session, client, holder).show();
        }
        else if (action.equals("ADMIN_LOG_OPTIONS"))
        {
            new AdminLogOptionsForm(session, client, holder).show();
        }
        else if (action.equals("ADMIN_BROADCAST_MESSAGE"))
        {
            new BroadcastDialog(session, holder, client, null).show();
        }
        else if (action.equals("ADMIN_REPORTS"))
        {
            new AdminReportsForm(session, client, holder).show();
        }


        else if (action.equals("ADMIN_EXPLICIT_GC"))
        {
            // This branch never calls runExplicitGc itself: the call sits in the callback's
            // onComplete and runs only when that method is invoked.
            Callback callback = new Callback()
            {
                @Override
                public void onComplete()
                {
                    client.getAdminPlugin().runExplicitGc(holder, moderatorRole);
                }
            };

            // The callback is handed to the session under the key "System.gc()"; the menu is then
            // disabled like the other admin actions.
            session.storeValue("System.gc()", callback);
        }
        else
        {
            // submenu nodes and unknown actions leave the menu as it is
            return;
        }


        if (shouldClose)
        {
            // Disables the whole root container, including the tree and the button row, after a
            // matched action that did not clear shouldClose.
            session.getRootContainer().setEnabled(false);
        }
    }
}
