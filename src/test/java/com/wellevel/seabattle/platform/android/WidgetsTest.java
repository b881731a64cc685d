/*
 * Builds widgets through PlatformBridge while the app sits at its login form or in a session, then
 * works them the way a user would: picking tabs, clicking menu items, toggling tree branches or
 * waiting on a blink. Results come back through the listeners the tests register, span counts in
 * the formatted text, or view state after AppHost.runUiTasks().
 */
package com.wellevel.seabattle.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Menu;
import com.wellevel.chat.render.MenuItem;
import com.wellevel.chat.render.Session;
import com.wellevel.client.gui.toolkit.containers.TabContainer;
import com.wellevel.client.gui.toolkit.containers.TabPosition;
import com.wellevel.seabattle.main.android.AppHost;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;

/** The widgets PlatformBridge makes: tabs, popup menus, the tree menu, markup, blinking labels. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * Searches depth-first for the first TextView whose text equals the given string exactly,
	 * going through children in index order.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		// Returns null when no view in the tree matches.
		return null;
	}

	@Test
	public void tabsTellTheChosenTabAndChooseOneByItsName() throws Exception {
		AppHost.atLoginForm();
		PlatformBridge bridge = AppHost.bridge();
		TabContainer tabs = bridge.createTabContainer();
		final List<String> selected = new ArrayList<String>();
		// The listener is called with the component of the tab that became current.
		tabs.setTabStyle(new Session.SelectionListener() {
			@Override
			public void onSelected(Component component) {
				selected.add(component.getName());
			}
		});
		for (String name : new String[] { "Inbox", "Outbox" }) {
			BlinkingLabel page = bridge.createText(name + " page");
			page.setName(name);
			tabs.addComponentWithData(page, new TabPosition(name, bridge.loadImage("mail")));
		}
		AppHost.runUiTasks();
		// Robolectric's TabHost is a stand-in that keeps the tabs and draws none of them.
		TabHost host = (TabHost) tabs.getState();
		host.setCurrentTab(1);
		// Adding the two tabs reports nothing, so only the switch to tab 1 shows up, as Outbox.
		assertEquals("[Outbox]", selected.toString());
		// setTitle picks a tab by the name given to its page, not by its index.
		tabs.setTitle("Inbox");
		AppHost.runUiTasks();
		assertEquals("Inbox", host.getCurrentTabTag());
	}

	@Test
	public void aPopupMenuListsItsItemsAndRunsTheChosenOne() throws Exception {
		AppHost.atLoginForm();
		PlatformBridge bridge = AppHost.bridge();
		final List<String> chosen = new ArrayList<String>();
		MenuItem.ActionHandler handler = new MenuItem.ActionHandler() {
			@Override
			public void onAction(Component source, MenuItem item) {
				chosen.add(item.getName());
			}
		};
		Menu menu = bridge.createChoiceDialog();
		menu.setTitle("Actions");
		menu.addItem(bridge.createMenuItem("KICK", "Kick", bridge.loadImage("kick"), handler));
		menu.addItem(bridge.createMenuItem("INVITE", "Invite", bridge.loadImage("invite"), handler));
		// populate(null) shows the menu as a dialog, which the test then takes from ShadowDialog.
		menu.populate(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Item labels are shown with a leading space, so the exact match needs " Invite".
		find(dialog.getWindow().getDecorView(), " Invite").performClick();
		// The handler gets the item's name, INVITE, not its label, and the dialog closes after the
		// choice.
		assertEquals("[INVITE]", chosen.toString());
		assertFalse(dialog.isShowing());

		// Two levels show as tabs, which Robolectric's TabHost stand-in cannot lay out.
	}

	@Test
	public void theTreeMenuOpensAndClosesItsBranches() throws Exception {
		AppHost app = AppHost.loggedIn("trudy");
		app.click("Talk");
		// Clicking a branch of the tree menu opens it, and clicking it again closes it.
		assertTrue(app.screen().contains("Forum"));
		app.click("Talk");
		assertFalse(app.screen().contains("Forum"));
	}

	@Test
	public void theMarkupRendererMakesSmileysAndLinks() throws Exception {
		AppHost.atLoginForm();
		Connection markup = AppHost.bridge().scheduleNotification();
		// The escaped "&lt;3" adds a second image besides ":)", while the ":/" inside the link is
		// neither turned into a smiley nor allowed to cut the link short.
		SpannableStringBuilder text = markup.format("hi :) see http://a.example/x:/y &lt;3", true);
		assertEquals(2, text.getSpans(0, text.length(), ImageSpan.class).length);
		URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
		assertEquals(1, links.length);
		assertEquals("http://a.example/x:/y", links[0].getURL());
		assertTrue(text.toString(), text.toString().contains("http://a.example/x:/y"));

		text = markup.renderMarkup("<b>bold</b> :( www.b.example", true);
		assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
		assertEquals(0, text.getSpans(0, text.length(), URLSpan.class).length);
		assertTrue(text.toString(), text.toString().startsWith("bold"));
	}

	@Test
	public void aBlinkingLabelHidesAndShowsInTurn() throws Exception {
		AppHost app = AppHost.atLoginForm();
		PlatformBridge bridge = AppHost.bridge();
		BlinkingLabel label = bridge.createText("New mail");
		Control form = bridge.addComponent(true, "FORM_BLINK", true, true);
		form.setContainer(bridge.createPanelFor(label));
		app.waitFor("New mail");
		View view = (View) label.getState();
		label.setBlinking(true);
		List<Integer> seen = new ArrayList<Integer>();
		// Twelve samples 100 ms apart are taken; real time must pass between runs of the UI tasks
		// for the blink to change state, and the assert needs only one sample of each state.
		for (int i = 0; i < 12; i++) {
			Thread.sleep(100);
			AppHost.runUiTasks();
			seen.add(view.getVisibility());
		}
		assertTrue(seen.toString(), seen.contains(View.INVISIBLE) && seen.contains(View.VISIBLE));
		label.setBlinking(false);
		// After blinking stops, the label ends visible and keeps its text.
		Thread.sleep(600);
		AppHost.runUiTasks();
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals("New mail", ((TextView) view).getText().toString());
	}
}
