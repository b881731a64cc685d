/*
 * Runs the window for one play room, found by the key "FORM_PLAY_ROOM#" plus roomId. It ties a
 * game board, a seat or player panel and a chat pane to the server calls on gameController.
 * openRoom builds the window and must run first, since it stores the sound helper and the
 * GAME_TIMER that later calls read. All other state lives in the window's property map: IS_HOST,
 * IS_GAME_ONGOING, HAS_MNU_END_GAME, CAN_OFFER_ANYTHING, PLAYROOM_SETTINGS, DIALOG_SETTINGS and
 * QUIT_LOCKED. Most public handlers look the window up again and do nothing if it is gone, and
 * chat work goes through a new ChatRoomPane built with the same arguments each time. Subclasses
 * supply the board, the player colours, the outcome text, the split width and the game type.
 */
package com.wellevel.a.c.d.g.form;

import com.wellevel.client.gui.toolkit.containers.AlignedContainer;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.client.gui.toolkit.containers.SplitPane;
import com.wellevel.app.net.GameClient;
import com.wellevel.chat.panel.ChatBox;
import com.wellevel.chat.room.ChatRoomPane;
import com.wellevel.translation.Translations;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.Callback;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.room.RoomListener.RoomCommand;
import com.wellevel.room.RoomListener.Visibility;
import com.wellevel.room.Room;
import com.wellevel.room.RoomUser;
import com.wellevel.common.model.game.rules.GameLimits;
import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.PlayroomListener;
import com.wellevel.playroom.message.PlayroomListener.ClockType;
import com.wellevel.playroom.message.PlayroomSettings;
import com.wellevel.playroom.message.SeatInfo;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Menu;
import com.wellevel.chat.render.MenuItem;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ChangeListener;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.chat.render.UsageLogger;
import com.wellevel.chat.render.Widget;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ImageFit;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.ObjectComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * playroom controller.
 */
