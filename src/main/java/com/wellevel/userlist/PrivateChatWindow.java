/*
 * Builds a form listing accepted buddies and bookies, each with a button that opens a private chat
 * with that user. show() builds the form with two named empty panels and asks the user list module
 * for both accepted lists. The replies arrive later through UserListHandler.updateList, which
 * calls fillPanel on a new instance, so every step finds the form by its fixed name
 * "FORM_USERLIST_PRIVCHAT" rather than through a field. A press on a chat button reaches
 * onContext, which reads the user stored in the button's model.
 */
package com.wellevel.userlist;

import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.FontStyle;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.app.net.GameClient;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemView;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer.Alignment;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.userlist2.UserlistConstants.UserlistEntryType;
import com.wellevel.userlist2.UserlistConstants.UserlistStatus;
import com.wellevel.userlist2.UserlistEntry;
import com.wellevel.misc.EmptyHolder;

import java.util.Collection;


/**
 * Window for starting new private chat session with buddies/bookies
 */
public class PrivateChatWindow implements ContextListener {

	private Session uiBuilder;
	/**
	 * Only show() sets this, so the instances that fillPanel runs on leave it null.
	 */
	private Control form;
	private GameClient client;
	private UserListModule module;
	/**
	 * Handed on to the list requests, the user menus and each opened chat window.
	 */
	private EmptyHolder windowHandle;

	/**
	 * Create window
	 * @param uiBuilder Window factory
	 * @param client Game client
	 * @param windowHandle Window handle for private chat window
	 */
	public PrivateChatWindow(Session uiBuilder, GameClient client, EmptyHolder windowHandle) {
		this.uiBuilder = uiBuilder;
		this.client = client;
		this.module = client.getUserListPlugin();
		this.windowHandle = windowHandle;
	}

	/**
	 * Open window and request the accepted buddy and booky lists from the server
	 */
	public void show() {
		// Opening while the window exists brings it to the front and returns, sending no new
		// requests.
		form = uiBuilder.getComponent("FORM_USERLIST_PRIVCHAT");
		if (form != null) {
			form.toFront();
			return;
		}
		form = uiBuilder.addComponent(true, "FORM_USERLIST_PRIVCHAT", true, true);
		form.setLabel(Translations.translate("FRM_USER_LIST_PRIVCHAT:INSTANT_MESSAGING"));
		form.setTooltip(uiBuilder.loadImage("privchat"), Translations.translate("FRM_USER_LIST_PRIVCHAT:INSTANT_MESSAGING"));

		CompositeContainer vbox = uiBuilder.createViewContainer(Orientation.VERTICAL);

		BlinkingLabel myBuddies = uiBuilder.createLabel();
		myBuddies.setText(Translations.translate("FRM_USER_LIST_PRIVCHAT:YOUR_BUDDIES"));
		myBuddies.setWeight(FontStyle.BOLD);
		vbox.addComponent(myBuddies);

		CompositeContainer buddyCont = uiBuilder.createViewContainer(Orientation.VERTICAL);
		// fillPanel finds this panel and PAN_BOOKY below by these names, so they must match the
		// names in its switch.
		buddyCont.setName("PAN_BUDDY");
		vbox.addComponent(buddyCont);

		vbox.addComponent(uiBuilder.createSeparator());

		BlinkingLabel myBookies = uiBuilder.createLabel();
		myBookies.setText(Translations.translate("FRM_USER_LIST_PRIVCHAT:YOUR_BOOKIES"));
		myBookies.setWeight(FontStyle.BOLD);
		vbox.addComponent(myBookies);

		CompositeContainer bookyCont = uiBuilder.createViewContainer(Orientation.VERTICAL);
		bookyCont.setName("PAN_BOOKY");
		vbox.addComponent(bookyCont);

		form.setContainer(uiBuilder.createPanelFor(vbox));
		form.paint();

		// The requests go out only after the form exists, because fillPanel drops any reply that
		// finds no form. Each list has its own request, so two separate replies fill the two
		// panels in whatever order they arrive.
		module.requestList(windowHandle, UserlistEntryType.BUDDY, UserlistStatus.ACCEPTED);
		module.requestList(windowHandle, UserlistEntryType.BOOKY, UserlistStatus.ACCEPTED);
	}

	/**
	 * Callback for when server returned list
	 * @param type Relationship type
	 * @param list Server-received contact list entries
	 */
	public void fillPanel(UserlistEntryType type, Collection<UserlistEntry> list) {
		// The form is looked up by name because this runs on a fresh instance whose field is null.
		// A reply that arrives after the window was closed ends here.
		Control form = uiBuilder.getComponent("FORM_USERLIST_PRIVCHAT");
		if (form == null) {
			return;
		}

		String containerName = null;
		// Only BUDDY and BOOKY have panels and any other type throws; UserListHandler never passes
		// IGGY here.
		switch (type) {
			case BUDDY:
				containerName = "PAN_BUDDY";
				break;
			case BOOKY:
				containerName = "PAN_BOOKY";
				break;
			default:
				throw new RuntimeException();
		}
		CompositeContainer cont = (CompositeContainer) form.findComponent(containerName);
		// Clearing first makes each reply replace the panel's rows instead of adding to them, and
		// an empty list leaves the panel empty.
		cont.removeAll();

		for (UserlistEntry curUser : list) {
			CompositeContainer hbox = uiBuilder.createAligned(Orientation.HORIZONTAL);
			cont.addComponent(hbox);

			CompositeContainer namePan = uiBuilder.createViewContainer(Orientation.HORIZONTAL);
			hbox.addComponentWithData(namePan, Alignment.LEFT);

			UserMenu menu = new UserMenu(uiBuilder, windowHandle, client, curUser.getUser(), true, null, null,
					" " + curUser.getUser().getUserName(), false);
			namePan.addComponent(menu.createPanel());

			ItemView chatButton = uiBuilder.createImageButton(ButtonSize.NORMAL);
			chatButton.setName("BTN_PRIVCHAT");
			// onContext reads the user back from this BUNDLE_IUSER entry to know whom to chat
			// with.
			chatButton.getModel().put("BUNDLE_IUSER", curUser.getUser());
			chatButton.showItem(uiBuilder.loadImage("privchat"));
			chatButton.addView(this);
			hbox.addComponentWithData(chatButton, Alignment.RIGHT);
		}

		cont.refresh();
	}

	/**
	 * Respond to user pressing chat button.
	 * @param component Source component
	 */
	@Override
	public void onContext(Component component) {
		// The user is read before the name is checked. Only BTN_PRIVCHAT presses act, and each one
		// opens a new chat window from the private chat package for that user.
		final ProfileData user = (ProfileData) component.getModel().get("BUNDLE_IUSER");
		if (component.getName().equals("BTN_PRIVCHAT")) {
			com.wellevel.privatechat.PrivateChatWindow pcw = new com.wellevel.privatechat.PrivateChatWindow(uiBuilder, client, windowHandle,
					user);
			pcw.open(true);
		}
	}

}
