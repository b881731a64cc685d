/*
 * Abstract per-device GUI toolkit: subclasses supply factories for widgets, containers, images and
 * sounds plus platform hooks, while the shared code keeps a registry of named Controls,
 * notification switches, a lazily built PropertyBag and the GameClient link. Controls enter the
 * registry through addComponent, which calls the subclass's createControl, and leave through
 * removeComponent when their activate callback completes. Vibration notices flow from
 * Control.markHandled into notifyIfNeeded, which plays through a UsageLogger made on first use.
 * setGameClient must be called before showMessage, and exit only signals the controller when one
 * is set.
 */
package com.wellevel.chat.render;

import com.wellevel.app.net.GameClient;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.BoundedValue;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.CountedInput;
import com.wellevel.ui.base.DateComponent;
import com.wellevel.ui.base.EmptyComponent;
import com.wellevel.ui.base.EmptyView;
import com.wellevel.ui.base.Holder;
import com.wellevel.ui.base.ImageFit;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.ItemView;
import com.wellevel.ui.base.ObjectComponent;
import com.wellevel.ui.base.ObjectHolder;
import com.wellevel.ui.base.PlainNumberInput;
import com.wellevel.ui.base.RangeValue;
import com.wellevel.ui.base.Provider;
import com.wellevel.ui.base.Reporter;
import com.wellevel.ui.base.SelectionHolder;
import com.wellevel.ui.base.TextBinding;
import com.wellevel.ui.base.TextNumberInput;
import com.wellevel.ui.base.TimedTask;
import com.wellevel.ui.base.ToggleText;
import com.wellevel.ui.base.TreeNode;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.client.gui.toolkit.containers.PaddedContainer;
import com.wellevel.client.gui.toolkit.containers.SizedContainer;
import com.wellevel.client.gui.toolkit.containers.SplitLayout;
import com.wellevel.client.gui.toolkit.containers.SplitPane;
import com.wellevel.client.gui.toolkit.containers.TabContainer;
import com.wellevel.client.gui.toolkit.containers.ValueContainer;
import com.wellevel.client.gui.toolkit.containers.ViewContainer;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.Callback;
import com.wellevel.protocol.data.AppConstants.ConnectionType;
import com.wellevel.protocol.data.AppConstants.Gender;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.data.AppConstants.Platform;
import com.wellevel.b.b.a.auth.UserProfile;
import com.wellevel.translation.Translations;
import com.wellevel.translation.Translations.Language;

import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

// The GUI toolkit for a type of device
public abstract class Session
{
	public enum Side
	{
		LEFT,
		RIGHT
	}
	
	public enum ButtonSize
	{
		NORMAL,
		SMALL,
		TINY
	}
	
	public enum Color
	{
		BLACK,
		WHITE,
		RED,
		GREEN,
		DARK_GREEN,
		LIGHT_GREEN,
		BLUE,
		CYAN,
		YELLOW,
		LIGHT_GRAY,
		GRAY,
		ORANGE,
		PINK,
		BROWN,
		DARK_GRAY,
		KAKI
	}
	
	public enum FontStyle
	{
		NORMAL,
		BOLD,
		ITALIC,
		UNDERLINED
	}
	
	public enum TextSize
	{
		SMALL,
		NORMAL,
		BIG
	}
	
	public enum Orientation
	{
		HORIZONTAL,
		VERTICAL
	}
	
	public interface SelectionListener
	{
		void onSelected(Component component);
	}
	
	public interface ContextListener
	{
		void onContext(Component component);
	}
	
	public interface PointerListener
	{
		public enum PointerEvent
		{
			BUTTON_DOWN,
			BUTTON_UP,
			DRAG
		}
		
		void onPointer(Component component, PointerEvent event, Double x, Double y);
	}
	
	public interface ChangeListener
	{
		void onChanged(Component component);
	}
	
	public interface ItemListener
	{
		void onItemClicked(Component component, Side side);
	}
	
	
	
	private GameClient controller;
	/**
	 * Created lazily by scheduleNotification and reused on every later notification.
	 */
	private UsageLogger notifier = null;
	
	// Our controls
	private Map<String, Control> components = new Hashtable<String, Control>();
	
	// Arbitrary properties of this session
	private PropertyBag properties = null;
	// Whether sound notifications are enabled
	private Boolean soundOn = true;
	// Whether vibration notifications are enabled
	private Boolean vibrationOn = true;
	
	private Gender settings = null;
	private Date lastUpdate = null;
	private Integer fontSize = null;
	/**
	 * Master switch: when false, isSoundActive and isVibrationActive both report false whatever
	 * the individual flags say.
	 */
	private Boolean active = true;
	
	
	
	public Session()
	{
		super();
	}
	
	public abstract void clearComponents();
	public abstract void tick();
	public abstract void reset();
	public abstract CompositeContainer getRootContainer();
	
	
	public void setActive(Boolean active)
	{
		this.active = active;
	}
	
	public Gender getSettings()
	{
		return this.settings;
	}
	
	public void setSettings(Gender settings)
	{
		this.settings = settings;
	}
	