public abstract class PlayRoomController implements
		Session.ContextListener, ChangeListener, Control.ActionListener {

	/**
	 * Passed to every ChatRoomPane this class builds; it is always false here.
	 */
	private static final Boolean autoStart = false;

	/**
	 * Shared by all instances and filled once by the static block. Every ChatRoomPane is given
	 * this same list of chat actions.
	 */
	private static final List<ChatBox.ChatAction> chatFeatures = new ArrayList<ChatBox.ChatAction>();
	static {
		chatFeatures.add(ChatBox.ChatAction.SMILEY);
		chatFeatures.add(ChatBox.ChatAction.TRANSLATE);
	}

	/**
	 * Background colour of the player panel and of the in-game player grid.
	 */
	private static final Color defaultColor = Color.BLACK;
	/**
	 * Any player colour equal to one of these is swapped for fallbackColor by resolveColor. BLACK
	 * is also defaultColor, the panel background.
	 */
	private static final Color[] reservedColors = { Color.BLACK, Color.BLUE };
	private static final Color fallbackColor = Color.CYAN;

	/**
	 * Used to find the room window by key and to create every widget, dialog and prompt.
	 */
	protected Session windowFactory;
	protected GameClient session;
	protected GameForm gameController;
	/**
	 * Number of seat buttons that buildSeats creates.
	 */
	private Integer seatCount;
	protected EmptyHolder roomRef;
	protected String roomId;

	/**
	 * Reassigned by openRoom, onNewGame and showPlayers. The menu listener, the leave callback and
	 * closeSettings read this field when they run, not a fresh lookup.
	 */
	protected Control playRoomForm;

	/**
	 * Only stores its arguments. No window exists until openRoom is called.
	 */
	public PlayRoomController(Session windowFactory, GameClient siteFacade,
			GameForm gameController, Integer seatCount,
			EmptyHolder roomRef, String roomId) {

		this.windowFactory = windowFactory;
		this.session = siteFacade;
		this.gameController = gameController;
		this.seatCount = seatCount;
		this.roomRef = roomRef;
		this.roomId = roomId;

	}

	/**
	 * Game type used for the room title through getRoomTitle and passed to each ChatRoomPane.
	 */
	protected abstract AppConstants.GameType getTitleBuilder();

	/**
	 * Used twice in openRoom: as the argument to isCompatible, and as the width taken from the
	 * badge count to place the split.
	 */
	protected abstract Integer getMaxTimeout();

	/**
	 * Called once a new window is fully built and painted, before the room list is requested.
	 */
	protected abstract void onOpened();

	/**
	 * Its text is appended after the translated game-over line in onOver, but only when it is
	 * non-null and non-empty.
	 */
	protected abstract String describeOutcome(GameEndInfo result);

	/**
	 * Returns true only when a new window was built. If a window with this key already exists, it
	 * is brought to the front and false is returned with nothing rebuilt.
	 */
	public boolean openRoom() {

		boolean versusChat = false;

		// Create room form name
		String formKey = "FORM_PLAY_ROOM#" + roomId;

		// See if we already have a display
		playRoomForm = windowFactory.getComponent(formKey);
		if (playRoomForm != null) {
			playRoomForm.toFront();
		} else {
			versusChat = true;

			// The split is only computed when the window supports the chat pane. For example, a
			// badge count of 800 with a max timeout of 300 gives a split at 500; otherwise the
			// split stays 0.
			Boolean versusHasChatPane = windowFactory.isCompatible(getMaxTimeout());

			Integer splitPosition = 0;
			if (versusHasChatPane) {
				splitPosition = windowFactory.getBadgeCount()
						- getMaxTimeout();
			}

			playRoomForm = windowFactory.addComponent(versusHasChatPane,
					formKey, true, true);
			// Makes this object the window's listener, so the window's close action reaches
			// onAction(Callback, Boolean).
			playRoomForm.setListener(this);

			UsageLogger soundHelper = windowFactory.createSoundPlayer();
			// Stored in the window's properties so that getSoundHelper can find it later from any
			// handler.
			playRoomForm.getProperties().put("SOUND_HELPER", soundHelper);

			ImageFit gameBoard = createGameBoard();
			gameBoard.setName("DRA_GAME");

			CompositeContainer gamePanel = windowFactory.createAligned(Orientation.VERTICAL);
			gamePanel.setName("PAN_GAME");
			// The board sits centred in the game panel. PAN_PLAYERS goes at the bottom and is
			// later emptied and refilled by buildSeats and showPlayers, which find it by that
			// name.
			gamePanel.addComponentWithData(gameBoard, AlignedContainer.Alignment.CENTER);

			CompositeContainer playerPanel = windowFactory.createAligned(Orientation.VERTICAL);
			playerPanel.setName("PAN_PLAYERS");
			playerPanel.setColor(defaultColor);

			gamePanel.addComponentWithData(playerPanel, AlignedContainer.Alignment.BOTTOM);

			// Create a menu listener to add extra items
			ChatRoomPane.MenuListener menuListener = new ChatRoomPane.MenuListener() {
				@Override
				public void onMenuItem(Menu parent, MenuItem newMenu) {

					Boolean isHost = (Boolean) playRoomForm.getProperties()
							.get("IS_HOST");
					// A missing IS_HOST entry counts as not host. The settings item is offered
					// only when no game is ongoing.
					Boolean isHostAndNotPlaying = (isHost != null && isHost.booleanValue() == true)
							&& !isGameOngoing(playRoomForm);

					// Settings
					if (isHostAndNotPlaying) {
						MenuItem gameSettingsMnu = windowFactory.createMenuItem(
								"MNU_GAME_SETTINGS",
								Translations.translate("FRM_PLAYROOM:GAME_SETTINGS"),
								windowFactory.loadImage("settings"),
								new MenuItem.ActionHandler() {
									@Override
									public void onAction(Component c, MenuItem n) {
										// Checked again when the item is chosen, because host and
										// game state may have changed since the menu was built.
										// The dialog opens only if PLAYROOM_SETTINGS has been
										// stored by applySettings.
										Boolean isHostAndNotPlaying = (Boolean) playRoomForm
												.getProperties().get("IS_HOST")
												&& !isGameOngoing(playRoomForm);
										if (isHostAndNotPlaying
												&& playRoomForm.getProperties()
														.get("PLAYROOM_SETTINGS") != null)
											showSettings();
									}
								});
						newMenu.addSubItem(gameSettingsMnu);
					}

					// End game
					Boolean hasEndMenu = (Boolean) playRoomForm.getProperties()
							.get("HAS_MNU_END_GAME");
					if (hasEndMenu) {

						MenuItem endGameMnu = windowFactory.createMenuItem(
								"MNU_END_GAME",
								Translations.translate("FRM_PLAYROOM:END_GAME"),
								windowFactory.loadImage("end_game"), null);
						parent.addItem(endGameMnu);

						// "Offers"
						Boolean canOfferAnything = (Boolean) playRoomForm
								.getProperties().get("CAN_OFFER_ANYTHING");
						// showPlayers, offerTie and offerCancel set this true. acceptTie and
						// acceptCancel set it false, so the tie and cancel items disappear from
						// the next menu build.
						if (canOfferAnything) {

							// Choosing this item runs acceptTie, which sends sendTieOffered and
							// clears CAN_OFFER_ANYTHING.
							MenuItem tieMnu = windowFactory.createMenuItem(
									"MNU_END_GAME_OFFER_TIE",
									Translations.translate("FRM_PLAYROOM:OFFER_TIE"),
									windowFactory.loadImage("game_tie"),
									new MenuItem.ActionHandler() {
										@Override
										public void onAction(Component c,
												MenuItem n) {
											acceptTie();
										}
									});

							MenuItem cancelMnu = windowFactory.createMenuItem(
									"MNU_END_GAME_OFFER_CANCEL",
									Translations.translate("FRM_PLAYROOM:OFFER_CANCEL"),
									windowFactory.loadImage("game_cancel"),
									new MenuItem.ActionHandler() {
										@Override
										public void onAction(Component c,
												MenuItem n) {
											acceptCancel();
										}
									});

							endGameMnu.addSubItem(tieMnu);
							endGameMnu.addSubItem(cancelMnu);
						}

						// Resign
						MenuItem resignMnu = windowFactory.createMenuItem(
								"MNU_END_GAME_RESIGN",
								Translations.translate("FRM_PLAYROOM:RESIGN"),
								windowFactory.loadImage("game_resign"),
								new MenuItem.ActionHandler() {
									@Override
									public void onAction(Component c,
											MenuItem n) {
										onResign();
									}
								});
						endGameMnu.addSubItem(resignMnu);
					}
				}
			};

			// Build the chat pane
			ChatRoomPane chatRoomPane = new ChatRoomPane(playRoomForm,
					windowFactory, session, gameController, roomRef,
					roomId, getRoomTitle(), true, autoStart,
					chatFeatures, getTitleBuilder());
			CompositeContainer roomPanel = chatRoomPane.buildView(menuListener);

			// Don't show end game
			playRoomForm.getProperties().put("HAS_MNU_END_GAME", false);

			// The game panel goes on the left and the chat on the right, split at the position
			// computed above (0 when unsupported).
			SplitPane playRoomPane = windowFactory.createSplitPane(splitPosition);
			playRoomPane.setLeft(gamePanel);
			playRoomPane.setRight(roomPanel);
			playRoomForm.setContainer(playRoomPane);
			playRoomForm.paint();

			// One timer per window. startTimer, getTimerValue and stopTimer all read it from this
			// key.
			playRoomForm.getProperties().put("GAME_TIMER", new GameTimer());

			// removeKey is called for the three keys that onNewGame, onOver and onReady later pass
			// to logDefault.
			soundHelper.removeKey("new_game");
			soundHelper.removeKey("game_over");
			soundHelper.removeKey("ready");

			onOpened();

			// Ask for an update
			gameController.requestRoomList(roomRef, 0);
		}

		return versusChat;
	}

	/**
	 * Leaving the room.
	 */
	@Override
	public void onAction(final Callback onComplete, Boolean checkOnly) {

		// Leave steps, in order: stop the blinking and the clock, call joinRoom on a fresh chat
		// pane, clear the sound helper, report completion to the caller, and finally request the
		// room list again.
		final Callback leave = new Callback() {
			@Override
			public void onComplete() {

				// Clear the board
				clearReadyLabels();
				stopTimer();

				new ChatRoomPane(playRoomForm, windowFactory, session,
						gameController, roomRef, roomId, getRoomTitle(),
						true, autoStart, chatFeatures,
						getTitleBuilder()).joinRoom();

				// If openRoom never stored a sound helper, getSoundHelper returns null. The
				// resulting NullPointerException is caught so the remaining leave steps still run.
				try {
					getSoundHelper(playRoomForm).clear();
				} catch (NullPointerException unused) {
				}

				// Complete
				onComplete.onComplete();
				gameController.requestRoomList(roomRef, 0);
			}
		};

		// Confirm
		Boolean quitLocked = (Boolean) playRoomForm.getProperties().get("QUIT_LOCKED");
		// Runs at once when QUIT_LOCKED is absent or false, or when checkOnly is true. Only
		// QUIT_LOCKED true with checkOnly false goes through storeValue with the leave-confirm
		// text.
		if ((quitLocked == null || !quitLocked.booleanValue()) || checkOnly) {
			leave.onComplete();
		} else {
			windowFactory.storeValue(Translations.translate("FRM_PLAYROOM:LEAVE_CONFIRM"),
					leave);
		}
	}

	private String getRoomTitle() {
		// Translated game name for the type from getTitleBuilder. It is used as the chat pane
		// title and as the prefix of offer messages.
		return AppConstants.getGameName(getTitleBuilder());
	}

	/**
	 * Called once for each newly built window. The result is named DRA_GAME and centred in the
	 * game panel.
	 */
	protected abstract ImageFit createGameBoard();

	/**
	 * Other handlers.
	 */
	private void showSettings() {

		// Stores the dialog under DIALOG_SETTINGS so that saveSettings, closeSettings and
		// onChanged can reach its combos by name.
		Control playRoomForm = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (playRoomForm != null) {
			Widget d = windowFactory.createDialog();
			playRoomForm.getProperties().put("DIALOG_SETTINGS", d);
			d.setOwner(playRoomForm);
			d.setName(Translations.translate("FRM_PLAYROOM:GAME_SETTINGS"));

			// Build settings container
			d.setContainer(buildSettingsPanel(playRoomForm));

			// Show
			d.show();
		}
	}

	@SuppressWarnings("unchecked")
	private void closeSettings() {
		// Hides any open settings dialog and clears the stored entry, so later lookups find none.
		// showPlayers calls this when a game starts.
		Widget dd = (Widget) playRoomForm.getProperties().get("DIALOG_SETTINGS");
		if (dd != null) {
			dd.hide();
		}
		playRoomForm.getProperties().put("DIALOG_SETTINGS", null);
	}

	@SuppressWarnings("unchecked")
	private CompositeContainer buildSettingsPanel(Control form) {

		PlayroomSettings playroomSettings = (PlayroomSettings) form
				.getProperties().get("PLAYROOM_SETTINGS");

		CompositeContainer COMPLETE_PANEL;
		if (playroomSettings == null) {

			// No settings available
			COMPLETE_PANEL = windowFactory.createViewContainer(Orientation.VERTICAL);

		} else {
			CompositeContainer CONTENT_PANEL = windowFactory.createViewContainer(Orientation.VERTICAL);

			// Access combo
			BlinkingLabel accessLABEL = windowFactory.createLabel();
			accessLABEL.setText(Translations.translate("FRM_PLAYROOM:ROOM_ACCESS"));
			CONTENT_PANEL.addComponent(accessLABEL);

			ObjectComponent accessList = windowFactory.createSpinner();
			accessList.setName("CMB_ACCESS");

			accessList.addOption(Visibility.PUBLIC,
					Translations.translate("FRM_PLAYROOM:PUBLIC"));
			accessList.addOption(Visibility.PRIVATE,
					Translations.translate("FRM_PLAYROOM:PRIVATE"));

			accessList.selectObject(playroomSettings.getVisibility());
			CONTENT_PANEL.addComponent(accessList);

			// Rated combo
			BlinkingLabel ratedLABEL = windowFactory.createLabel();
			ratedLABEL.setText(Translations.translate("FRM_PLAYROOM:RATED_GAME"));
			CONTENT_PANEL.addComponent(ratedLABEL);

			ObjectComponent ratedList = windowFactory.createSpinner();
			ratedList.setName("CMB_RATED_GAME");

			ratedList.addOption(true,
					Translations.translate("FRM_PLAYROOM:RATED"));
			ratedList.addOption(false,
					Translations.translate("FRM_PLAYROOM:UNRATED"));

			ratedList.selectObject(playroomSettings.isRated());
			CONTENT_PANEL.addComponent(ratedList);

			// Clock list
			BlinkingLabel timerLABEL = windowFactory.createLabel();
			timerLABEL.setText(Translations.translate("FRM_PLAYROOM:CLOCK"));
			CONTENT_PANEL.addComponent(timerLABEL);

			// Timer combo
			ObjectComponent timerList = windowFactory.createSpinner();
			timerList.setName("CMB_TIMER_TYPE");
			timerList.addOption(ClockType.NONE,
					Translations.translate("FRM_PLAYROOM:CLOCK_NO"));
			timerList.addOption(ClockType.PER_GAME,
					Translations.translate("FRM_PLAYROOM:CLOCK_GAME"));
			timerList.addOption(ClockType.PER_MOVE,
					Translations.translate("FRM_PLAYROOM:CLOCK_MOVE"));

			timerList.selectObject(playroomSettings.getClockType());

			// Changing the clock type calls onChanged, which refills CMB_TIMER_VALUE for the new
			// type while the dialog is open.
			timerList.addObjectListener(this);
			CONTENT_PANEL.addComponent(timerList);

			ObjectComponent valuesList = windowFactory.createSpinner();
			valuesList.setName("CMB_TIMER_VALUE");
			CONTENT_PANEL.addComponent(valuesList);

			// Fills the value combo for the stored clock type before the dialog is first shown.
			updateTimerOptions(form, valuesList,
					playroomSettings.getClockType());

			// Min rating combo
			BlinkingLabel minRatingLABEL = windowFactory.createLabel();
			minRatingLABEL.setText(Translations.translate("FRM_PLAYROOM:MINIMUM_RATING"));
			CONTENT_PANEL.addComponent(minRatingLABEL);

			ObjectComponent minRatingList = windowFactory.createSpinner();
			minRatingList.setName("CMB_MIN_OPPONENT_RATING");
			// The null option stands for no bound. The loop adds 1000, 1100 and so on up to 2000,
			// eleven values in all; the maximum combo below gets the same values.
			minRatingList.addOption(null,
					Translations.translate("FRM_PLAYROOM:NO_MINIMUM"));
			for (Integer o = 1000; o <= 2000; o += 100) {
				minRatingList.addOption(o, o.toString());
			}
			minRatingList.selectObject(playroomSettings.getMinRating());
			CONTENT_PANEL.addComponent(minRatingList);

			// Max rating combo
			BlinkingLabel maxRatingLABEL = windowFactory.createLabel();
			maxRatingLABEL.setText(Translations.translate("FRM_PLAYROOM:MAXIMUM_RATING"));
			CONTENT_PANEL.addComponent(maxRatingLABEL);

			ObjectComponent maxRatingList = windowFactory.createSpinner();
			maxRatingList.setName("CMB_MAX_OPPONENT_RATING");
			maxRatingList.addOption(null,
					Translations.translate("FRM_PLAYROOM:NO_MAXIMUM"));

			for (Integer o = 1000; o <= 2000; o += 100) {
				maxRatingList.addOption(o, o.toString());
			}
			maxRatingList.selectObject(playroomSettings.getMaxRating());
			CONTENT_PANEL.addComponent(maxRatingList);

			// Confirm buttons
			CompositeContainer BUTTONS_PANEL = windowFactory.createPaddedContainer(2);

			ItemComponent okButton = windowFactory.createIconButton(Session.ButtonSize.NORMAL);
			okButton.setName("BTN_SETTINGS_OK");
			okButton.selectItem(AppConstants
					.getCommonString(AppConstants.ButtonText.OK));
			// Save runs before close, because saveSettings finds the combos through
			// DIALOG_SETTINGS, and closeSettings sets that entry to null.
			okButton.addItem(new Session.ContextListener() {
				@Override
				public void onContext(Component c) {
					saveSettings();
					closeSettings();
				}
			});
			BUTTONS_PANEL.addComponent(okButton);

			ItemComponent cancelButton = windowFactory.createIconButton(Session.ButtonSize.NORMAL);
			cancelButton.setName("BTN_SETTINGS_CLOSE");
			cancelButton.selectItem(AppConstants
					.getCommonString(AppConstants.ButtonText.CANCEL));
			cancelButton.addItem(new Session.ContextListener() {
				@Override
				public void onContext(Component c) {
					closeSettings();
				}
			});
			BUTTONS_PANEL.addComponent(cancelButton);
			CONTENT_PANEL.addComponent(BUTTONS_PANEL);

			// Wrap content
			COMPLETE_PANEL = windowFactory.createPanel();
			COMPLETE_PANEL.addComponent(CONTENT_PANEL);
		}
		return COMPLETE_PANEL;
	}

	@SuppressWarnings("unchecked")
	private void saveSettings() {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {
			Widget dialog = (Widget) form.getProperties().get("DIALOG_SETTINGS");
			if (dialog != null) {

				// Combos
				ObjectComponent accessCombo = (ObjectComponent) dialog
						.getContainer().findComponent("CMB_ACCESS");
				Visibility accessIndex = (Visibility) (accessCombo
						.getSelectedObject());

				ObjectComponent ratedCombo = (ObjectComponent) dialog
						.getContainer().findComponent("CMB_RATED_GAME");
				Boolean ratedIndex = (Boolean) ratedCombo
						.getSelectedObject();

				ObjectComponent minOppCombo = (ObjectComponent) dialog
						.getContainer().findComponent("CMB_MIN_OPPONENT_RATING");
				Integer oppRating = (Integer) minOppCombo
						.getSelectedObject();

				ObjectComponent maxOppCombo = (ObjectComponent) dialog
						.getContainer().findComponent("CMB_MAX_OPPONENT_RATING");
				Integer maxRating = (Integer) maxOppCombo
						.getSelectedObject();

				ObjectComponent timerTypeCombo = (ObjectComponent) dialog
						.getContainer().findComponent("CMB_TIMER_TYPE");
				ClockType typeIndex = (ClockType) timerTypeCombo
						.getSelectedObject();

				// Value combo
				ObjectComponent valuesCombo = (ObjectComponent) dialog
						.getContainer().findComponent("CMB_TIMER_VALUE");
				Integer valueIndex = (Integer) valuesCombo
						.getSelectedObject();

				// Build settings
				PlayroomSettings settings = new PlayroomSettings(accessIndex,
						oppRating, maxRating, typeIndex, valueIndex,
						ratedIndex);

				// Send
				gameController.sendSavePlayroomSettings(roomRef, roomId, settings);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void updateTimerOptions(Control form, ObjectComponent valuesCombo,
			ClockType opt) {

		PlayroomSettings s = (PlayroomSettings) form.getProperties().get(
				"PLAYROOM_SETTINGS");
		String unit;
		switch (opt) {
		case NONE:
			valuesCombo.setEnabled(false);
			break;
		case PER_GAME:
		case PER_MOVE:

			// Show combo
			valuesCombo.setEnabled(true);

			// The preselected value comes from the stored settings, not from the dialog, so
			// switching type in the dialog keeps the saved number.
			Integer option = s.getClockValue();

			Integer[] array;
			if (opt == ClockType.PER_GAME) {
				unit = Translations.translate("FRM_PLAYROOM:MINUTE");
				array = new Integer[] { 1, 2, 3, 5, 10, 15, 20, 30, 45, 60,
						120, 160, 240 };
			} else {
				unit = Translations.translate("FRM_PLAYROOM:SECOND");
				array = new Integer[] { 10, 15, 20, 30, 45, 60, 120, 160,
						240 };

				// A per-move value under 10 is raised to the smallest seconds option. For example,
				// a stored 5 becomes 10.
				if (option < 10) {
					option = 10;
				}
			}

			// Set combo options
			valuesCombo.clear();
			for (Integer i : array) {
				valuesCombo.addOption(i, i + " " + unit);
			}
			valuesCombo.selectObject(option);

			break;
		}
	}

	@Override
	public void onContext(Component c) {

		// Sit
		if (c.getName().startsWith("BTN_SEAT")) {
			Integer number = Integer.decode(c.getName().substring("BTN_SEAT"
					.length()));
			gameController.sendSeatClick(roomRef, roomId, number);

		} else if (c.getName().equals("BTN_START")) {
			gameController.sendStartClick(roomRef, roomId);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onChanged(Component c) {

		Control playRoomForm = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (playRoomForm != null) {

			if (c.getName().equals("CMB_TIMER_TYPE")) {
				ObjectComponent timerCMB = (ObjectComponent) c;

				Widget dialog = (Widget) playRoomForm.getProperties().get(
						"DIALOG_SETTINGS");
				updateTimerOptions(playRoomForm, (ObjectComponent) dialog
						.getContainer().findComponent("CMB_TIMER_VALUE"), (ClockType) timerCMB
						.getSelectedObject());
			}
		}
	}

	/**
	 * Board control.
	 */
	abstract protected Color getPlayerColor(Integer playerNumber);

	/**
	 * Returns fallbackColor when the colour matches any reserved colour, and the colour unchanged
	 * otherwise. For example, BLUE becomes CYAN and RED stays RED.
	 */
	private Color resolveColor(Color color) {

		// Clash
		for (Color check : reservedColors) {
			if (color.equals(check)) {
				color = fallbackColor;
				break;
			}
		}
		return color;
	}

	/**
	 * Recolours player i's name label and timer label if they exist. They exist only after
	 * showPlayers, and the timer label only when a clock is set.
	 */
	protected void setPlayerColor(Integer i, Color color) {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {

			Color resolved = resolveColor(color);

			// Player name
			BlinkingLabel playerLbl = (BlinkingLabel) form.findComponent("LBL_PLAYER"
					+ i);
			if (playerLbl != null) {
				playerLbl.setColor(resolved);
			}

			// Timer
			BlinkingLabel timerLbl = (BlinkingLabel) form.findComponent("LBL_TIMER"
					+ i);
			if (timerLbl != null) {
				timerLbl.setColor(resolved);
			}
		}
	}

	/**
	 * Game state is kept in the window properties rather than a field, so the menu listener sees
	 * the same value.
	 */
	private void setGameOngoing(Control form, Boolean opt) {
		form.getProperties().put("IS_GAME_ONGOING", opt);
	}

	private Boolean isGameOngoing(Control form) {
		Boolean isOngoing = (Boolean) form.getProperties().get(
				"IS_GAME_ONGOING");
		// A missing entry counts as not ongoing.
		return isOngoing != null && isOngoing.booleanValue() == true;
	}

	/**
	 * Plays the new_game sound. It also refreshes the playRoomForm field from the lookup.
	 */
	public void onNewGame() {

		playRoomForm = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (playRoomForm != null) {
			getSoundHelper(playRoomForm).logDefault("new_game");
		}
	}

	/**
	 * Starts the in-game view: it marks the game ongoing, closes the settings dialog, enables
	 * offers, and replaces the seat buttons with a grid of name labels and, if a clock is set,
	 * timer labels.
	 */
	public void showPlayers(Collection<String> users) {

		playRoomForm = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (playRoomForm != null) {
			setGameOngoing(playRoomForm, true);
			closeSettings();

			// Can offer
			playRoomForm.getProperties().put("CAN_OFFER_ANYTHING", true);

			// Open players pane
			CompositeContainer playerPanel = (CompositeContainer) playRoomForm
					.findComponent("PAN_PLAYERS");
			playerPanel.removeAll();

			// Get
			Integer maxSlots = GameLimits.MAX_PLAYERS;
			PlayroomSettings settings = (PlayroomSettings) playRoomForm
					.getProperties().get("PLAYROOM_SETTINGS");
			// Without stored settings the player panel is left empty, since it was already cleared
			// above, and nothing is repainted.
			if (settings != null) {
				Integer widget_count;
				if (settings.getClockType() != PlayroomListener.ClockType.NONE) {
					// With a clock, each player takes two cells, name and timer. For example, two
					// slots need four cells.
					widget_count = maxSlots * 2;
				} else {
					widget_count = maxSlots;
				}

				// Fill
				CompositeContainer isOngoingPanel = windowFactory.createPaddedContainer(
						widget_count);
				isOngoingPanel.setColor(defaultColor);

				Integer i = 0;
				// The index follows the iteration order of users. The same index is given to
				// getPlayerColor and used in the names LBL_PLAYERn and LBL_TIMERn, which
				// setPlayerColor, setPlayerTimer, clearReadyLabels and updateClock look up.
				for (String name : users) {

					// Player name
					BlinkingLabel playerLbl = windowFactory.createLabel();
					playerLbl.setName("LBL_PLAYER" + i);
					playerLbl.renderBlinking(true);

					Color color = getPlayerColor(i);
					color = resolveColor(color);
					playerLbl.setColor(color);
					playerLbl.setText(name);
					isOngoingPanel.addComponent(playerLbl);

					// Timer
					if (settings.getClockType() != PlayroomListener.ClockType.NONE) {
						BlinkingLabel timerLbl = windowFactory.createLabel();
						timerLbl.setName("LBL_TIMER" + i);
						timerLbl.setColor(color);
						isOngoingPanel.addComponent(timerLbl);
					}

					i = i + 1;
				}

				// Show
				playerPanel.addComponentWithData(isOngoingPanel,
						AlignedContainer.Alignment.BOTTOM);
				playRoomForm.paint();
			}
		}
	}

	/**
	 * Turns on the end-game menu, stores this client's player number, and passes it to the
	 * onPlayerNumChanged hook.
	 */
	public void assignPlayerNum(Integer playerNum) {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {

			// Ongoing
			form.getProperties().put("HAS_MNU_END_GAME", true);

			// Number
			form.getProperties().put("MY_PLAYER_NUM", playerNum);
			onPlayerNumChanged(playerNum);
		}
	}

	protected UsageLogger getSoundHelper(Control form) {
		// Returns null when openRoom has not stored a helper for this window.
		return (UsageLogger) form.getProperties().get("SOUND_HELPER");
	}

	/**
	 * Stops all blinking, then makes only this player's name blink. It restarts the shared timer
	 * with the player flag false, so the timer ticks send no clock flag.
	 */
	public void setPlayerTimer(Integer playerNum, Integer timerValue) {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {

			// Clear
			clearReadyLabels();

			// Player
			BlinkingLabel playerLbl = (BlinkingLabel) form
					.findComponent(("LBL_PLAYER" + playerNum));
			if (playerLbl != null) {
				playerLbl.setBlinking(true);
				startTimer(form, playerNum, timerValue, false);
			}
		}
	}

	protected void clearReadyLabels() {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {

			// Visits the label indexes 0 to MAX_PLAYERS minus 1 and skips those that were never
			// created.
			for (int i = 0; i < GameLimits.MAX_PLAYERS; i++) {

				// Player
				BlinkingLabel playerLbl = (BlinkingLabel) form
						.findComponent("LBL_PLAYER" + i);
				if (playerLbl != null) {
					playerLbl.setBlinking(false);
				}
			}
		}
	}

	private void onResign() {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {
			// The resignation is sent only while the room window is open.
			gameController.sendResign(roomRef, roomId);
		}
	}

	public void offerTie() {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {

			// The prompt is the game name, the window name and the translated offer text.
			// Accepting it runs the callback, which sends sendTie.
			String message = getRoomTitle() + " " + form.getName() + "\n"
					+ Translations.translate("FRM_PLAYROOM:TIE_OFFERED");

			Callback onComplete = new Callback() {
				@Override
				public void onComplete() {
					gameController.sendTie(roomRef, roomId);
				}
			};

			windowFactory.storeValue(message, onComplete);
			// Offers are enabled again, so the tie and cancel items return in the end-game menu.
			form.getProperties().put("CAN_OFFER_ANYTHING", true);
		}
	}

	public void offerCancel() {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {

			String message = getRoomTitle() + " " + form.getName() + "\n"
					+ Translations.translate("FRM_PLAYROOM:CANCEL_OFFERED");

			Callback onComplete = new Callback() {
				@Override
				public void onComplete() {
					gameController.sendCancel(roomRef, roomId);
				}
			};

			windowFactory.storeValue(message, onComplete);
			form.getProperties().put("CAN_OFFER_ANYTHING", true);
		}
	}

	private void acceptTie() {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {

			// Sends sendTieOffered and hides the offer items until an offer or a new game sets
			// CAN_OFFER_ANYTHING again.
			gameController.sendTieOffered(roomRef, roomId);
			form.getProperties().put("CAN_OFFER_ANYTHING", false);
		}
	}

	private void acceptCancel() {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {

			// Same pattern as acceptTie, but for cancelling the game.
			gameController.sendCancelOffered(roomRef, roomId);
			form.getProperties().put("CAN_OFFER_ANYTHING", false);
		}
	}

	public void sendMessage(ProfileData profile, String message) {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {
			// A new ChatRoomPane with the same arguments as in openRoom is built for each call and
			// given the looked-up window; no pane is kept between calls. The chat handlers below
			// all follow this pattern.
			ChatRoomPane chatRoomPane = new ChatRoomPane(form, windowFactory,
					session, gameController, roomRef, roomId, getRoomTitle(),
					true, autoStart, chatFeatures, getTitleBuilder());
			chatRoomPane.showUserMessage(profile, message);
		}
	}

	public void sendAction(ProfileData profile, RoomCommand command) {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {
			ChatRoomPane chatRoomPane = new ChatRoomPane(form, windowFactory,
					session, gameController, roomRef, roomId, getRoomTitle(),
					true, autoStart, chatFeatures, getTitleBuilder());
			chatRoomPane.showUserEvent(profile, command);
		}
	}

	public void updatePlayers(Collection<RoomUser> users) {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {
			ChatRoomPane chatRoomPane = new ChatRoomPane(form, windowFactory,
					session, gameController, roomRef, roomId, getRoomTitle(),
					true, autoStart, chatFeatures, getTitleBuilder());
			chatRoomPane.setUsers(users);
		}
	}

	public void onShot(RoomUser shotUser) {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {
			ChatRoomPane chatRoomPane = new ChatRoomPane(form, windowFactory,
					session, gameController, roomRef, roomId, getRoomTitle(),
					true, autoStart, chatFeatures, getTitleBuilder());
			chatRoomPane.refreshUser(shotUser);
		}
	}

	public void sendProfile(ProfileData profile) {
		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {

			ChatRoomPane chatRoomPane = new ChatRoomPane(form, windowFactory,
					session, gameController, roomRef, roomId, getRoomTitle(),
					true, autoStart, chatFeatures, getTitleBuilder());
			chatRoomPane.removeUser(profile);
		}
	}

	public void buildSeats() {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {

			// Build seats
			CompositeContainer buttonPanel = windowFactory.createPaddedContainer(seatCount);
			for (Integer i = 0; i < seatCount; i++) {

				ItemComponent btn = windowFactory
						.createIconButton(Session.ButtonSize.NORMAL);
				btn.setName("BTN_SEAT" + i);
				btn.addItem(this);
				buttonPanel.addComponent(btn);
			}

			CompositeContainer startPanel = windowFactory.createPaddedContainer(1);

			// Start game button
			ItemComponent startButton = windowFactory.createIconButton(Session.ButtonSize.NORMAL);
			startButton.setName("BTN_START");
			startButton.addItem(this);
			startButton
					.selectItem(Translations.translate("FRM_PLAYROOM:READY_TO_START"));
			startPanel.addComponent(startButton);

			// Wrap
			CompositeContainer COMPLETE_PANEL = (CompositeContainer) form
					.findComponent("PAN_PLAYERS");
			// Replaces whatever PAN_PLAYERS held, such as a previous game's player grid, with the
			// seat buttons and the start button.
			COMPLETE_PANEL.removeAll();
			COMPLETE_PANEL.addComponentWithData(buttonPanel,
					AlignedContainer.Alignment.CENTER);
			COMPLETE_PANEL.addComponentWithData(startPanel, AlignedContainer.Alignment.BOTTOM);
			form.paint();
		}
	}

	public void updateSeat(SeatInfo seat) {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {

			// Find the button
			ItemComponent seatButton = (ItemComponent) form.findComponent("BTN_SEAT"
					+ seat.getSeatNumber());
			if (seatButton != null) {

				// Label and hint
				String label = null, tooltip = null;
				// A free seat shows a 1-based number, so seat 0 is labelled with 1. The click hint
				// appears only when the seat reports ready; otherwise the tooltip is an empty
				// string.
				switch (seat.getState()) {
				case FREE:
					label = Translations.translate("FRM_PLAYROOM:SEAT")
							+ (seat.getSeatNumber() + 1);
					tooltip = (seat.isReady()) ? Translations
							.translate("FRM_PLAYROOM:CLICK_TO_SIT") : "";
					break;
				case OCCUPIED:
					label = seat.getPlayerName();
					tooltip = (seat.isReady()) ? Translations
							.translate("FRM_PLAYROOM:CLICK_TO_STAND")
							: "";
					break;
				case READY:
					label = seat.getPlayerName();
					tooltip = Translations.translate("FRM_PLAYROOM:READY");
					break;
				}

				// The label and hint go on two lines of the button text, and the selected state
				// follows isReady.
				seatButton.selectItem(label + "\n" + tooltip);
				seatButton.setSelected(seat.isReady());
				form.paint();
			}
		}
	}

	public void setStartEnabled(Boolean opt) {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {

			// Find the button
			ItemComponent startButton = (ItemComponent) form
					.findComponent("BTN_START");
			if (startButton != null) {
				// Start availability is shown through the selected state of BTN_START.
				startButton.setSelected(opt);
			}
		}
	}

	public void setQuitLocked(Boolean opt) {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {

			// Set
			form.getProperties().put("QUIT_LOCKED", opt);
		}
	}

	protected void showMessage(String message) {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {
			ChatRoomPane chatRoomPane = new ChatRoomPane(form, windowFactory,
					session, gameController, roomRef, roomId, getRoomTitle(),
					true, autoStart, chatFeatures, getTitleBuilder());
			chatRoomPane.displayMessage(message);
		}
	}

	public void onUserChanged(RoomUser user) {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {
			ChatRoomPane chatRoomPane = new ChatRoomPane(form, windowFactory,
					session, gameController, roomRef, roomId, getRoomTitle(),
					true, autoStart, chatFeatures, getTitleBuilder());
			chatRoomPane.addUser(user);
		}
	}

	public void onShotReleased(RoomUser user) {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {
			ChatRoomPane chatRoomPane = new ChatRoomPane(form, windowFactory,
					session, gameController, roomRef, roomId, getRoomTitle(),
					true, autoStart, chatFeatures, getTitleBuilder());
			chatRoomPane.updateUser(user);
		}
	}

	public void becomeHost() {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {
			ChatRoomPane chatRoomPane = new ChatRoomPane(form, windowFactory,
					session, gameController, roomRef, roomId, getRoomTitle(),
					true, autoStart, chatFeatures, getTitleBuilder());

			// Host
			chatRoomPane.markAsHost();

			// Can manage settings
			form.getProperties().put("IS_HOST", true);
		}
	}

	public void receiveChat(String message) {

		Control playRoomForm = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (playRoomForm != null) {
			ChatRoomPane chatRoomPane = new ChatRoomPane(playRoomForm,
					windowFactory, session, gameController, roomRef, roomId,
					getRoomTitle(), true, autoStart, chatFeatures,
					getTitleBuilder());
			// Passes the message to the chat pane's onKicked.
			chatRoomPane.onKicked(message);
		}
	}

	public void applySettings(PlayroomSettings settings) {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {
			// Store the updated settings object
			form.getProperties().put("PLAYROOM_SETTINGS", settings);

			// Room ID
			String label = "#" + Room.stripPrefix(roomId);
			Point point = getPoint();
			// The tooltip gets only the "#" and room id, because the suffixes are added to label
			// after this call.
			form.setTooltip(point, label);

			// Add the rated lable
			String rLabel = (settings.isRated()) ? Translations
					.translate("FRM_PLAYROOM:RATED") : "";
			if (rLabel.length() > 0) {
				label += " [" + rLabel + "]";
			}

			// Add the clock label
			String cLabel = settings.formatClock();
			if (cLabel.length() > 0) {
				label += " [" + cLabel + "]";
			}

			// Now rating
			String oLabel = settings.formatRatingRange();
			if (oLabel.length() > 0) {
				label += " [" + oLabel + "]";
			}
			form.setLabel(label);

		}
	}

	public void showRatingError() {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {
			String message = Translations.translate("FRM_PLAYROOM:CANT_SIT_RATING");
			// The message goes to the status line, not the chat.
			windowFactory.setStatus(message);
		}
	}

	/**
	 * Position used for the room tooltip in applySettings.
	 */
	protected abstract Point getPoint();

	private String padTwoDigits(Integer value) {
		// 7 gives "07" and 12 gives "12". Values of 100 or more keep all their digits.
		return (value < 10) ? "0" + value : value.toString();
	}

	protected void updateClock(Control form, Integer playerNum,
			Integer tenths) {

		// The value is split by 1000 into seconds and a remainder. For example, 75300 gives 75
		// seconds, shown as "01:15". At 10000 or below a tenths digit is added: 8450 gives
		// "00:08.4". A null value leaves the label untouched.
		if (tenths != null) {

			// Ongoing
			BlinkingLabel timerLbl = (BlinkingLabel) form
					.findComponent("LBL_TIMER" + playerNum);
			if (timerLbl != null) {

				// Calculate
				Integer millis = (int) (tenths % 1000);
				Integer seconds = (int) (tenths / 1000);

				Integer minutes = seconds / 60;
				seconds = seconds % 60;

				String sec;
				if (tenths > 10000) {
					sec = padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
				} else {
					sec = padTwoDigits(minutes) + ":" + padTwoDigits(seconds)
							+ "." + (millis / 100);
				}
				timerLbl.setText(sec);
				timerLbl.refresh();
			}
		}
	}

	/**
	 * Needs GAME_TIMER from openRoom. onExpire writes the new value to the player's timer label.
	 * onTick sends a clock flag only when player is true.
	 */
	protected void startTimer(final Control form, final Integer turn,
			Integer val, final Boolean player) {

		((GameTimer) form.getProperties().get("GAME_TIMER")).start(turn, val,
				new GameTimer.TimerListener() {
					@Override
					public void onExpire(Integer playerNum, Integer newTenths) {
						// A ConcurrentModificationException raised while the label is updated from
						// the timer callback is caught, and that single update is skipped.
						try {
							updateClock(form, playerNum, newTenths);
						} catch (ConcurrentModificationException e) {
						}
					}

					@Override
					public void onTick(Integer milliseconds) {
						if (player) {
							gameController.sendClockFlag(roomRef, roomId);
						}
					}
				});
	}

	protected Integer getTimerValue(Control form, Integer turn) {
		// Returns the remaining value of the window's single shared timer.
		return ((GameTimer) form.getProperties().get("GAME_TIMER")).getRemaining();
	}

	/**
	 * Stops the window's timer if both the window and the timer exist.
	 */
	protected void stopTimer() {
		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {
			GameTimer gameTimer = (GameTimer) form.getProperties().get("GAME_TIMER");
			if (gameTimer != null) {
				gameTimer.stop();
			}
		}
	}

	/**
	 * Ends the game view in this order: outcome text, not ongoing, end-game menu off, player
	 * number cleared and passed to the hook as null, blinking stopped, clock stopped. Then the
	 * chat message, the game_over sound and the interstitial follow.
	 */
	public void onOver(GameEndInfo result) {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {

			// Format
			String basic = describeOutcome(result);

			// Not ongoing
			setGameOngoing(form, false);

			// No end game menu, no player number
			form.getProperties().put("HAS_MNU_END_GAME", false);
			form.getProperties().put("MY_PLAYER_NUM", null);

			onPlayerNumChanged(null);
			clearReadyLabels();

			// Stop
			stopTimer();

			String message = Translations.translate("FRM_PLAYROOM:GAME_OVER");
			// The message is the game-over text followed by the outcome text. The three win cases
			// replace %1 with getReason.
			switch (result.getOutcome()) {
			case TIE:
				message += Translations.translate("FRM_PLAYROOM:GAME_OVER_TIE");
				break;
			case WIN_GAME:
				message += Translations.translate("FRM_PLAYROOM:GAME_OVER_WIN_GAME")
						.replace("%1", result.getReason());
				break;
			case WIN_RESIGN:
				message += Translations.translate("FRM_PLAYROOM:GAME_OVER_WIN_RESIGN")
						.replace("%1", result.getReason());
				break;
			case WIN_FLAG:
				message += Translations.translate("FRM_PLAYROOM:GAME_OVER_WIN_FLAG")
						.replace("%1", result.getReason());
				break;
			case CANCEL:
				message += Translations.translate("FRM_PLAYROOM:GAME_OVER_CANCEL");
				break;
			}
			
			// Extra description
			if (basic != null && basic.length() > 0) {
				message += " " + basic;
			}
			showMessage(message);
			
			// Notify
			getSoundHelper(form).logDefault("game_over");
			
			// The message and sound go out before the interstitial, because both use the window
			// factory.
			windowFactory.showInterstitial();
		}
	}

	public void showNewRating(Integer newRating) {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {

			// %1 is replaced by the new rating's decimal text.
			String message = Translations.translate("FRM_PLAYROOM:YOUR_NEW_RATING")
					.replace("%1", newRating.toString());

			ChatRoomPane chatRoomPane = new ChatRoomPane(form, windowFactory,
					session, gameController, roomRef, roomId, getRoomTitle(),
					true, autoStart, chatFeatures, getTitleBuilder());
			chatRoomPane.displayMessage(message);
		}
	}

	public void onReady() {

		Control form = windowFactory.getComponent("FORM_PLAY_ROOM#"
				+ roomId);
		if (form != null) {
			// Marks the window handled, then plays the ready sound.
			form.markHandled();
			getSoundHelper(form).logDefault("ready");
		}
	}

	// Hook for subclasses; called when the own player number changes
	protected void onPlayerNumChanged(Integer playerNum) {

	}

}
