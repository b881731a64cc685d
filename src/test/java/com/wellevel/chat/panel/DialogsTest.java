/*
 * Robolectric tests that drive the chat panel's dialogs and chat box through the app's
 * PlatformBridge and check what their callbacks receive. Each test builds a dialog or panel, then
 * lets AppHost.runUiTasks run the queued UI work. The helpers then find views by their exact text
 * in the latest dialog's view tree and click them. Because click and text work only on
 * ShadowDialog.getLatestDialog(), a dialog must be shown and its UI tasks run before its views can
 * be found.
 */
package com.wellevel.chat.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.wellevel.app.ui.forms.LoginHandler;
import com.wellevel.chat.panel.ChatBox.ChatAction;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.SmileyTable;
import com.wellevel.chat.render.Sound;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants.Gender;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.room.RoomListener.RoomCommand;
import com.wellevel.seabattle.main.android.AppHost;
import com.wellevel.seabattle.platform.android.PlatformBridge;
import com.wellevel.userlist2.UserlistConstants.UserlistEntryType;
import com.wellevel.userlist2.UserlistConstants.UserlistStatus;

/** The generic dialogs of chat/panel, shown by the app's PlatformBridge. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	/**
	 * Walks the tree depth-first and adds each view before its children, so the list follows
	 * on-screen tree order; callers pass a fresh list, which is filled and returned.
	 */
	private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
		// isInstance also matches subclasses, so a TextView search also finds buttons and
		// EditTexts, which is how "OK" buttons are found by their text.
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				views(((ViewGroup) view).getChildAt(i), type, found);
		return found;
	}

	/**
	 * Matches the whole text exactly, leading spaces included, which is why labels such as "   No"
	 * are written with their padding.
	 */
	private static View text(View root, String text) {
		for (TextView view : views(root, TextView.class, new ArrayList<TextView>()))
			if (view.getText().toString().equals(text))
				return view;
		// A second walk runs only on failure, to list every text shown in the error message.
		List<String> shown = new ArrayList<String>();
		for (TextView view : views(root, TextView.class, new ArrayList<TextView>()))
			shown.add(view.getText().toString());
		throw new AssertionError("no \"" + text + "\" in " + shown);
	}

	/** Clicks the shown dialog's views of the given texts, in turn. */
	private static Dialog click(String... texts) {
		// Runs pending UI tasks first, so a dialog posted by show() or build() exists before the
		// latest one is taken.
		AppHost.runUiTasks();
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (String text : texts) {
			// The dialog is taken once, so all the given texts must be in that same dialog; tasks
			// run after each click so the next lookup sees its effect.
			text(dialog.getWindow().getDecorView(), text).performClick();
			AppHost.runUiTasks();
		}
		return dialog;
	}

	@Test
	public void theChoiceDialogsReportTheChoiceOnOkOnly() throws Exception {
		AppHost app = AppHost.atLoginForm();
		PlatformBridge bridge = AppHost.bridge();
		// Each answer is appended in order, and the final assertion checks that order across all
		// three dialogs.
		final List<Object> answers = new Vector<Object>();
		new ConfirmDialog(bridge, "Really", true, new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirmed(Boolean value) {
				answers.add(value);
			}
		}).build();
		// Picking "No" and confirming reports false and closes the dialog.
		assertFalse(click("   No", "OK").isShowing());
		EnumChoiceDialog.EnumSelectListener<Gender> gender = new EnumChoiceDialog.EnumSelectListener<Gender>() {
			@Override
			public void onSelect(Gender value) {
				answers.add(value);
			}
		};
		new EnumChoiceDialog<Gender>(Gender.class, bridge, "Gender", Gender.MALE, gender).show();
		// Cancel reports nothing: the final list holds just one Gender, FEMALE.
		click("Cancel");
		new EnumChoiceDialog<Gender>(Gender.class, bridge, "Gender", Gender.MALE, gender).show();
		click("   FEMALE", "OK");

		// The listener is checked with "page 3" after "4" is typed, so the reported value is one
		// below the page number shown, as "Page 1 of 5" appears for the value 0.
		PageSelector pages = new PageSelector(bridge, new PageSelector.PageListener() {
			@Override
			public void onPageChanged(Integer value) {
				answers.add("page " + value);
			}
		}, 0, 5, 0, "No pages");
		// The selector is shown only once its panel is set into a form; waitFor then blocks until
		// its label appears.
		Control form = bridge.addComponent(true, "FORM_PAGES", true, true);
		form.setContainer(bridge.createPanelFor(pages.build()));
		app.waitFor("Page 1 of 5");
		app.click("Page 1 of 5");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The page dialog's only input is its first EditText.
		views(dialog.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(0).setText("4");
		click("OK");
		assertEquals(Arrays.asList(false, Gender.FEMALE, "page 3"), answers);
	}

	@Test
	public void theTextAndPictureDialogsShowTheirContent() throws Exception {
		AppHost.atLoginForm();
		PlatformBridge bridge = AppHost.bridge();
		new TextDialog(bridge, "Terms", "Be nice to each other").show();
		AppHost.runUiTasks();
		Dialog dialog = ShadowDialog.getLatestDialog();
		text(dialog.getWindow().getDecorView(), "Be nice to each other");
		assertFalse(click("OK").isShowing());

		// Picture identity is checked: an ImageView must hold the very Bitmap object returned by
		// getValue(), not an equal copy.
		Point picture = bridge.loadImage("camera");
		new ComponentDialog(bridge, "Photo", picture).show();
		AppHost.runUiTasks();
		dialog = ShadowDialog.getLatestDialog();
		boolean shown = false;
		// Any ImageView in the dialog may carry the picture.
		for (ImageView view : views(dialog.getWindow().getDecorView(), ImageView.class, new ArrayList<ImageView>()))
			shown |= view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() == picture.getValue();
		assertTrue(shown);
		assertFalse(click("OK").isShowing());
	}

	@Test
	public void theNicknameDialogTakesATypedNickname() throws Exception {
		AppHost.loggedIn("nicole");
		PlatformBridge bridge = AppHost.bridge();
		// The property keys are the prefix, the entry type and the status joined; both are given
		// empty lists before the dialog is built.
		for (UserlistEntryType type : new UserlistEntryType[] { UserlistEntryType.BUDDY, UserlistEntryType.BOOKY })
			bridge.getProperties().put("APP_BUNDLE_USERLIST_LIST" + type + UserlistStatus.ACCEPTED, new Vector<Object>());
		final List<String> chosen = new ArrayList<String>();
		new NicknameDialog(bridge, new EmptyHolder(), bridge.getController(), null, new NicknameDialog.NicknameCallback() {
			@Override
			public void onNicknameChosen(String nickname) {
				chosen.add(nickname);
			}
		}, "Recipient").build();
		AppHost.runUiTasks();
		Dialog dialog = ShadowDialog.getLatestDialog();
		text(dialog.getWindow().getDecorView(), "Type a nickname:");
		// The OK view is taken once and its enabled state is read after each edit.
		View ok = text(dialog.getWindow().getDecorView(), "OK");
		EditText field = views(dialog.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(0);
		// Whitespace alone keeps OK disabled; " bob " enables it, and the callback receives the
		// trimmed "bob".
		field.setText("   ");
		AppHost.runUiTasks();
		assertFalse(ok.isEnabled());
		field.setText(" bob ");
		AppHost.runUiTasks();
		assertTrue(ok.isEnabled());
		click("OK");
		assertEquals("[bob]", chosen.toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theChatBoxSendsWhatIsTypedShowsTheChatAndKeepsItsLimits() throws Exception {
		AppHost app = AppHost.loggedIn("chatty");
		PlatformBridge bridge = AppHost.bridge();
		final List<String> host = new Vector<String>();
		ChatBox box = new ChatBox(bridge, true, Arrays.asList(ChatAction.SMILEY, ChatAction.TRANSLATE), true, new ChatBox.ChatHost() {
			public void onTextSent(String chat) { host.add("text " + chat); }
			public void onSendCommand(String command) { host.add("command " + command); }
			public void onIconSent(Point icon) { }
			public void onAttachmentSent(Sound attachment) { }
			public void onAttachmentIdSent(Long attachmentId) { }
			public void onPhraseSelected(RoomCommand phrase) { }
			public void onHideMenu() { }
			public void onNameMentioned() { host.add("mentioned"); }
		});
		Control form = bridge.addComponent(true, "FORM_CHAT", true, true);
		form.setContainer(box.build());
		ProfileData me = LoginHandler.currentUser(bridge);
		// The appended line contains the logged-in name "chatty", which calls onNameMentioned
		// once.
		box.appendChat(me, "hello chatty");
		app.waitFor("hello chatty");
		assertEquals("[mentioned]", host.toString());

		// The form's container state is the chat box's root View.
		View chat = (View) form.getContainer().getState();
		EditText input = views(chat, EditText.class, new ArrayList<EditText>()).get(0);
		List<ImageButton> buttons = views(chat, ImageButton.class, new ArrayList<ImageButton>());
		input.setText("hi all");
		// The first image button sends the input as text and clears the field.
		buttons.get(0).performClick();
		AppHost.runUiTasks();
		assertEquals("[mentioned, text hi all]", host.toString());
		assertEquals("", input.getText().toString());

		// The second image button opens a menu whose " Smileys" entry opens the picker.
		buttons.get(1).performClick();
		click(" Smileys");
		AppHost.runUiTasks();
		Dialog picker = ShadowDialog.getLatestDialog();
		views(picker.getWindow().getDecorView(), ImageButton.class, new ArrayList<ImageButton>()).get(0).performClick();
		AppHost.runUiTasks();
		// The expected code is the first table entry with its "&lt;" and "&gt;" turned back into
		// angle brackets; it is inserted padded by a space on each side, and the picker closes.
		String code = SmileyTable.SORTED_SMILEY_TABLE[0][0].replace("&lt;", "<").replace("&gt;", ">");
		assertEquals(" " + code + " ", input.getText().toString());
		assertFalse(picker.isShowing());

		char[] line = new char[300];
		Arrays.fill(line, 'x');
		// The input already holds the smiley code, yet appending 300 more chars leaves exactly
		// 255.
		box.appendToInput(new String(line));
		AppHost.runUiTasks();
		assertEquals(255, input.getText().length());

		// Six 2000-char notices add 12000 chars, and the log, the first TextView in the tree, must
		// end up under 9020 (5000 + 2 * 2010), so older text must have been dropped.
		char[] notice = new char[2000];
		Arrays.fill(notice, 'n');
		for (int i = 0; i < 6; i++)
			box.appendNotice(new String(notice));
		AppHost.runUiTasks();
		TextView log = views(chat, TextView.class, new ArrayList<TextView>()).get(0);
		assertTrue(log.getText().length() + " chars", log.getText().length() < 5000 + 2 * 2010);
	}
}
