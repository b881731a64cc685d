/*
 * Builds an Android panel view and a matching taskbar button, and connects both to the host's UI
 * controller. The root layout stacks a gray header (icon, single-line title, and a close button
 * when closeable) above a container whose first child is an optional banner ad. The constructor
 * decides once whether ads are shown. Content views arrive later through onContainerChanged, which
 * replaces everything below the banner. Tooltip changes set the normal icon and the alert icon.
 * Enabling starts a background thread that swaps the button between those two icons until it is
 * disabled or interrupted.
 */
package com.wellevel.seabattle.platform.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevel.ads2.AdsBundle;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Point;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.seabattle.ads.AdSlotController;
import com.wellevel.seabattle.client.platform.android.util.PressableImageButton;

public class AdPanel extends Control {
	private LinearLayout root;
	private PlatformBridge host;
	private TextView label2;
	private Button button;
	private ImageView icon;
	private LinearLayout adContainer;
	private AdSlotController adView;
	/**
	 * When true, the root is handed to showPanel only once, when the first content view arrives;
	 * it is then cleared.
	 */
	private Boolean pending;
	/**
	 * Fixed in the constructor. While true, child 0 of adContainer is the banner and must survive
	 * every content swap.
	 */
	private Boolean showAds;
		
	/**
	 * Shared with the flash thread, which flips it before each sleep; true means the normal icon
	 * is shown after that sleep.
	 */
	private Boolean flashState;
	private Thread flashThread;
	private Drawable normalIcon;
	private Drawable alertIcon;

