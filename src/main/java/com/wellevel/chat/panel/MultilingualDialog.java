/*
 * Lets the user pick one canned phrase from the RoomCommand values and send it through a
 * PhraseCallback. build() fills a radio group with each command and its label from phraseText,
 * starts with nothing chosen, and keeps Send disabled until the group's change listener sees a
 * selection. Send delivers the chosen command, if any, and closes the window; Cancel only closes.
 * phraseText is static, so other code can label commands the same way without building the dialog.
 */
package com.wellevel.chat.panel;

import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.Provider;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer.Alignment;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.ChangeListener;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.chat.render.Widget;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.ButtonText;
import com.wellevel.room.RoomListener;
import com.wellevel.room.RoomListener.RoomCommand;
import com.wellevel.translation.Translations;

public class MultilingualDialog {
	
	private Session factory;
	
	private String titleKey;
	private PhraseCallback callback;
	
	public MultilingualDialog(Session factory, String titleKey, PhraseCallback callback) {
		this.factory = factory;
		this.titleKey = titleKey;
		this.callback = callback;
	}
	
	public void build() {
		final Widget dialog = factory.createDialog();
		dialog.setName(titleKey);
		
		CompositeContainer panel = factory.createAligned(Orientation.VERTICAL);
		
		CompositeContainer explainPanel = factory.createViewContainer(Orientation.VERTICAL);
		panel.addComponentWithData(factory.createPanelFor(explainPanel), Alignment.CENTER);
		
		explainPanel.addComponent(factory.createText(Translations.translate("DIALOG_MULTILINGUAL:EXPLAIN")));
		
		final Provider phrases = factory.createRadioGroup(Orientation.VERTICAL);
	
		explainPanel.addComponent(phrases);
		
		// Options are added in enum declaration order, so the list follows the order in which
		// RoomCommand declares its constants.
		for(RoomCommand command : RoomListener.RoomCommand.values()) {
			phrases.addOption(command, phraseText(command));
		}
		
		// Selecting null leaves no option chosen, which is why Send starts disabled below.
		phrases.select(null);
		
		CompositeContainer buttonPanel = factory.createPaddedContainer(2);
		panel.addComponentWithData(buttonPanel, Alignment.BOTTOM);
		
		final ItemComponent sendButton = factory.createIconButton(ButtonSize.NORMAL);
		sendButton.selectItem(Translations.translate("DIALOG_MULTILINGUAL:SEND"));
		sendButton.addItem(new ContextListener() {
			@Override
			public void onContext(Component component) {
				RoomCommand command = (RoomCommand) phrases.provide();
				
				// Checked because provide can return null; the dialog closes whether or not a
				// command is sent.
				if(command != null) {
					callback.onPhraseSelected(command);
				}
				
				dialog.hide();
			}
		});
		
		buttonPanel.addComponent(sendButton);
		sendButton.setSelected(false);
		
		// The listener is registered after the initial select(null), so that call cannot enable
		// Send; from then on Send is enabled exactly when provide returns a command.
		phrases.addChangeListener(new ChangeListener() {
			@Override
			public void onChanged(Component component) {
				sendButton.setSelected(phrases.provide() != null);
			}
		});
		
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
	
	/**
	 * Maps a command to its display label: most use the key DIALOG_MULTILINGUAL: followed by the
	 * constant's name, so HELLO reads DIALOG_MULTILINGUAL:HELLO, while YES and NO reuse the shared
	 * button labels. A null command throws NullPointerException at the switch.
	 */
	public static String phraseText(RoomCommand command) {
		String result;
		
		switch(command) {
			case HELLO:
				result = Translations.translate("DIALOG_MULTILINGUAL:HELLO");
				break;
			case GOOD_BYE:
				result = Translations.translate("DIALOG_MULTILINGUAL:GOOD_BYE");
				break;
			case I_HAVE_TO_LEAVE_NOW:
				result = Translations.translate("DIALOG_MULTILINGUAL:I_HAVE_TO_LEAVE_NOW");
				break;
			case SORRY_I_AM_BUISY:
				result = Translations.translate("DIALOG_MULTILINGUAL:SORRY_I_AM_BUISY");
				break;
			case LET_S_PLAY_NOW:
				result = Translations.translate("DIALOG_MULTILINGUAL:LET_S_PLAY_NOW");
				break;
			case LET_S_PLAY_AGAIN:
				result = Translations.translate("DIALOG_MULTILINGUAL:LET_S_PLAY_AGAIN");
				break;
			case CAN_I_PLAY_THE_NEXT_GAME:
				result = Translations.translate("DIALOG_MULTILINGUAL:CAN_I_PLAY_THE_NEXT_GAME");
				break;
			case PLEASE_TAKE_A_SEAT:
				result = Translations.translate("DIALOG_MULTILINGUAL:PLEASE_TAKE_A_SEAT");
				break;
			case ARE_YOU_READY:
				result = Translations.translate("DIALOG_MULTILINGUAL:ARE_YOU_READY");
				break;
			case LET_S_PLAY_TO_A_DIFFERENT_GAME:
				result = Translations.translate("DIALOG_MULTILINGUAL:LET_S_PLAY_TO_A_DIFFERENT_GAME");
				break;
			case YES:
				result = AppConstants.getCommonString(ButtonText.YES);
				break;
			case NO:
				result = AppConstants.getCommonString(ButtonText.NO);
				break;
			case NICE_MOVE:
				result = Translations.translate("DIALOG_MULTILINGUAL:NICE_MOVE");
				break;
			case BAD_MOVE:
				result = Translations.translate("DIALOG_MULTILINGUAL:BAD_MOVE");
				break;
			case YOU_ARE_A_VERY_GOOD_PLAYER:
				result = Translations.translate("DIALOG_MULTILINGUAL:YOU_ARE_A_VERY_GOOD_PLAYER");
				break;
			case CONGRATULATIONS:
				result = Translations.translate("DIALOG_MULTILINGUAL:CONGRATULATIONS");
				break;
			case YOU_HAVE_BEEN_LUCKY:
				result = Translations.translate("DIALOG_MULTILINGUAL:YOU_HAVE_BEEN_LUCKY");
				break;
			case I_HAVE_BEEN_LUCKY:
				result = Translations.translate("DIALOG_MULTILINGUAL:I_HAVE_BEEN_LUCKY");
				break;
			case THANK_YOU:
				result = Translations.translate("DIALOG_MULTILINGUAL:THANK_YOU");
				break;
			case HURRY_UP_PLEASE:
				result = Translations.translate("DIALOG_MULTILINGUAL:HURRY_UP_PLEASE");
				break;
			case ARE_YOU_THERE:
				result = Translations.translate("DIALOG_MULTILINGUAL:ARE_YOU_THERE");
				break;
			case I_AM_HAPPY:
				result = Translations.translate("DIALOG_MULTILINGUAL:I_AM_HAPPY");
				break;
			case I_AM_ANGRY:
				result = Translations.translate("DIALOG_MULTILINGUAL:I_AM_ANGRY");
				break;
			case I_AM_SAD:
				result = Translations.translate("DIALOG_MULTILINGUAL:I_AM_SAD");
				break;
			case IT_S_VERY_FUNNY:
				result = Translations.translate("DIALOG_MULTILINGUAL:IT_S_VERY_FUNNY");
				break;
			case I_CAN_T_SPEAK_YOUR_LANGUAGE:
				result = Translations.translate("DIALOG_MULTILINGUAL:I_CAN_T_SPEAK_YOUR_LANGUAGE");
				break;
			// Any command without its own case gets the literal text <ERROR> instead of a
			// translation, so a new RoomCommand constant needs a case here to get a label.
			default:
				result = "<ERROR>";
				break;
		}
		
		return result;
	}
	
	public interface PhraseCallback {
		void onPhraseSelected(RoomCommand room);
	}
}
