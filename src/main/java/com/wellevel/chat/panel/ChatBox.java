package com.wellevel.chat.panel;

import com.wellevel.app.ui.forms.LoginHandler;
import com.wellevel.privatechat2.PrivateChatListener.AttachmentType;
import com.wellevel.chat.render.Menu;
import com.wellevel.chat.render.MenuItem;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.chat.render.Session.FontStyle;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.chat.render.Sound;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.Platform;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.room.RoomListener.RoomCommand;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.CountedInput;
import com.wellevel.ui.base.ItemView;
import com.wellevel.ui.base.NumberInput;
import com.wellevel.ui.base.TimedTask;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer.Alignment;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;

import java.util.List;

/**
 * The chat box has a scrolling history area, a text box for sending messages and 
 * a menu system for chat text and actions.
 *
 */
public class ChatBox implements 
	NumberInput.ValueListener, 
	NumberInput.ClickListener,
	TimedTask.TaskCallback, 
	Session.ContextListener, 
	AttachAudioDialog.AudioCallback, 
	AttachPictureDialog.PictureCallback, 
	MultilingualDialog.PhraseCallback, 
	SmileyPickerDialog.SmileyListener {
	/**
	 * Actions that can be offered in the chat menu; each one needs a case in menuLabel, menuIcon
	 * and menuAction, or those throw at runtime.
	 */
	public enum ChatAction { 
		TRANSLATE, 
		SMILEY, 
		PICTURE, 
		AUDIO 
	}
	
	/**
	 * Receives everything the chat box produces: typed text, commands, icons, attachments,
	 * phrases, menu hiding and name-mention alerts.
	 */
	public interface ChatHost {
		void onTextSent(String chat); // Send a chat message
		void onSendCommand(String command);
		void onIconSent(Point icon);
		void onAttachmentSent(Sound attachment);
		void onAttachmentIdSent(Long attachmentId);
		void onPhraseSelected(RoomCommand phrase); // Send a pre-defined chat message
		void onHideMenu();
		void onNameMentioned(); // An alert that your name was mentioned.
	}
	
	private static final Integer historyLimit = 5000;
	/**
	 * With minPrefixLength 3 and maxPrefixLength 4, a nickname "BOB2" keeps its digit, since
	 * trimming stops once three characters remain.
	 */
	private static final Integer minPrefixLength = 3; // Smallest possible string to watch for name mentions
	private static final Integer maxPrefixLength = 4; // Largest possible string to watch for name mentions
	
	/**
	 * Computed lazily from the nickname on the first mentionsMe call and never recomputed, so a
	 * later nickname change is not picked up.
	 */
	private String ownPrefix; // Name fragment prefix to watch for in chats
	private TimedTask chatLog; // The chat dialog history
	private CompositeContainer rootPanel;
	private CompositeContainer inputRow; // The horizontal row with the input field and the menu buttons
	private CountedInput inputField;
	private Boolean scrollable;
	private Boolean interactive;
	private Session.Color ownColor;
	private Session.Color otherColor;
	private List<ChatAction> menuItems;
	private Session factory;
	private ChatHost host;
	
	public ChatBox(
		Session factory,
		Boolean scrollable,
		List<ChatAction> menuItems,
		Boolean interactive,
		ChatHost host ) {
		// Init fields
		
		ownPrefix = null;
		this.factory = factory;
		this.scrollable = scrollable;	
		this.menuItems = menuItems;
		this.interactive = interactive;
		this.host = host;
		
		// An inverted theme swaps the two text colours so both stay readable against the
		// background.
		if( factory.getController().getUserSettingsPluginApi().getChatBgBlack() ) {
			ownColor = Color.BLACK; 
			otherColor = Color.WHITE; 
		} else {
			ownColor = Color.WHITE;
			otherColor = Color.BLACK;
		}
	}
	
	/**
	 * Must run before any append or input method is used, because it creates chatLog, inputRow and
	 * inputField.
	 */
	public CompositeContainer build() {
		// Draw-up the gamut of primary components
		
		rootPanel = factory.createAligned( Orientation.VERTICAL );

		chatLog = factory.createRichText( this );
		chatLog.setName( "PAN_CHAT_BOX#LBL_CHAT" );
		if( scrollable ) {
			chatLog.setScrollable();
		}
		chatLog.setColor( ownColor );
		// The history limit is stored as the log's timeout; prefillInput and appendToInput read it
		// back as the maximum input length.
		chatLog.setTimeout( historyLimit );
		if( interactive ) { chatLog.setCallback( this ); }
		rootPanel.addComponentWithData( 
			chatLog, 
			Alignment.CENTER );
		
		inputRow = factory.createAligned( Orientation.HORIZONTAL );
		rootPanel.addComponentWithData( 
			inputRow, 
			Alignment.BOTTOM );

		BlinkingLabel say = factory.createLabel();
		say.setText( 
			Translations.translate( 
				"PAN_CHAT_BOX:SAY" ) );
		inputRow.addComponentWithData( 
			say, 
			Alignment.LEFT );

		inputField = factory.createTextInput( ButtonSize.SMALL );
		inputField.setValue( 255 );
		inputField.setValueListener( this );
		inputField.addListener( this );
		inputRow.addComponentWithData( 
			inputField, 
			Alignment.CENTER );
		
		// Menu selectors and text creators
		
		if( !menuItems.isEmpty() ) {
			CompositeContainer menuRow = factory.createViewContainer( Orientation.HORIZONTAL );
			inputRow.addComponentWithData( 
				menuRow, 
				Alignment.RIGHT );
			
			BlinkingLabel space = factory.createText( " | " );
			space.setColor( Color.WHITE );
			menuRow.addComponent( space );
			
			ItemView send = factory.createImageButton( ButtonSize.TINY );
			send.setName( "PAN_CHAT_BOX#BTN_SEND" );
			send.showItem( factory.loadImage( "key_enter" ) );
			send.addView( this );
			menuRow.addComponent( send );
	
			space = factory.createText( " | " );
			space.setColor( Color.WHITE );
			menuRow.addComponent( space );
			menuRow.addComponent( createMenuButton() );
		}
		
		if( interactive && (
			factory.getPlatform() == Platform.ANDROID ||
			factory.getPlatform() == Platform.BLACKBERRY )) {
			// On Android and BlackBerry, interactive boxes start with 20 flushes of the log before
			// any chat arrives.
			for( int i = 0; i < 20; i++ ) {
				chatLog.flush(); 
			}
		}
		// The input row starts disabled on those platforms; tapping the chat log enables it
		// through onContext.
		updateInputRow( false );
		inputField.requestFocus();
		
		return( rootPanel );
	}
	
	private ItemView createMenuButton() {
		ItemView menuButton;
		
		// A single action becomes a direct button; two or more open a titled popup menu listing
		// every action.
		if(menuItems.size()==1) {
			ChatAction action = menuItems.get(0);
			menuButton = factory.createImageButton( ButtonSize.TINY );
			menuButton.showItem(menuIcon(action));
			menuButton.addView(menuAction(action));
		}else{
			menuButton = factory.createImageButton( ButtonSize.TINY );				
			menuButton.showItem( factory.loadImage( "plus_chat" ) );
			// Final copy so the anonymous listener can anchor the popup to this button.
			final ItemView button = menuButton;
			menuButton.addView( new Session.ContextListener() {
				@Override
				public void onContext( Component source ) {
					Menu menu = factory.createChoiceDialog();
					menu.setTitle(Translations.translate("PAN_CHAT_BOX:SELECT_AN_ACTION"));
					for(final ChatAction action : menuItems) {
						// The enum constant name serves as the menu item's command id.
						String command = action.toString();
						String name = menuLabel(action);
						Point icon = menuIcon(action);
						final Session.ContextListener listener = menuAction(action);
						MenuItem.ActionHandler handler = new MenuItem.ActionHandler() {
							@Override
							public void onAction( Component source, MenuItem item ) {
								listener.onContext( source );
							}
						};
						MenuItem menuItem = factory.createMenuItem( command, name, icon, handler );
						menu.addItem(menuItem);
					}
					menu.populate(button);
				}
			});
		}
		return(menuButton);
	}		
	
	private String menuLabel(ChatAction action) {
		String label = null;
		switch(action) {
			case PICTURE:
				label = Translations.translate("PAN_CHAT_BOX:MENU_PICTURE");
			break;
			case AUDIO:
				label = Translations.translate("PAN_CHAT_BOX:MENU_AUDIO");
			break;
			case TRANSLATE:
				label = Translations.translate("PAN_CHAT_BOX:MENU_MULTILINGUAL");
			break;
			case SMILEY:
				label = Translations.translate("PAN_CHAT_BOX:MENU_SMILEY");
			break;
			default:
				throw(new RuntimeException("Unknown chat button: "+action.toString()));
		}
		return(label);
	}
	
	private Point menuIcon(ChatAction action) {
		Point icon = null;
		switch(action) {
			case PICTURE:
				icon = factory.loadImage("attach_picture");
			break;
			case AUDIO:
				icon = factory.loadImage("attach_audio");
			break;
			case TRANSLATE:
				icon = factory.loadImage("multilingual");
			break;
			case SMILEY:
				icon = factory.loadImage("smiley_smile");
			break;
			default:
				throw(new RuntimeException("Unknown chat button: "+action.toString()));
		}
		return(icon);
	}
	
	private Session.ContextListener menuAction(ChatAction action) {
		Session.ContextListener listener = null;
		switch(action) {
			case PICTURE:
				listener = new Session.ContextListener() {
					@Override
					public void onContext( Component source ) {
						hideMenu();
						inputField.decrement();
						new AttachPictureDialog( 
							factory, 
							Translations.translate( "PAN_CHAT_BOX:MENU_PICTURE" ), 
							ChatBox.this ).build();
					}
				};
			break;
			case AUDIO:
				listener = new Session.ContextListener() {
					@Override
					public void onContext( Component source ) {
						hideMenu();
						inputField.decrement();
						new AttachAudioDialog( 
							factory, 
							Translations.translate( "PAN_CHAT_BOX:MENU_AUDIO" ), 
							ChatBox.this ).build();
					}
				};
			break;
			case TRANSLATE:
				listener = new Session.ContextListener() {
					@Override
					public void onContext( Component source ) {
						hideMenu();
						inputField.decrement();
						new MultilingualDialog( 
							factory, 
							Translations.translate( "PAN_CHAT_BOX:MENU_MULTILINGUAL" ), 
							ChatBox.this ).build();
					}
				};
			break;
			case SMILEY:
				listener = new Session.ContextListener() {
					@Override
					public void onContext( Component source ) {
						// Unlike the other actions, the smiley picker leaves the input field's
						// counter untouched and opens with show() instead of build().
						hideMenu();
						new SmileyPickerDialog( 
							factory, 
							Translations.translate( "PAN_CHAT_BOX:MENU_SMILEY" ), 
							ChatBox.this ).show();
					}
				};
			break;
			default:
				throw(new RuntimeException("Unknown chat button: "+action.toString()));
		}
		return(listener);
	}
		
	/**
	 * Elsewhere this does nothing, so the row stays in whatever state build left it.
	 */
	private void updateInputRow( Boolean enableFields ) {
		// Only interactive chat boxes on Android and BlackBerry toggle the input row
		if( (
			factory.getPlatform() == Platform.ANDROID ||
			factory.getPlatform() == Platform.BLACKBERRY ) && interactive ) {
			inputRow.setEnabled( enableFields );
		}
	}
	
	@Override
	public void onChanged( Component source ) {
		send();
	}
	
	/**
	 * Blank or whitespace-only input is not sent and is not cleared, but the row is still disabled
	 * again.
	 */
	private void send() {
		inputField.decrement();
		final String text = inputField.getLabel().trim();
		if(text.length() > 0) {
			host.onTextSent( text );
			inputField.setText("");
		}
		updateInputRow( false );
	}
	
	/**
	 * Matches the nickname prefix case-insensitively at the start of the chat or after a
	 * non-letter. For nickname "Alexander" the prefix is "ALEX": "hi alex" matches, "MALEX" alone
	 * does not.
	 */
	private boolean mentionsMe(String chat) {
		if(ownPrefix == null) {
			String prefix = LoginHandler.currentUser( factory ).getUserName().toUpperCase();
			if(prefix.length() > maxPrefixLength) {
				prefix = prefix.substring( 0, maxPrefixLength );
			}
			// Drop trailing non-letters, but keep at least minPrefixLength characters
			while(prefix.length() > minPrefixLength) {
				int lastCharPos = prefix.length() - 1;
				if( Character.isLetter(prefix.charAt( lastCharPos )) ) {
					break;
				}else{
					prefix = prefix.substring( 0, lastCharPos );
				}
			}
			ownPrefix = prefix;
		}
		
		chat = chat.toUpperCase();

		boolean found = false;
		// When a hit is preceded by a letter, the search restarts one character later so
		// overlapping occurrences are still examined.
		for(int index = 0;;) {
			index = chat.indexOf(ownPrefix, index);
			
			if(index < 0) { 
				break;
			}else if(index == 0) {
				found = true;
				break;
			}else if(Character.isLetter( chat.charAt( index - 1 ) ) ) {
				++index;
			}else{
				found = true;
				break;
			}
		}
		return(found);
	}
	
	private void appendLine(ProfileData user, String chatText, Color color) {
		// Each append path flushes first when the log is not running; appendNotice and
		// appendAttachment repeat this check.
		if( !chatLog.isRunning() ) { 
			chatLog.flush();
		}
		
		FontStyle style = FontStyle.NORMAL;
		if(mentionsMe(chatText)) {
			style = FontStyle.UNDERLINED;
			host.onNameMentioned();
		}
		Color gender = AppConstants.getGenderColor( user );
		
		// The user name is passed as the extra argument of the name part, while the text part
		// passes true instead.
		chatLog.append(gender, style, user.getUserName() + ">", user.getUserName() );
		chatLog.append(color, style, "&nbsp;"+chatText, true );
	}
	
	/**
	 * Adds a chat line of a user to the chat log.
	 * Line breaks in the text are replaced with spaces.
	 * @param user The sender of the chat.
	 * @param chatText The chat text.
	 */
	public void appendChat( ProfileData user, String chatText ) {
		// Only "\n" is replaced, so a "\r" from CRLF input stays in the text.
		chatText = chatText.replace("\n", " ");
		appendLine(user, chatText, otherColor);
		refreshLog();
	}
	
	/**
	 * Adds the text of a pre-defined phrase of a user to the chat log in orange.
	 * @param user The sender of the phrase.
	 * @param command The selected phrase.
	 */
	public void appendInfo( ProfileData user, RoomCommand command ) {
		appendLine(user, MultilingualDialog.phraseText(command), Color.ORANGE);
		refreshLog();
	}
	
	/**
	 * Adds a notice line to the chat log.
	 * @param notice The notice text.
	 */
	public void appendNotice( String notice ) {
		if( !chatLog.isRunning() ) { 
			chatLog.flush();
		}
		chatLog.append( Color.DARK_GREEN, FontStyle.ITALIC, ("*** " + notice), false );
		refreshLog();
	}
	
	
	/**
	 * Adds a notice and an item that represents a received attachment (picture or audio) to the chat log.
	 * @param user The user with the attachment.
	 * @param type The kind of attachment.
	 * @param attachmentId The id of the attachment.
	 */
	public void appendAttachment(
		ProfileData user,
		AttachmentType type,
		Long attachmentId) {
		String notice;
		
		switch(type) {
			case PICTURE:
				// "%1" in the translated text is replaced with the sender's name.
				notice = Translations.translate("PAN_CHAT_BOX:RECEIVED_ATTACHMENT_PICTURE").replace("%1", user.getUserName());
			break;
			case AUDIO:
				notice = Translations.translate("PAN_CHAT_BOX:RECEIVED_ATTACHMENT_AUDIO").replace("%1", user.getUserName());
			break;
			default:
				throw(new RuntimeException("Unknown attachment type: "+type.toString()));
		}
				
		if( !chatLog.isRunning() ) { 
			chatLog.flush();
		}
		chatLog.append( Color.ORANGE, FontStyle.NORMAL, (notice+" "), false );
		chatLog.appendAttachment(type, attachmentId);
		refreshLog();
	}
	
	/**
	 * Scrolls the chat log to its end.
	 */
	public void refreshLog() {
		chatLog.scrollToEnd();
	}
	
	/**
	 * Puts the given text in front of the current input, 
	 * cut to the limit of the chat log.
	 * @param prefix The text to start the input with.
	 */
	private void prefillInput(final String prefix) {
		// For a limit of 5000 and a combined length of 5003, the last three characters of the old
		// input are dropped, never the prefix.
		String newText = prefix + inputField.getLabel();
		if( chatLog.getTimeout() != null && 
			newText.length() > chatLog.getTimeout().intValue() ) {
			newText = newText.substring( 0, (int)chatLog.getTimeout().intValue() );
		}
		inputField.setText(newText);
		inputField.clearCount();
	}
	
	/**
	 * Checks to see if the input field already 
	 * has an opening tag.
	 * @return <code>true</code> if the first ">" in the text field is not preceded by ":" or "3".
	 */
	private boolean hasOpenTag() {
		boolean yes = false;
		String text = inputField.getLabel();
		int openTagAt = text.indexOf('>');
		// A '>' at position 0 is not counted as a tag because nothing precedes it.
		if(openTagAt > 0) {
			char previousChar = text.charAt(--openTagAt);
			// ':' or '3' before '>' is read as part of an emoticon rather than a tag.
			if(previousChar != ':' && previousChar != '3') {
				yes = true;
			}
		}
		return(yes);
	}
	
	/**
	 * Puts the given text followed by ">" in front of the input, 
	 * unless the input already has an opening tag.
	 * @param menuText The command prefix
	 */
	public void insertTag(String menuText) {
		if(!hasOpenTag()) {
			// A trailing "3" gets a space before '>' so the tag is not taken for the emoticon that
			// hasOpenTag ignores.
			if( menuText.endsWith("3") ) {
				menuText += " > ";
			}else{
				menuText += "> ";
			}
			prefillInput(menuText);
		}
	}
	
	/**
	 * Appends a string to the end of the current input 
	 * if the result stays within the limit of the chat log.
	 * @param inputText The text to append
	 */
	public void appendToInput(final String inputText) {
		String current = inputField.getLabel();
		// If the result would go over the limit, nothing is appended, not even part of the text;
		// unlike prefillInput there is no null check on the limit.
		if( current.length() + inputText.length() <= 
			chatLog.getTimeout().intValue() ) {
			String newInput = current + inputText;
			inputField.setText(newInput);
			inputField.clearCount();
		}
	}
	
	@Override
	public void onContext( Component source ) {
		// One listener serves both the chat log and the send button, told apart by component name,
		// so those names must match the ones set in build.
		if( source.getName().equals( "PAN_CHAT_BOX#LBL_CHAT" ) ) {
			if( interactive ) {
				updateInputRow( true );
				inputField.increment();
			}
		} else if( source.getName().equals( "PAN_CHAT_BOX#BTN_SEND" ) ) {
			send();
		}
	}
	
	@Override
	public void onPhraseSelected( RoomCommand phraseType ) {
		host.onPhraseSelected( phraseType );
	}
	
	@Override
	public void onPicked( Point selectedImage ) {
		host.onIconSent( selectedImage );
	}
	
	@Override
	public void onRecorded( Sound audio ) {
		host.onAttachmentSent( audio );
	}

	@Override
	public void onValue( Long attachmentId ) {
		host.onAttachmentIdSent( attachmentId );
	}

	@Override
	public void onText( String command ) {
		host.onSendCommand( command );
	}

	@Override
	public void onSmileySelected( String cssName ) {
		appendToInput( " " + cssName + " " );
	}
	
	private void hideMenu() {
		host.onHideMenu();
	}

	@Override
	public void onClick( Component source ) {
		// The menu is hidden only once the field holds text.
		if(inputField.getLabel().length() > 0) {
			hideMenu();
		}
	}
}
