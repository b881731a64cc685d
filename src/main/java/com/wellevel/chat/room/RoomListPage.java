/*
 * Builds and refreshes a paged window that lists rooms, and turns clicks in it into RoomClient
 * requests. show opens the window once per windowId and requests page 0. The answer comes back
 * through RoomMessageHandler.showRoomsList, which calls refreshRoomList to rebuild the grid and
 * the page selector. onContext handles button clicks (refresh, create or join), and onPageChanged
 * requests the page the user picks. Subclasses supply the header, the extra columns with their
 * per-room cells, the layout point and the room kind.
 */
package com.wellevel.chat.room;

import static com.wellevel.client.gui.toolkit.containers.AlignedContainer.Alignment.TOP;
import static com.wellevel.chat.render.Session.ButtonSize.SMALL;
import static com.wellevel.chat.render.Session.Color.ORANGE;
import static com.wellevel.chat.render.Session.Orientation.HORIZONTAL;
import static com.wellevel.chat.render.Session.Orientation.VERTICAL;

import com.wellevel.app.net.GameClient;
import com.wellevel.chat.panel.PageSelector;
import com.wellevel.chat.panel.PageSelector.PageListener;
import com.wellevel.admin.user.ModeratorController;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.CountedInput;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.ItemView;
import com.wellevel.ui.base.NumberInput;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.client.gui.toolkit.containers.SizedContainer;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Control.ActionListener;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants.Callback;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.room.Room;
import com.wellevel.room.RoomListener;
import com.wellevel.room.RoomUsers;
import com.wellevel.translation.Translations;

import java.util.Collection;

public abstract class RoomListPage implements NumberInput.ValueListener, ContextListener, ActionListener, PageListener {

	protected static final ButtonSize buttonSize = SMALL;

	/**
	 * Set by show. setButtonsEnabled and refreshRoomList look the window up again by windowId, so
	 * they do nothing once it is closed.
	 */
	protected Control window;

	protected Session uiFactory;

	private GameClient session;

	protected RoomClient listener;

	protected EmptyHolder user;

	/**
	 * Key for finding an already open window, so a second show with the same id reuses that
	 * window.
	 */
	protected String windowId;

	/**
	 * When true, the create action reads the room name from the TXT_CREATE_ROOM input; when false,
	 * it joins with a null name.
	 */
	private Boolean allowRoomCreation;

	public RoomListPage(Session uiFactory, GameClient session, RoomClient listener, EmptyHolder user, String windowId, Boolean allowRoomCreation) {
		super();
		this.uiFactory = uiFactory;
		this.session = session;
		this.listener = listener;
		this.user = user;
		this.windowId = windowId;
		this.allowRoomCreation = allowRoomCreation;
	}

	/**
	 * If a window with windowId is already open, it is brought to the front and nothing new is
	 * built.
	 */
	public final void show(String title) {
		window = uiFactory.getComponent(windowId);
		if (window != null) {
			window.toFront();
			return;
		}

		window = uiFactory.addComponent(Boolean.valueOf(true), windowId, Boolean.valueOf(true), Boolean.valueOf(true));
		window.setLabel(title);
		window.setTooltip(getLayout(), "");
		window.setListener(this);

		CompositeContainer pane = uiFactory.createViewContainer(VERTICAL);
		
		CompositeContainer fixedPane = uiFactory.createViewContainer(VERTICAL);
		fixedPane.addComponentWithData(getHeader(), TOP);
		pane.addComponent(fixedPane);
		
		// The grid has three columns plus one for each extra column: room name, user count, the
		// extras and the join button. For example, with one extra column there are four, and the
		// header row fills them with two titles, one extra title and the refresh icon.
		CompositeContainer roomListPanel = uiFactory.createSizedContainer(Integer.valueOf(3 + getExtraColumns().length));
		roomListPanel.setName("PAN_LIST");
		pane.addComponent(roomListPanel);

		CompositeContainer pageSelectorPanel = uiFactory.createViewContainer(VERTICAL);
		pageSelectorPanel.setName("PAN_PAGE_SELECTOR");
		pane.addComponent(pageSelectorPanel);

		CompositeContainer panel = uiFactory.createPanel();
		panel.addComponent(pane);
		window.setContainer(panel);
		window.paint();
        // The list itself is filled later, by refreshRoomList, when the answer to this page-0
        // request arrives.
        listener.requestRoomList(user, Integer.valueOf(0));
		uiFactory.showInterstitial();
	}