	public Date getLastUpdate()
	{
		return this.lastUpdate;
	}
	
	// Values outside 5..100 fall back to 18
	public void setFontSize(Integer years)
	{
		// Example: 3 or 120 become 18 while 40 is kept; lastUpdate is derived from the final value
		// through AppConstants.yearsAgoToDate, so both fields always agree. A null argument fails
		// on unboxing.
		if (years < 5 || years > 100)
			years = 18;
		
		this.lastUpdate = AppConstants.yearsAgoToDate(years);
		this.fontSize = years;
	}
	
	public Integer getFontSize()
	{
		return this.fontSize;
	}
	
	public PropertyBag getProperties()
	{
		// Created on the first call and then shared by all callers.
		if (properties == null)
			properties = new PropertyBag();
		
		return properties;
	}
	
	// Whether we should consider sound notifications are active
	public void setSoundOn(Boolean soundOn)
	{
		this.soundOn = soundOn;
	}
	
	public Boolean isSoundActive()
	{
		// Both flags must be true; a null flag stored through setSoundOn makes this throw on
		// unboxing.
		return this.soundOn && this.active;
	}
	
	// Whether we should consider vibration notifications are active
	public void setVibrationOn(Boolean vibrationOn)
	{
		this.vibrationOn = vibrationOn;
	}
	
	public Boolean isVibrationActive()
	{
		// Same rule as isSoundActive; this is the check notifyIfNeeded relies on.
		return this.vibrationOn && this.active;
	}
	
	public Collection<Control> getComponents()
	{
		// Returns the Hashtable's live values view, so controls added or removed later show up in
		// it.
		return components.values();
	}
	
	public Control getComponent(String name)
	{
		return components.get(name);
	}
	
	public Control addComponent(Boolean owned, String name, Boolean focused, Boolean notifynew)
	{
		Control component;
		
		// The subclass builds the control; the name is set here and the control is stored under
		// it, replacing any earlier control with the same name. Hashtable rejects a null name or a
		// null control with a NullPointerException.
		component = createControl(owned, name, focused, notifynew);
		component.setName(name);
		
		components.put(name, component);
		
		return component;
	}
	
	void removeComponent(String name)
	{
		// Called from a control's activate callback once it completes; an unknown name is simply
		// ignored.
		components.remove(name);
	}
	
	// Activates every control, then clears and stops the GUI
	public void closeAll()
	{
		Iterator<Control> items;
		
		// Iterates over a copy of the values, so controls removed from the map by their completion
		// callbacks cannot disturb the loop.
		items = new Vector<Control>(components.values()).iterator();
		while (items.hasNext())
			items.next().activate(true);
		
		// Both are subclass hooks, run after activation has been requested for every control.
		clearComponents();
		setRunning(false);
	}
	
	protected abstract Control createControl(Boolean owned, String name, Boolean focused, Boolean notifynew);
	public abstract void initialize();
	
	
	// Detect the app's language from the default locale, English otherwise
	public Language detectLanguage()
	{
		String language;
		
		language = Locale.getDefault().getLanguage();
		// Compares each constant's toString with the locale's language code ignoring case, e.g. a
		// default locale of fr matches a constant FR if one exists; no match gives EN.
		for (Language item:Language.values())
		{
			if (item.toString().equalsIgnoreCase(language))
				return item;
		}

		return Language.EN;
	}
	
	public abstract void showInterstitial();
	
	
	public abstract Integer getBadgeCount();
	
	public abstract void refresh();
	
	public ValueContainer createPanelFor(Component component)
	{
		ValueContainer panel;
		
		// The panel comes from the subclass's createPanel, and the component is added to it as a
		// child.
		panel = createPanel();
		panel.addComponent(component);
		
		return panel;
	}
	
	public BlinkingLabel createText(String text)
	{
		BlinkingLabel input;
		
		// The label comes from the subclass's createLabel, and the text is applied before it is
		// returned.
		input = createLabel();
		input.setText(text);
		
		return input;
	}
	
	public TreeNode createButton(Object data, Point image, String text, TreeNode.Visitor handler)
	{
		// Built directly here rather than by the subclass, as createMenuItem below does for menu
		// entries.
		return new TreeNode(data, image, text, handler);
	}
	
	public MenuItem createMenuItem(String name, String text, Point value, MenuItem.ActionHandler action)
	{
		return new MenuItem(name, text, value, action);
	}
	
	public abstract ImageFit createCanvas(ImageFit.FitMode mode, ImageFit.FitListener delayed, Double initialWidth, Double initialHeight);
	public abstract BoundedValue createProgress(int minimum);
	public abstract TimedTask createRichText(TimedTask.TaskCallback verify);
	public abstract Platform getPlatform();
	
	
	public abstract CountedInput createTextInput(ButtonSize iconbutton);
	public abstract ViewContainer createViewContainer(Orientation view);
	
	public abstract RenderStyle loadImage(String text);
	public abstract RenderStyle loadBytes(byte[] content);
	
