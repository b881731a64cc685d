/*
 * Reacts to authentication events decoded by AuthFlow and drives the UI. At startup it shows
 * either an update dialog or the login form. It reports registration and login failures in the
 * status line. On a successful login it stores the profile, saves preferences and builds the main
 * menu. State shared between calls lives in the startCode field, in session properties (the
 * current user and credentials remembered during registration), and in preferences written by
 * savePrefs. Requests go back out through the AuthFlow dispatcher.
 */
package com.wellevel.app.ui.forms;

import com.wellevel.chat.panel.TextDialog;
import com.wellevel.app.net.GameClient;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.PropertyBag;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.ValueStore.Property;
import com.wellevel.chat.render.ValueStore.PropertyDef;
import com.wellevel.chat.render.ValueStore.ValueType;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.b.b.a.auth.ClientEvents;
import com.wellevel.b.b.a.auth.LogEntry;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.translation.Translations;

import java.util.Collection;
import java.util.Vector;

public class LoginHandler implements ClientEvents {
	/**
	 * Set only when onStartApp opens the login form; onLogoutOk and the register retry callback
	 * reuse whatever value it holds at that point.
	 */
	private Integer startCode;
	private Session session;
	private GameClient client;
	private AuthFlow dispatcher;
	/**
	 * Reads the profile that onLoginOk stores under this key and casts it back to ProfileData.
	 */
	public static ProfileData currentUser(Session session) { return (ProfileData)session.getProperties().get("APP_BUNDLE_MY_IUSER"); }
	
	/**
	 * Set from the LOGIN_OK packet and returned by isRateAvailable; it is false until the first
	 * login.
	 */
	private Boolean loggedIn;

	public LoginHandler(Session session, GameClient client, AuthFlow dispatcher) {
		this.session = session;
		this.client = client;
		this.dispatcher = dispatcher;
		this.loggedIn = false;
	}
	
