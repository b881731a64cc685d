/*
 * Shows a paged list of crush entries in the window named "FORM_CRUSH_LIST": a three-column grid
 * of date, user menu and view-profile button, with a page selector below it. reload builds a
 * missing window and asks the crush handler for page 0. The reply arrives later through the
 * handler and the navigator, which call populate to rebuild the grid. The page selector and the
 * view buttons call back into this object, which sends a new page request or a profile request.
 * Instances look the window up by name each time, so any new instance can update it.
 */
package com.wellevel.client.modules.social.crush;

import com.wellevel.app.net.GameClient;
import com.wellevel.chat.panel.PageSelector;
import com.wellevel.chat.panel.PageSelector.PageListener;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Control.ActionListener;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemView;
import com.wellevel.translation.Translations;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.Callback;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.crush.CrushEntry;
import com.wellevel.crush.CrushList;

public class CrushListForm implements ContextListener, ActionListener, PageListener {
	/**
	 * Refreshed from the session in reload and populate. onAction relies on the instance that
	 * built the window, since only that one is registered as its listener.
	 */
	private Control form;
	private Session builder;
	private GameClient client;
	private CrushMessageHandler handler;
	private EmptyHolder app;

	public CrushListForm(Session builder, GameClient client, EmptyHolder app) {
		this.builder = builder;
		this.client = client;
		this.handler = client.getCrushPlugin();
		this.app = app;
	}
	
	/**
	 * With an existing form, reload true brings it to the front and does not rebuild; only a
	 * missing form is created and asks for page 0.
	 */
	public void reload(Boolean reload) {
		form = builder.getComponent("FORM_CRUSH_LIST");
		if (form != null) {
			if (reload) {
				form.toFront();
			}
		} else {
			form = builder.addComponent(true, "FORM_CRUSH_LIST", true, reload);
			form.setLabel(Translations.translate("FRM_CRUSH_LIST:CRUSHES_LIST"));
			form.setTooltip(builder.loadImage("crush"), Translations.translate("FRM_CRUSH_LIST:CRUSHES_LIST"));
			form.setListener(this);
				
			CompositeContainer explain = builder.createViewContainer(Orientation.VERTICAL);
			explain.addComponent(builder.createText(Translations.translate("FRM_CRUSH_LIST:EXPLAIN")));
			// Three columns. populate adds exactly three components per row, both for the header
			// and for each entry, so the grid stays aligned.
			CompositeContainer listPanel = builder.createSizedContainer(3);
			listPanel.setName("PAN_LIST");
			explain.addComponent(listPanel);
			CompositeContainer selectorPanel = builder.createViewContainer(Orientation.VERTICAL);
			selectorPanel.setName("PAN_PAGE_SELECTOR");
			explain.addComponent(selectorPanel);
			form.setContainer(builder.createPanelFor(explain));
			form.paint();
			// Only a newly built window requests data. Pages start at 0, and the list stays empty
			// until populate receives the reply.
			openPage(0);
		}
	}
	
	@Override
	public void onAction(Callback callback, Boolean arg) {
		UserMenu.unregisterPanLogins(app, client, form.getContainer());
		callback.onComplete();
	}

	public void populate(Integer page, CrushList crushes) {
		form = builder.getComponent("FORM_CRUSH_LIST");
		if (form != null) {
			// User menus from the previous page are unregistered before removeAll discards them.
			UserMenu.unregisterPanLogins(app, client, form.getContainer());
			CompositeContainer listPanel = (CompositeContainer) form.findComponent("PAN_LIST");
			// Both panels stay disabled while they are rebuilt and are turned on again just before
			// the repaint.
			listPanel.setEnabled(false);
			listPanel.removeAll();
			CompositeContainer selectorPanel = (CompositeContainer) form.findComponent("PAN_PAGE_SELECTOR");
			selectorPanel.removeAll();
			selectorPanel.setEnabled(false);
			for (String header: new String[] {Translations.translate("FRM_CRUSH_LIST:COL_WHEN"),
					Translations.translate("FRM_CRUSH_LIST:COL_WHO"), ""}) {
				BlinkingLabel headerLabel = builder.createText(header);
				headerLabel.setColor(Color.ORANGE);
				listPanel.addComponent(headerLabel);
			}
			for (CrushEntry entry: crushes.getCrushes()) {
				BlinkingLabel label = builder.createLabel();
				label.setText(AppConstants.formatDateTime(entry.getDate()));
				listPanel.addComponent(label);
				listPanel.addComponent(
						new UserMenu(builder, app, client, entry.getUser(), Boolean.TRUE, null, null, entry.getUser().getUserName(), false).createPanel());
				ItemView viewButton = builder.createImageButton(ButtonSize.NORMAL);
				viewButton.setName("BTN_VIEW_PROFILE");
				// The entry's user is stored in the button's model so that onContext can read it
				// back when the button is pressed.
				viewButton.getModel().put("BUNDLE_IUSER", entry.getUser());
				viewButton.showItem(builder.loadImage("profile"));
				viewButton.addView(this);
				listPanel.addComponent(viewButton);
			}
			
			// The selector gets the current page, the total count and the number of entries on
			// this page. The ZERO_ROW text is for the empty case.
			selectorPanel.addComponent(new PageSelector(builder, this, page, 
					crushes.getCount(), crushes.getCrushes().size(), 
					Translations.translate("FRM_CRUSH_LIST:ZERO_ROW")).build());
			listPanel.setEnabled(true);
			selectorPanel.setEnabled(true);
			form.paint();
			form.markHandled();
		}
	}
	
	private void openPage(Integer page) {
		handler.requestCrushList(app, page);
	}
	
	@Override
	public void onPageChanged(Integer page) {
		openPage(page);
	}

	@Override
	public void onContext(Component item) {
		// The user is read before the name check, but only BTN_VIEW_PROFILE acts on it. The button
		// is deselected before the profile request goes out.
		ProfileData user = (ProfileData) item.getModel().get("BUNDLE_IUSER");
		if (item.getName().equals("BTN_VIEW_PROFILE")) {
			item.setSelected(false);
			client.getProfilePlugin().requestProfile(app, user);
		}
	}
}
