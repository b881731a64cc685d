/*
 * Shows a dialog for sending a crush to a target profile. It holds an explanation, a yes/no radio
 * group preselected from quota.isEnabled(), three italic warnings, and confirm and cancel buttons.
 * The confirm button starts off and becomes selected only while yes is chosen. Confirm hides the
 * dialog and calls sendCrush with just the holder and target, so the radio value itself is never
 * sent. Each call to show builds a new dialog.
 */
package com.wellevel.client.modules.social.crush;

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
import com.wellevel.crush.CrushParams;

public class CrushVoteDialog {
	private Session builder;
	private EmptyHolder app;
	private CrushMessageHandler crushes;
	private ProfileData target;
	/**
	 * Supplies the initial radio choice and the two numbers in the third warning.
	 */
	private CrushParams quota;

	public CrushVoteDialog(Session builder, EmptyHolder app, GameClient client, ProfileData target, CrushParams quota) {
		this.builder = builder;
		this.app = app;
		this.crushes = client.getCrushPlugin();
		this.target = target;
		this.quota = quota;
	}
	
	public void show() {
		final Widget widget = builder.createDialog();
		widget.setName(target.getUserName());
		CompositeContainer content = builder.createViewContainer(Orientation.VERTICAL);
		String explainText = Translations.translate("DIALOG_PROFILE_VOTE_CRUSH:EXPLAIN").
				replace("%1", target.getUserName());
		content.addComponent(builder.createText(explainText));
		final Provider provider = builder.createRadioGroup(Orientation.VERTICAL);
		provider.addOption(true, AppConstants.getCommonString(ButtonText.YES));
		provider.addOption(false, AppConstants.getCommonString(ButtonText.NO));
		provider.select(quota.isEnabled());
		content.addComponent(provider);
		String warning1Text = Translations.translate("DIALOG_PROFILE_VOTE_CRUSH:WARNING_1").
				replace("%1", target.getUserName());
		BlinkingLabel warning1 = builder.createText(warning1Text);
		warning1.setWeight(FontStyle.ITALIC);
		content.addComponent(warning1);
		String warning2Text = Translations.translate("DIALOG_PROFILE_VOTE_CRUSH:WARNING_2");
		BlinkingLabel warning2 = builder.createText(warning2Text);
		warning2.setWeight(FontStyle.ITALIC);
		content.addComponent(warning2);
		String warning3Text = Translations.translate("DIALOG_PROFILE_VOTE_CRUSH:WARNING_3").
				replace("%1", quota.getMinScore().toString()).
				replace("%2", new Integer(quota.getMinScore() - quota.getMaxScore()).toString());
		BlinkingLabel warning3 = builder.createText(warning3Text);
		warning3.setWeight(FontStyle.ITALIC);
		content.addComponent(warning3);
		CompositeContainer buttons = builder.createPaddedContainer(2);
		content.addComponent(buttons);
		final ItemComponent confirmButton = builder.createIconButton(ButtonSize.NORMAL);
		// The preselection above runs before the change listener is attached, so it cannot reach
		// that listener. Confirm stays off until a later change picks yes.
		confirmButton.setSelected(false);
		confirmButton.selectItem(Translations.translate("DIALOG_PROFILE_VOTE_CRUSH:CONFIRM"));
		confirmButton.addItem(new ContextListener() {
			@Override
			public void onContext(Component item) {
				widget.hide();
				crushes.sendCrush(app, target);
			}
		});
		buttons.addComponent(confirmButton);
		ItemComponent cancelButton = builder.createIconButton(ButtonSize.NORMAL);
		cancelButton.selectItem(AppConstants.getCommonString(ButtonText.CANCEL));
		cancelButton.addItem(new ContextListener() {
			@Override
			public void onContext(Component item) {
				widget.hide();
			}
		});
		buttons.addComponent(cancelButton);
		// the confirm button is only enabled while "yes" is chosen
		provider.addChangeListener(new ChangeListener() {
			@Override
			public void onChanged(Component item) {
				confirmButton.setSelected(
						provider.provide() != null && provider.provide().equals(true));
			}
		});
		widget.setContainer(content);
		widget.show();
	}
}
