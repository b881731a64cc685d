/*
 * Builds and refills a paged table of moderation records. buildPanel creates the empty layout and
 * stores the loader under LIST_LOADER in the control's properties; populateModerations later
 * clears the table and rebuilds its rows for one page. Page changes, filter changes and the
 * refresh button all reach the loader through getListLoader, so buildPanel must run before any of
 * those events. The optional filter combo is filled by showFilters, and its selection is passed
 * with every reload. On Java applet and desktop platforms the grid carries two extra columns, and
 * the header line and every row are sized to match.
 */
package com.wellevel.admin.user;

import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.chat.panel.ComponentDialog;
import com.wellevel.chat.panel.PageSelector;
import com.wellevel.chat.panel.PageSelector.PageListener;
import com.wellevel.app.net.GameClient;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemView;
import com.wellevel.ui.base.ObjectComponent;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.RenderStyle;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.ChangeListener;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.b.b.a.moderation.ModerationDetail;
import com.wellevel.b.b.a.moderation.ModerationDetailList;
import com.wellevel.b.b.a.moderation.PornPicture;
import com.wellevel.translation.Translations;

import java.util.Collection;

public class ModerationsPanel implements ContextListener, ChangeListener,
		PageListener {

	/**
	 * Callback supplied by the owner to buildPanel; it is asked for a page together with the
	 * current filter, which may be null.
	 */
	public static interface ModerationsLoader {
		public void onModerationsRequested(EmptyHolder session, Integer page, PornPicture filter);
	}

	private Control ui;
	private Session factory;
	private GameClient connection;
	private EmptyHolder session;
	/**
	 * Decided once in the constructor from the platform; it sets both the grid's column count and
	 * which cells each row adds.
	 */
	private Boolean compactMode;

	public ModerationsPanel(Control ui, Session factory,
			GameClient connection, EmptyHolder session) {
		super();
		this.ui = ui;
		this.factory = factory;
		this.connection = connection;
		this.session = session;
		// Java clients get the extra team and IP columns
		switch (factory.getPlatform()) {
		case JAVA_APPLET: /*Fall through*/
		case JAVA_DESKTOP:
			this.compactMode = true;
			break;
		default:
			this.compactMode = false;
			break;
		}
	}

	/**
	 * A non-null teamLeadId leaves out the filter combo, in which case selectedFilter finds
	 * nothing and returns null.
	 */
	public CompositeContainer buildPanel(Long teamLeadId, ModerationsLoader parent) {

		// Kept in the control's properties; getListLoader casts it back, so any other kind of
		// object under this key would fail there.
		ui.getProperties().put("LIST_LOADER", parent);

		CompositeContainer container = factory.createViewContainer(Orientation.VERTICAL);
		container.setName("PAN_CONTENT");

		if (teamLeadId == null) {
			ObjectComponent filterCombo = factory.createSpinner();
			filterCombo.setName("CMB_FILTERS");
			filterCombo.setSelected(false);
			filterCombo.addObjectListener(this);
			container.addComponent(filterCombo);
		}

		// Worked example: 8 columns normally and 8 + 2 = 10 in compact mode, which must equal the
		// number of cells populateModerations adds per row and on the header line.
		Integer msgCols = 8;
		Integer numCols = compactMode ? msgCols + 2 : msgCols;
		CompositeContainer mainPanel = factory.createSizedContainer(numCols);

		mainPanel.setName("PAN_LIST");

		container.addComponent(mainPanel);

		CompositeContainer bottomPanel = factory.createViewContainer(Orientation.VERTICAL);
		bottomPanel.setName("PAN_PAGE_SELECTOR");
		container.addComponent(bottomPanel);

		return container;
	}

	public void populateModerations(Integer page, ModerationDetailList details) {

		UserMenu.unregisterPanLogins(session, connection, (CompositeContainer) ui.findComponent("PAN_CONTENT"));

		CompositeContainer panel = (CompositeContainer) ui
				.findComponent("PAN_LIST");
		// Both panels are disabled while being emptied and refilled, and are re-enabled only once
		// the new rows and page selector are in place.
		panel.setEnabled(false);
		panel.removeAll();
		CompositeContainer bottomPanel = (CompositeContainer) ui
				.findComponent("PAN_PAGE_SELECTOR");
		bottomPanel.removeAll();
		bottomPanel.setEnabled(false);

		// The header texts plus the refresh button fill exactly one grid row: 9 + 1 = 10 in
		// compact mode, 7 + 1 = 8 otherwise. The blank header sits above the status column and the
		// refresh button above the last column.
		String[] colHeaders;

		if (compactMode) {
			colHeaders = new String[] {
					Translations.translate("FRM_MODERATIONS:COL_WHEN"),
					Translations.translate("FRM_MODERATIONS:COL_MODERATOR"),
					Translations.translate("FRM_MODERATIONS:COL_TEAM"),
					Translations.translate("FRM_MODERATIONS:COL_USER"),
					Translations.translate("FRM_MODERATIONS:COL_IP"),
					Translations.translate("FRM_MODERATIONS:COL_TYPE"),
					Translations.translate("FRM_MODERATIONS:COL_BAN_LENGTH"),
					Translations.translate("FRM_MODERATIONS:COL_REASON"), "" };
		} else {
			colHeaders = new String[] {
					Translations.translate("FRM_MODERATIONS:COL_WHEN"),
					Translations.translate("FRM_MODERATIONS:COL_MODERATOR"),
					Translations.translate("FRM_MODERATIONS:COL_USER"),
					Translations.translate("FRM_MODERATIONS:COL_TYPE"),
					Translations.translate("FRM_MODERATIONS:COL_BAN_LENGTH"),
					Translations.translate("FRM_MODERATIONS:COL_REASON"), "" };
		}

		for (final String header : colHeaders) {
			BlinkingLabel head = factory.createText(header);
			head.setColor(Color.ORANGE);
			panel.addComponent(head);
		}

		ItemView refreshItem = factory.createImageButton(ButtonSize.SMALL);
		refreshItem.setName("BTN_REFRESH");
		refreshItem.showItem(factory.loadImage("refresh"));
		refreshItem.addView(this);
		panel.addComponent(refreshItem);

		// Each detail adds one row of cells in column order; in compact mode the team cell follows
		// the moderator and the IP cell follows the user.
		for (final ModerationDetail detail : details.getDetails()) {

			BlinkingLabel occurredDate = factory.createLabel();
			occurredDate.setText(AppConstants.formatDateTime(detail.getDate()));
			panel.addComponent(occurredDate);

			panel.addComponent(new UserMenu(factory, session, connection, detail.getModerator(), true,
					null, null, detail.getModerator().getUserName(), true).createPanel());

			if (compactMode) {
				final BlinkingLabel teamView = factory.createText(detail.getModeratorTeam());
				panel.addComponent(teamView);
			}

			panel.addComponent(new UserMenu(factory, session, connection, detail.getUser(), true,
					null, null, detail.getUser().getUserName(), true).createPanel());

			if (compactMode) {
				final BlinkingLabel ipView = factory.createText(detail.getUserIp());
				panel.addComponent(ipView);
			}

			BlinkingLabel actionLabel = factory.createLabel();
			actionLabel.setText(ModeratorController.typeLabel(detail.getType()));
			panel.addComponent(actionLabel);

			BlinkingLabel actionLength = factory.createLabel();
			actionLength.setText(ModeratorController.lengthLabel(detail.getBanDuration()));
			panel.addComponent(actionLength);

			BlinkingLabel actionReason = factory.createLabel();
			actionReason.setText(ModeratorController.reasonLabel(detail.getReason()));
			panel.addComponent(actionReason);

			// Each of these cases adds one cell to the status column: an empty cell for erased
			// profiles, otherwise a button.
			switch (detail.getType()) {
			case ERASE_PROFILE:
				panel.addComponent(factory.createEmptyCell());
				break;

			case WARN: /*Fall through*/
			case BAN: /*Fall through*/
			case PORNO_PICTURE:

				final ItemView statusLabel = factory.createImageButton(ButtonSize.NORMAL);

				// A cancelled entry opens the dialog with the stored cancellation, canceller and
				// cancel reason, and with no callback.
				if (detail.getCancellation() != null) {
					// already cancelled: show the details
					statusLabel.showItem(factory.loadImage("info"));
					statusLabel.addView(new ContextListener() {

						@Override
						public void onContext(Component comp) {
							new ModerationCancelDialog(factory, session, connection,
									detail.getId(), detail.getDate(), detail.getUser(), detail.getType(),
									detail.getCancellation(), detail.getCancelledBy(), detail.getCancelReason(),
									null).show();
						}

					});

				} else {
					// cancel
					statusLabel.showItem(factory.loadImage("delete"));
					statusLabel.addView(new ContextListener() {

						@Override
						public void onContext(Component comp) {

							// If the dialog is cancelled, the delete button is deselected again.
							ModerationCancelDialog.CancelCallback cancelCallback = new ModerationCancelDialog.CancelCallback() {

								@Override
								public void onCancel() {
									statusLabel.setSelected(false);
								}

							};

							new ModerationCancelDialog(factory, session, connection,
									detail.getId(), detail.getDate(), detail.getUser(), detail.getType(),
									null, null, null, cancelCallback).show();
						}

					});

				}

				panel.addComponent(statusLabel);

				break;
			}

			// Last column: a complaint takes precedence over a picture, and with neither an empty
			// cell keeps the row aligned.
			if (detail.getComplaint() != null) {
				final ItemView badge = factory.createImageButton(ButtonSize.NORMAL);
				badge.showItem(factory.loadImage("complaint"));

				badge.addView(new ContextListener() {

					@Override
					public void onContext(Component comp) {
						new ModerationComplaintDialog(factory, session, connection, detail).show();

					}

				});

				panel.addComponent(badge);
			} else if (detail.getPicture() != null) {

				final ItemView pornoIcon = factory.createImageButton(ButtonSize.NORMAL);

				pornoIcon.showItem(factory.loadImage("pornpic"));

				pornoIcon.addView(new ContextListener() {

					@Override
					public void onContext(Component theUi) {
						// The picture bytes are turned into an image only when the icon is
						// clicked, not when the row is built.
						RenderStyle renderStyle = factory.loadBytes(detail.getPicture());
						ComponentDialog diff = new ComponentDialog(factory, detail.getUser().getUserName(), renderStyle);
						diff.show();
					}

				});

				panel.addComponent(pornoIcon);
			} else {
				panel.addComponent(factory.createEmptyCell());
			}
		}

		// The selector gets the current page, the server's total, this page's row count and the
		// translated ZERO_ROW text.
		bottomPanel.addComponent(new PageSelector(factory, this, page, details.getTotal(), Integer.valueOf(details.getDetails()
				.size()), Translations.translate("FRM_MODERATIONS:ZERO_ROW"))
				.build());

		panel.setEnabled(true);
		bottomPanel.setEnabled(true);

		ui.paint();
		// Re-selects the refresh button that onContext deselected before requesting this page.
		setRefreshEnabled(true);
	}

	public void showFilters(Collection<PornPicture> filters) {
		ObjectComponent panel = (ObjectComponent) ui.findComponent("CMB_FILTERS");
		// The list always starts with a null option shown as "*", which selectedFilter returns as
		// a null filter.
		panel.clear();
		panel.addOption(null, "*");

		for (PornPicture mod : filters) {
			final String show;
			// Entries with an id show as "[width] url", so width 3 and url abc give "[3] abc";
			// entries without an id show the translated team label and the hash.
			if (mod.getId() != null) {
				show = "[" + mod.getWidth() + "] " + mod.getUrl();
			} else {
				show = Translations.translate("FRM_MODERATIONS:COL_TEAM") + ": " + mod.getHash();
			}

			panel.addOption(mod, show);
		}

		// The combo, created deselected in buildPanel, is selected only once its options are
		// loaded.
		panel.setSelected(true);
	}

	private PornPicture selectedFilter(Control ui) {
		ObjectComponent cmb = (ObjectComponent) ui.findComponent("CMB_FILTERS");
		// Returns null both when the combo is absent (the teamLeadId case) and when "*" is chosen.
		return cmb == null? null : (PornPicture) cmb.getSelectedObject();
	}

	private ModerationsLoader getListLoader() {
		return (ModerationsLoader) ui.getProperties().get("LIST_LOADER");
	}

	@Override
	public void onPageChanged(Integer newPage) {
		getListLoader().onModerationsRequested(session, newPage, selectedFilter(ui));
	}

	@Override
	public void onChanged(Component comp) {
		if (comp.getName().equals("CMB_FILTERS")) {
			// A new filter restarts at page 0, whereas onPageChanged keeps the current filter and
			// moves to the given page.
			getListLoader().onModerationsRequested(session, 0, selectedFilter(ui));
		}

	}

	@Override
	public void onContext(Component comp) {
		if (comp.getName().equals("BTN_REFRESH")) {
			// The button stays deselected until populateModerations finishes the reload.
			setRefreshEnabled(false);
			getListLoader().onModerationsRequested(session, 0, selectedFilter(ui));
		}
	}

	private void setRefreshEnabled(Boolean isEnabled) {
		Component btnRefresh = ui.findComponent("BTN_REFRESH");
		// The button exists only after the first populateModerations call, so calls before that do
		// nothing.
		if (btnRefresh != null) {
			btnRefresh.setSelected(isEnabled);
		}
	}

}
