/*
 * Turns crush events from CrushMessageHandler into UI actions. List pages go to CrushListForm.
 * Crush parameters are passed on to the profile plugin API.
 */
package com.wellevel.client.modules.social.crush;

import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.crush.CrushList;
import com.wellevel.crush.CrushListener;
import com.wellevel.crush.CrushParams;

public class CrushNavigator implements CrushListener {
	private Session builder;
	private GameClient app;
	
	public CrushNavigator(Session builder, GameClient app, CrushMessageHandler handler) {
		this.builder = builder;
		this.app = app;
	}

	public void onStart(EmptyHolder app) {
		
	}
	
	public void onStop(EmptyHolder app) {
		
	}

	public void showCrushList(EmptyHolder app, Integer page, CrushList crushes) {
		CrushListForm form = new CrushListForm(builder, this.app, app);
		// With the notify setting on, reload(false) builds a missing window, which also requests
		// page 0, and does not raise an existing one. populate fills the window only if it exists,
		// so with the setting off and no window open, the page is dropped.
		if (this.app.getUserSettingsPluginApi().getNotifyCrush()) {
			form.reload(false);
		}
		form.populate(page, crushes);
	}

	public void forwardCrushParams(EmptyHolder app, ProfileData user, CrushParams params) {
		this.app.getProfilePluginApi().openCrushParams(app, user, params);
	}
}
