/*
 * Shows one relationship list as a form with up to three sections: accepted users and, for some
 * types, sent and received pending requests. showList builds the form with empty named containers
 * and sends one list request per section. Each reply reaches fillList, often on a different
 * instance created by UserListHandler, which finds the form by a name built from the relation type
 * and refills the matching container. Row buttons carry their user in the model and report presses
 * to onContext, which sends accept or remove requests through the user list module.
 */
package com.wellevel.userlist;

import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.FontStyle;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.app.net.GameClient;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.Callback;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemView;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.userlist2.UserlistConstants.UserlistEntryType;
import com.wellevel.userlist2.UserlistConstants.UserlistStatus;
import com.wellevel.userlist2.UserlistEntry;
import com.wellevel.misc.EmptyHolder;

import java.util.Collection;


/**
 * The window showing a single list of accepted/pending members
 */
public class UserListWindow implements ContextListener {

	private Control form;
	private Session uiBuilder;
	private GameClient client;
	private EmptyHolder windowHandle;
	/**
	 * Decides which form this instance works on, since the form name ends with this type, and
	 * which list every request and button press targets.
	 */
	private UserlistEntryType relationType;

	/**
	 * Create form
	 * @param uiBuilder Form factory
	 * @param client Game client
	 * @param windowHandle Window handle
	 * @param relationType Relationship type for this list
	 */
	public UserListWindow(Session uiBuilder, GameClient client, EmptyHolder windowHandle, UserlistEntryType relationType) {
		this.uiBuilder = uiBuilder;
		this.client = client;
		this.windowHandle = windowHandle;
		this.relationType = relationType;
	}

	/**
	 * @param relationType Relationship type for this list
	 * @return Human-readable string describing relationship type
	 */
	private String describeType(UserlistEntryType relationType) {
		switch (relationType) {
			case BUDDY:
				return Translations.translate("FRM_USER_LIST:EXPLAIN_BUDDY");
			case BOOKY:
				return Translations.translate("FRM_USER_LIST:EXPLAIN_BOOKY");
			case IGGY:
				return Translations.translate("FRM_USER_LIST:EXPLAIN_IGGY");
		}
		return null;
	}

	/**
	 * @param status Status of correspondents
	 * @return Human-readable string describing correspondent status
	 */
	private String statusLabel(UserlistStatus status) {
		switch (status) {
			case ACCEPTED:
				return Translations.translate("FRM_USER_LIST:ACCEPTED");
			case PENDING_SENT:
				return Translations.translate("FRM_USER_LIST:PENDING_SENT");
			case PENDING_RECEIVED:
				return Translations.translate("FRM_USER_LIST:PENDING_RECEIVED");
		}
		return null;
	}

	/**
	 * Show the list, fetching content from server
	 * @param requestSort Passed to the form factory; an already open form is brought to the front if true
	 * @param show If true, show the list
	 */
	public void showList(Boolean requestSort, Boolean show) {
		// The relation type is appended to the name, so each type gets its own form and a later
		// call for the same type reuses it.
		String formName = "FORM_USERLIST_LIST" + relationType;
		form = uiBuilder.getComponent(formName);
		// With the form already open, nothing is rebuilt and no list is requested again.
		if (form != null) {
			// When requestSort is true the open form is brought to the front.
			if (requestSort) {
				form.toFront();
			}
			if (show) {
				form.markHandled();
			}
			return;
		}
		// requestSort is passed to the factory here as its last argument.
		form = uiBuilder.addComponent(true, formName, true, requestSort);
		form.setLabel(Translations.translate("FRM_USER_LIST:LIST").replace("%1", client.getUserListPluginApi().listTitle(relationType)));
		form.setTooltip(uiBuilder.loadImage(client.getUserListPluginApi().typeKey(relationType)), "");

		CompositeContainer pan = uiBuilder.createViewContainer(Orientation.VERTICAL);

		String explain = describeType(relationType);
		BlinkingLabel descrLabel = uiBuilder.createLabel();
		descrLabel.setText(explain);
		pan.addComponent(descrLabel);

		// The pending sections are built only when isNotBuddy returns false. The same test decides
		// below whether pending lists are requested, which keeps the containers and the requests
		// in step.
		if (!AppConstants.isNotBuddy(relationType)) {
			pan.addComponent(uiBuilder.createSeparator());

			BlinkingLabel pendingSendLabel = uiBuilder.createLabel();
			pendingSendLabel.setText(statusLabel(UserlistStatus.PENDING_SENT));
			pendingSendLabel.setWeight(FontStyle.BOLD);
			pan.addComponent(pendingSendLabel);
			// Three columns hold name, date added and remove button; the received section below
			// uses four to fit its extra accept button.
			CompositeContainer pendingSendCont = uiBuilder.createSizedContainer(3);
			pendingSendCont.setName("PAN_PENDING_SENT_USERS");
			pan.addComponent(pendingSendCont);

			pan.addComponent(uiBuilder.createSeparator());

			BlinkingLabel pendingRecvLabel = uiBuilder.createLabel();
			pendingRecvLabel.setText(statusLabel(UserlistStatus.PENDING_RECEIVED));
			pendingRecvLabel.setWeight(FontStyle.BOLD);
			pan.addComponent(pendingRecvLabel);
			CompositeContainer pendingRecvCont = uiBuilder.createSizedContainer(4);
			pendingRecvCont.setName("PAN_PENDING_RECEIVED_USERS");
			pan.addComponent(pendingRecvCont);
		}

		pan.addComponent(uiBuilder.createSeparator());

		BlinkingLabel accLabel = uiBuilder.createLabel();
		accLabel.setText(statusLabel(UserlistStatus.ACCEPTED));
		accLabel.setWeight(FontStyle.BOLD);
		pan.addComponent(accLabel);
		CompositeContainer accUsersCont = uiBuilder.createSizedContainer(3);
		accUsersCont.setName("PAN_ACCEPTED_USERS");
		pan.addComponent(accUsersCont);

		form.setContainer(uiBuilder.createPanelFor(pan));
		form.paint();

		// The requests are sent only after the form is painted, because fillList drops replies
		// that find no form.
		client.getUserListPlugin().requestList(windowHandle, relationType, UserlistStatus.ACCEPTED);
		if (!AppConstants.isNotBuddy(relationType)) {
			client.getUserListPlugin().requestList(windowHandle, relationType, UserlistStatus.PENDING_RECEIVED);
			client.getUserListPlugin().requestList(windowHandle, relationType, UserlistStatus.PENDING_SENT);
		}
		if (show) {
			form.markHandled();
		}
	}

