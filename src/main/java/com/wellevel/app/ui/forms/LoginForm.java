/*
 * Builds and runs the login window. show loads the saved preferences, picks a language, creates
 * the controls, applies translated labels, and may open the registration form. Pressing OK sends
 * the saved password hash, or a SHA-1 of the typed password, and writes login, hash and
 * remember-me into the form's properties. It then hands a LoginInfo to the AuthFlow taken from the
 * client at construction. A language change retranslates every label and rebuilds the main menu,
 * and is kept in a static field. That field, like the register-shown flag, is shared by all later
 * LoginForm instances.
 */
package com.wellevel.app.ui.forms;

import static com.wellevel.b.b.a.auth.ClientEvents.LOGIN_DELAY;
import static com.wellevel.b.b.a.auth.ClientEvents.RECONNECT_DELAY;
import static com.wellevel.translation.Translations.LANGUAGES;

import com.wellevel.client.gui.toolkit.containers.AlignedContainer.Alignment;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.app.net.GameClient;
import com.wellevel.b.b.a.auth.LoginInfo;
import com.wellevel.b.b.a.auth.Sha1Hasher;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.ValueStore.PropertyDef;
import com.wellevel.chat.render.ValueStore.ValueType;
import com.wellevel.chat.render.PropertyBag;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.ChangeListener;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.translation.Translations;
import com.wellevel.translation.Translations.Language;
import com.wellevel.translation.Translations.LanguageInfo;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.CountedInput;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.ObjectComponent;
import com.wellevel.ui.base.TextNumberInput;
import com.wellevel.ui.base.ToggleText;
import com.wellevel.ui.base.NumberInput.ClickListener;

import java.util.Collection;
import java.util.Vector;

public class LoginForm implements ContextListener, ChangeListener {
	/**
	 * Once the user picks a language in any LoginForm, later calls to show use this choice instead
	 * of the stored or detected language.
	 */
	private static Language selectedLanguage = null;
    /**
     * Static, so the automatic registration prompt opens at most once while this class is loaded,
     * however many login forms are built.
     */
    private static Boolean registerShown = false;
    
	private EmptyHolder holder;
	private Control form;

    private BlinkingLabel langLabel;
    private BlinkingLabel nickLabel;
    private CountedInput nickInput;
    private BlinkingLabel passwordLabel;
    private TextNumberInput passwordInput;
    private ToggleText rememberMe;
    private ItemComponent okButton;
    private BlinkingLabel notMemberLabel;
    private ItemComponent registerButton;

    /**
     * Combined with the login by AppConstants.encodeValue when sending, and passed on unchanged to
     * RegisterForm.
     */
    private Integer seed;
    private Long moderationId;
    /**
     * Holds the stored password hash. Clicking the password field empties it, which makes OK hash
     * the typed text instead of reusing this value.
     */
    private String savedPassword;
    private Session ui;
    private GameClient app;
    private AuthFlow authFlow;
    
    public LoginForm(Session u, GameClient a, EmptyHolder h, Integer s) {
    	ui = u;
    	app = a;
    	// Each construction calls startThread, and this form keeps the AuthFlow it returns for
    	// sending the login.
    	authFlow = app.startThread();
    	holder = h;
    	seed = s;
    }   
    
