/*
 * Shows a dialog that asks whether the user votes the target profile as cool and sends the answer
 * through the profile plugin. The constructor only stores its arguments and looks up the plugin.
 * Each call to show builds a new dialog with a yes/no radio group preselected from the value
 * passed in. OK hides the dialog before reading the radio group. The value sent is whatever is
 * selected at that moment, not the constructor value.
 */
package com.wellevel.a.c.c.profile;

import com.wellevel.app.net.GameClient;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.ChangeListener;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.FontStyle;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.chat.render.Widget;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.Provider;
import com.wellevel.translation.Translations;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.ButtonText;
import com.wellevel.protocol.data.ProfileData;

public class CoolVoteDialog {
	private Session builder;
	private EmptyHolder app;
	private ProfileApiClient manager;
	private ProfileData target;
	/**
	 * Boxed initial choice that is handed to provider.select. It is read only once, when show
	 * builds the radio group, and is never updated from the dialog.
	 */
	private Boolean cool;

	public CoolVoteDialog(Session builder, EmptyHolder app, GameClient client, ProfileData target, Boolean cool) {
		this.builder = builder;
		this.app = app;
		// The plugin is resolved once, at construction, so a later show reuses the same manager.
		this.manager = client.getProfilePlugin();
		this.target = target;
		this.cool = cool;
	}
	
	public void show() {
		final Widget widget = builder.createDialog();
		widget.setName(target.getUserName());
		CompositeContainer content = builder.createViewContainer(Orientation.VERTICAL);
		String explainText = Translations.translate("DIALOG_PROFILE_VOTE_COOL:EXPLAIN").
				replace("%1", target.getUserName());
		content.addComponent(builder.createText(explainText));
		final Provider provider = builder.createRadioGroup(Orientation.VERTICAL);
		provider.addOption(true, AppConstants.getCommonString(ButtonText.YES));
		provider.addOption(false, AppConstants.getCommonString(ButtonText.NO));
		provider.select(cool);
		content.addComponent(provider);
		String warningText = Translations.translate("DIALOG_PROFILE_VOTE_COOL:WARNING");
		BlinkingLabel warning = builder.createText(warningText);
		warning.setWeight(FontStyle.ITALIC);
		content.addComponent(warning);
		CompositeContainer buttons = builder.createPaddedContainer(2);
		content.addComponent(buttons);
		final ItemComponent okButton = builder.createIconButton(ButtonSize.NORMAL);
		okButton.selectItem(AppConstants.getCommonString(ButtonText.OK));
		okButton.addItem(new ContextListener() {
			@Override
			public void onContext(Component item) {
				widget.hide();
				// This local shadows the field. The answer sent is the radio group's current
				// value, which can differ from the preselected one.
				Boolean cool = (Boolean) provider.provide();
				manager.setCoolMyAdvice(app, target, cool);
			}
		});
		buttons.addComponent(okButton);
		ItemComponent cancelButton = builder.createIconButton(ButtonSize.NORMAL);
		cancelButton.selectItem(AppConstants.getCommonString(ButtonText.CANCEL));
		cancelButton.addItem(new ContextListener() {
			@Override
			public void onContext(Component item) {
				widget.hide();
			}
		});
		buttons.addComponent(cancelButton);
		// the OK button is only enabled once a choice has been made
		provider.addChangeListener(new ChangeListener() {
			@Override
			public void onChanged(Component item) {
				// The state is recomputed on every change from whether provide returns anything,
				// so clearing the selection turns OK off again.
				okButton.setSelected(provider.provide() != null);
			}
		});
		widget.setContainer(content);
		widget.show();
	}
}