	public RenderStyle loadSmiley(String name)
	{
		// Maps a smiley name to an image key by prefix, e.g. wink loads smiley_wink.
		return loadImage("smiley_" + name);
	}
	
	
	protected abstract void onUpdate(UserProfile messages);
	public abstract void setLanguage(Language language);
	
	public void showMessage(String message)
	{
		// Forwarded to the GameClient as a debug command, so it needs setGameClient first.
		controller.sendDebugCommand(message);
	}
	
	public abstract void showToast(Integer delay, String toast);
	public UserProfile buildReport()
	{
		UserProfile report;
		
		report = new UserProfile();
		
		report.setProduct(AppConstants.product);
		
		// A session with no game type reports ALL here.
		report.setLogin(getGameType() == null ? "ALL" : getGameType().toString());
		
		report.setPassword(Translations.getLanguage().toString());
		
		report.setEmail(getPlatformInfo().toString());
		report.setPhone(AppConstants.protocolVersion.toString());
		
		// onUpdate runs before the last name is set, so the first name a subclass fills in is what
		// AppConstants.toChatKey turns into the last name.
		onUpdate(report);
		report.setLastName(AppConstants.toChatKey(report.getFirstName()));
		
		return report;
	}
	
	public abstract void storeValue(String key, Callback callback);
	
	public abstract void runLater(Runnable runnable);
	
	// Runs off the GUI thread, so the runnable may block
	public void runInBackground(Runnable runnable)
	{
		// Starts a new thread per call and keeps no handle to it, so the caller can neither join
		// nor cancel it.
		new Thread(runnable).start();
	}
	public abstract void showAlert(String title, String body, String text);
	public abstract void setRunning(boolean value);
	
	public abstract ItemComponent createIconButton(ButtonSize iconbutton);
	public abstract AlignedContainer createAligned(Orientation view);
	public abstract SizedContainer createSizedContainer(Integer size);
	public abstract Sound createSound(byte[] content);
	
	public abstract void setWindowTitle(String title);
	public abstract ItemView createImageButton(ButtonSize iconbutton);
	public abstract Provider createRadioGroup(Orientation view);
	public abstract PaddedContainer createPaddedContainer(Integer gap);
	public abstract void setStatus(String status);
	public abstract SplitPane createSplitPane(Integer half);
	public abstract void setShowPopups(Boolean testing);
	public abstract Holder createPictureToolbar(Integer speed);
	public abstract ValueContainer createPanel();
	public abstract TabContainer createTabContainer();
	public abstract SplitLayout createSplitLayout();
	public abstract Widget createDialog();
	
	
	public GameClient getController()
	{
		return controller;
	}
	
	public abstract GameType getGameType();
	public abstract ConnectionType getPlatformInfo();
	public abstract Boolean isCompatible(Integer protocolversion);
	
	public abstract void setBackgroundRefresh(Boolean enabled);
	public abstract UsageLogger createSoundPlayer();
	/**
	 * When the subclass reports true, notifyIfNeeded schedules nothing.
	 */
	protected abstract boolean isNotified();

	
	public abstract BlinkingLabel createLabel();
	public abstract PlainNumberInput createTextArea();
	public abstract TextNumberInput createTextField();
	public abstract AudioRecorder getRecorder();
	public abstract ValueStore getPreferences();
	public abstract RangeValue createSeekBar();
	public abstract Menu createChoiceDialog();
	public abstract ObjectComponent createSpinner();
	public abstract EmptyComponent createEmptyCell();
	public abstract SelectionHolder createTree();
	public abstract EmptyView createSeparator();
	public abstract Reporter createPicture();
	public abstract PathPainter createPainter(Integer across, Integer down);
	public abstract DateComponent createDatePicker();
	public abstract ToggleText createCheckBox();
	public abstract ObjectHolder createChoiceGroup();
	
	public abstract TextBinding createBrowser(String label);
	public abstract void copyToClipboard(String user);
	public abstract String getServerAddress();
	public abstract void setLanguageName(String name);
	
	
	
	public void setGameClient(GameClient bc)
	{
		this.controller = bc;
	}
	
	public abstract void openExternalLink(String theme);
	
	public void notifyIfNeeded()
	{
		// Vibration must be active, which needs both its own flag and the session's active switch,
		// and the subclass must not report being notified.
		if (isVibrationActive() && !isNotified())
			scheduleNotification();
	}
	
	private void scheduleNotification()
	{
		if (notifier == null)
		{
			// On first use the player is created and its notify key removed; later calls just log
			// notify again on the same player.
			notifier = createSoundPlayer();
			notifier.removeKey("notify");
		}
		
		notifier.logDefault("notify");
	}
	
	public abstract void openUrl(String message);
	public abstract void shutdown();
	public void exit()
	{
		if (controller != null)
		{
			// With a controller set, sends null through the thread returned by startThread and
			// waits 200 ms before the process exits; an interrupt during the wait only cuts it
			// short.
			controller.startThread().send(null);
			
			try
			{
				Thread.sleep(200);
			}
			catch (InterruptedException e)
			{
			}
		}
		
		// Ends the JVM with status 0 whether or not a controller was set.
		System.exit(0);
	}
}
