/*
 * Base for an output component that appends styled text, text with a URL, or attachments through
 * abstract start hooks, and reports results through a TaskCallback given at construction. A
 * running flag starts true and is cleared by each append call and by flush, so isRunning returns
 * false once any of them has run. The timeout defaults to defaultTimeout and is only stored here
 * for subclasses to read.
 */
package com.wellevel.ui.base;

import com.wellevel.privatechat2.PrivateChatListener.AttachmentType;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.FontStyle;

public abstract class TimedTask extends Component {
	public interface TaskCallback {

		void onText(final String result);

		void onValue(Long result);
	}

	/**
	 * Starting timeout, kept until setTimeout replaces it.
	 */
	private static final Integer defaultTimeout = 10000;

	private TaskCallback callback;

	private Boolean running;

	private Integer timeout;

	public TimedTask(final TaskCallback callback) {
		super();
		this.callback = callback;
		this.running = true;
		this.timeout = defaultTimeout;
	}

	/**
	 * Both notify methods call the constructor's callback directly, so it must not be null.
	 */
	protected void notifyValue(final Long value) {
		callback.onValue(value);
	}

	protected void notifyText(final String value) {
		callback.onText(value);
	}

	public final void append(final Color color, final FontStyle fontStyle, String text, Boolean error) {
		// The flag is cleared before startTask, so isRunning returns false during and after append.
		this.running = false;
		startTask(color, fontStyle, text, error);
	}

	public final void flush() {
		// The flag is cleared before cancel, as in the append methods, so the subclass's cancel
		// already sees isRunning as false.
		this.running = false;
		cancel();
	}

	public final void appendAttachment(AttachmentType type, Long length) {
		this.running = false;
		startAttachmentTask(type, length);
	}

	/**
	 * Unlike the other entry points, this overload is not final, so a subclass may override it.
	 */
	public void append(final Color color, final FontStyle fontStyle, String text, String url) {
		this.running = false;
		startTask(color, fontStyle, text, url);
	}

	protected abstract void cancel();

	/**
	 * This ContextListener setter is separate from the TaskCallback, which cannot be replaced
	 * after construction.
	 */
	public abstract void setCallback(ContextListener contextListener);

	protected abstract void startTask(Color color, FontStyle fontStyle, String text, Boolean error);

	protected abstract void startAttachmentTask(AttachmentType type, Long length);

	protected abstract void startTask(Color color, FontStyle fontStyle, String text, String url);

	public final Boolean isRunning() {
		return running;
	}

	public final Integer getTimeout() {
		return timeout;
	}

	public final void setTimeout(final Integer timeout) {
		this.timeout = timeout;
	}

	public abstract void setColor(Color c);

	public abstract void scrollToEnd();

	public abstract void setScrollable();
}