	public AdPanel(Boolean htmlRender, PlatformBridge host, Activity activity, Context context, String slotName, Boolean closeable, Boolean pending) {
		super(htmlRender,host,closeable);
		this.host = host;
		this.host.tick();
		this.pending = pending;
		
		AdsBundle bundle = this.host.getController().getAdsManager().getBundle();
		// A missing bundle disables ads. NEVER turns them off and ALWAYS turns them on. Any other
		// frequency follows the htmlRender argument.
		if (bundle == null)
			showAds = false;
		else
			switch (bundle.getParams().getFrequency()) {
			case NEVER:
				showAds = false;
				break;
			case ALWAYS:
				showAds = true;
				break;
			default:
				showAds = htmlRender;
				break;
			}
		
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		RelativeLayout header = new RelativeLayout(context);
		header.setBackgroundColor(Color.LTGRAY);
		header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(header);
		
		LinearLayout label = new LinearLayout(context);
		label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		headerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		headerParams.addRule(RelativeLayout.CENTER_VERTICAL);
		header.addView(label,headerParams);
		
		icon = new ImageView(context);
		icon.setPadding(2, 2, 2, 2);
		icon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		label.addView(icon, headerParams);
		
		label2 = new TextView(context);
		label2.setSingleLine(true);
		label2.setTextSize(16);
		label2.setTextColor(Color.BLACK);
		label2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		label.addView(label2);

		if (closeable) {
			ImageButton result;
			RelativeLayout.LayoutParams pLP;
			// Small screens get a TINY PressableImageButton and copy its own layout params; large
			// screens use a plain wrap-content ImageButton.
			if (!host.isLargeScreen()) {
				result = new PressableImageButton(host, context, PressableImageButton.ButtonSize.TINY, null, null);
				pLP = new RelativeLayout.LayoutParams(result.getLayoutParams());
			} else {
				result = new ImageButton(context);
				pLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}				
			result.setImageBitmap((Bitmap) host.loadImage("close").getValue());
			result.setSoundEffectsEnabled(false);
			((ImageButton)result).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activate(false);
				}
			});
			// The close button is pinned to the right edge and centred vertically, opposite the
			// label pinned to the left.
			pLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			pLP.addRule(RelativeLayout.CENTER_VERTICAL);
			header.addView(result, pLP);
		}
		
		adContainer = new LinearLayout(context);
		adContainer.setOrientation(LinearLayout.VERTICAL);
		adContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				
		if (showAds) {
			adView = new AdSlotController(host,activity,AdSlotController.AdSize.BANNER, slotName, null);
			View adRendering = adView.getView();
			// Weight 0 keeps the banner at its wrapped height, while the content added later with
			// weight 1 takes the remaining space.
			adRendering.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
			adContainer.addView(adRendering);
		}
		
		root.addView(adContainer);
		
        button = new Button(context, null, android.R.attr.buttonStyleSmall);
        button.setPadding(button.getPaddingLeft() + 5, button.getPaddingTop(), button.getPaddingRight() + 5, button.getPaddingBottom());
        button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdPanel.this.host.getUiController().activatePanel(AdPanel.this, button);
			}
        	
        });
        button.setSoundEffectsEnabled(false);
        // The button is registered with the UI controller together with the pending flag.
        host.getUiController().addButton(button,pending);
	}
	
	public Button getButton() {
		return button;
	}
	
	@Override
	public void onContainerChanged(final CompositeContainer viewable) {
		// Each content change is posted through host.runLater, so the view tree is only edited
		// inside the posted runnable.
		host.runLater(new Runnable() {

			@Override
			public void run() {
				// With a banner, children from index 1 are removed: banner plus old content is 2
				// children, one removal leaves 1. Without a banner, the container holds only
				// content, so it is cleared.
				if (showAds) {
					while (adContainer.getChildCount() > 1) {
						adContainer.removeViewAt(1);
					}
				} else {
					adContainer.removeAllViews();
				}
				// The container's state is cast to the native View that becomes the panel body.
				View aligned = (View) viewable.getState();
				aligned.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,1));
				adContainer.addView(aligned);
				adContainer.invalidate();
				if (pending) {
					AdPanel.this.host.getUiController().showPanel(root);
					pending = false;
				}
			}
			
		});
	}

	
	public LinearLayout getRoot() {
		return root;
	}

	@Override
	public void paint() {
		host.getUiController().repaint();
	}

	@Override
	protected void onActivated() {
		// Removes the button and the panel from the UI controller, then stops the banner. Nulling
		// adView turns pauseAd and resumeAd into no-ops afterwards.
		host.getUiController().removeButton(button);
		host.getUiController().removePanel(this);
		if (adView != null) {
			adView.stop();
			adView = null;
		}
	}
	
	@Override
	public void toFront() {
		host.getUiController().activatePanel(this,button);
	}

	@Override
	protected void onLabelChanged(final String value) {
		host.runLater(new Runnable() {
			@Override
			public void run() {
				label2.setText(value);
				// The header height reported to the UI controller is the title text view's height.
				host.getUiController().setHeaderHeight(label2.getHeight());
			}
		});
	}

	/**
	 * setCompoundDrawables only draws drawables whose bounds are set, so the bounds are taken from
	 * the Point's X and Y.
	 */
	private Drawable toDrawable (final Point p) {
		Drawable result = new BitmapDrawable((Bitmap)p.getValue());
		result.setBounds(0, 0, p.getX(), p.getY());
		return result;
	}
	
	/**
	 * Every icon change is posted through runLater, which lets the flash thread call this from the
	 * background.
	 */
	private void setButtonIcon(final Drawable theIcon) {
		host.runLater(new Runnable() {
			@Override
			public void run() {
				button.setCompoundDrawables(theIcon, null, null, null);
			}});
	}
	
	@Override
	protected void onTooltipChanged(final Point value, String tipText) {
		// Both icons are rebuilt on each tooltip change; the alert icon always comes from the
		// "notify" image.
		normalIcon = toDrawable(value);
		alertIcon = toDrawable(host.loadImage("notify"));
		host.runLater(new Runnable() {
			@Override
			public void run() {
				setButtonIcon(normalIcon);
				icon.setImageBitmap((Bitmap)value.getValue());
			}
		});
	}

	@Override
	public synchronized void onEnabledChanged(Boolean enabled) {
		if (!enabled) {
			if (flashThread != null) {
				flashThread.interrupt();
				flashThread = null;
			}
			setButtonIcon(normalIcon);
			paint();
		} else {
			if (flashThread != null) {
				flashThread.interrupt();
			}
			flashState = true;
			flashThread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						while (true) {
							// Flipping before the sleep means the first cycle goes true to false,
							// so the alert icon shows after the first DEFAULT_DELAY. The icons
							// then alternate every DEFAULT_DELAY.
							flashState = !flashState;
							Thread.sleep(DEFAULT_DELAY);
							if (flashState) {
								setButtonIcon(normalIcon);
							} else {
								setButtonIcon(alertIcon);
							}
							paint();
						}
					} catch (InterruptedException e) {
						// An interrupt that lands during setButtonIcon or paint leaves the
						// interrupt flag set, so the next sleep throws at once and this path still
						// restores the normal icon.
						setButtonIcon(normalIcon);
						paint();
					}
				}
			});
			flashThread.start();
		}
	}
	
	@Override
	protected synchronized Boolean isProcessed() {
		// The panel counts as processed exactly when its button is disabled.
		return !button.isEnabled();
	}

	public void pauseAd() {
		// Does nothing when no banner was created or after onActivated has dropped it; resumeAd
		// follows the same rule.
		if (adView != null) adView.pause();
	}

	public void resumeAd() {
		if (adView != null) adView.resume();
	}
}
