/*
 * Split container that also takes corner points, placed tab views and an ItemListener, all
 * implemented by the platform.
 */
package com.wellevel.client.gui.toolkit.containers;

import com.wellevel.ui.base.ItemView;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session.ItemListener;

public abstract class SplitLayout extends SplitContainer
{
	public abstract void setCorners(Point topLeft, Point bottomRight);
	public abstract void placeTab(ItemView view);
	public abstract void setListener(ItemListener notifynew);
}
