/*
 * Builds and runs a chat room pane: a split layout with a chat box on the left, and on the right a
 * scrollable user list plus an options button. It keeps a sorted list of room users, shared
 * through the context properties under "USERS_LIST". Each time users are set, added, removed or
 * updated, the user list view is rebuilt from that list. Outgoing text, phrases, invites and kicks
 * go through the room client. Incoming messages and events are written into the ChatBox stored in
 * the context under "CHAT_PANE". The display and refresh methods read that box and the components
 * "PAN_USERS_LIST" and "SCROLL_PANE_USERS" from the context, so buildView must have run on the
 * same context first.
 */
package com.wellevel.chat.room;

import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.client.gui.toolkit.containers.SizedContainer;
import com.wellevel.client.gui.toolkit.containers.SplitLayout;
import com.wellevel.client.gui.toolkit.containers.ValueContainer;
import com.wellevel.app.net.GameClient;
import com.wellevel.admin.user.ModeratorController;
import com.wellevel.app.ui.forms.LoginHandler;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.chat.panel.ChatBox;
import com.wellevel.chat.panel.NicknameDialog;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Menu;
import com.wellevel.chat.render.MenuItem;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Sound;
import com.wellevel.chat.render.Widget;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.room.RoomListener;
import com.wellevel.room.RoomUser;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.ItemView;
import com.wellevel.ui.base.ObjectComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * One object serves as the layout's context listener, the options button's item listener and the
 * ChatBox host, so clicks and chat input from all three end up here.
 */
public class ChatRoomPane implements Session.ContextListener, Session.ItemListener, ChatBox.ChatHost {
	private MenuListener menuListener;
	private ItemView optionsButton;
	private ChatBox chatPane;
	private Control context;
	private Session uiFactory;
	private GameClient roomInfo;
	private RoomClient roomService;
	private EmptyHolder chatRoom;
	private String localUser;
	private String nickname;
	private Boolean ratingsEnabled;
	private Boolean showAvatars;
	private List<ChatBox.ChatAction> options;
	private AppConstants.GameType loginInfo;
	private ArrayList<RoomUser> users;
	/**
	 * Checked on every sent text; when it reports a limit the text is not sent and a status
	 * message is shown instead.
	 */
	private RateLimiter floodControl;
	
	/**
	 * Lets the caller add its own entries before the options menu is shown; it receives the menu
	 * and the room submenu.
	 */
	public interface MenuListener {
		public void onMenuItem(Menu menu, MenuItem item);
	}
	
	public ChatRoomPane(Control context, Session uiFactory, GameClient roomInfo, RoomClient roomService,
			EmptyHolder chatRoom, String localUser, String nickname, Boolean ratingsEnabled,
			Boolean showAvatars, List<ChatBox.ChatAction> options, AppConstants.GameType loginInfo) {
		this.context = context;
		this.uiFactory = uiFactory;
		this.roomInfo = roomInfo;
		this.roomService = roomService;
		this.chatRoom = chatRoom;
		this.localUser = localUser;
		this.nickname = nickname;
		this.ratingsEnabled = ratingsEnabled;
		this.showAvatars = showAvatars;
		this.options = options;
		this.loginInfo = loginInfo;
		
		// the user list is shared through the context so it survives rebuilding the pane
		this.users = (ArrayList<RoomUser>)context.getProperties().get("USERS_LIST");
		if (this.users == null) {
			// A new list is created only when no earlier pane stored one on this context; 100 is
			// an initial capacity, not a limit.
			this.users = new ArrayList<RoomUser>(100);
			context.getProperties().put("USERS_LIST", this.users);
		}
		this.floodControl = new RateLimiter();
	}
	
