/*
 * Asks a yes/no question in a dialog and reports the answer to a ConfirmCallback. The radio group
 * holds the Boolean values true and false under the common Yes and No labels and starts on
 * defaultValue. OK reads the current selection and passes it on; Cancel closes without calling
 * back.
 */
package com.wellevel.chat.panel;

import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.Provider;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.chat.render.Widget;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.ButtonText;

public class ConfirmDialog {
	
	private Session factory;
	
	private String titleKey;
	private Boolean defaultValue;
	private ConfirmCallback callback;
	
	public ConfirmDialog(Session factory, String titleKey, Boolean defaultValue, ConfirmCallback callback) {
		this.factory = factory;
		this.titleKey = titleKey;
		this.defaultValue = defaultValue;
		this.callback = callback;
	}
	
	public void build() {
		final Widget dialog = factory.createDialog();
		dialog.setName(titleKey);
		
		CompositeContainer panel = factory.createViewContainer(Orientation.VERTICAL);
		// The title key itself, followed by a colon, is shown as the prompt text without
		// translation.
		panel.addComponent(factory.createText(titleKey + ":"));
		
		final Provider choices = factory.createRadioGroup(Orientation.VERTICAL);
		choices.addOption(true, AppConstants.getCommonString(ButtonText.YES));
		choices.addOption(false, AppConstants.getCommonString(ButtonText.NO));
		
		panel.addComponent(choices);
		choices.select(defaultValue);
		
		CompositeContainer buttonPanel = factory.createPaddedContainer(2);
		panel.addComponent(buttonPanel);
		
		ItemComponent okButton = factory.createIconButton(ButtonSize.NORMAL);
		okButton.selectItem(AppConstants.getCommonString(ButtonText.OK));
		okButton.addItem(new ContextListener() {
			@Override
			public void onContext(Component component) {
				// The cast holds because only Boolean options were added; whatever is selected at
				// click time is sent, which may differ from defaultValue.
				Boolean result = (Boolean) choices.provide();
				
				// The callback runs before the window is hidden.
				callback.onConfirmed(result);
				dialog.hide();
			}
		});
		buttonPanel.addComponent(okButton);
		
		ItemComponent cancelButton = factory.createIconButton(ButtonSize.NORMAL);
		cancelButton.selectItem(AppConstants.getCommonString(ButtonText.CANCEL));
		cancelButton.addItem(new ContextListener() {
			@Override
			public void onContext(Component component) {
				dialog.hide();
			}
		});
		buttonPanel.addComponent(cancelButton);
		
		dialog.setContainer(panel);
		dialog.show();
	}
	
	public interface ConfirmCallback {
		void onConfirmed(Boolean value);
	}
}