	/**
	 * Callback for when server returned list contents
	 * @param status Correspondent type
	 * @param list Received entries
	 */
	public void fillList(UserlistStatus status, Collection<UserlistEntry> list) {
		// The form is looked up by name because UserListHandler calls this on a new instance whose
		// form field was never set. A reply for a closed form is ignored.
		Control form = uiBuilder.getComponent("FORM_USERLIST_LIST" + relationType);
		if (form == null) {
			return;
		}
		String containerName = null;
		switch (status) {
			case ACCEPTED:
				containerName = "PAN_ACCEPTED_USERS";
				break;
			case PENDING_SENT:
				containerName = "PAN_PENDING_SENT_USERS";
				break;
			case PENDING_RECEIVED:
				containerName = "PAN_PENDING_RECEIVED_USERS";
				break;
		}
		CompositeContainer cont = (CompositeContainer) form.findComponent(containerName);
		// Clearing and then re-adding the header makes each reply replace the section. The header
		// holds nickname, date added and one empty cell, plus a second empty cell for received
		// requests, so it fills exactly one row of the 3- or 4-column grid.
		cont.removeAll();
		BlinkingLabel nameLabel = uiBuilder.createLabel();
		nameLabel.setText(Translations.translate("FRM_USER_LIST:COL_NICKNAME"));
		nameLabel.setColor(Color.ORANGE);
		cont.addComponent(nameLabel);
		BlinkingLabel dateLabel = uiBuilder.createLabel();
		dateLabel.setText(Translations.translate("FRM_USER_LIST:COL_DATE_ADDED"));
		dateLabel.setColor(Color.ORANGE);
		cont.addComponent(dateLabel);
		cont.addComponent(uiBuilder.createEmptyCell());
		if (status == UserlistStatus.PENDING_RECEIVED) {
			cont.addComponent(uiBuilder.createEmptyCell());
		}

		// Each entry adds its cells in column order: user menu, formatted date added, then the
		// remove button, or accept and then remove for received requests. That gives three cells
		// per row in a three-column container and four in the four-column one.
		for (UserlistEntry curUser : list) {
			UserMenu menu = new UserMenu(uiBuilder, windowHandle, client, curUser.getUser(), true, null, null,
					" " + curUser.getUser().getUserName(), false);
			cont.addComponent(menu.createPanel());

			BlinkingLabel addedDateLabel = uiBuilder.createLabel();
			addedDateLabel.setText(AppConstants.formatDateTime(curUser.getAddedDate()));
			cont.addComponent(addedDateLabel);

			// The remove button is created for every row; in the received section it goes after
			// the accept button.
			ItemView removeButton = uiBuilder.createImageButton(ButtonSize.NORMAL);
			removeButton.setName("BTN_REMOVE");
			removeButton.getModel().put("BUNDLE_IUSER", curUser.getUser());
			removeButton.showItem(uiBuilder.loadImage("delete"));
			removeButton.addView(this);

			if (status != UserlistStatus.PENDING_RECEIVED) {
				cont.addComponent(removeButton);
			} else {
				ItemView acceptButton = uiBuilder.createImageButton(ButtonSize.NORMAL);
				acceptButton.setName("BTN_ACCEPT_PENDING");
				acceptButton.getModel().put("BUNDLE_IUSER", curUser.getUser());
				acceptButton.showItem(uiBuilder.loadImage("accept"));
				acceptButton.addView(this);
				cont.addComponent(acceptButton);
				cont.addComponent(removeButton);
			}
		}

		cont.refresh();
	}

	/**
	 * Called when user clicked a button in one of the lists
	 */
	@Override
	public void onContext(Component component) {
		// The user comes from the button's BUNDLE_IUSER entry. Accept is sent at once, while
		// remove waits for confirmation.
		final ProfileData user = (ProfileData) component.getModel().get("BUNDLE_IUSER");
		if (component.getName().equals("BTN_ACCEPT_PENDING")) {
			client.getUserListPlugin().acceptUser(windowHandle, relationType, user);
		} else if (component.getName().equals("BTN_REMOVE")) {
			// %1 in the confirmation text is replaced by the user's name.
			String text = Translations.translate("FRM_USER_LIST:CONFIRM_DELETE").replace("%1", user.getUserName());
			Callback callback = new Callback() {
				@Override
				public void onComplete() {
					client.getUserListPlugin().removeUser(windowHandle, relationType, user);
				}
			};
			// The removal request is sent only from the callback's onComplete, which is handed to
			// storeValue along with the confirmation text. user is final so that the anonymous
			// callback can use it.
			uiBuilder.storeValue(text, callback);
		}
	}

}
