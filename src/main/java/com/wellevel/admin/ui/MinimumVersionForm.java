/*
 * Lets an admin view and edit a minimum required serial number for each bundle code. show opens an
 * empty PAN_CONTENT panel and asks for the current values. setVersions adds one labelled input per
 * ReportSummary, tags each input's model with its bundle code, then adds a Save button that starts
 * disabled. onClick enables Save when the input just edited holds a positive count. On Save,
 * onContext builds one ReportSummary per entry of AppConstants.getGameInfos, finding each input
 * through that tag, and sends the list. Save expects an input tagged with every game key.
 */
package com.wellevel.admin.ui;

import com.wellevel.admin.ReportSummary;
import com.wellevel.admin.user.ModeratorController;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.app.net.GameClient;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.CountedInput;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.NumberInput;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;

import java.util.Collection;
import java.util.Vector;

public class MinimumVersionForm implements NumberInput.ClickListener, Session.ContextListener {
	public MinimumVersionForm(Session ui, GameClient game, EmptyHolder session) {
		this.ui = ui;
		this.settings = game.getAdminPlugin();
		this.session = session;
		this.currentUser = ModeratorController.getParams(ui);
	}

	/**
	 * An open form is brought to the front instead.
	 */
	public void show() {
		form = ui.getComponent("FORM_MINIMUM_REQUIRED_VERSION#");
		if (form != null) {
			form.toFront();
			return;
		}

		form = ui.addComponent(false, "FORM_MINIMUM_REQUIRED_VERSION#", true, true);
		form.setLabel(Translations.translate("FRM_MINIMUM_REQUIRED_VERSION:MINIMUM_REQUIRED_VERSION"));
		form.setTooltip(ui.loadImage("admin"), Translations.translate("FRM_MINIMUM_REQUIRED_VERSION:MINIMUM_REQUIRED_VERSION"));

		CompositeContainer optionsLayer = ui.createViewContainer(Session.Orientation.VERTICAL);
		optionsLayer.setName("PAN_CONTENT");

		form.setContainer(ui.createPanelFor(optionsLayer));
		form.paint();

		settings.requestMinimumRequiredVersions(session, currentUser);
	}

	public void setVersions(Collection<ReportSummary> versions) {
		form = ui.getComponent("FORM_MINIMUM_REQUIRED_VERSION#");
		if (form == null)
			return;

		// Rows are appended to PAN_CONTENT as it stands; nothing is removed first.
		CompositeContainer container = (CompositeContainer) form.findComponent("PAN_CONTENT");
		for (ReportSummary summary : versions) {
			String bundleCode = summary.getName();
			// The summary's count field carries the required serial number.
			Integer requiredSerialNumber = summary.getCount();
			CompositeContainer optionLayer = ui.createAligned(Session.Orientation.HORIZONTAL);
			container.addComponent(optionLayer);
			
			BlinkingLabel label = ui.createText(bundleCode + " : ");
			optionLayer.addComponentWithData(label, AlignedContainer.Alignment.LEFT);

			CountedInput field = ui.createTextInput(Session.ButtonSize.NORMAL);
			// This model entry is the tag that findComponentByData matches on Save.
			field.getModel().put("TXT_VERSION_BUNDLE_CODE", bundleCode);
			field.reset();
			// A missing number is shown as the literal text "null".
			if(requiredSerialNumber != null)
				field.setText(requiredSerialNumber.toString());
			else
				field.setText("null");
				
			field.addListener(this);
			optionLayer.addComponentWithData(field, AlignedContainer.Alignment.CENTER);
		}

		container.addComponent(ui.createEmptyCell());
		
		ItemComponent saveButton = ui.createIconButton(Session.ButtonSize.NORMAL);
		saveButton.setName("BTN_SAVE");
		// Save stays held until onClick sees a positive count.
		saveButton.setSelected(false);
		saveButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.SAVE));
		saveButton.addItem(this);
		container.addComponent(saveButton);
		
		form.paint();
	}

	@Override
	public void onClick(Component control) {
		// Only the input just edited is checked: a null or 0 count there turns Save off even if
		// the other inputs hold valid numbers.
		Integer count = ((CountedInput) control).getCount();
		Boolean enabled = count != null && count > 0;
		
		// Save is added after the inputs, so the lookup can find nothing and is guarded.
		ItemComponent saveButton = (ItemComponent) form.findComponent("BTN_SAVE");
		if(saveButton != null)
			saveButton.setSelected(enabled);
	}
	
	@Override
	public void onContext(Component control) {
		if (control.getName().equals("BTN_SAVE")) {
			Collection<ReportSummary> versions = new Vector<ReportSummary>();
			for(AppConstants.GameInfo game : AppConstants.getGameInfos()){
				// The count may be null and is sent as it is.
				Integer count = ((CountedInput)form.findComponentByData("TXT_VERSION_BUNDLE_CODE", game.key)).getCount();
				versions.add(new ReportSummary(game.key, count));
			}
			
			settings.sendMinimumRequiredVersions(session, currentUser, versions);
		}
	}
	
	private Control form;
	private Session ui;
	private ModerationService settings;
	private EmptyHolder session;
	private IntPair currentUser;
}