	@Override public void askStartApp(EmptyHolder context) {
		dispatcher.requestStart(context,session.buildReport());
	}
	@Override public void onConnected(EmptyHolder context) {
	}
	@Override public void onStartApp(EmptyHolder context, Integer version, Integer code) {
		// For example, with clientVersion 3 and a server version of 4, the update dialog opens and
		// startCode is left unchanged; with a server version of 3 or lower, the code is stored and
		// the login form opens.
		if (AppConstants.clientVersion < version) {
			new UpdateDialog(session).show();
		} else {
			startCode=code;
			new LoginForm(session, client, context, startCode).show();
		}
	}
	@Override public void onRegisterOk(EmptyHolder context) {
		// Persists whatever login and password rememberCredentials last put in the session
		// properties, so a retried registration saves the proposed login.
		savePreferences();
		session.setWindowTitle(Translations.translate("FUNCLI_USER:REGISTER_SUCCESS"));
		Control registerForm = session.getComponent("FORM_REGISTER");
		if (registerForm != null) registerForm.activate(false);
	}
	@Override public void onRegisterError(final EmptyHolder context, LoginError reason, final LogEntry entry) {
		// retry becomes true only when the login is taken and the server sent a proposed entry.
		Boolean retry=false;
		String statusMessage=null;
		switch (reason) {
		  // %1 is replaced with the retry limit constant and %2 with the login delay constant.
		  case LOGIN_FORMAT_LENGTH   : statusMessage = Translations.translate("FUNCLI_USER:LOGIN_FORMAT_LENGTH").replace("%1",MAX_RETRY_LIMIT.toString()).replace("%2",LOGIN_DELAY.toString()); break;
		  case LOGIN_FORMAT_CHARS    : statusMessage = Translations.translate("FUNCLI_USER:LOGIN_FORMAT_CHARS"); break;
		  case LOGIN_FORMAT_FIRST_CHAR_LETTER : statusMessage = Translations.translate("FUNCLI_USER:LOGIN_FORMAT_FIRST_CHAR_LETTER"); break;
		  case LOGIN_ALREADY_TAKEN   :
			  statusMessage = Translations.translate("FUNCLI_USER:LOGIN_ALREADY_TAKEN");
			  if (entry != null) {
				  retry=true;
				  // The proposed login, taken from entry.getAuthor(), is added on a new line below
				  // the message.
				  statusMessage += "\n"+Translations.translate("FUNCLI_USER:PROPOSE_LOGIN").replace("%1",entry.getAuthor());
			  }
			  break;
		  case GENDER_NOT_SEIZURED     : statusMessage = Translations.translate("FUNCLI_USER:GENDER_NOT_SEIZURED"); break;
          case BIRTHDATE_NOT_SEIZURED  : statusMessage = Translations.translate("FUNCLI_USER:BIRTHDATE_NOT_SEIZURED"); break;
          case BIRTHDATE_TOO_YOUNG     : statusMessage = Translations.translate("FUNCLI_USER:BIRTHDATE_TOO_YOUNG"); break;
		  default :
				System.err.println("error registerError");
				// A reason without a case prints a line and ends the process with status 1.
				System.exit(1);			 
			 break;
		}
		
		if (retry) {
			AppConstants.Callback callback = new AppConstants.Callback() {
				@Override public void onComplete() {
				    // Remembers the proposed login and body, encodes the author with startCode
				    // into the title, then resends the same entry as a new registration.
				    rememberCredentials(entry.getAuthor(), entry.getBody());
					final String encodedLogin=AppConstants.encodeValue(entry.getAuthor(),startCode);
					entry.setTitle(encodedLogin);
					dispatcher.sendRegister(context, entry);
				}
			};
			// The resend happens only when the session completes this callback; without a retry,
			// only the status text is shown.
			session.storeValue(statusMessage, callback);
		} else {
			session.setStatus(statusMessage);
		}
		
		// After every registration error, both buttons of the register form, if present, have
		// their selected state set to true.
		Control registerForm = session.getComponent("FORM_REGISTER");
		if (registerForm != null) {
			((ItemComponent)registerForm.findComponent("BTN_OK")).setSelected(true);
			((ItemComponent)registerForm.findComponent("BTN_CANCEL")).setSelected(true);
		}
	}
	@Override public void rememberCredentials(String login, String password){
		session.getProperties().put("APP_BUNDLE_MEMORIZE_REGISTERED_LOGIN", login);
		session.getProperties().put("APP_BUNDLE_MEMORIZE_REGISTERED_PASSWORD", password);
	}
	@Override public void memorizeModerationId(final Long moderationId) {
		session.getProperties().put("APP_BUNDLE_MEMORIZE_MODERATION_ID", moderationId);
	}
	/**
	 * rememberme and loggedonce are fixed to true here, so savePrefs writes the remembered login
	 * and password rather than blanking them.
	 */
	private void savePreferences() {
		String login    =(String) session.getProperties().get("APP_BUNDLE_MEMORIZE_REGISTERED_LOGIN");
		String password =(String) session.getProperties().get("APP_BUNDLE_MEMORIZE_REGISTERED_PASSWORD");
		Long moderationId =(Long) session.getProperties().get("APP_BUNDLE_MEMORIZE_MODERATION_ID");
		Boolean rememberme = true;
		Boolean loggedonce = true;
		savePrefs(login, password, rememberme, moderationId, loggedonce);
	}
	/**
	 * Writes six properties in a single storeAll. When rememberme is null or false, the login and
	 * password are stored as empty strings and the flag as false, so credentials persist only when
	 * it is explicitly true.
	 */
	private void savePrefs(String login, String password, Boolean rememberme, Long moderationId, Boolean loggedonce) {
		Collection<Property> properties = new Vector<Property>();
		properties.add(new Property(new PropertyDef(ValueType.STRING,"PREFS_LANG"), Translations.getLanguage().toString()));

		if (rememberme!=null && rememberme) {
			properties.add(new Property(new PropertyDef(ValueType.STRING,"PREFS_LOGIN"),   login));
			properties.add(new Property(new PropertyDef(ValueType.STRING,"PREFS_PASSWORD"),password));
			properties.add(new Property(new PropertyDef(ValueType.BOOLEAN,"PREFS_REMEMBERME"),rememberme));
		} else {
			properties.add(new Property(new PropertyDef(ValueType.STRING,"PREFS_LOGIN"),""));
			properties.add(new Property(new PropertyDef(ValueType.STRING,"PREFS_PASSWORD"),""));
			properties.add(new Property(new PropertyDef(ValueType.BOOLEAN,"PREFS_REMEMBERME"),false));			
		}
		
		// moderationId is stored as given in both branches, null included.
		properties.add(new Property(new PropertyDef(ValueType.LONG,"PREFS_MODERATIONID"),moderationId));
		properties.add(new Property(new PropertyDef(ValueType.BOOLEAN,"PREFS_LOGGEDONCE"),loggedonce));

		session.getPreferences().storeAll(properties);
	}
	
