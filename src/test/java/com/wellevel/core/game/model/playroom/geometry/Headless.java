package com.wellevel.core.game.model.playroom.geometry;

import com.wellevel.chat.render.Session.PointerListener;
import com.wellevel.chat.render.UsageLogger;
import com.wellevel.ui.base.ImageFit;
import java.util.List;

/** What the pool and bocce engines need to run a shot without a screen: a view and a sound log. */
public final class Headless {

	private Headless() {
	}

	/** A sound player that records the keys it is given. */
	public static UsageLogger sounds(final List<String> played) {
		// Keys are recorded in call order, repeats kept. Amounts are ignored, and logValue, clear
		// and removeKey record nothing.
		return new UsageLogger(null) {
			@Override
			public void logDefault(String key) {
				played.add(key);
			}

			@Override
			public void logIfEnabled(String key, double amt) {
				played.add(key);
			}

			@Override
			public void logValue(String key, double amt) {
			}

			@Override
			public void clear() {
			}

			@Override
			public void removeKey(String key) {
			}
		};
	}

	/** A view that draws nothing; the engines lock on it and ask it to refresh. */
	public static ImageFit view() {
		// Fit mode at scale 1.0. All drawing, focus and state calls do nothing.
		return new ImageFit(ImageFit.FitMode.FIT, null, 1.0, 1.0) {
			@Override
			protected void updateImage(PointerListener image) {
			}

			@Override
			public void setEnabled(Boolean enabled) {
			}

			@Override
			public void setSelected(Boolean selected) {
			}

			@Override
			public Object getState() {
				// There is no platform view behind this one.
				return null;
			}

			@Override
			public void refresh() {
			}

			@Override
			public void requestFocus() {
			}
		};
	}
}
