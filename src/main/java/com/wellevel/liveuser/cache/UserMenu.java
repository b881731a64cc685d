/*
 * Builds the clickable user-name panel and the context menu behind it. createPanel assembles a
 * horizontal container with an optional online icon and an underlined name label, and stores the
 * profile and an online flag in the panel's model. When online status is wanted, it also attaches
 * the panel to the live-user API so that updateOnlineStatus can repaint it later. A click on the
 * label either reports the selection to a callback or builds a menu shaped by the viewer's age,
 * moderator parameters, the target's online flag and the cached user lists. onAction then
 * dispatches on the chosen item's name.
 */
package com.wellevel.liveuser.cache;

import com.wellevel.app.net.GameClient;
import com.wellevel.a.c.d.g.form.GameRecordsForm;
import com.wellevel.mail.tab.MailFormController;
import com.wellevel.privatechat.PrivateChatWindow;
import com.wellevel.admin.ui.BroadcastDialog;
import com.wellevel.app.ui.forms.LoginHandler;
import com.wellevel.admin.user.BanDialog;
import com.wellevel.admin.user.ModeratorController;
import com.wellevel.admin.user.WarnDialog;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Reporter;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Menu;
import com.wellevel.chat.render.MenuItem;
import com.wellevel.chat.render.Session;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.b.b.a.liveuser.LiveUserRegistration;
import com.wellevel.b.b.a.moderation.ModerationListener;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.userlist2.UserlistEntry;
import com.wellevel.userlist2.UserlistConstants.UserlistEntryType;
import com.wellevel.userlist2.UserlistConstants.UserlistStatus;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.translation.Translations;

import java.util.Collection;

public class UserMenu implements Session.ContextListener, MenuItem.ActionHandler {
	/**
	 * Display-name cap in characters; the full truncation rule is in createPanel.
	 */
	private static final Integer MAX_NAME_LENGTH = 10;
	
	/**
	 * Set only by createPanel; buildMenu reads the online flag from it, so createPanel must run
	 * before the menu can be opened.
	 */
	private CompositeContainer panel;
	private Session context;
	private EmptyHolder session;
	private GameClient services;
	private ProfileData localUser;
	private ProfileData user;
	private Boolean showOnline;
	/**
	 * When non-null, a click on the name goes to this listener instead of opening the menu.
	 */
	private UserSelectionListener callback;
	private AppConstants.GameType menuHandler;
	private String userName; 
	private Boolean truncateName;
	
	/**
	 * Detaches every panel inside the container that carries the user-panel name, passing the
	 * profile stored in that panel's model. A null container does nothing.
	 */
	public static void unregisterPanLogins(EmptyHolder session, GameClient services, CompositeContainer bundle) {
		if(bundle != null) {
			Component login;
			while((login = bundle.findComponent("PAN_LIVE_USER_PAN_LOGIN")) != null) {
				//Rename the panel so the next lookup finds the following one
				login.setName("UNREGISTERED_PAN_LOGIN");
				
				ProfileData user = (ProfileData)login.getModel().get("LIVEUSER_BUNDLE_IUSER");
				services.getLiveUserPluginApi().detachBundle(session, user, (CompositeContainer)login);
			}
		}
	}

	/**
	 * Repaints one attached panel from a registration: a monitored user gets the "online" image
	 * and any other gets "offline". The icon exists only when the panel was built with showOnline,
	 * so it may be missing. The flag is still written to the model, where buildMenu reads it.
	 */
	public static void updateOnlineStatus(Session context, CompositeContainer panel, LiveUserRegistration userData) {
		//Set the online icon
		Reporter img = (Reporter)panel.findComponent("PAN_LIVE_USER_IMG_ONLINE");
		
		
		if(img != null) {
			if(userData.getMonitored()) {
				img.report(context.loadImage("online"));
			}
			else {
				img.report(context.loadImage("offline"));
			}
			img.refresh();
		}
		
		//Set the current online state
		panel.getModel().put("LIVEUSER_BUNDLE_IS_ONLINE", userData.getMonitored());
	}
		