	public CompositeContainer buildView(MenuListener menuListener) {
		this.menuListener = menuListener;
		
		// wrap the current listener so it still runs after the online status is updated
		Control.ActionListener chained = context.getListener();
		final Control.ActionListener previous = chained;
		context.setListener(new Control.ActionListener() {
			@Override
			public void onAction(AppConstants.Callback callback, Boolean success) {
				// The unregister call runs before anything else; with no earlier listener the
				// callback is completed directly, so the action is never left pending.
				UserMenu.unregisterPanLogins(chatRoom, roomInfo, context.getContainer());
				if (previous != null)
					previous.onAction(callback, success);
				else
					callback.onComplete();
			}
		});
		
		SplitLayout splitLayout = uiFactory.createSplitLayout();
		splitLayout.setCorners(uiFactory.loadImage("talk"), uiFactory.loadImage("meet"));
		splitLayout.setListener(this);
		
		// Two columns when ratings are on, matching addUserRow, which adds a user panel and then a
		// score label for each user in that case.
		CompositeContainer usersList = uiFactory.createSizedContainer(ratingsEnabled ? 2 : 1);
		usersList.setName("PAN_USERS_LIST");
		CompositeContainer usersColumn = uiFactory.createViewContainer(Session.Orientation.VERTICAL);
		usersColumn.addComponent(usersList);
		
		CompositeContainer scrollPane = uiFactory.createPanel();
		scrollPane.setName("SCROLL_PANE_USERS");
		scrollPane.addComponent(usersColumn);
		splitLayout.setRight(scrollPane);
		
		// Taken from the user's hide-talk-bar setting and passed to the ChatBox.
		Boolean historyLimit = roomInfo.getUserSettingsPluginApi().getHideTalkBar();
		
		chatPane = new ChatBox(uiFactory, showAvatars, options, historyLimit, this);
		// Stored so displayMessage, displayStatus, showUserMessage, showUserEvent and
		// onItemClicked can reach the box through the context.
		context.getProperties().put("CHAT_PANE", chatPane);
		splitLayout.setLeft(chatPane.build());
		
		optionsButton = uiFactory.createImageButton(Session.ButtonSize.SMALL);
		optionsButton.showItem(uiFactory.loadImage("settings"));
		optionsButton.setName("BTN_OPTIONS");
		// The name set above is what onContext matches before it opens the options menu.
		optionsButton.addView(this);
		splitLayout.placeTab(optionsButton);
		
		return splitLayout;
	}
	
	public void displayMessage(String text) {
		// The box is read again from the context, so the one stored by the latest buildView on
		// this context is used.
		chatPane = (ChatBox)context.getProperties().get("CHAT_PANE");
		chatPane.appendNotice(text);
	}
	
	@Override
	public void onContext(Component component) {
		// Only the options button is handled; clicks from any other named component do nothing.
		if (component.getName().equals("BTN_OPTIONS")) {
			showOptionsMenu();
		}
	}
	
	/**
	 * Builds a new menu on every click, so the kick entry reflects the current host and moderator
	 * state each time.
	 */
	private void showOptionsMenu() {
		Menu menu = uiFactory.createChoiceDialog();
		menu.setTitle(Translations.translate("PAN_CHAT_ROOM:ROOM_MENU"));
		
		MenuItem roomMenu = uiFactory.createMenuItem("MNU_ROOM", Translations.translate("PAN_CHAT_ROOM:ROOM"), uiFactory.loadImage("meet"), null);
		menu.addItem(roomMenu);
		
		roomMenu.addSubItem(uiFactory.createMenuItem("MNU_ROOM_INVITE", Translations.translate("PAN_CHAT_ROOM:INVITE"), uiFactory.loadImage("invite"), new MenuItem.ActionHandler() {
			@Override
			public void onAction(Component component, MenuItem item) {
				ChatRoomPane.this.openInviteDialog();
			}
		}));
		
		// A missing property counts as not host; only markAsHost sets it.
		Boolean isHostObj = (Boolean)context.getProperties().get("IS_HOST");
		Boolean isHost = isHostObj != null && isHostObj.booleanValue();
		IntPair modParams = ModeratorController.getParams(uiFactory);
		// A user counts as a moderator when params exist and their first value is zero or more; a
		// first value of -1 means not a moderator.
		Boolean isModerator = modParams != null && modParams.getFirst().intValue() >= 0;
		
		// only the host or a moderator may kick users
		if (isHost || isModerator) {
			roomMenu.addSubItem(uiFactory.createMenuItem("MNU_ROOM_KICK", Translations.translate("PAN_CHAT_ROOM:KICK"), uiFactory.loadImage("kick"), new MenuItem.ActionHandler() {
				@Override
				public void onAction(Component component, MenuItem item) {
					ChatRoomPane.this.openKickDialog();
				}
			}));
		}
		
		// The listener can add entries to the menu or the room submenu before populate shows it,
		// anchored to the options button.
		if (menuListener != null)
			menuListener.onMenuItem(menu, roomMenu);
		menu.populate(optionsButton);
	}

	@Override
	public void onItemClicked(Component component, Session.Side where) {
		// Only a click on the left side refreshes the chat log; the right side is ignored.
		if (where == Session.Side.LEFT) {
			chatPane = (ChatBox)context.getProperties().get("CHAT_PANE");
			chatPane.refreshLog();
		}
	}
	
	@Override
	public void onTextSent(String text) {
		if (floodControl.isRateLimited()) {
			String msg = Translations.translate("PAN_CHAT_ROOM:FLOOD_ERROR");
			uiFactory.setStatus(msg);
		} else {
			roomService.sendRoomMessage(chatRoom, localUser, text);
		}
	}
	
	@Override
	public void onPhraseSelected(RoomListener.RoomCommand command) {
		roomService.sendTranslatedMessage(chatRoom, localUser, command);
	}
	
	@Override
	public void onNameMentioned() {
		// Marks the context as handled when the local user's name comes up in the chat.
		context.markHandled();
	}
	