	protected abstract Point getLayout();

	protected abstract Component getHeader();

	protected abstract String[] getExtraColumns();

	@Override
	public void onAction(Callback callback, Boolean focused) {
		// User menus registered for the window's contents are unregistered before
		// callback.onComplete lets the action go on.
		UserMenu.unregisterPanLogins(user, session, window.getContainer());
		callback.onComplete();
	}
	
	@Override
	public void onContext(Component source) {
		boolean create = false;
		String name = null;
		// Refresh and create disable the buttons until refreshRoomList turns them back on; a join
		// leaves them as they are.
		if (source.getName().equals("BTN_REFRESH_LIST")) {
			setButtonsEnabled(false);
			listener.requestRoomList(user, Integer.valueOf(0));
			return;
		}
		if (source.getName().equals("BTN_CREATE_ROOM")) {
			setButtonsEnabled(false);
			if (allowRoomCreation) {
				CountedInput text = (CountedInput) window.findComponent("TXT_CREATE_ROOM");
				name = text.getLabel().trim();
				text.setText("");
			} else
				name = null;
			create = true;
		} else {
			// Any other source is treated as a join button whose name is the prefix plus the full
			// room name, as set in refreshRoomList. For "BTN_JOIN_ROOM_PREFIX@%&lobby", the
			// 23-character prefix is cut off and "lobby" is joined.
			name = source.getName().substring("BTN_JOIN_ROOM_PREFIX@%&".length());
			create = false;
		}
		// Joins from the list are always PUBLIC, and create is true only for the create button.
		listener.joinRoom(user, name, RoomListener.Visibility.PUBLIC, Boolean.valueOf(create));
	}

	@Override
	public final void onChanged(Component component) {
		// A change in the number input has the same effect as pressing the create button.
		onContext(window.findComponent("BTN_CREATE_ROOM"));
	}
	
	public void setButtonsEnabled(Boolean enabled) {
		// Looks the window up by windowId, so a call made after the window has closed does
		// nothing.
		Control window = uiFactory.getComponent(windowId);
		if (window != null) {
			Component refreshList = window.findComponent("BTN_REFRESH_LIST");
			if (refreshList != null)
				refreshList.setSelected(enabled);
			// The refresh button is always toggled, but the create button only when
			// allowRoomCreation is false.
			if (!allowRoomCreation) {
				Component createRoom = window.findComponent("BTN_CREATE_ROOM");
				if (createRoom != null)
					createRoom.setSelected(enabled);
			}
		}
	}
	
