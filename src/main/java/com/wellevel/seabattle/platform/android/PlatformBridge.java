/*
 * Adapts the shared Session to Android, so shared client code can build screens, load resources
 * and reach device services on a phone. The constructor does its setup in a fixed order: ads, the
 * looper guard, the string table for the detected language, an emulator check, the root panel, the
 * UI controller, preferences and the server connection. Most overrides are factories that build an
 * Android-backed widget or container from this bridge plus the activity or context, or that
 * forward a call to the UI controller. Window-flag changes, toasts and delayed ad reloads are
 * posted to the UI thread through runLater. An interstitial ad listener schedules reloads after a
 * dismissal and after some errors, and showInterstitial enforces a minimum gap between shown ads.
 */
package com.wellevel.seabattle.platform.android;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.ButtonText;
import com.wellevel.protocol.data.AppConstants.ConnectionType;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.data.AppConstants.Platform;
import com.wellevel.protocol.data.AppConstants.Callback;
import com.wellevel.b.b.a.auth.UserProfile;
import com.wellevel.translation.Translations;
import com.wellevel.translation.Translations.Language;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.BoundedValue;
import com.wellevel.ui.base.CountedInput;
import com.wellevel.ui.base.DateComponent;
import com.wellevel.ui.base.EmptyComponent;
import com.wellevel.ui.base.EmptyView;
import com.wellevel.ui.base.Holder;
import com.wellevel.ui.base.ImageFit;
import com.wellevel.ui.base.ImageFit.FitListener;
import com.wellevel.ui.base.ImageFit.FitMode;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.ItemView;
import com.wellevel.ui.base.ObjectComponent;
import com.wellevel.ui.base.ObjectHolder;
import com.wellevel.ui.base.PlainNumberInput;
import com.wellevel.ui.base.Provider;
import com.wellevel.ui.base.RangeValue;
import com.wellevel.ui.base.Reporter;
import com.wellevel.ui.base.SelectionHolder;
import com.wellevel.ui.base.TextBinding;
import com.wellevel.ui.base.TextNumberInput;
import com.wellevel.ui.base.TimedTask;
import com.wellevel.ui.base.TimedTask.TaskCallback;
import com.wellevel.ui.base.ToggleText;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.client.gui.toolkit.containers.PaddedContainer;
import com.wellevel.client.gui.toolkit.containers.SizedContainer;
import com.wellevel.client.gui.toolkit.containers.SplitLayout;
import com.wellevel.client.gui.toolkit.containers.SplitPane;
import com.wellevel.client.gui.toolkit.containers.TabContainer;
import com.wellevel.client.gui.toolkit.containers.ValueContainer;
import com.wellevel.client.gui.toolkit.containers.ViewContainer;
import com.wellevel.chat.render.AudioRecorder;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Menu;
import com.wellevel.chat.render.PathPainter;
import com.wellevel.chat.render.RenderStyle;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.SmileyTable;
import com.wellevel.chat.render.Sound;
import com.wellevel.chat.render.UsageLogger;
import com.wellevel.chat.render.ValueStore;
import com.wellevel.chat.render.Widget;
import com.wellevel.seabattle.ui.container.BorderContainer;
import com.wellevel.seabattle.ui.container.DelegatingContainer;
import com.wellevel.seabattle.ui.container.LinearContainer;
import com.wellevel.seabattle.ui.container.OrientationContainer;
import com.wellevel.seabattle.ui.container.ScrollContainer;
import com.wellevel.seabattle.ui.container.TableGrid;
import com.wellevel.seabattle.ui.container.ToggleContainer;
import com.wellevel.seabattle.client.platform.android.util.DeviceIdGenerator;
import com.wellevel.seabattle.client.platform.android.util.LooperGuard;
import com.wellevel.seabattle.ui.BrowserPanel;
import com.wellevel.seabattle.ui.ButtonWidget;
import com.wellevel.seabattle.ui.CanvasWidget;
import com.wellevel.seabattle.ui.CheckBoxWidget;
import com.wellevel.seabattle.ui.ChoiceGroup;
import com.wellevel.seabattle.ui.DatePickerWidget;
import com.wellevel.seabattle.ui.ExpandableTreeView;
import com.wellevel.seabattle.ui.ImageButtonWidget;
import com.wellevel.seabattle.ui.LabelView;
import com.wellevel.seabattle.ui.PictureToolbar;
import com.wellevel.seabattle.ui.PictureView;
import com.wellevel.seabattle.ui.RadioGroupView;
import com.wellevel.seabattle.ui.RichTextView;
import com.wellevel.seabattle.ui.SeekBarView;
import com.wellevel.seabattle.ui.SeparatorView;
import com.wellevel.seabattle.ui.ProgressView;
import com.wellevel.seabattle.ui.SpinnerWidget;
import com.wellevel.seabattle.ui.TextAreaView;
import com.wellevel.seabattle.ui.TextFieldView;
import com.wellevel.seabattle.ui.TextInputView;
import com.wellevel.seabattle.ui.WidgetWrapper;
import com.wellevel.seabattle.main.android.MainClientAndroid;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PlatformBridge extends Session {

	/**
	 * Counts load errors in a row for the interstitial. The listener's a method resets it to 0,
	 * and onError schedules a retry only while it is below 3, so at most two retries follow a run
	 * of errors.
	 */
	private int adErrorCount = 0;

	/**
	 * Used for starting intents, changing window flags, reaching system services and running work
	 * on the UI thread.
	 */
	private MainClientAndroid activity;
	/**
	 * Set to the same activity in the constructor. It serves resource lookups and widget
	 * construction.
	 */
	private Context context;
	/**
	 * Built from model, so the constructor must create model first.
	 */
	private UiController uiController;
	private Location lastLocation;
	private PreferencesStore preferences;
	private Connection connection;
	/**
	 * Marked prepared in the constructor; tick calls ensurePrepared on it each time.
	 */
	private LooperGuard engine;
	/**
	 * Root container that getRootContainer returns, built once by createPanel in the constructor.
	 */
	private CompositeContainer model;
	/**
	 * Android vibrate pattern as off/on pairs in milliseconds: wait 0, buzz 50, pause 50, buzz 50,
	 * which gives two short pulses.
	 */
	private static final long[] vibratePattern = new long[] { 0L, 50L, 50L, 50L };
	/**
	 * Non-null only between a setRunning(true) call and the setRunning(false) call that dismisses
	 * the dialog.
	 */
	private ProgressDialog progressDialog;

	/**
	 * showInterstitialAd multiplies this by 1000 and compares it with millisecond clock
	 * differences, giving 180000 ms.
	 */
	private static final Long adMinDelaySeconds = 3 * 60L; // (3 min) how long to wait between ads
	private static final Long adReloadSeconds = 60L; // (1 min) how long to wait before fetching a new ad

	private InterstitialAd interstitialAd;
	private InterstitialAdListener adListener;
	/**
	 * Stays null until the first ad is shown, so the first request is never held back by the
	 * minimum delay.
	 */
	private Long lastAdShownTime = null;

	public PlatformBridge(MainClientAndroid activity) {

		this.activity = activity;

		// initAds uses only activity, which is why it can run before context is assigned.
		initAds();

		context = activity;
		engine = new LooperGuard();
		engine.markPrepared();
		// Needs context, set just above, to resolve the raw strings resource for the detected
		// language.
		loadStrings(detectLanguage());
		// May end the process, so it runs before any UI is built.
		checkNotEmulator();

		model = createPanel();
		uiController = new UiController(this, activity, model);

		// ADJUST_PAN shifts the window so the focused input stays visible, instead of resizing the
		// layout when the soft keyboard opens.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		preferences = new PreferencesStore(activity);

		lastLocation = null;

		// Built last, with this bridge and a SmileyTable that also receives this bridge.
		connection = new Connection(this, context, new SmileyTable(this));
	}

	@Override
	public void tick() {

		engine.ensurePrepared();
	}

	/**
	 * Returns the connection created in the constructor. Nothing is scheduled here.
	 */
	public Connection scheduleNotification() {
		return connection;
	}

	private void checkNotEmulator() {

		// Fires only when debugEnabled is set and the device name, lowercased, is exactly
		// "generic". The process then exits with status 0 after the message pause in
		// setLanguageName.
		if (AppConstants.debugEnabled && (Build.DEVICE != null && Build.DEVICE.toLowerCase(Locale.ENGLISH).equals("generic"))) {
			setLanguageName("Can't run on emulator.");
			System.exit(0);
		}
	}

	public Location getLastLocation() {

		return lastLocation;
	}

	public UiController getUiController() {

		return uiController;
	}

	/**
	 * Maps each Color to an ARGB int with a fully opaque alpha byte; for example ORANGE gives
	 * 0xFFFF4F00, which is red FF, green 4F and blue 00.
	 */
	public Integer translateColor(Color c) {

		switch(c) {
		case BLACK:
			return 0xFF000000;
		case WHITE:
			return 0xFFFFFFFF;
		case RED:
			return 0xFFFF0000;
		case GREEN:
			return 0xFF00FF00;
		case DARK_GREEN:
			return 0xFF387C44;
		case LIGHT_GREEN:
			return 0xFF6CC417;
		case BLUE:
			return 0xFF0000FF;
		case CYAN:
			return 0xFF2554C7;
		case YELLOW:
			return 0xFFFFFF00;
		case LIGHT_GRAY:
			return 0xFFCCCCCC;
		case GRAY:
			return 0xFF888888;
		case DARK_GRAY:
			return 0xFF333333;
		case ORANGE:
			return 0xFFFF4F00;
		case PINK:
			return 0xFFFF00FF;
		case BROWN:
			return 0xFFB05F3C;
		case KAKI:
			return 0xFF585334;
		}

		// Reached only for a Color that has no case above. It prints the value's name and ends the
		// process with status 1.
		System.err.println("translateColor(" + c.toString() + ")");
		System.exit(1);

		return null;
	}

	/**
	 * Gives 9, 13 or 20, and null for any TextSize without a case here.
	 */
	public Integer translateFontSize(TextSize size) {

		Integer result = null;

		switch(size) {

		case SMALL:
			result = 9;
			break;

		case NORMAL:
			result = 13;
			break;

		case BIG:
			result = 20;
			break;
		}

		return result;
	}

	/**
	 * Returns a new span on each call, so it can be attached to text more than once; a FontStyle
	 * without a case yields null.
	 */
	public CharacterStyle translateFontStyle(FontStyle fontStyle) {

		CharacterStyle result = null;

		switch (fontStyle) {

		case NORMAL:
			result = new StyleSpan(Typeface.NORMAL);
			break;

		case BOLD:
			result = new StyleSpan(Typeface.BOLD);
			break;

		case ITALIC:
			result = new StyleSpan(Typeface.ITALIC);
			break;

		case UNDERLINED:
			result = new UnderlineSpan();
			break;
		}

		return result;
	}


	@Override
	public void initialize() {

		uiController.initialize();
	}

	@Override
	public String getServerAddress() {

		return AppConstants.getServerAddress2(getPlatform());
	}

	@Override
	public void setWindowTitle(String title) {

		uiController.setTitle(title);
	}

	@Override
	public void setStatus(String status) {

		uiController.setStatus(status);
	}

	@Override
	public void storeValue(String key, Callback value) {

		uiController.storeValue(key, value);
	}

	/**
	 * Looks the drawable up by name in the com.wellevel.seabattle package. getIdentifier returns 0
	 * when the name is absent, and the check turns that into a RuntimeException.
	 */
	@Override
	public RenderStyle loadImage(String name) {

		Integer resourceId = context.getResources().getIdentifier(name, "drawable", "com.wellevel.seabattle");
		if (resourceId == null || resourceId <= 0) {
			throw new RuntimeException("Unable to find ressource: IMAGE " + name);
		}

		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);

		return new BitmapImage(bitmap);
	}

	@Override
	public UsageLogger createSoundPlayer() {

		return new UsageLoggerImpl(this, context);
	}

	/**
	 * Only vertical controls are added to the UI controller here, with a null second argument.
	 * Other controls are just returned for the caller to place.
	 */
	@Override
	public Control createControl(Boolean showAd, String label, Boolean buttonNotImage, Boolean vertical) {

		AdPanel adPanel = new AdPanel(showAd, this, activity, context, label, buttonNotImage, vertical);
		if (vertical) {
			uiController.addControl(adPanel, null);
		}
		return adPanel;
	}

	/**
	 * runOnUiThread runs the task at once when called on the UI thread and posts it otherwise.
	 */
	@Override
	public void runLater(Runnable runnable) {

		activity.runOnUiThread(runnable);
	}

	@Override
	public ViewContainer createViewContainer(Orientation orientation) {

		return new LinearContainer(this, context, orientation);
	}

	@Override
	public AlignedContainer createAligned(Orientation flowType) {

		return new BorderContainer(this, context, flowType);
	}

	/**
	 * Called by the constructor to build model. Each call makes a new ScrollContainer.
	 */
	@Override
	public ValueContainer createPanel() {

		return new ScrollContainer(this, context);
	}

	@Override
	public SizedContainer createSizedContainer(Integer sizeType) {

		return new TableGrid(this, context, sizeType, false);
	}

	@Override
	public PaddedContainer createPaddedContainer(Integer padding) {

		return new DelegatingContainer(this, context, padding);
	}

	@Override
	public SplitLayout createSplitLayout() {

		return new ToggleContainer(this, context);
	}

	@Override
	public SplitPane createSplitPane(Integer defaultRatio) {

		return new OrientationContainer(this, context, defaultRatio);
	}

	@Override
	public TabContainer createTabContainer() {

		return new com.wellevel.seabattle.ui.container.TabContainer(this, context);
	}

	@Override
	public BlinkingLabel createLabel() {

		return new LabelView(this, activity, context);
	}

	@Override
	public CountedInput createTextInput(ButtonSize size) {

		return new TextInputView(this, context, size);
	}

	@Override
	public PlainNumberInput createTextArea() {

		return new TextAreaView(this, context);
	}

	@Override
	public TextNumberInput createTextField() {

		return new TextFieldView(this, context);
	}

	@Override
	public ItemComponent createIconButton(ButtonSize buttonSize) {

		return new ButtonWidget(this, activity, context, buttonSize);
	}

	@Override
	public ItemView createImageButton(ButtonSize buttonSize) {

		return new ImageButtonWidget(this, activity, context, buttonSize);
	}

	@Override
	public EmptyComponent createEmptyCell() {

		return new WidgetWrapper(this, activity, context);
	}

	@Override
	public CompositeContainer getRootContainer() {

		return model;
	}

	@Override
	public ImageFit createCanvas(FitMode imageFitMode, FitListener imageFitListener, Double initialWidth, Double initialHeight) {

		return new CanvasWidget(this, context, imageFitMode, imageFitListener, initialWidth, initialHeight);
	}

	@Override
	public PathPainter createPainter(Integer rows, Integer columns) {

		return new PathPainterImpl(this, rows, columns);
	}

	/**
	 * Any exception while building the bitmap is caught and null is returned, so callers must
	 * handle a null result.
	 */
	@Override
	public RenderStyle loadBytes(byte[] image) {

		BitmapImage result = null;
		try {
			result = new BitmapImage(this, image);
		}
		catch(Exception ex) {
		}

		return result;
	}

	@Override
	public ObjectComponent createSpinner() {

		return new SpinnerWidget(this, context, activity);
	}

	@Override
	public TimedTask createRichText(TaskCallback callback) {

		return new RichTextView(this, context, callback);
	}

	@Override
	public SelectionHolder createTree() {

		return new ExpandableTreeView(this, context);
	}

	@Override
	public Menu createChoiceDialog() {

		return new ChoiceDialogPresenter(this, activity);
	}

	@Override
	public EmptyView createSeparator() {

		return new SeparatorView(this, context);
	}

	@Override
	public Widget createDialog() {

		return new DialogPresenter(this, activity, context);
	}

	/**
	 * Reads the default display from the window service on every call, so size results follow
	 * rotation.
	 */
	private Display getDisplay2() {

		return ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}

	@SuppressWarnings("deprecation")
	public Integer getScreenWidth() {

		return getDisplay2().getWidth();
	}

	@SuppressWarnings("deprecation")
	public Integer getScreenHeight() {

		return getDisplay2().getHeight();
	}

	public Integer getContentWidth() {

		return getScreenWidth();
	}

	/**
	 * Screen height minus the header and footer heights reported by the UI controller; for
	 * example, 800 - 60 - 50 = 690 pixels.
	 */
	public Integer getContentHeight() {

		return getScreenHeight() - uiController.getHeaderHeight() - uiController.getFooterHeight();
	}

	@Override
	public Reporter createPicture() {

		return new PictureView(this, context);
	}

	@Override
	public DateComponent createDatePicker() {

		return new DatePickerWidget(this, activity, context);
	}

	@Override
	public Provider createRadioGroup(Orientation type) {

		return new RadioGroupView(this, context, type);
	}

	@Override
	public ToggleText createCheckBox() {

		return new CheckBoxWidget(this, context);
	}

	@Override
	public Holder createPictureToolbar(Integer actionCount) {

		return new PictureToolbar(this, activity, context, actionCount);
	}

	@Override
	public ObjectHolder createChoiceGroup() {

		return new ChoiceGroup(this, context);
	}

	@Override
	public RangeValue createSeekBar() {

		return new SeekBarView(this, context);
	}

	@Override
	public ValueStore getPreferences() {

		return preferences;
	}

	@Override
	public void refresh() {

		uiController.refresh();
	}

	@Override
	public Platform getPlatform() {

		return AppConstants.platform;
	}

	/**
	 * Checks every component. Where its container is an OrientationContainer, it calls abort and
	 * then sets the same container back on the component. Components with other containers are
	 * left untouched.
	 */
	public void refreshGraphics() {

		for (Control component : getComponents()) {

			CompositeContainer container = component.getContainer();
			if (container instanceof OrientationContainer) {

				OrientationContainer paintee = (OrientationContainer) container;

				paintee.abort();
				component.setContainer(paintee);
			}
		}
	}

	/**
	 * Shows the text as a long toast through runLater, then sleeps the calling thread for 5
	 * seconds. An interruption ends the wait early and is ignored. In checkNotEmulator this pause
	 * comes before System.exit.
	 */
	@Override
	public void setLanguageName(final String text) {

		runLater(new Runnable() {

			public void run() {

				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		});
		try {
			Thread.sleep(5000);
		}
		catch(InterruptedException ex) {
		}
	}

	/**
	 * Builds the raw resource name from the language's text, lowercased; a value printing as FR
	 * gives strings_fr. openRawResource throws if getIdentifier found no such resource.
	 */
	private void loadStrings(Language language) {

		Integer resId = context.getResources().getIdentifier("strings_" + language.toString().toLowerCase(Locale.ENGLISH), "raw", "com.wellevel.seabattle");
		Translations.load(language, context.getResources().openRawResource(resId));
	}

	/**
	 * Strings reload before the controller is told of the change, so it sees the new table.
	 */
	@Override
	public void setLanguage(Language language) {

		loadStrings(language);
		uiController.setLanguage(language);
	}

	@Override
	public void openUrl(String text) {

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(text));
		activity.startActivity(i);
	}

	@Override
	public void clearComponents() {
	}

	@Override
	public void reset() {

		closeAll();
	}

	/**
	 * true adds FLAG_KEEP_SCREEN_ON and false clears it. The change runs through runLater so the
	 * window is touched on the UI thread.
	 */
	@Override
	public void setShowPopups(final Boolean showPopups) {

		runLater(new Runnable() {

			public void run() {

				if (showPopups) {
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				else {
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}

	/**
	 * true sets FLAG_FULLSCREEN and false clears it, again on the UI thread.
	 */
	@Override
	public void setBackgroundRefresh(final Boolean backgroundRefresh) {

		runLater(new Runnable() {

			public void run() {

				if (backgroundRefresh) {
					activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				else {
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			}
		});
	}

	@Override
	public TextBinding createBrowser(String value) {

		return new BrowserPanel(this, activity, context, value);
	}

	/**
	 * Opens the store page for com.wellevel through the market scheme and then calls showMessage.
	 * If no app handles that scheme, it falls back to the https store link and no message is
	 * shown.
	 */
	@Override
	public void shutdown() {

		try {
			Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.wellevel"));
			activity.startActivity(goToMarket);
			showMessage("8473");
		}
		catch(ActivityNotFoundException ex) {
			openExternalLink("https://market.android.com/details?id=com.wellevel");
		}
	}

	/**
	 * Opens a share chooser titled with title, sending subject and body as plain-text extras.
	 */
	@Override
	public void showAlert(String title, String subject, String body) {

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		activity.startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * If no activity can open the link, the exception is swallowed and nothing happens.
	 */
	@Override
	public void openExternalLink(String info) {

		try {
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(info));
			activity.startActivity(myIntent);
		}
		catch(ActivityNotFoundException ex) {
		}
	}

	/**
	 * Mobile data maps to CNX_3G and wifi to CNX_NORMAL. A missing manager, no active network or
	 * any other network type leaves CNX_UNKNOWN.
	 */
	@Override
	public AppConstants.ConnectionType getPlatformInfo() {

		AppConstants.ConnectionType result = AppConstants.ConnectionType.CNX_UNKNOWN;

		NetworkInfo activeNetwork = null;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {

			activeNetwork = cm.getActiveNetworkInfo();
		}

		if (activeNetwork != null) {

			switch(activeNetwork.getType()) {

			case ConnectivityManager.TYPE_MOBILE:
				result = ConnectionType.CNX_3G;
				break;

			case ConnectivityManager.TYPE_WIFI:
				result = ConnectionType.CNX_NORMAL;
				break;
			}
		}

		return result;
	}

	@Override
	public GameType getGameType() {

		return MainClientAndroid.gameType;
	}

	/**
	 * Portrait needs height plus topMargin to be at least 505, for example 480 + 30 = 510 passes.
	 * Landscape needs a height of at least 370.
	 */
	@Override
	public Boolean isCompatible(Integer topMargin) {

		Boolean avail = true;

		Configuration config = context.getResources().getConfiguration();
		// Any orientation other than portrait, including undefined or square, falls to the
		// landscape rule.
		Boolean portrait = config.orientation == Configuration.ORIENTATION_PORTRAIT;

		// Raw display height, not getContentHeight, so the header and footer are not subtracted.
		Integer height = getScreenHeight();

		if (portrait) {

			Boolean testVal = (height + topMargin) >= 505;

			avail = portrait && testVal;
		}
		else {

			Boolean testVal = height >= 370;

			avail = testVal;
		}

		return avail;
	}

	@Override
	public Integer getBadgeCount() {

		return 50;
	}

	/**
	 * Fills the profile with device data: the platform name as nickname, the manufacturer, device,
	 * model and OS release in the other text fields, the SDK level as a string, and a generated
	 * device id as first name.
	 */
	@Override
	protected void onUpdate(UserProfile profile) {

		TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

		profile.setNickname(getPlatform().toString());
		profile.setBirthDate(Build.MANUFACTURER);
		profile.setCity(Build.DEVICE);
		profile.setZip(Build.MODEL);
		profile.setStreet(Build.VERSION.RELEASE);
		profile.setNote("" + Build.VERSION.SDK_INT);
		profile.setFirstName(new DeviceIdGenerator(activity, telephonyManager).generateId());
	}

	/**
	 * Masks out the size bits of screenLayout. Both large and xlarge pass, because the xlarge
	 * constant is above the large one.
	 */
	public boolean isLargeScreen() {

		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	public Sound createSound(byte[] sample) {

		return new BinaryResource(sample);
	}

	@Override
	public AudioRecorder getRecorder() {

		// Returns a new VoiceChannel on every call, so nothing is shared between callers.
		return new VoiceChannel();
	}

	@Override
	public BoundedValue createProgress(int refreshInterval) {

		return new ProgressView(this, context, refreshInterval);
	}

	/**
	 * Synchronized so that show and dismiss calls from different threads do not interleave on
	 * progressDialog. The dialog is indeterminate and cannot be cancelled by the user. Passing
	 * false when no dialog exists does nothing.
	 */
	@Override
	public synchronized void setRunning(boolean running) {

		if (running) {

			progressDialog = ProgressDialog.show(context, AppConstants.getCommonString(ButtonText.PLEASE_WAIT), AppConstants.getCommonString(ButtonText.DOWNLOADING), true, false);
		}
		else if (progressDialog != null) {

			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void copyToClipboard(String user) {

		// Below Honeycomb the text clipboard is written; from Honeycomb on, a plain-text clip.
		int sdk = Build.VERSION.SDK_INT;

		if (sdk < Build.VERSION_CODES.HONEYCOMB) {

			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(user);
		}
		else {

			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			// The same string serves as both the clip label and its text.
			clipboard.setPrimaryClip(ClipData.newPlainText(user, user));
		}
	}

	@Override
	public void showToast(Integer x, String button) {

		uiController.showToast(x, button);
	}


	/**
	 * Vibrates once with vibratePattern (a repeat index of -1 means it plays once) and always
	 * returns true.
	 */
	@Override
	protected boolean isNotified() {

		Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(vibratePattern, -1);

		return true;
	}

	/**
	 * Creates the interstitial with its placement id, attaches the listener, then calls a on it
	 * once. The listener's d and onError paths call a again later through scheduleReload.
	 */
	private void initAds() {

		interstitialAd = new InterstitialAd(activity, "YOUR_PLACEMENT_ID");
		adListener = new InterstitialAdListener() {

			// Each reload creates a new single-thread scheduler that is shut down once the load has
			// been scheduled, so its thread ends after the task runs. After 60 seconds it posts the
			// load to the UI thread.
			private void scheduleReload() {

				ScheduledExecutorService adLoadExecutor = Executors.newScheduledThreadPool(1);
				adLoadExecutor.schedule(new Runnable() {

					@Override
					public void run() {

						Log.i("ACME AD", "AD FACEBOOK RELOAD TIMER ");
						runLater(new Runnable() {

							@Override
							public void run() {

								interstitialAd.a();
							}
						});
					}
				}
				, adReloadSeconds, TimeUnit.SECONDS);
				adLoadExecutor.shutdown();
			}

			// Counts the error and, only for codes 1000, 1001, 2000 or 2001, schedules a reload
			// while the count is under 3. The switch holds no other case, so any other code
			// schedules nothing. Example: the first and second such errors each schedule a retry,
			// but the third does not until the count is reset.
			@Override
			public void onError(Ad arg0, AdError arg1) {

				adErrorCount ++;
				Log.i("ACME AD", "AD FACEBOOK ERROR TRY#" + adErrorCount + " ERR#" + arg1.a() + " " + arg1.b());

				switch (arg1.a()) {

				case 1000:
				case 1001:
				case 2000:
				case 2001:

					if (adErrorCount < 3) {
						scheduleReload();
					}
				}
			}

			// Resetting the count here gives a later run of errors its full set of retries.
			@Override
			public void a(Ad arg0) {

				Log.i("ACME AD", "AD FACEBOOK LOADED ");
				adErrorCount = 0;
			}

			@Override
			public void b(Ad arg0) {
			}

			// Each dismissal schedules the next reload 60 seconds later, whatever the error count
			// is.
			@Override
			public void d(Ad arg0) {

				Log.i("ACME AD", "AD FACEBOOK DISMISSED ");
				scheduleReload();
			}

			// Logs only; the time shown is recorded in showInterstitialAd instead.
			@Override
			public void c(Ad arg0) {

				Log.i("ACME AD", "AD FACEBOOK DISPLAYED ");
			}
		};

		interstitialAd.setAdListener(adListener);
		interstitialAd.a();
	}

	/**
	 * Has three outcomes. Within 180000 ms of the last shown ad (the boundary included, because of
	 * <=), it only logs. Otherwise, if b on the ad returns true, it calls c and records the time.
	 * Else it logs that there was no fill. Example: after a show at time t, a request at t+120000
	 * ms is skipped and one at t+200000 ms goes ahead.
	 */
	private void showInterstitialAd() {

		if (lastAdShownTime != null && System.currentTimeMillis() - lastAdShownTime <= adMinDelaySeconds * 1000)  {

			Log.i("ACME AD", "NO AD MIN DELAY");
		}
		else if (interstitialAd.b()) {

			Log.i("ACME AD", "SHOW AD FACEBOOK");
			interstitialAd.c();
			lastAdShownTime = System.currentTimeMillis();
		}
		else {

			Log.i("ACME AD", "SHOW AD FACEBOOK - NO FILL");
		}
	}

	/**
	 * Only asks for an interstitial, within the minimum delay and only if one has loaded.
	 */
	@Override
	public void showInterstitial() {

		showInterstitialAd();
	}
}
