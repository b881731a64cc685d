/*
 * Lobby room-list page that adds a delete button to each room for moderators and a header row for
 * creating a room. Moderator status is read from ModeratorController params on each call, not from
 * the constructor's flag. The delete button's name carries the room name after a fixed prefix,
 * which onContext strips off before asking for confirmation and deleting that room. Typing in the
 * create-room input enables the OK button only while the trimmed text is non-empty.
 */
package com.wellevel.chat;

import com.wellevel.client.gui.toolkit.containers.AlignedContainer.Alignment;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.CountedInput;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.ItemView;
import com.wellevel.ui.base.NumberInput;
import com.wellevel.admin.user.ModeratorController;
import com.wellevel.chat.room.RoomClient;
import com.wellevel.chat.room.RoomListPage;
import com.wellevel.app.net.GameClient;
import com.wellevel.translation.Translations;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.room.Room;
import com.wellevel.misc.EmptyHolder;

import java.util.Collection;
import java.util.Vector;

public class LobbyChatPanel extends RoomListPage 
implements NumberInput.ClickListener {

	@Override
	protected String[] getExtraColumns() {
		// Gives one blank extra column header when createRoomExtras adds a delete button, so
		// header and row cells keep the same count.
		return isModerator() ? new String[] {""} : new String[0];
	}

	@Override
	protected Collection<Component> createRoomExtras(
			Session factory, Room room) {
		final Collection<Component> components = new Vector<Component>();
		if (isModerator()) {
			final ItemView mainView = factory.createImageButton(buttonSize);
			// The room name is appended to the prefix so onContext can recover it; room "games"
			// gives "BTN_DELETE_ROOM_PREFIX@%&games".
			mainView.setName("BTN_DELETE_ROOM_PREFIX@%&"+room.getName());
			mainView.showItem(factory.loadImage("delete"));
			// The button starts selected only for rooms that have a status.
			mainView.setSelected(room.getStatus() != null);
			mainView.addView(this);
			components.add(mainView);
		}
		return components;
	}

	@Override
	public void onContext(Component component) {
		if (component.getName().startsWith("BTN_DELETE_ROOM_PREFIX@%&")) {
			// Strips the prefix, which leaves "games" for the example name above.
			final String roomName = component.getName().substring("BTN_DELETE_ROOM_PREFIX@%&".length());
			// Every "%1" in the translated prompt becomes the room name.
			final String prompt = Translations.translate(
					"FRM_LOBBY_CHAT:CONFIRM_DELETE_ROOM").replace("%1", roomName);

			// The delete runs only if onComplete is called on this callback: it first deselects
			// the button, then asks the room client to delete the room for this user.
			final AppConstants.Callback callback = new AppConstants.Callback() {
				@Override
				public void onComplete() {
					component.setSelected(false);
					listener.deleteRoom(user, roomName);
				}
			};
			uiFactory.storeValue(prompt, callback);
		} else {
			// Any other component is handled by the base page.
			super.onContext(component);
		}
	}

	@Override
	protected GameType getRoomKind() {
		return null;
	}

	@Override
	protected Point getLayout() {
		return uiFactory.loadImage("chatroom");
	}

	@Override
	protected Component getHeader() {
		final CompositeContainer content =
				uiFactory.createViewContainer(
						Orientation.VERTICAL);
		content.addComponent(uiFactory.createText(
				Translations.translate("FRM_LOBBY_CHAT:EXPLAIN")));
		content.addComponent(uiFactory.createSeparator());

		final CompositeContainer createContainer =
				uiFactory.createAligned(
						Orientation.HORIZONTAL);
		content.addComponent(createContainer);

		final BlinkingLabel caption = uiFactory.createLabel();
		caption.setText(Translations.translate("FRM_LOBBY:CREATE_ROOM") + ":");
		createContainer.addComponentWithData(caption, Alignment.LEFT);

		final CountedInput voteMinutes = uiFactory.createTextInput(ButtonSize.NORMAL);
		voteMinutes.setName("TXT_CREATE_ROOM");
		// The input starts at 30 and reports to this panel both as click and value listener, so
		// onClick sees its changes.
		voteMinutes.setValue(30);
		voteMinutes.addListener(this);
		voteMinutes.setValueListener(this);
		createContainer.addComponentWithData(voteMinutes, Alignment.CENTER);

		final ItemComponent voteButton = uiFactory.createIconButton(ButtonSize.NORMAL);
		voteButton.setName("BTN_CREATE_ROOM");
		voteButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.OK));
		// OK starts deselected; onClick selects it once the input has text.
		voteButton.setSelected(false);
		voteButton.addItem(this);
		createContainer.addComponentWithData(voteButton, Alignment.RIGHT);

		content.addComponent(uiFactory.createSeparator());
		return content;
	}

	@Override
	public final void onClick(Component component) {
		if (component.getName().equals("TXT_CREATE_ROOM")) {
			final CountedInput input = 
					(CountedInput) component;

			final String text = input.getLabel().trim();
			// Input "  chess " trims to "chess" with length 5 and enables the button; input made
			// only of spaces trims to empty and disables it.
			final Boolean hasText = text.length() > 0;
			// The button is found by name in the window, so it must keep the name BTN_CREATE_ROOM
			// given in getHeader.
			final ItemComponent button = (ItemComponent) window.findComponent("BTN_CREATE_ROOM");
			button.setSelected(hasText);
		}
	}

	public LobbyChatPanel(Session loader, GameClient connection,
			RoomClient listener, EmptyHolder user, String name, Boolean moderator) {
		super(loader, connection, listener, user, name, moderator);
	}

	private Boolean isModerator() {
		// Non-null params count as moderator; the value is read again on every call.
		return ModeratorController.getParams(uiFactory) != null;
	}

}