    public void show() {
        form = ui.getComponent("FORM_LOGIN");
        if (form != null) {
            form.toFront();
        }
        else {
            form = ui.addComponent(false,"FORM_LOGIN", false, true);
            Collection<PropertyDef> loginProperties = new Vector<PropertyDef>();
            loginProperties.add(new PropertyDef(ValueType.STRING,"PREFS_LANG"));
            loginProperties.add(new PropertyDef(ValueType.STRING,"PREFS_LOGIN"));
            loginProperties.add(new PropertyDef(ValueType.STRING,"PREFS_PASSWORD"));
            loginProperties.add(new PropertyDef(ValueType.BOOLEAN,"PREFS_REMEMBERME"));
            loginProperties.add(new PropertyDef(ValueType.LONG,"PREFS_MODERATIONID"));
            loginProperties.add(new PropertyDef(ValueType.BOOLEAN,"PREFS_LOGGEDONCE"));
            // Only the six keys listed above are loaded; the bag is then read by the same names
            // with casts matching each declared ValueType.
            PropertyBag preferences = ui.getPreferences().loadAll(loginProperties);

            String language = (String)preferences.get("PREFS_LANG");
            // A missing or empty stored language falls back to the one the session detects.
            if(language == null || language.length() == 0) {
                language = ui.detectLanguage().toString();
            }
            Language detected = Language.EN;
            if(selectedLanguage==null) {
                // The loop ends with the enum value whose string equals language, or EN if none
                // does. For values [EN, X, Y] with language equal to Y's string, detected goes EN,
                // EN, then Y; a non-matching value is replaced by the previous result, so it never
                // overwrites a match.
                for(Language l : Language.values()) {
                    if(!l.toString().equals(language)) l = detected;
                    detected = l;
                }
            }
            else detected = selectedLanguage;
            String login = (String)preferences.get("PREFS_LOGIN");
            savedPassword = (String)preferences.get("PREFS_PASSWORD");
            Boolean remembered = (Boolean)preferences.get("PREFS_REMEMBERME");
            moderationId = (Long)preferences.get("PREFS_MODERATIONID");                
            // The stored moderation id is given to the user plugin API here and also kept in the
            // field for the LoginInfo built on OK.
            app.getUserPluginApi().memorizeModerationId(moderationId);                

            Boolean loggedOnce = (Boolean)preferences.get("PREFS_LOGGEDONCE");

            // a saved login counts as having logged on before
            if(login!=null && login.length() > 0) {
                loggedOnce = true;
            }
            // create credential controls.
            CompositeContainer loginContainer = ui.createViewContainer(Orientation.VERTICAL);
            langLabel = ui.createLabel();
            loginContainer.addComponent(langLabel);
            ObjectComponent languageList = ui.createSpinner();
            // Each option pairs a Language value with its display name, so the spinner's selected
            // object is a Language, which onChanged relies on when it casts.
            for (LanguageInfo lang : LANGUAGES) { languageList.addOption(lang.language,lang.name);}
            languageList.selectObject(detected);
            // Registers this form so that onChanged runs when the user picks another language.
            languageList.addObjectListener(this);
            loginContainer.addComponent(languageList);

            nickLabel = ui.createLabel();
            loginContainer.addComponent(nickLabel);
            nickInput = ui.createTextInput(ButtonSize.NORMAL);
            nickInput.setValue(LOGIN_DELAY);
            nickInput.setText(login);
            loginContainer.addComponent(nickInput);

            passwordLabel = ui.createLabel();
            loginContainer.addComponent(passwordLabel);
            passwordInput = ui.createTextField();
            passwordInput.setValue(RECONNECT_DELAY);
            // A stored hash puts only its first ten characters in the field, so the field shows
            // that a password is saved; OK sends the full savedPassword, not this text.
            if(savedPassword.length() > 0) {
                passwordInput.setText(savedPassword.substring(0, 10));
            }
            // Touching the field discards the saved hash, so whatever is typed next is hashed on
            // OK.
            passwordInput.addListener(new ClickListener() {
                @Override
                public void onClick(Component f) { savedPassword = ""; }
            });
            loginContainer.addComponent(passwordInput);

            rememberMe = ui.createCheckBox();
            rememberMe.setChecked(remembered);
            loginContainer.addComponent(rememberMe);

            okButton = ui.createIconButton(ButtonSize.NORMAL);
            okButton.setName("BTN_OK");
            // OK and Register both report to this form's onContext, which tells them apart by
            // reference.
            okButton.addItem(this);
            loginContainer.addComponent(okButton);
            loginContainer.addComponent(ui.createEmptyCell());

            CompositeContainer notmemberContainer = ui.createViewContainer(Orientation.HORIZONTAL);
            loginContainer.addComponent(notmemberContainer);
            notMemberLabel = ui.createLabel();
            notmemberContainer.addComponent(notMemberLabel);
            notmemberContainer.addComponent(ui.createEmptyCell());
            registerButton = ui.createIconButton(ButtonSize.NORMAL);
            registerButton.setName("BTN_REGISTER");
            registerButton.addItem(this);
            notmemberContainer.addComponent(registerButton);

            CompositeContainer loginHolder = ui.createAligned(Orientation.VERTICAL);
            loginHolder.addComponentWithData(loginContainer,Alignment.TOP);
            // This must run after every label and button above exists, because it sets their text,
            // and before paint so the first drawing is already translated.
            applyLanguage(detected);

            form.setContainer(ui.createPanelFor(loginHolder));
            form.paint();

            // Focus is requested after paint, once the window is on screen.
            nickInput.requestFocus();

            // Show registration once if account has not logged on once.
            if(!loggedOnce && !registerShown) {
                // The static flag is set before the form opens, so a second LoginForm built
                // meanwhile will not open it again.
                registerShown = true;
                showRegisterForm();
            }
        }
    }
    
