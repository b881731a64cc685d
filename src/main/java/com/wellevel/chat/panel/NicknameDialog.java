/*
 * Lets the user type a nickname or pick one from the accepted buddy and booky lists, then reports
 * the trimmed name to a NicknameCallback. build() creates the text field, one list section per
 * entry type and the OK and Cancel buttons, then shows the dialog owned by header. Typing
 * (onClick) and picking a user (onUserSelected) both lead to the same check, which enables OK only
 * for non-blank text. onContext handles both buttons, and onWidgetEvent passes the dialog's
 * container to UserMenu.unregisterPanLogins.
 */
package com.wellevel.chat.panel;

import com.wellevel.app.net.GameClient;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.CountedInput;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.Reporter;
import com.wellevel.ui.base.NumberInput.ClickListener;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer.Alignment;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.FontStyle;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.chat.render.Widget;
import com.wellevel.chat.render.Widget.WidgetListener;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.liveuser.cache.UserMenu.UserSelectionListener;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.ButtonText;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.userlist2.UserlistConstants.UserlistEntryType;
import com.wellevel.userlist2.UserlistConstants.UserlistStatus;
import com.wellevel.userlist2.UserlistEntry;
import com.wellevel.translation.Translations;

import java.util.Collection;

public class NicknameDialog implements ClickListener, ContextListener, WidgetListener, UserSelectionListener {
	
	private Session factory;
	
	private GameClient contacts;
	private Control header;
	private EmptyHolder session;
	private Widget dialog;
	private String caption;
	
	private ItemComponent okButton;
	private ItemComponent cancelButton;
	private CountedInput nicknameField;
	
	private NicknameCallback callback;
	
	public NicknameDialog(Session factory, EmptyHolder session, GameClient contacts, Control header, NicknameCallback callback, String caption) {
		
		this.factory = factory;
		
		this.session = session;
		this.contacts = contacts;
		this.header = header;
		this.callback = callback;
		this.caption = caption;
	}
	
	/**
	 * Trims surrounding whitespace, so the callback never gets leading or trailing spaces; only
	 * valid after build has created the field.
	 */
	public String getNickname() {
		return nicknameField.getLabel().trim();
	}
	
	public void build() {
		
		CompositeContainer panel = factory.createAligned(Orientation.VERTICAL);
		
		CompositeContainer listPanel = factory.createViewContainer(Orientation.VERTICAL);
		panel.addComponentWithData(factory.createPanelFor(listPanel), Alignment.CENTER);
		
		//Add nickname input field:
		BlinkingLabel manualLabel = factory.createLabel();
		manualLabel.setText(Translations.translate("DIALOG_LOGIN_SELECTOR:MANUAL_NICKNAME"));
		
		listPanel.addComponent(manualLabel);
		
		nicknameField = factory.createTextInput(ButtonSize.NORMAL);
		nicknameField.setName("TXT_LOGIN");
		// Input events on the field reach onClick, which re-checks whether OK may be enabled.
		nicknameField.addListener(this);
		
		listPanel.addComponent(nicknameField);
		
		//Add userlist sections:
		BlinkingLabel listLabel = factory.createLabel();
		listLabel.setText(Translations.translate("DIALOG_LOGIN_SELECTOR:LIST_NICKNAME"));
		
		listPanel.addComponent(listLabel);
		listPanel.addComponent(buildListSection(UserlistEntryType.BUDDY));
		listPanel.addComponent(buildListSection(UserlistEntryType.BOOKY));
		
		listPanel.addComponent(factory.createEmptyCell());
		
		CompositeContainer buttonPanel = factory.createPaddedContainer(2);
		panel.addComponentWithData(buttonPanel, Alignment.BOTTOM);
		
		//Add OK button:
		okButton = factory.createIconButton(ButtonSize.NORMAL);
		okButton.setName("BTN_OK");
		okButton.selectItem(AppConstants.getCommonString(ButtonText.OK));
		// OK starts disabled and only onClick enables it, once the trimmed text is non-empty.
		okButton.setSelected(false);
		okButton.addItem(this);
		
		buttonPanel.addComponent(okButton);
		
		//Add CANCEL button:
		cancelButton = factory.createIconButton(ButtonSize.NORMAL);
		cancelButton.setName("BTN_CANCEL");
		cancelButton.selectItem(AppConstants.getCommonString(ButtonText.CANCEL));
		cancelButton.addItem(this);
		
		buttonPanel.addComponent(cancelButton);
		
		dialog = factory.createDialog();
		// header is the constructor's Control, not the local container of the same name in
		// buildListSection.
		dialog.setOwner(header);
		dialog.setName(caption);
		dialog.setContainer(panel);
		// Widget events from the dialog arrive in onWidgetEvent.
		dialog.setListener(this);
		dialog.show();
	}
	
	@SuppressWarnings("unchecked")
	private Component buildListSection(UserlistEntryType type) {
		
		// The key is the prefix followed by the string forms of type and UserlistStatus.ACCEPTED,
		// so each type reads its own accepted-entries collection from the session properties.
		Collection<UserlistEntry> entries = (Collection<UserlistEntry>) factory.getProperties().get("APP_BUNDLE_USERLIST_LIST" + type + UserlistStatus.ACCEPTED); 
		
		// This local header shadows the header field; it is the section container returned to
		// build.
		CompositeContainer header = factory.createViewContainer(Orientation.VERTICAL);
		header.addComponent(factory.createEmptyCell());
		
		CompositeContainer field = factory.createViewContainer(Orientation.HORIZONTAL); 
		header.addComponent(field);
		
		//Add status image layer:
		Reporter layer = factory.createPicture();
		
		// The icon image name comes from the user-list plugin for this entry type.
		String iconName = contacts.getUserListPluginApi().typeKey(type);
		
		layer.report(factory.loadImage(iconName));
		field.addComponent(layer);
		
		//Add group title:
		BlinkingLabel label = factory.createLabel();
		label.setText(" " + contacts.getUserListPluginApi().listTitle(type));
		label.setWeight(FontStyle.BOLD);
		
		field.addComponent(label);
		
		for(UserlistEntry value : entries) {
			// Each accepted entry gets a UserMenu row that reports a pick back to this dialog
			// through onUserSelected.
			UserMenu item = new UserMenu(factory, session, contacts, value.getUser(), true, this, null, value.getUser().getUserName(), false);
			
			header.addComponent(item.createPanel());
		}
		
		return header;
	}
	
	@Override
	public void onClick(Component component) {
		// For example, a field holding only spaces trims to length 0 and leaves OK disabled.
		okButton.setSelected(nicknameField.getLabel().trim().length() > 0);
	}
	
	@Override
	public void onContext(Component component) {
		// Any other component, which here means Cancel, only hides the window; OK reports the
		// nickname first and then hides too.
		if(component.getName().equals("BTN_OK")) {
			callback.onNicknameChosen(getNickname());
		}
		
		dialog.hide();
	}

	@Override
	public void onUserSelected(ProfileData profile) {
		nicknameField.setText(profile.getUserName());
		// onClick is called directly so that OK reflects the name just filled in.
		onClick(nicknameField);
	}
	
	@Override
	public void onWidgetEvent(Widget widget) {
		// Passes the dialog's container, which holds the UserMenu panels built for the list
		// sections.
		UserMenu.unregisterPanLogins(session, contacts, widget.getContainer());
	}
	
	public interface NicknameCallback {
		void onNicknameChosen(String nickname);
	}
}
