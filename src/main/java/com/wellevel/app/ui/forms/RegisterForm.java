/*
 * Builds the registration window and checks its input before sending. show lays out nickname,
 * password and confirmation, gender, birth date, a captcha on applet and desktop only, a terms
 * link, and OK and Cancel buttons. OK checks the captcha first, then that both passwords match,
 * then that the password is at least MAX_PACKET_RETRIES characters long. Only after all three
 * checks does it hash the password with SHA-1, hand nick and hash to the user plugin API, and send
 * a LogEntry through the AuthFlow. The form is also the window's action listener, and onAction
 * opens a LoginForm before completing the callback it receives.
 */
package com.wellevel.app.ui.forms;

import static com.wellevel.b.b.a.auth.ClientEvents.LOGIN_DELAY;
import static com.wellevel.b.b.a.auth.ClientEvents.MAX_PACKET_RETRIES;
import static com.wellevel.b.b.a.auth.ClientEvents.RECONNECT_DELAY;

import com.wellevel.client.gui.toolkit.containers.AlignedContainer.Alignment;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.app.net.GameClient;
import com.wellevel.b.b.a.auth.LogEntry;
import com.wellevel.b.b.a.auth.Sha1Hasher;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Control.ActionListener;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.FontStyle;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.Callback;
import com.wellevel.protocol.data.AppConstants.Gender;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.CountedInput;
import com.wellevel.ui.base.DateComponent;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.ObjectHolder;
import com.wellevel.ui.base.TextNumberInput;

import java.util.Date;

public class RegisterForm implements ContextListener, ActionListener {
	private EmptyHolder holder;
	private Control form;

	private CountedInput nickInput;
	private TextNumberInput passwordInput;
	private TextNumberInput confirmInput;
	private ObjectHolder genderHolder;
	private DateComponent birthDate;
	/**
	 * Set on applet and desktop to a number from 1000 to 9999 by refreshCaptcha, and set to null
	 * on Android and BlackBerry.
	 */
	private Integer captchaCode;
	/**
	 * This label and the captcha input are created only on applet and desktop; elsewhere they stay
	 * null and are never touched.
	 */
	private BlinkingLabel captchaLabel;
	private CountedInput captchaInput;
	private ItemComponent okButton;
	private ItemComponent cancelButton;

	private Integer seed;
	private Session ui;
	private GameClient app;
	private AuthFlow authFlow;
	

	public RegisterForm(Session u, GameClient a, EmptyHolder h, Integer s) {
    	ui = u;
    	app = a;
    	// Each construction calls startThread and keeps the returned AuthFlow for the register and
    	// terms requests.
    	authFlow = app.startThread();
    	holder = h;
    	seed = s;
    }   