	public final void refreshRoomList(Integer page, RoomUsers users) {
		Control window = uiFactory.getComponent(windowId);
		// A reply that arrives after the window has closed is dropped.
		if (window == null)
			return;
		setButtonsEnabled(true);

		SizedContainer pane = (SizedContainer) window.getContainer().findComponent("PAN_LIST");
		CompositeContainer pageSelectorPanel = (CompositeContainer) window.getContainer().findComponent("PAN_PAGE_SELECTOR");
		
		// Both panels stay disabled while their children are rebuilt and are enabled again just
		// before the repaint.
		pane.setEnabled(false);
		pageSelectorPanel.setEnabled(false);

		// Menus registered for the old rows are unregistered before removeAll discards those rows.
		UserMenu.unregisterPanLogins(user, session, pane);

		pane.removeAll();
		
		String[] headers = {Translations.translate("FRM_LOBBY:COL_ROOM"), Translations.translate("FRM_LOBBY:COL_USERS")};
		for (int i=0; i < headers.length; ++i) {
			BlinkingLabel label = uiFactory.createLabel();
			label.setText(headers[i]);
			label.setColor(ORANGE);
			pane.addComponent(label);
		}
		
		String[] extraHeaders = getExtraColumns();
		for (int i=0; i < extraHeaders.length; ++i) {
			BlinkingLabel label = uiFactory.createLabel();
			label.setText(extraHeaders[i]);
			label.setColor(ORANGE);
			pane.addComponent(label);
		}
		
		ItemView refreshIcon = uiFactory.createImageButton(SMALL);
		refreshIcon.setName("BTN_REFRESH_LIST");
		refreshIcon.showItem(uiFactory.loadImage("refresh"));
		refreshIcon.addView(this);
		pane.addComponent(refreshIcon);
		// This empty cell gets 2 plus the extra-column count as layout data, the same value used
		// below for each room's host row and spacer.
		pane.addComponentWithData(uiFactory.createEmptyCell(), Integer.valueOf(2 + extraHeaders.length));
		
		for (Room room : users.getRooms()) {
			BlinkingLabel roomLabel = uiFactory.createLabel();
			// The label shows the name with its prefix stripped, while the join button keeps the
			// full name for onContext to read back.
			roomLabel.setText(Room.stripPrefix(room.getName()));
			pane.addComponent(roomLabel);
			
			BlinkingLabel countsLabel = uiFactory.createLabel();
			countsLabel.setText(room.getCount().toString());
			pane.addComponent(countsLabel);
			
			for (Component extra : createRoomExtras(uiFactory, room)) {
				pane.addComponent(extra);
			}
			
			ItemComponent button = uiFactory.createIconButton(buttonSize);
			button.selectItem(Translations.translate("FRM_LOBBY:JOIN"));
			button.setName("BTN_JOIN_ROOM_PREFIX@%&"+room.getName());
			// setSelected is the call setButtonsEnabled uses to enable a button. Here the join
			// button is enabled when ModeratorController.getParams is non-null, when the room has
			// fewer users than RoomListener.DEFAULT_LIMIT, or when room.getStatus() is null.
			button.setSelected(Boolean.valueOf(ModeratorController.getParams(uiFactory) != null ||
					room.getCount().intValue() < RoomListener.DEFAULT_LIMIT.intValue() || room.getStatus() == null));
			button.addItem(this);
			pane.addComponent(button);

			CompositeContainer hostPane = uiFactory.createViewContainer(HORIZONTAL);
			hostPane.addComponent(uiFactory.createText(Translations.translate("FRM_LOBBY:HOST")));
			// The host row, with a user menu for that host, is added only when room.getStatus() is
			// set; the spacer after it is always added.
			if (room.getStatus() != null) {
				hostPane.addComponent(new UserMenu(uiFactory, user, session, room.getStatus(), Boolean.valueOf(true),
						null, getRoomKind(), room.getStatus().getUserName(), Boolean.valueOf(false)).createPanel());
				pane.addComponentWithData(hostPane,
						Integer.valueOf(2 + extraHeaders.length));
			}
			pane.addComponentWithData(uiFactory.createEmptyCell(), Integer.valueOf(2 + extraHeaders.length));
		}
		
		pageSelectorPanel.removeAll();
		// The selector gets the current page, the total from users.getCount() and the number of
		// rooms on this page, and reports the user's page choices back through onPageChanged.
		pageSelectorPanel.addComponent(new PageSelector(uiFactory, this, page, users.getCount(), Integer.valueOf(users.getRooms().size()), Translations.translate("FRM_LOBBY:ZERO_ROW")).build());

		pane.setEnabled(true);
		pageSelectorPanel.setEnabled(true);
		window.paint();
	}

	protected abstract Collection<Component> createRoomExtras(Session uiFactory2, Room room);

	protected abstract GameType getRoomKind();

	@Override
	public void onPageChanged(Integer page) {
		listener.requestRoomList(user, page);
	}
}