	public UserMenu(Session context, EmptyHolder session, GameClient services, ProfileData user, Boolean showOnline, UserSelectionListener callback, AppConstants.GameType menuHandler, String userName, Boolean truncateName) {
		this.context = context;
		this.session = session;
		this.services = services;
		// The viewer's own profile, captured once at construction and used for the adult check in
		// buildMenu.
		this.localUser = LoginHandler.currentUser(context);
		this.user = user;
		this.showOnline = showOnline;
		this.callback = callback;
		this.menuHandler = menuHandler;
		this.userName = userName;
		this.truncateName = truncateName;
	}
	
	public Component createPanel() {
		panel = context.createViewContainer(Session.Orientation.HORIZONTAL);
		// unregisterPanLogins finds the panel again by this name. The model keys set below are
		// read back by unregisterPanLogins, updateOnlineStatus, buildMenu and onAction.
		panel.setName("PAN_LIVE_USER_PAN_LOGIN");
		
		panel.getModel().put("LIVEUSER_BUNDLE_IUSER", user);
		// Starts as offline until a live update reports otherwise.
		panel.getModel().put("LIVEUSER_BUNDLE_IS_ONLINE", false);

		if(showOnline) {
			Reporter img = context.createPicture();
			img.setName("PAN_LIVE_USER_IMG_ONLINE");
			
			panel.addComponent(img);
		}
		
		BlinkingLabel lblLogin;
		String newUserName = userName;

		// Truncation needs all of these: truncateName set, a non-null name, a platform other than
		// the Java applet and desktop ones, and more than 10 characters. A 14-character name then
		// shows only its first 10.
		if(truncateName && userName != null && context.getPlatform() != AppConstants.Platform.JAVA_APPLET && context.getPlatform() != AppConstants.Platform.JAVA_DESKTOP && userName.length() > MAX_NAME_LENGTH) {
			newUserName = userName.substring(0, MAX_NAME_LENGTH);
		}
		
		lblLogin = context.createLabel();
		
		lblLogin.setText(newUserName);
		lblLogin.setAlignment(Session.TextSize.BIG);
		lblLogin.setColor(AppConstants.getGenderColor(user));
		lblLogin.setWeight(Session.FontStyle.UNDERLINED);
		lblLogin.setName("PAN_LIVE_USER_LBL_LOGIN");
		// The label gets its own copy of the profile, so a handler given the label can read it
		// from that component's model.
		lblLogin.getModel().put("LIVEUSER_BUNDLE_IUSER", user);
		lblLogin.setListener(this);
		
		panel.addComponent(lblLogin);
		
		if(showOnline) {
			// Only panels built with showOnline are attached to the live-user API; the others keep
			// the initial offline flag.
			services.getLiveUserPluginApi().attachBundle(session, user, panel);
		}
		
		return panel;
	}

	@Override
	public void onContext(Component parent) {
		ProfileData user = (ProfileData)parent.getModel().get("LIVEUSER_BUNDLE_IUSER");

		if(callback == null) {
			buildMenu(parent, user);
		}
		else {
			callback.onUserSelected(user);
		}
	}
	