	/**
	 * Loads all six preferences and writes them back unchanged except the moderation id, which is
	 * replaced. The definitions use the same value types as savePrefs so that the casts below
	 * match what was stored.
	 */
	public void acknowledge(final Long moderationId) {
		Collection<PropertyDef> propertiesDef = new Vector<PropertyDef>();
		propertiesDef.add(new PropertyDef(ValueType.STRING,"PREFS_LANG"));
		propertiesDef.add(new PropertyDef(ValueType.STRING,"PREFS_LOGIN"));
		propertiesDef.add(new PropertyDef(ValueType.STRING,"PREFS_PASSWORD"));
		propertiesDef.add(new PropertyDef(ValueType.BOOLEAN,"PREFS_REMEMBERME"));
		propertiesDef.add(new PropertyDef(ValueType.LONG,"PREFS_MODERATIONID"));
		propertiesDef.add(new PropertyDef(ValueType.BOOLEAN,"PREFS_LOGGEDONCE"));
		PropertyBag props = session.getPreferences().loadAll(propertiesDef);

  	    String lang = (String) props.get("PREFS_LANG");
		String login    =(String) props.get("PREFS_LOGIN");
		String password =(String) props.get("PREFS_PASSWORD");
		Boolean rememberme =(Boolean) props.get("PREFS_REMEMBERME");
		Boolean loggedonce =(Boolean) props.get("PREFS_LOGGEDONCE");
		
		Collection<Property> properties = new Vector<Property>();
		properties.add(new Property(new PropertyDef(ValueType.STRING,"PREFS_LANG"), lang));
		properties.add(new Property(new PropertyDef(ValueType.STRING,"PREFS_LOGIN"),login));
		properties.add(new Property(new PropertyDef(ValueType.STRING,"PREFS_PASSWORD"),password));
		properties.add(new Property(new PropertyDef(ValueType.BOOLEAN,"PREFS_REMEMBERME"),rememberme));
		properties.add(new Property(new PropertyDef(ValueType.LONG,"PREFS_MODERATIONID"),moderationId));
		properties.add(new Property(new PropertyDef(ValueType.BOOLEAN,"PREFS_LOGGEDONCE"),loggedonce));
		session.getPreferences().storeAll(properties);
	}

	@Override public void onLoginOk(final EmptyHolder context, final ProfileData profile, final Boolean loggedIn) {
		this.loggedIn = loggedIn;
		// The profile is put in the session before the main menu is built, and currentUser reads
		// it from there.
		session.getProperties().put("APP_BUNDLE_MY_IUSER",profile);
		session.setSettings(profile.getGender());
		session.setFontSize(profile.getAge());
		
		Control loginForm = session.getComponent("FORM_LOGIN");
		// loginForm is dereferenced without a null check, so handling LOGIN_OK requires a
		// component registered as FORM_LOGIN.
		String login    =(String) loginForm.getProperties().get("PREFS_LOGIN");
		String password =(String) loginForm.getProperties().get("PREFS_PASSWORD");
		Boolean rememberme =(Boolean) loginForm.getProperties().get("PREFS_REMEMBERME");
		Boolean loggedonce = true; 
		// Each successful login resets the stored moderation id to -1. rememberme comes from the
		// form, so a false or missing value blanks the saved credentials.
		savePrefs(login, password, rememberme, Long.valueOf(-1L),loggedonce);
		
		client.getUserSettingsPluginApi().applyAll(context);
		
		loginForm.activate(false);
		new MainMenu(session,context,client,true).build();
		session.refresh();
				
		if (!loggedIn && (session.getGameType() != GameType.CHAT && session.getGameType() != GameType.FORUM)) {
		}
	}
	
	public Boolean isRateAvailable() { return loggedIn; }
	@Override public void onLoginError(final EmptyHolder context, final ServerError reason) {
		// The reason text is appended directly to the generic message; reasons not listed leave
		// only the generic text.
		String message=Translations.translate("FUNCLI_USER:LOGIN_ERROR");
		switch (reason) {
		case LOGIN_ERROR:
			message+=Translations.translate("FUNCLI_USER:REASON_LOGIN_ERROR"); break;
        case SERVER_IS_FULL:
            message+=Translations.translate("FUNCLI_USER:REASON_SERVER_IS_FULL"); break;
        case DOUBLE_CONNECTION_RETRY:
            message+=Translations.translate("FUNCLI_USER:REASON_DOUBLE_CONNECTION_RETRY"); break;
        default:
            break;
        }
		session.setStatus(message);
		Control loginForm = session.getComponent("FORM_LOGIN");
		if (loginForm != null) {
			((ItemComponent)loginForm.findComponent("BTN_OK")).setSelected(true);
			((ItemComponent)loginForm.findComponent("BTN_REGISTER")).setSelected(true);
		}
	}
	@Override public void onLogoutOk(final EmptyHolder context) {
		// Resets the session, rebuilds the menu with the false flag, and reopens the login form
		// with the code kept from START_APP.
		session.reset();
		new MainMenu(session,context,client,false).build();
		new LoginForm(session,client, context,startCode).show();
	}
	
	@Override public void onForceLogout(final EmptyHolder context, final String login, final ModerationEvent reason) {
		// Logs out before the reason is checked. MODERATION sets no status; any other reason shows
		// a message with the given login in place of %1.
		logout(context);
		switch(reason) {
		case MODERATION:
			break;
		default:
			String message=Translations.translate("FUNCLI_USER:FORCE_LOGOUT").replace("%1",login);
			session.setStatus(message);
				break;
		}
	}
	public void logout(final EmptyHolder context) {
		// The session is reset immediately, but the logout request is queued through runLater and
		// sent later via client.startThread().
		session.reset();
		session.runLater(new Runnable() { @Override public void run() {
			LoginHandler.this.client.startThread().handle(context);}} );
	}
	
	@Override public void onTos(final EmptyHolder context, final String tos) {
		// Shows the received terms text in a dialog whose title is the translated TOS key.
		new TextDialog(session, Translations.translate("FUNCLI_USER:TOS"),tos).show();
	}
}
