/*
 * Shows a picture-picker dialog and passes the chosen picture to a PictureCallback. build()
 * creates the picker, a Send button that stays disabled until the picker holds an item, and a
 * Cancel button that only hides the window. The picker's update callback is what switches Send on
 * and off.
 */
package com.wellevel.chat.panel;

import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.Holder;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer.Alignment;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.chat.render.Widget;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.ButtonText;
import com.wellevel.translation.Translations;

public class AttachPictureDialog {
	
	private Session factory;
	
	private String titleKey;
	private PictureCallback callback;
	
	private Holder picker;
	private ItemComponent sendButton;
	
	public AttachPictureDialog(Session factory, String titleKey, PictureCallback callback) {
		this.factory = factory;
		this.titleKey = titleKey;
		this.callback = callback;
	}
	
	public void build() {
		final Widget dialog = factory.createDialog();
		dialog.setName(titleKey);
		
		CompositeContainer panel = factory.createAligned(Orientation.VERTICAL);
		panel.addComponentWithData(factory.createText(Translations.translate("DIALOG_ATTACH_PICTURE:EXPLAIN")), Alignment.TOP);
		
		// The picker is given AppConstants.maxMessageLength, the same value later passed as the x
		// of the picked item.
		picker = factory.createPictureToolbar(AppConstants.maxMessageLength);
		picker.setActive(false);
		// The anonymous callback reads the sendButton field only when it runs, so it relies on
		// that field being assigned before the picker first reports an update.
		picker.setCallback(new Holder.Callback() {
			@Override
			public void onUpdate(Holder holder) {
				sendButton.setSelected(holder.getItem() != null);
			}
		});
		
		panel.addComponentWithData(picker, Alignment.CENTER);
		
		CompositeContainer buttonPanel = factory.createPaddedContainer(2);
		panel.addComponentWithData(buttonPanel, Alignment.BOTTOM);
		
		sendButton = factory.createIconButton(ButtonSize.NORMAL);
		sendButton.selectItem(AppConstants.getCommonString(ButtonText.SEND));
		sendButton.addItem(new ContextListener() {
			@Override
			public void onContext(Component component) {
				// The window is hidden before the item is read, so it closes even when nothing is
				// sent.
				dialog.hide();
				
				Point icon = picker.getItem().withX(Double.valueOf(AppConstants.maxMessageLength.intValue()));
				
				// The callback is only given a non-null point.
				if(icon != null) {
					callback.onPicked(icon);
				}
			}
		});
		
		buttonPanel.addComponent(sendButton);
		sendButton.setSelected(false);
		
		ItemComponent closeWindow = factory.createIconButton(ButtonSize.NORMAL);
		closeWindow.selectItem(AppConstants.getCommonString(ButtonText.CANCEL));
		closeWindow.addItem(new ContextListener() {
			@Override
			public void onContext(Component component) {
				dialog.hide();
			}
		});
		buttonPanel.addComponent(closeWindow);
		
		dialog.setContainer(panel);
		dialog.show();
	}
	
	public interface PictureCallback {
		void onPicked(Point icon);
	}
}