	private void buildMenu(Component reference, ProfileData user) {
			// The viewer is looked up again here rather than taken from localUser, so
			// self-detection follows the current login.
			Boolean userIsSelf = LoginHandler.currentUser(context).equals(user);
			// Read from the panel field, not from reference, so the flag comes from the last panel
			// createPanel built.
			Boolean userIsOnline = (Boolean)panel.getModel().get("LIVEUSER_BUNDLE_IS_ONLINE");
			// A null result means the viewer has no moderator parameters. It then cannot unlock
			// the profile item by itself, and the moderator and admin sections are left out.
			IntPair moderator = ModeratorController.getParams(context);
			
			Menu menu = context.createChoiceDialog();
	
			menu.setTitle(user.getUserName());
			
			// User, Contact and List groups are built for every viewer; the Moderator and Admin
			// groups are added only when the parameters allow.
			MenuItem miUser = context.createMenuItem("MENU_USER", Translations.translate("PAN_LIVE_USER:USER"), null, this);
			menu.addItem(miUser);
		
			if((AppConstants.isAdult(user) && AppConstants.isAdult(localUser)) || moderator != null) {
				MenuItem miProfile = context.createMenuItem("MENU_USER_PROFILE", Translations.translate("PAN_LIVE_USER:PROFILE"), context.loadImage("profile"), this);
				miUser.addSubItem(miProfile);
			}
			
			MenuItem miUserGameRecords = context.createMenuItem("MENU_USER_GAME_RECORDS", Translations.translate("PAN_LIVE_USER:GAME_RECORDS"), context.loadImage("play"), this);
			miUser.addSubItem(miUserGameRecords);
			
			MenuItem miContact = context.createMenuItem("MENU_CONTACT", Translations.translate("PAN_LIVE_USER:CONTACT"), null, this);
			menu.addItem(miContact);
			
			MenuItem miContactPrivChat = context.createMenuItem("MENU_CONTACT_PRIVCHAT", Translations.translate("PAN_LIVE_USER:INSTANT_MESSAGE"), context.loadImage("privchat"), this);
			// Private chat is disabled for oneself, and for an offline target when online status
			// is tracked. Without tracking the flag stays false, so it is not consulted.
			if(userIsSelf || (!userIsOnline && showOnline)) {
				miContactPrivChat.setEnabled(false);
			}
			miContact.addSubItem(miContactPrivChat);
	
			MenuItem miContactMail = context.createMenuItem("MENU_CONTACT_MAIL", Translations.translate("PAN_LIVE_USER:SEND_KEYMAIL"), context.loadImage("mail"), this);
			if(userIsSelf) {
				miContactMail.setEnabled(false);
			}
			miContact.addSubItem(miContactMail);
		
			MenuItem miList = context.createMenuItem("MENU_LIST", Translations.translate("PAN_LIVE_USER:LIST"), null, this);
			menu.addItem(miList);
			
			// For each list type, the statuses are tried in declaration order. The first status
			// whose cached list holds the user wins; that list is stored under a property key
			// built from the type and status names.
			for(UserlistEntryType userlistType : UserlistEntryType.values()) {
				UserlistStatus userlistStatus = null;
				
				for(UserlistStatus testStatus : UserlistStatus.values()) {
					Boolean listFound = false;
					@SuppressWarnings("unchecked")
					Collection<UserlistEntry> userlist = (Collection<UserlistEntry>)context.getProperties().get("APP_BUNDLE_USERLIST_LIST" + userlistType + testStatus);
					
					if(userlist != null) { 
						for(UserlistEntry entry : userlist) {
							if(entry.getUser().equals(user)) {
								listFound = true;
								break;
							}
						}
					}
				
					if(listFound) {
						userlistStatus = testStatus;
						break;
					}
				}

				String userlistTitle = services.getUserListPluginApi().listTitle(userlistType);
				String userlistDescription = services.getUserListPluginApi().typeKey(userlistType);
				
				MenuItem miUserlistEntry;
				// A user on no list gets an add item, and an accepted one gets a remove item. Any
				// other status gets a disabled add item. Item names end in the type's ordinal, for
				// example ADD2 for the third type, and onAction decodes that back into the enum.
				if(userlistStatus == null) {
					miUserlistEntry = context.createMenuItem("MENU_LIST_USERLIST_ADD" + userlistType.ordinal(), userlistTitle, context.loadImage(userlistDescription), this);
				}
				else if(userlistStatus == UserlistStatus.ACCEPTED) {
					miUserlistEntry = context.createMenuItem("MENU_LIST_USERLIST_REMOVE" + userlistType.ordinal(), Translations.translate("PAN_LIVE_USER:REMOVE") + userlistTitle, context.loadImage(userlistDescription), this);
				}
				else {
					miUserlistEntry = context.createMenuItem("MENU_LIST_USERLIST_ADD" + userlistType.ordinal(), userlistTitle, context.loadImage(userlistDescription), this);
					miUserlistEntry.setEnabled(false);
				}
			
				if(userIsSelf) {
					miUserlistEntry.setEnabled(false);
				}
				
				miList.addSubItem(miUserlistEntry);
			}
		
			if(!userIsSelf && moderator != null) {
				MenuItem miModerator = context.createMenuItem("MENU_MODERATOR", Translations.translate("PAN_LIVE_USER:MODERATOR"), null, this);
				menu.addItem(miModerator);
				
				if(moderator.getFirst() > 0 && AppConstants.isAdult(this.user)) {
					MenuItem miModeratorNominate = context.createMenuItem("MENU_MODERATOR_NOMINATE", Translations.translate("PAN_LIVE_USER:NOMINATE"), context.loadImage("moderator_nominate"), this);
					miModerator.addSubItem(miModeratorNominate);
				}
	
				// Warn, like the first three admin items below, needs the target online or online
				// tracking off.
				if(userIsOnline || !showOnline) {
					MenuItem miModeratorWarn = context.createMenuItem("MENU_MODERATOR_WARN", Translations.translate("PAN_LIVE_USER:WARN"), context.loadImage("moderator_moderate"), this);
					miModerator.addSubItem(miModeratorWarn);
				}
						
				MenuItem miModeratorBan = context.createMenuItem("MENU_MODERATOR_BAN", Translations.translate("PAN_LIVE_USER:BAN"), context.loadImage("moderator_moderate"), this);
				miModerator.addSubItem(miModeratorBan);
				
				MenuItem miModeratorEraseProfile = context.createMenuItem("MENU_MODERATOR_ERASE_PROFILE", Translations.translate("PAN_LIVE_USER:ERASE_PROFILE"), context.loadImage("moderator_moderate"), this);
				miModerator.addSubItem(miModeratorEraseProfile);
				
				MenuItem miModeratorPornoPicture = context.createMenuItem("MENU_MODERATOR_PORNO_PICTURE", Translations.translate("PAN_LIVE_USER:PORNO_PICTURE"), context.loadImage("pornpic"), this);
				miModerator.addSubItem(miModeratorPornoPicture);
			}
		
			// The admin section depends on the first moderator value passing isAtLeastMaxAge.
			// Unlike the moderator section, it is built even when the target is oneself.
			if(moderator != null && AppConstants.isAtLeastMaxAge(moderator.getFirst())) {
				MenuItem miAdmin = context.createMenuItem("MENU_ADMIN", Translations.translate("PAN_LIVE_USER:ADMIN"), null, this);
				menu.addItem(miAdmin);
				
				if(userIsOnline || !showOnline) {
					MenuItem adminServerMessage = context.createMenuItem("MENU_ADMIN_SEND_SERVER_MESSAGE", Translations.translate("PAN_LIVE_USER:SEND_SERVER_MESSAGE"), context.loadImage("talk"), this);
					miAdmin.addSubItem(adminServerMessage);
					
					MenuItem adminForceDisconnect = context.createMenuItem("MENU_ADMIN_FORCE_DISCONNECT", Translations.translate("PAN_LIVE_USER:FORCE_DISCONNECT"), context.loadImage("disconnect"), this);
					miAdmin.addSubItem(adminForceDisconnect);
					
					MenuItem adminShowInterstitialAd = context.createMenuItem("MENU_ADMIN_SHOW_INTERSTITIAL_AD", Translations.translate("PAN_LIVE_USER:SHOW_INTERSTITIAL_AD"), context.loadImage("ads"), this);
					miAdmin.addSubItem(adminShowInterstitialAd);
				}
				
				MenuItem adminSetAdFreeLevel = context.createMenuItem("MENU_ADMIN_OVERRIDE_ADS_LEVEL", Translations.translate("PAN_LIVE_USER:OVERRIDE_ADS_LEVEL"), context.loadImage("ads"), this);
				miAdmin.addSubItem(adminSetAdFreeLevel);
			}
		
		menu.populate(reference);
	}