    @Override
    public void onContext(Component f) {
        if (f == okButton) {
        	// Both buttons are deselected before the request is sent.
        	okButton.setSelected(false);
        	registerButton.setSelected(false);
            String login = nickInput.getLabel();
            String password = passwordInput.getLabel();
            String seededLnickself = AppConstants.encodeValue(login, seed);
            String bufferedPassword;
            // A non-empty saved hash is sent as it is, because it was already hashed when stored.
            // Otherwise the typed password is hashed with SHA-1 here.
            if(savedPassword.length() > 0) bufferedPassword = savedPassword;
            else bufferedPassword = new Sha1Hasher().sha1(password);
            // These use the same keys that show loads from preferences. Login and hash are written
            // whether or not remember-me is checked, and the flag is written beside them.
            form.getProperties().put("PREFS_LOGIN",login);
            form.getProperties().put("PREFS_PASSWORD",bufferedPassword);
            form.getProperties().put("PREFS_REMEMBERME",rememberMe.isChecked());
            // The LoginInfo carries the seeded login, the platform, the plain login, the hash, the
            // current translation language and the stored moderation id.
            LoginInfo credentials = new LoginInfo(seededLnickself,ui.getPlatform(),login,bufferedPassword,Translations.getLanguage(),moderationId);
            authFlow.sendLogin(holder,credentials);
        }
        else if (f == registerButton) {
            showRegisterForm();
        }
    }

    private void showRegisterForm() {
        // The login window is deactivated before the registration form opens;
        // RegisterForm.onAction opens a LoginForm again.
        form.activate(false);
        new RegisterForm(ui,app,holder,seed).show();
    }

    @Override
    public void onChanged(Component f) {
        // The cast holds only because the language spinner is the one component this form
        // registers as its change source.
        Language language = (Language)((ObjectComponent)f).getSelectedObject();
        applyLanguage(language);
        // The choice is stored only after it has been applied, and it persists for later LoginForm
        // instances.
        selectedLanguage = language;
    }

    private void applyLanguage(Language language) {
        // The session language is switched first so every translate call below, and the rebuilt
        // main menu, return text in the new language.
        ui.setLanguage(language);
        new MainMenu(ui,holder,app,false).build();

        form.setLabel(Translations.translate("FRM_LOGIN:LOGIN"));
        form.setTooltip(ui.loadImage("login"),Translations.translate("FRM_LOGIN:LOGIN"));
        langLabel.setText(Translations.translate("FRM_LOGIN:LANG"));
        nickLabel.setText(Translations.translate("FRM_LOGIN:NICKNAME"));
        passwordLabel.setText(Translations.translate("FRM_LOGIN:PASSWORD"));
        rememberMe.setToggleText(Translations.translate("FRM_LOGIN:REMEMBER_ME"));
        // The OK label comes from AppConstants' common strings, not from a FRM_LOGIN key.
        okButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.OK));
        notMemberLabel.setText(Translations.translate("FRM_LOGIN:NOT_MEMBER_YET"));
        registerButton.setItemLabel(ui.loadImage("register"),Translations.translate("FRM_LOGIN:REGISTER"));
    }
}