	public void show() {	
        form = ui.getComponent("FORM_REGISTER");
        if (form != null) form.toFront();
        else {
            form = ui.addComponent(false,"FORM_REGISTER",true,true);
            // Makes this form receive the window's onAction calls, which reopen the login form.
            form.setListener(this);
            form.setLabel(Translations.translate("FRM_REGISTER:REGISTER"));
            form.setTooltip(ui.loadImage("register"),Translations.translate("FRM_REGISTER:REGISTER"));

            CompositeContainer registerHolder = ui.createViewContainer(Orientation.VERTICAL);

            BlinkingLabel registerExplainLabel = ui.createLabel();
            registerExplainLabel.setText(Translations.translate("FRM_REGISTER:EXPLAIN"));
            registerExplainLabel.setColor(Color.ORANGE);
            registerHolder.addComponent(registerExplainLabel);

            BlinkingLabel registerNicknameLabel = ui.createLabel();
            registerNicknameLabel.setText(Translations.translate("FRM_REGISTER:NICKNAME"));
            registerHolder.addComponent(registerNicknameLabel);
            
            nickInput = ui.createTextInput(ButtonSize.NORMAL);
            nickInput.setValue(LOGIN_DELAY);
            registerHolder.addComponent(nickInput);

            BlinkingLabel registerPasswordLabel = ui.createLabel();
            registerPasswordLabel.setText(Translations.translate("FRM_REGISTER:PASSWORD"));
            registerHolder.addComponent(registerPasswordLabel);

            passwordInput = ui.createTextField();
            passwordInput.setValue(RECONNECT_DELAY);
            registerHolder.addComponent(passwordInput);

            BlinkingLabel registerConfirmLabel = ui.createLabel();
            registerConfirmLabel.setText(Translations.translate("FRM_REGISTER:CONFIRM_PASSWORD"));
            registerHolder.addComponent(registerConfirmLabel);

            confirmInput = ui.createTextField();
            confirmInput.setValue(RECONNECT_DELAY);
            registerHolder.addComponent(confirmInput);
            
            BlinkingLabel registerGenderLabel = ui.createLabel();
            registerGenderLabel.setText(Translations.translate("FRM_REGISTER:GENDER"));
            registerHolder.addComponent(registerGenderLabel);
            
            genderHolder = ui.createChoiceGroup();
            genderHolder.setObjectWithItem(Gender.MALE, ui.loadImage("male"));
            genderHolder.setObjectWithItem(Gender.FEMALE, ui.loadImage("female"));
            // No gender is selected at first, so OK can pass a null gender into the LogEntry if
            // the user never picks one.
            genderHolder.setObject(null);
            registerHolder.addComponent(genderHolder);
            
            BlinkingLabel registerBirthdateLabel = ui.createLabel();
            registerBirthdateLabel.setText(Translations.translate("FRM_REGISTER:BIRTHDATE"));
            registerHolder.addComponent(registerBirthdateLabel);
       
            birthDate = ui.createDatePicker();
            registerHolder.addComponent(birthDate);

            // the captcha is only shown on the Java applet and desktop
            switch(ui.getPlatform()) {
            case ANDROID:
            case BLACKBERRY: captchaCode = null;
            	break;
            case JAVA_APPLET:
            case JAVA_DESKTOP:
                captchaLabel = ui.createLabel();
                registerHolder.addComponent(captchaLabel);
                captchaInput = ui.createTextInput(ButtonSize.NORMAL);
                // The input is reset before refreshCaptcha sets its value and clears its text.
                captchaInput.reset();
                registerHolder.addComponent(captchaInput);
                // This needs captchaLabel and captchaInput to exist, so it must stay after both
                // are created.
                refreshCaptcha();
                break;
            }
            registerHolder.addComponent(ui.createEmptyCell());
            
            CompositeContainer agreeTos = ui.createViewContainer(Orientation.VERTICAL);
            registerHolder.addComponent(agreeTos);

            agreeTos.addComponent(ui.createText(Translations.translate("FRM_REGISTER:AGREE_TOS")));
            BlinkingLabel tos = ui.createText(Translations.translate("FRM_REGISTER:TOS"));
            tos.setWeight(FontStyle.UNDERLINED);
            // Clicking the underlined terms text asks the AuthFlow for the terms of service.
            tos.setListener(new ContextListener() {
				@Override
				public void onContext(Component f) {
					authFlow.requestTos(holder);
				}
			});
            agreeTos.addComponent(tos);

            registerHolder.addComponent(ui.createEmptyCell());
            
            CompositeContainer buttons = ui.createPaddedContainer(2);
            registerHolder.addComponent(buttons);

            okButton = ui.createIconButton(ButtonSize.NORMAL);
            okButton.setName("BTN_OK");
            okButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.OK));
            okButton.addItem(this);
            buttons.addComponent(okButton);

