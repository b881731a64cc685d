/*
 * Keeps a label's text, alignment, weight and color in fields and forwards each setter to an
 * abstract apply hook that a subclass implements, so the getters return the last value set.
 * Blinking runs on its own thread, which calls renderBlinking with alternating values every
 * blinkInterval milliseconds until it is interrupted. Turning blinking off interrupts that thread,
 * renders the label as shown, reapplies the stored text and then calls refresh.
 */
package com.wellevel.ui.base;

import com.wellevel.chat.render.Session.Color;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.FontStyle;
import com.wellevel.chat.render.Session.TextSize;

public abstract class BlinkingLabel extends Component {
	/**
	 * Pause in milliseconds between two renderBlinking calls, so one full hide-and-show cycle
	 * takes 1000 ms.
	 */
	static final Integer blinkInterval = 500;
	Boolean blinking;
	String text;
	private TextSize alignment;
	private FontStyle weight;
	private Color listener;
	private boolean visible;
	private Thread blinkThread;

	public BlinkingLabel() {
		text = null;
		alignment = TextSize.NORMAL;
		weight = FontStyle.NORMAL;
		listener = null;
		visible = false;
	}

	public abstract void setListener(ContextListener l);

	public final String getText() {
		return text;
	}

	public final void setText(final String text) {
		this.text = text;
		applyText(text);
	}

	public final void setAlignment(final TextSize alignment) {
		this.alignment = alignment;
		applyAlignment(alignment);
	}

	public final FontStyle getWeight() {
		return weight;
	}

	public final void setWeight(final FontStyle weight) {
		this.weight = weight;
		applyWeight(weight);
	}

	public final void setColor(final Color listener) {
		this.listener = listener;
		applyListener(listener);
	}

	protected abstract void applyListener(Color listener);

	protected abstract void applyAlignment(TextSize alignment);

	protected abstract void applyWeight(FontStyle weight);

	protected abstract void applyText(String text);

	/**
	 * Starting again first interrupts the previous thread, which then stops at its next sleep, so
	 * two threads don't toggle the same label for long.
	 */
	public void setBlinking(final Boolean blinking) {
		if (blinking) {
			if (blinkThread != null) {
				blinkThread.interrupt();
			}
			this.blinking = Boolean.TRUE;
			(blinkThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// Starting from true and flipping before the first render makes the first call
					// renderBlinking(false), which hides the label at once.
					boolean shown = true;
					while (BlinkingLabel.this.blinking) {
						// Runs on the blink thread rather than the UI thread; blinking is not
						// volatile, and subclasses must handle the cross-thread calls. The label
						// is hidden and shown in turn.
						shown = !shown;
						renderBlinking(shown);
						try {
							Thread.sleep(blinkInterval);
						} catch (final InterruptedException e) {
							// An interrupt ends the loop, and both branches of setBlinking rely on
							// this to stop an old thread.
							break;
						}
					}
				}
			}, "IKLabelThreadBlink")).start();
		} else if (blinkThread != null) {
			// Shows the label again and restores its text, so it doesn't stay in its hidden blink
			// state.
			blinkThread.interrupt();
			// Clearing the reference makes a second call with false do nothing.
			blinkThread = null;
			renderBlinking(true);
			applyText(text);
			refresh();
		}
	}

	public boolean isVisible() {
		return this.visible;
	}

	/**
	 * The flag is stored before setText runs, so applyText runs again and isVisible already
	 * returns the new value during that call.
	 */
	public void setVisible(final boolean visible) {
		this.visible = visible;
		setText(getText());
	}

	public abstract void renderBlinking(Boolean value);
}
