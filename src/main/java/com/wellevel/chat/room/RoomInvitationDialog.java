/*
 * Shows the prompt for a room invitation and acts on the answer. showInvitation builds a dialog
 * with the inviter's question, a "don't bother" checkbox and accept and refuse buttons. Accepting
 * asks the RoomClient to join the room. Both buttons then store the checkbox choice through
 * rememberDontBother before hiding the dialog. The constructor only keeps its arguments, so
 * nothing appears until showInvitation runs.
 */
package com.wellevel.chat.room;

import static com.wellevel.chat.render.Session.ButtonSize.NORMAL;
import static com.wellevel.chat.render.Session.Orientation.VERTICAL;

import com.wellevel.app.net.GameClient;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.ToggleText;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Widget;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.room.RoomListener;
import com.wellevel.room.VisibilityFilter;
import com.wellevel.usersettings2.UserSettingsConstants.NotificationType;
import com.wellevel.usersettings2.UserSettingsEntry;
import com.wellevel.translation.Translations;

public class RoomInvitationDialog  {
	
	private Session uiFactory;

	private EmptyHolder user;

	private GameClient session;

	private RoomClient controller;

	private ProfileData inviter;
    
	private String roomName;

	private GameType roomKind;

	private VisibilityFilter invitation;

	/**
	 * Created in showInvitation and read by rememberDontBother. Only the buttons built in the same
	 * method call rememberDontBother, so the field is already set when it is read.
	 */
	private ToggleText dontBotherCheckbox;

	public RoomInvitationDialog(Session uiFactory, EmptyHolder user, GameClient session, RoomClient controller, ProfileData inviter,
			String roomName, GameType roomKind, VisibilityFilter invitation) {
		super();
		this.uiFactory = uiFactory;
		this.user = user;
		this.session = session;
		this.controller = controller;
		this.inviter = inviter;
		this.roomName = roomName;
		this.roomKind = roomKind;
		this.invitation = invitation;
	}

	public void showInvitation() {
		final Widget widget = uiFactory.createDialog();
		widget.setName(Translations.translate("DIALOG_ROOM_INVITED:INVITATION"));
		
		CompositeContainer pane = uiFactory.createViewContainer(VERTICAL);

		// The room text comes from the handler's describeRoom, so for any roomKind other than
		// CHAT, invitation must be a PlayroomSettings.
		String room = ((RoomMessageHandler)controller.getHandler()).describeRoom(roomKind, roomName, invitation);
		// In the translated question, "%1" becomes the inviter's user name and "%2" becomes the
		// room description.
		String message = Translations.translate("DIALOG_ROOM_INVITED:QUESTION")
				.replace("%1", inviter.getUserName())
				.replace("%2", room);
		pane.addComponent(uiFactory.createText(message));
		
		pane.addComponent(uiFactory.createEmptyCell());
		
		dontBotherCheckbox = uiFactory.createCheckBox();
		dontBotherCheckbox.setToggleText(Translations.translate("DIALOG_ROOM_INVITED:DONT_BOTHER"));
		dontBotherCheckbox.setChecked(Boolean.valueOf(false));
		pane.addComponent(dontBotherCheckbox);

		CompositeContainer buttons = uiFactory.createPaddedContainer(Integer.valueOf(2));
		pane.addComponent(buttons);
		
		ItemComponent buttonAccept = uiFactory.createIconButton(NORMAL);
		buttonAccept.selectItem(Translations.translate("DIALOG_ROOM_INVITED:ACCEPT"));
		buttonAccept.addItem(new ContextListener() {
			@Override
			public void onContext(Component component) {
				// Accepting joins with PRIVATE visibility and forceCreation false, unlike the list
				// page's create action.
				controller.joinRoom(user, roomName, RoomListener.Visibility.PRIVATE, Boolean.valueOf(false));
				// The checkbox choice is saved before the dialog hides, and on refusal as well.
				rememberDontBother();
				widget.hide();
			}
		});
		buttons.addComponent(buttonAccept);

		ItemComponent buttonRefuse = uiFactory.createIconButton(NORMAL);
		buttonRefuse.selectItem(Translations.translate("DIALOG_ROOM_INVITED:REFUSE"));
		buttonRefuse.addItem(new ContextListener() {
			@Override
			public void onContext(Component component) {
				rememberDontBother();
				widget.hide();
			}
		});
		buttons.addComponent(buttonRefuse);

		widget.setContainer(pane);
		widget.show();
	}

	/**
	 * When the box is ticked, this loads the stored INVITE notification entry, marks it enabled
	 * and sends it back for this user. An unticked box changes nothing, so a choice saved earlier
	 * is never cleared here.
	 */
	private void rememberDontBother() {
		if (dontBotherCheckbox.isChecked()) {
			UserSettingsEntry item = session.getUserSettingsPluginApi().loadAccept(NotificationType.INVITE);
			item.setEnabled(Boolean.valueOf(true));
			session.getUserSettingsPlugin().sendSettingsAccept(user, NotificationType.INVITE, item);
		}
	}
}