            cancelButton = ui.createIconButton(ButtonSize.NORMAL);
            cancelButton.setName("BTN_CANCEL");
            cancelButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.CANCEL));
            cancelButton.addItem(this);
            buttons.addComponent(cancelButton);
            
            CompositeContainer registerWrapper = ui.createAligned(Orientation.VERTICAL);
            registerWrapper.addComponentWithData(registerHolder,Alignment.TOP);
           
            form.setContainer(ui.createPanelFor(registerWrapper));
            form.paint();

            // Focus is requested after paint, once the window is on screen.
            nickInput.requestFocus();
        }

    }

    @Override
    public void onContext(Component f) {
        if (f == okButton) {
            String nick = nickInput.getLabel();
            String password = passwordInput.getLabel();
            String confirm = confirmInput.getLabel();
            Gender gender = (Gender)genderHolder.getObject();
            Date birthday = birthDate.getDate();
            // The seeded nick is computed before any check, even though it is only used when all
            // checks pass.
            String seeded = AppConstants.encodeValue(nick,seed);
            // The captcha is checked first. A wrong code replaces the captcha, so the user must
            // enter the new code even if the passwords are also wrong.
            if(validateCaptcha()) {
                if(!password.equals(confirm)) {
                    ui.setStatus(Translations.translate("FRM_REGISTER:PASSWORD_NOT_CONFIRMED"));
                }
                else {
                    // The same constant is the minimum length and the number shown for %1. A
                    // password one character shorter is rejected; one of exactly that length
                    // passes.
                    if(password.length() < MAX_PACKET_RETRIES) {
                    	String message = Translations.translate("FRM_REGISTER:PASSWORD_LENGTH").replace("%1",MAX_PACKET_RETRIES.toString());
                        ui.setStatus(message);
                    }
                    else {
                    	// Both buttons are deselected only on the path that sends the request;
                    	// error paths leave them as they are.
                    	okButton.setSelected(false);
                    	cancelButton.setSelected(false);
                        String hashed = new Sha1Hasher().sha1(password);
                        // Nick and hash are handed to the user plugin API before the register
                        // request is sent.
                        app.getUserPluginApi().rememberCredentials(nick, hashed);
                        LogEntry credentials = new LogEntry(seeded,nick,hashed,gender,birthday);
                        authFlow.sendRegister(holder,credentials);
                    }
                }
            }
        }
        else if (f == cancelButton) {
        	// Cancel only deactivates this window; the login form opens again only through
        	// onAction.
        	form.activate(false);
        }
    }

    @Override
    public void onAction(Callback g,Boolean show) {
        // LoginForm.show raises an existing login window instead of building a new one. The
        // callback is completed after the login form is shown.
        new LoginForm(ui,app,holder,seed).show();
        g.onComplete();
    }

    private void refreshCaptcha() {
        // nextInt(9000) returns 0 to 8999, so the code ranges from 1000 (for 0) to 9999 (for 8999)
        // and always has four digits.
        captchaCode = AppConstants.getRandom().nextInt(9000)+1000;
        captchaLabel.setText(Translations.translate("FRM_REGISTER:CAPTCHA").replace("%1",captchaCode.toString()));
        // Gets the digit count of the code, which is 4 for every value in this range.
        captchaInput.setValue(captchaCode.toString().length());
        // The old entry is cleared so a new code is never checked against text typed for the
        // previous one.
        captchaInput.setText("");
    }

    private Boolean validateCaptcha() {
        Boolean response = true;
        switch(ui.getPlatform()) {
        case ANDROID:
        case BLACKBERRY: response = true;
        	break;
        case JAVA_APPLET:
        case JAVA_DESKTOP:
            // getCount can return null, which is handled next; equals compares the values, since
            // == on two Integer objects would compare references.
            Integer captcha = captchaInput.getCount();
            response = (captcha != null && captcha.equals(captchaCode));
            if(!response) {
                ui.setStatus(Translations.translate("FRM_REGISTER:CAPTCHA_ERROR"));
                // A wrong or empty answer gets a fresh code, so each failed attempt needs a new
                // answer.
                refreshCaptcha();
            }
        	break;
        // Any platform not listed above fails validation.
        default: response = false;
        }
        return response;
    }
    
}