	@Override
	public void onIconSent(Point which) {
	
	}
	
	@Override
	public void onAttachmentSent(Sound att) {
	
	}
	
	@Override
	public void onAttachmentIdSent(Long attachmentId) {
	
	}
	
	@Override
	public void onHideMenu() {
	
	}
	
	@Override
	public void onSendCommand(String command) {
		// Uses the chatPane field, which is set by buildView or by the last method that read the
		// box again from the context.
		chatPane.insertTag(command);
	}
	
	public void joinRoom() {
		roomService.leaveRoom(chatRoom, localUser);
	}
	
	public void showUserMessage(ProfileData from, String message) {
		chatPane = (ChatBox)context.getProperties().get("CHAT_PANE");
		chatPane.appendChat(from, message);
	}
	
	public void showUserEvent(ProfileData user, RoomListener.RoomCommand command) {
		chatPane = (ChatBox)context.getProperties().get("CHAT_PANE");
		chatPane.appendInfo(user, command);
	}
	
	public void displayStatus(String message) {
		chatPane = (ChatBox)context.getProperties().get("CHAT_PANE");
		chatPane.appendNotice(message);
	}
	
	private String getDisplayName() {
		// Joins the nickname and the context label with one space, e.g. "nick" and "label" give
		// "nick label".
		return nickname + " " + context.getLabel();
	}
	
	private void openInviteDialog() {
		NicknameDialog.NicknameCallback callback = new NicknameDialog.NicknameCallback() {
			@Override
			public void onNicknameChosen(String nickname) {
				// This parameter hides the nickname field; the invite goes to the name chosen in
				// the dialog.
				roomService.inviteToRoom(chatRoom, localUser, nickname);
			}
		};
		
		new NicknameDialog(uiFactory, chatRoom, roomInfo, context, callback, Translations.translate("PAN_CHAT_ROOM:INVITE")).build();
	}
	