	@Override
	public void onAction(Component reference, MenuItem item) {
		// The profile comes from the clicked component's model, and moderator parameters are
		// fetched again for each action.
		ProfileData user = (ProfileData)reference.getModel().get("LIVEUSER_BUNDLE_IUSER");
		IntPair moderator = ModeratorController.getParams(context);
		
		if(item.getName().equals("MENU_USER_PROFILE")) {
			services.getProfilePlugin().requestProfile(session, user);
		}
		else if(item.getName().equals("MENU_USER_GAME_RECORDS")) {
			new GameRecordsForm(context, services, session, user).showRecords(menuHandler);
		}
		else if(item.getName().equals("MENU_CONTACT_PRIVCHAT")) {
			PrivateChatWindow window = new PrivateChatWindow(context, services, session, user);
			window.open(true);
		}
		else if(item.getName().equals("MENU_CONTACT_MAIL")) {
			MailFormController controller =  new MailFormController(context, services, session);
			controller.open(true);
			controller.onSendSuccess(user.getUserName());
		}
		else if(item.getName().startsWith("MENU_LIST_USERLIST_ADD")) {
			Integer index = Integer.decode(item.getName().substring("MENU_LIST_USERLIST_ADD".length()));
			UserlistEntryType type = UserlistEntryType.values()[index];
			services.getUserListPlugin().addUser(session, type, user);
		}
		else if(item.getName().startsWith("MENU_LIST_USERLIST_REMOVE")) {
			Integer index = Integer.decode(item.getName().substring("MENU_LIST_USERLIST_REMOVE".length()));
			UserlistEntryType type = UserlistEntryType.values()[index];
			services.getUserListPlugin().removeUser(session, type, user);
		}
		else if(item.getName().equals("MENU_MODERATOR_NOMINATE")) {
			services.getModeratorPlugin().nominate(session, moderator, user);
		}
		else if(item.getName().equals("MENU_MODERATOR_WARN")) {
			new WarnDialog(context, session, services, user).show();
		}
		else if(item.getName().equals("MENU_MODERATOR_BAN")) {
			new BanDialog(context, session, services, user).show();
		}
		else if(item.getName().equals("MENU_MODERATOR_ERASE_PROFILE")) {
			// Erasing a profile is not sent directly. The translated confirmation text, with %1
			// replaced by the user's name, is handed to the context with a callback, and the
			// moderation request goes out only when onComplete runs.
			AppConstants.Callback callback = new AppConstants.Callback() {
					@Override
					public void onComplete() {
						services.getModeratorPlugin().sendModerate(session, moderator, user, ModerationListener.ModerationType.ERASE_PROFILE, null, null, null, false);
					}
				};
			
			String message = Translations.translate("PAN_LIVE_USER:CONFIRM_ERASE_PROFILE").replace("%1", user.getUserName());
			context.storeValue(message, callback);
		}
		else if(item.getName().equals("MENU_MODERATOR_PORNO_PICTURE")) {
			services.getModeratorPlugin().reportPicture(session, moderator, user);
		}
		else if(item.getName().equals("MENU_ADMIN_SEND_SERVER_MESSAGE")) {
			new BroadcastDialog(context, session, services, user).show();
		}
		else if(item.getName().equals("MENU_ADMIN_FORCE_DISCONNECT")) {
			services.getAdminPlugin().forceDisconnect(session, moderator, user);
		}
		else if(item.getName().equals("MENU_ADMIN_SHOW_INTERSTITIAL_AD")) {
			services.getAdsPlugin().showInterstitial(session, moderator, user);
		}
		else if(item.getName().equals("MENU_ADMIN_OVERRIDE_ADS_LEVEL")) {
			services.getAdsPlugin().overrideAdsLevel(session, moderator, user);
		}
	}

	/**
	 * Receives the chosen profile instead of the menu when a UserMenu is built with a non-null
	 * callback.
	 */
	public interface UserSelectionListener {
		public void onUserSelected(ProfileData selectedUser);
	}
}
