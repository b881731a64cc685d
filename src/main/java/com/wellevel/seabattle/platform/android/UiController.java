package com.wellevel.seabattle.platform.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.ButtonText;
import com.wellevel.protocol.data.AppConstants.Callback;
import com.wellevel.seabattle.main.android.MainClientAndroid;
import com.wellevel.translation.Translations.Language;

import java.util.ArrayList;
import java.util.List;

/**
 * The Android shell around the forms: a header with the window title and the status line, the
 * panel of the form on show (or the root container, which holds the main menu), and a footer
 * with one button per open form. The button of the form on show is disabled. Every change of
 * the views is posted to the UI thread.
 */
public class UiController {

	private final PlatformBridge host;
	private final MainClientAndroid activity;
	private final CompositeContainer root;

	private final LinearLayout content;
	private final LinearLayout header;
	private final TextView titleView;
	private final TextView statusView;
	private final FrameLayout centre;
	private final HorizontalScrollView footer;
	private final LinearLayout buttons;

	/** The form on show; null while the root container shows. */
	private AdPanel current = null;
	/** The form that shows as soon as it has its content. */
	private AdPanel pending = null;
	/** The forms shown before the current one, the latest last. */
	private final List<AdPanel> history = new ArrayList<AdPanel>();
	/** The height of the header of the form on show. */
	private int panelHeaderHeight = 0;

	public UiController(PlatformBridge host, MainClientAndroid activity, CompositeContainer root) {
		this.host = host;
		this.activity = activity;
		this.root = root;

		content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);

		header = new LinearLayout(activity);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setBackgroundColor(Color.DKGRAY);
		header.setPadding(6, 4, 6, 4);
		titleView = new TextView(activity);
		titleView.setTextColor(Color.WHITE);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setTextSize(18);
		titleView.setSingleLine(true);
		statusView = new TextView(activity);
		statusView.setTextColor(Color.YELLOW);
		statusView.setTextSize(13);
		statusView.setVisibility(View.GONE);
		header.addView(titleView);
		header.addView(statusView);
		content.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		centre = new FrameLayout(activity);
		// Height 0 with weight 1: the centre takes all the height the header and footer leave.
		content.addView(centre, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		footer = new HorizontalScrollView(activity);
		footer.setBackgroundColor(Color.GRAY);
		buttons = new LinearLayout(activity);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		footer.addView(buttons);
		content.addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		activity.setContentView(content);
	}

	/**
	 * Shows the root container, unless a form already shows.
	 */
	public void initialize() {
		host.runLater(new Runnable() {
			@Override
			public void run() {
				// Checked on the UI thread, so a form made current by an earlier posted task is
				// not covered by the root.
				if (current == null)
					show(rootView());
			}
		});
	}

	private View rootView() {
		return (View) root.getState();
	}