	private void openKickDialog() {
		final Widget widget = uiFactory.createDialog();
		widget.setName(Translations.translate("PAN_CHAT_ROOM:KICK"));
		
		CompositeContainer container = uiFactory.createViewContainer(Session.Orientation.VERTICAL);
		container.addComponent(uiFactory.createText(Translations.translate("PAN_CHAT_ROOM:KICK_USER")));
		
		String currentUser = LoginHandler.currentUser(uiFactory).getUserName();
		final ObjectComponent userSelect = uiFactory.createSpinner();
		// A blank entry with a null value is the default choice; while it is selected the OK
		// button stays disabled.
		userSelect.addOption(null, "");
		
		// offer every listed user except the current one
		CompositeContainer usersList = (CompositeContainer)context.findComponent("PAN_USERS_LIST");
		Iterator<Component> it = usersList.getChildren();
		while (it.hasNext()) {
			Component comp = it.next();
			// addUserRow names each user panel with this prefix followed by the raw user name.
			// Stripping the prefix gives the name back, and rating labels are skipped because they
			// use another prefix.
			String loginPrefix = "LOGIN_PREFIX@#";
			if (comp.getName().startsWith(loginPrefix)) {
				String user = comp.getName().substring(loginPrefix.length());
				if (!user.equals(currentUser))
					userSelect.addOption(user, user);
			}
		}
		
		userSelect.selectObject(null);
		container.addComponent(userSelect);
		
		CompositeContainer buttonsContainer = uiFactory.createPaddedContainer(2);
		container.addComponent(buttonsContainer);
		final ItemComponent okButton = uiFactory.createIconButton(Session.ButtonSize.NORMAL);
		okButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.OK));
		okButton.addItem(new Session.ContextListener() {
			@Override
			public void onContext(Component component) {
				String selUser = (String)userSelect.getSelectedObject();
				ChatRoomPane.this.roomService.kickFromRoom(ChatRoomPane.this.chatRoom, ChatRoomPane.this.localUser, selUser);
				widget.hide();
			}
		});
		// Starts disabled because the blank option is selected.
		okButton.setSelected(false);
		buttonsContainer.addComponent(okButton);
		
		ItemComponent noButton = uiFactory.createIconButton(Session.ButtonSize.NORMAL);
		noButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.CANCEL));
		noButton.addItem(new Session.ContextListener() {
			@Override
			public void onContext(Component component) {
				widget.hide();
			}
		});
		buttonsContainer.addComponent(noButton);
		
		// the OK button is only enabled once a user is chosen
		userSelect.addObjectListener(new Session.ChangeListener() {
			@Override
			public void onChanged(Component component) {
				okButton.setSelected(Boolean.valueOf(userSelect.getSelectedObject() != null));
			}
		});
		
		widget.setContainer(container);
		widget.show();
	}
	
	private void addUserRow(SizedContainer usersList, RoomUser user) {
		ProfileData profile = user.getIdentity();
		String userName = profile.getUserName();
		// The "@" marker for online users is added only to the shown name. The panel name keeps
		// the raw name, so lookups in openKickDialog and refreshUser still match.
		if (user.getOnline())
			userName = "@" + userName;
		UserMenu userMenu = new UserMenu(uiFactory, chatRoom, roomInfo, 
                                                profile, false, null, loginInfo, userName, false);
		Component panel = userMenu.createPanel();
		panel.setName("LOGIN_PREFIX@#" + profile.getUserName());
		panel.getModel().put("BUNDLE_DESCRIPTION", userName);
		usersList.addComponent(panel);
		
		if (ratingsEnabled) {
			BlinkingLabel text = uiFactory.createLabel();
			text.setName("RATING_PREFIX@#" + profile.getUserName());
			text.setAlignment(Session.TextSize.BIG);
			text.setText(user.getScore().toString());
			
			usersList.addComponent(text);
		}
	}
	
	private void sortUsers() {
		Comparator c = new Comparator() {
			@Override
			public int compare(Object a, Object b) {
				return compareUsers((RoomUser)a, (RoomUser)b);
			}
			
			public int compareUsers(RoomUser user, RoomUser other) {
				// The result is negated so online users come first, because Boolean.compareTo
				// orders false before true. Ties are broken by user name, ignoring case. An online
				// "bob" sorts before an offline "al"; two online users "al" and "Bob" sort as al,
				// then Bob.
				int result = -user.getOnline().compareTo(other.getOnline());
				if (result == 0 && user.getIdentity().getUserName() != null)
					result = user.getIdentity().getUserName().compareToIgnoreCase(other.getIdentity().getUserName());
				return result;
			}
		};
		
		// Sorts the shared list in place, so every pane on the context sees the same order.
		Collections.sort(users, c);
	}

	private void refreshUserList() {
		SizedContainer usersList = (SizedContainer)context.findComponent("PAN_USERS_LIST");
		ValueContainer scrollPane = (ValueContainer)context.findComponent("SCROLL_PANE_USERS");
			
		// keep the scroll position while the list is rebuilt
		Integer value = scrollPane.getValue();
		usersList.removeAll();
		
		for (RoomUser user : users)
			addUserRow(usersList, user);
		
		// The scroll value is restored after a first refresh, once the new rows are in place, and
		// the list is refreshed again after that.
		usersList.refresh();
		scrollPane.setValue(value);
		usersList.refresh();
	}
	
	public void setUsers(Collection<RoomUser> users) {
		// The list is cleared and refilled rather than replaced, so the object stored in the
		// context stays the same one.
		this.users.clear();
		for (RoomUser user : users)
			this.users.add(user);
		
		sortUsers();
		refreshUserList();
	}
	
	public void addUser(RoomUser user) {
		// contains relies on RoomUser equality; a user already in the list is skipped without a
		// refresh.
		if (!users.contains(user)) {
			this.users.add(user);
			sortUsers();
			refreshUserList();
		}
	}
	
	public void removeUser(ProfileData removed) {
		// Matches by user id and removes only the first match. No sort is needed because removing
		// keeps the order, and the view is refreshed even when nothing matched.
		for (Iterator<RoomUser> it = users.iterator(); it.hasNext();) {
			RoomUser user = it.next();
			if (user.getIdentity().getUserId().equals(removed.getUserId())) {
				it.remove();
				break;
			}
		}
		
		refreshUserList();
	}
	
	public void updateUser(RoomUser upUser) {
		for (RoomUser user : users) {
			if (user.getIdentity().getUserId().equals(upUser.getIdentity().getUserId())) {
				// Only the score is copied. No sort follows because the order depends only on
				// online state and name.
				user.setScore(upUser.getScore());
				break;
			}
		}
		
		refreshUserList();
	}
	
	public void refreshUser(RoomUser user) {
		// Acts only when a panel for this user name is on screen. Removing by id and then adding
		// puts the new object in its sorted place.
		if (context.findComponent("LOGIN_PREFIX@#" + user.getIdentity().getUserName()) != null) {
			removeUser(user.getIdentity());
			addUser(user);
		}
	}
	
	public void markAsHost() {
		// Read by showOptionsMenu to decide whether the kick entry is offered.
		context.getProperties().put("IS_HOST", Boolean.valueOf(true));
	}
	
	public void onKicked(String byUser) {
		context.activate(Boolean.valueOf(true));
		String msg = Translations.translate("PAN_CHAT_ROOM:GOT_KICKED");
		// %1 becomes this user's display name and %2 the user who did the kick; the result is
		// shown as the window title after the context is activated.
		msg = msg.replace("%1", getDisplayName());
		msg = msg.replace("%2", byUser);
		uiFactory.setWindowTitle(msg);
	}
}
