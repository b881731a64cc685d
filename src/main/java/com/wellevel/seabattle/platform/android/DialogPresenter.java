/*
 * Shows the inherited container's native view in an Android Dialog titled with the widget name.
 * The window is sized to a share of the screen, and dismissal is reported to the widget listener.
 * Both building and dismissing the dialog are posted through scene.runLater.
 */
package com.wellevel.seabattle.platform.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.wellevel.chat.render.Widget;

public class DialogPresenter extends Widget {
	/**
	 * Integer maths truncates: a 1080-pixel width gives 1080 * 92 / 100 = 993, and a 1920-pixel
	 * height gives 1920 * 95 / 100 = 1824.
	 */
	private static final Integer widthPercent = 92;
	private static final Integer heightPercent = 95;
	
	private Dialog dialog;

	private PlatformBridge scene;
	
	private Activity activity;

	public DialogPresenter(PlatformBridge scene, Activity activity, Context context) {
		scene.tick();
		this.scene = scene;
		this.activity = activity;
	}
	
	@Override
	public void show() {
		// The Dialog is built on the UI thread; hide is posted there too, so it runs after this
		// runnable.
		scene.runLater(new Runnable() {

			@Override
			public void run() {
				dialog = new Dialog(activity);
				// The listener is read when the dialog is built, so one assigned after this
				// runnable runs is not attached to this dialog.
				if (listener != null)
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							listener.onWidgetEvent(DialogPresenter.this);
						}
						
					});
				
				View aligned = (View) container.getState();
				dialog.setContentView(aligned);
				// The window attributes are a WindowManager.LayoutParams, so the cast back in
				// setAttributes holds.
				ViewGroup.LayoutParams lp = dialog.getWindow().getAttributes();
				lp.height = scene.getScreenHeight() * heightPercent / 100;
				lp.width = scene.getScreenWidth() * widthPercent / 100;
				dialog.getWindow().setAttributes((WindowManager.LayoutParams) lp);
				dialog.setTitle(name);
				dialog.show();
			}
			
		});
	}

	@Override
	public void hide() {
		scene.runLater(new Runnable() {

			@Override
			public void run() {
				// If no show runnable has built a dialog yet, there is nothing to dismiss.
				if (dialog != null)
					dialog.dismiss();
			}

		});
	}

}