	/** Puts the view in the centre, in place of the one there, and clears the status of the one before. UI thread only. */
	private void show(View view) {
		// Already the only child: nothing changes, and the status line stays.
		if (view.getParent() == centre && centre.getChildCount() == 1)
			return;
		statusView.setVisibility(View.GONE);
		centre.removeAllViews();
		// A view may have one parent only, and addView fails for a view still attached elsewhere.
		if (view.getParent() instanceof ViewGroup)
			((ViewGroup) view.getParent()).removeView(view);
		centre.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Makes the form the one on show, its button disabled, or the root when it is null. UI thread only. */
	private void makeCurrent(AdPanel panel) {
		// The old button is re-enabled only on a real change, so making the same form current
		// keeps its button disabled.
		if (current != null && current != panel)
			current.getButton().setEnabled(true);
		current = panel;
		if (panel == null) {
			// The root has no panel header, so getHeaderHeight gives the shell header alone.
			panelHeaderHeight = 0;
			// The main menu hides the root container when it opens a form; showing it again shows the menu.
			rootView().setVisibility(View.VISIBLE);
			show(rootView());
		}
		else {
			panel.getButton().setEnabled(false);
			panel.onEnabledChanged(false);
			show(panel.getRoot());
		}
	}

	public void setTitle(final String title) {
		host.runLater(new Runnable() {
			@Override
			public void run() {
				titleView.setText(title);
			}
		});
	}

	public void setStatus(final String status) {
		host.runLater(new Runnable() {
			@Override
			public void run() {
				statusView.setText(status);
				// A null or empty status hides the line, so it takes no height.
				statusView.setVisibility(status == null || status.length() == 0 ? View.GONE : View.VISIBLE);
			}
		});
	}

	/**
	 * Asks the question with Yes and No; Yes completes the callback.
	 */
	public void storeValue(final String message, final Callback onYes) {
		host.runLater(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity)
					.setMessage(message)
					.setPositiveButton(AppConstants.getCommonString(ButtonText.YES), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onYes.onComplete();
						}
					})
					.setNegativeButton(AppConstants.getCommonString(ButtonText.NO), null)
					.show();
			}
		});
	}

	/**
	 * Registers a form that shows as soon as it gets its content (see showPanel).
	 */
	public void addControl(AdPanel panel, View view) {
		// The view is not kept. showPanel recognises the form by pending.getRoot().
		pending = panel;
	}

	public Integer getHeaderHeight() {
		// Both heights are in pixels. The shell header reads 0 before its first layout.
		return header.getHeight() + panelHeaderHeight;
	}

	public Integer getFooterHeight() {
		return footer.getHeight();
	}

	public void setHeaderHeight(int height) {
		panelHeaderHeight = height;
	}

	public void refresh() {
		host.runLater(new Runnable() {
			@Override
			public void run() {
				content.requestLayout();
				content.invalidate();
			}
		});
	}

	public void repaint() {
		// postInvalidate may be called from any thread, so this one is not posted like the others.
		footer.postInvalidate();
	}

	/**
	 * The strings are loaded anew by the bridge; the shell lays itself out again with them.
	 */
	public void setLanguage(Language language) {
		refresh();
	}

	/**
	 * A long toast for a positive duration, a short one otherwise.
	 */
	public void showToast(final Integer duration, final String text) {
		host.runLater(new Runnable() {
			@Override
			public void run() {
				// A null, zero or negative duration gives the short toast.
				Toast.makeText(activity, text, duration != null && duration > 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Shows the form, the one on show before it going to the history.
	 */
	public void activatePanel(final AdPanel panel, final Button button) {
		host.runLater(new Runnable() {
			@Override
			public void run() {
				// Already on show: nothing happens, so history gets no entry for it.
				if (current == panel)
					return;
				// Removed first, so a form sits in history at most once.
				history.remove(panel);
				if (current != null)
					history.add(current);
				makeCurrent(panel);
			}
		});
	}

	public void addButton(final Button button, final Boolean pending) {
		host.runLater(new Runnable() {
			@Override
			public void run() {
				buttons.addView(button);
				// The button of a form about to show starts disabled, like that of the form on
				// show.
				if (pending)
					button.setEnabled(false);
			}
		});
	}

	/**
	 * Shows the view of the form registered by addControl, which becomes the form on show.
	 */
	public void showPanel(final View view) {
		host.runLater(new Runnable() {
			@Override
			public void run() {
				// Only the registered form's view makes it current. Any other view just shows,
				// leaving current and history unchanged.
				if (pending != null && pending.getRoot() == view) {
					AdPanel panel = pending;
					pending = null;
					history.remove(panel);
					if (current != null && current != panel)
						history.add(current);
					makeCurrent(panel);
				}
				else
					show(view);
			}
		});
	}

	public void removeButton(final Button button) {
		host.runLater(new Runnable() {
			@Override
			public void run() {
				buttons.removeView(button);
			}
		});
	}

	/**
	 * Forgets the form; when it is on show, the one shown before it (or the root) shows again.
	 */
	public void removePanel(final AdPanel panel) {
		host.runLater(new Runnable() {
			@Override
			public void run() {
				history.remove(panel);
				if (pending == panel)
					pending = null;
				if (current == panel) {
					// Cleared first, so makeCurrent does not re-enable the removed form's button.
					current = null;
					makeCurrent(history.isEmpty() ? null : history.remove(history.size() - 1));
				}
			}
		});
	}

	/**
	 * The menu key shows the root container, which holds the main menu.
	 */
	public void openMenu() {
		host.runLater(new Runnable() {
			@Override
			public void run() {
				if (current != null) {
					// Moved to the end of history, so the back key returns to it.
					history.remove(current);
					history.add(current);
				}
				makeCurrent(null);
			}
		});
	}

	/**
	 * The back key shows the form shown before this one, or the root; on the root it puts the app
	 * in the background.
	 */
	public void goBack() {
		host.runLater(new Runnable() {
			@Override
			public void run() {
				if (current == null) {
					// On the root, back sends the whole task to the background rather than closing
					// the activity.
					activity.moveTaskToBack(true);
					return;
				}
				// The form left is dropped, not put back in history.
				AdPanel previous = history.isEmpty() ? null : history.remove(history.size() - 1);
				makeCurrent(previous);
			}
		});
	}
}
