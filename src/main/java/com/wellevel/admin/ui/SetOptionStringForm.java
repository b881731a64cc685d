/*
 * Opens a form for editing one ChatPolicy string option. The form has a text area prefilled from
 * the given value and a Save button that sends the current text through sendOptionString. The
 * title and owner image given at construction label the form and its tooltip. Save does not close
 * the form, so the text can be sent again after more edits.
 */
package com.wellevel.admin.ui;

import com.wellevel.admin.AdminListener;
import com.wellevel.admin.user.ModeratorController;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.app.net.GameClient;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.PlainNumberInput;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;

public class SetOptionStringForm {
	public SetOptionStringForm(Session ui, GameClient game, EmptyHolder session, AdminListener.ChatPolicy option, Point owner, String title, String value) {
		this.ui = ui;
		this.settings = game.getAdminPlugin();
		this.session = session;
		this.option = option;
		this.value = value;
		this.owner = owner;
		this.title = title;
	}

	public void show() {
		// The id includes the option, so forms for different options can be open together while a
		// repeat call for the same option brings its form to the front.
		String id = "FORM_SET_OPTION_STRING_PREFIX#" + option.toString();
		form = ui.getComponent(id);
		if (form != null) {
			form.toFront();
			return;
		}

		// Creates the form under the option-specific id built above.
		form = ui.addComponent(false, id, true, true);
		form.setLabel(title);
		form.setTooltip(owner, title);

		CompositeContainer container = ui.createAligned(Session.Orientation.VERTICAL);

		final PlainNumberInput field = ui.createTextArea();
		// The value is applied only when the form is first built; bringing an open form to the
		// front keeps whatever text it already holds.
		field.setText(value);
		container.addComponentWithData(field, AlignedContainer.Alignment.CENTER);

		ItemComponent saveButton = ui.createIconButton(Session.ButtonSize.NORMAL);
		saveButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.SAVE));
		saveButton.addItem(new Session.ContextListener() {
			@Override
			public void onContext(Component control) {
				// The text is read, and the user params fetched, each time Save is pressed.
				String text = field.getLabel();
				settings.sendOptionString(session, ModeratorController.getParams(ui), option, text);
			}
		});
		container.addComponentWithData(saveButton, AlignedContainer.Alignment.BOTTOM);

		// The container is set directly here, without the createPanelFor wrapper.
		form.setContainer(container);
		form.paint();
	}

	private Control form;
	private Session ui;
	private ModerationService settings;
	private EmptyHolder session;
	private AdminListener.ChatPolicy option;
	private String value;
	private Point owner;
	private String title;
}
