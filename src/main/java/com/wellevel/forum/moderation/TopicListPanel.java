/*
 * Shows one page of forum topics, or the user's own topics when the forum is null, with controls
 * to refresh, open a topic, start a new topic or change page. buildView lays out a header, a list
 * box and a page-selector box, each named for later lookup. showTopics fills them from a
 * ForumModerationEntryList and stores the forum in the screen's properties. onContext and
 * onPageChanged read that forum back to call the listener or request topics through
 * ForumMessenger.sendGetForumTopics. showLoadingState clears the list and shows loading text while
 * a request is pending.
 */
package com.wellevel.forum.moderation;

import com.wellevel.app.net.GameClient;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.chat.panel.PageSelector;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.FontStyle;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.forum.ForumInfo;
import com.wellevel.forum.ForumModerationEntry;
import com.wellevel.forum.ForumModerationEntryList;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.ItemView;

public class TopicListPanel implements ContextListener, PageSelector.PageListener {

	/**
	 * Callbacks for starting a topic in a forum and for opening a topic from the list.
	 */
	public interface TopicListener {
		public void onNewTopic(ForumInfo forum);

		public void onTopicOpened(ForumInfo forum, ForumModerationEntry topic);
	}

	private Session componentFactory;
	private GameClient application;
	private ForumMessenger topicLoader;
	private EmptyHolder context;
	private Control screen;
	private IntPair settings;
	private TopicListener listener;
	/**
	 * The constructor looks both boxes up on the screen, and buildView replaces them with the
	 * containers it creates; showTopics and showLoadingState fill whichever instances these fields
	 * hold at the time.
	 */
	private CompositeContainer topicListBox;
	private CompositeContainer pageSelectorBox;

	public TopicListPanel(Session componentFactory, GameClient application,
			EmptyHolder context, Control screen, IntPair settings,
			TopicListener listener) {
		this.componentFactory = componentFactory;
		this.application = application;
		this.topicLoader = application.getForumPlugin();
		this.context = context;
		this.screen = screen;
		this.settings = settings;
		this.listener = listener;
		this.topicListBox = (CompositeContainer) screen
				.findComponent("PAN_FORUM_TOPIC_LIST@PAN_LIST");
		this.pageSelectorBox = (CompositeContainer) screen
				.findComponent("PAN_FORUM_TOPIC_LIST@PAN_PAGE_SELECTOR");
	}

	public CompositeContainer buildView() {
		CompositeContainer panel = componentFactory
				.createViewContainer(Orientation.VERTICAL);

		CompositeContainer top = componentFactory
				.createViewContainer(Orientation.VERTICAL);
		top.setName("PAN_FORUM_TOPIC_LIST@PAN_TOP");
		// The header starts disabled; showTopics enables it once a list has been shown.
		top.setEnabled(false);
		panel.addComponent(top);

		CompositeContainer alignPanel = componentFactory.createViewContainer(Orientation.HORIZONTAL);
		top.addComponent(alignPanel);
		
		alignPanel.addComponent(componentFactory
						.createText(Translations
								.translate("PAN_FORUM_TOPICS_LIST:FORUM")
								+ " : "));
		alignPanel.addComponent(componentFactory.createEmptyCell());	
			
		BlinkingLabel nameLabel = componentFactory.createLabel();
		// showTopics finds this label by name to write the forum name into it.
		nameLabel.setName("PAN_FORUM_TOPIC_LIST@LBL_FORUM_NAME");
		nameLabel.setWeight(FontStyle.BOLD);
		alignPanel.addComponent(nameLabel);
		

		
		BlinkingLabel statusLabel = componentFactory.createLabel();
		statusLabel
				.setName("PAN_FORUM_TOPIC_LIST@LBL_FORUM_DESCRIPTION");
		statusLabel.setWeight(FontStyle.ITALIC);
		top.addComponent(statusLabel);
		
		// Holds the new-topic and refresh buttons side by side below the description.
		CompositeContainer buttonBox = componentFactory.createPaddedContainer(2);
		top.addComponent(buttonBox);

		ItemComponent button = componentFactory
				.createIconButton(ButtonSize.SMALL);
		button.setName("PAN_FORUM_TOPIC_LIST@BTN_NEW_TOPIC");
		button.setItemLabel(componentFactory.loadImage("forum_new_topic"),
				Translations.translate("PAN_FORUM_TOPICS_LIST:NEW_TOPIC"));
		// Registering this panel as listener sends the button's clicks to onContext, which
		// dispatches on the component name.
		button.addItem(this);
		buttonBox.addComponent(button);

		button = componentFactory.createIconButton(ButtonSize.SMALL);
		button.setName("PAN_FORUM_TOPIC_LIST@BTN_REFRESH");
		button.addItem(this);
		button.setItemLabel(componentFactory.loadImage("refresh"),
				Translations.translate("PAN_FORUM_TOPICS_LIST:REFRESH"));
		buttonBox.addComponent(button);

		topicListBox = componentFactory
				.createViewContainer(Orientation.VERTICAL);
		topicListBox.setName("PAN_FORUM_TOPIC_LIST@PAN_LIST");
		panel.addComponent(topicListBox);

		pageSelectorBox = componentFactory
				.createViewContainer(Orientation.VERTICAL);
		pageSelectorBox.setName("PAN_FORUM_TOPIC_LIST@PAN_PAGE_SELECTOR");
		panel.addComponent(pageSelectorBox);

		return componentFactory
				.createPanelFor(panel);
	}

	@Override
	public void onContext(Component comp) {
		// The forum saved by showTopics, read for every click; it is null before any list is shown
		// and in the "my topics" view.
		ForumInfo forum = (ForumInfo) screen.getProperties().get(
				"PAN_FORUM_TOPIC_LIST@BTN_REFRESH_BUNDLE_FORUM");
		if (comp.getName().equals("PAN_FORUM_TOPIC_LIST@BTN_REFRESH")) {
			showLoadingState();
			// A refresh always requests page 0 and shows the loading text first.
			topicLoader.sendGetForumTopics(context, forum, Integer.valueOf(0));
		} else if (comp.getName().equals("PAN_FORUM_TOPIC_LIST@BTN_TOPIC")) {
			// The topic comes from the button's model, where showTopics stored it when building
			// that row.
			ForumModerationEntry topic = (ForumModerationEntry) comp.getModel()
					.get("PAN_FORUM_TOPIC_LIST@BTN_TOPIC_BUNDLE_TOPIC");
			listener.onTopicOpened(forum, topic);
		} else if (comp.getName().equals("PAN_FORUM_TOPIC_LIST@BTN_NEW_TOPIC")) {
			// The listener may receive a null forum here, in the "my topics" view.
			listener.onNewTopic(forum);
		}
	}

	public void showLoadingState() {
		// Header and pager stay disabled while loading; only the list box is re-enabled, so the
		// loading text is the one active element.
		screen.findComponent("PAN_FORUM_TOPIC_LIST@PAN_TOP").setEnabled(false);
		topicListBox.setEnabled(false);
		// User menus from the previous rows are unregistered before those rows are removed.
		UserMenu.unregisterPanLogins(context, application, topicListBox);
		topicListBox.removeAll();
		pageSelectorBox.setEnabled(false);
		pageSelectorBox.removeAll();
		topicListBox.addComponentWithData(componentFactory
				.createText(Translations
						.translate("PAN_FORUM_TOPICS_LIST:LOADING")),
				Integer.valueOf(3));
		topicListBox.setEnabled(true);
		screen.paint();
	}

	public void showTopics(ForumInfo forum, Integer index,
			ForumModerationEntryList forums) {
		// Saved on the screen so onContext and onPageChanged can reach the forum later.
		screen.getProperties().put("PAN_FORUM_TOPIC_LIST@BTN_REFRESH_BUNDLE_FORUM", forum);
		((BlinkingLabel) screen.findComponent("PAN_FORUM_TOPIC_LIST@LBL_FORUM_NAME"))
				.setText(" " + ((forum == null) ? Translations
						.translate("PAN_FORUM_TOPICS_LIST:MY_TOPICS") : forum.getName()));
		BlinkingLabel statusLabel = (BlinkingLabel) screen
				.findComponent("PAN_FORUM_TOPIC_LIST@LBL_FORUM_DESCRIPTION");
		// A missing or blank description, for example "   ", is shown as a single space.
		if(forum != null && forum.getDescription() != null && forum.getDescription().trim().length() != 0) {
			statusLabel.setText(forum.getDescription());
		}
		else {
			statusLabel.setText(" ");			
		}
		statusLabel.refresh();
		// Same teardown as showLoadingState: unregister old user menus, then empty both boxes
		// while they are disabled.
		UserMenu.unregisterPanLogins(context, application, topicListBox);
		topicListBox.setEnabled(false);
		topicListBox.removeAll();
		pageSelectorBox.setEnabled(false);
		pageSelectorBox.removeAll();

		// Each topic gets a separator and a row with its open button aligned right and a centered
		// column of details.
		for (ForumModerationEntry topic : forums.getEntries()) {
			topicListBox.addComponent(componentFactory.createSeparator());

			CompositeContainer tableRow = componentFactory.createAligned(Orientation.HORIZONTAL);
			topicListBox.addComponent(tableRow);

			ItemView button = componentFactory.createImageButton(ButtonSize.NORMAL);
			button.setName("PAN_FORUM_TOPIC_LIST@BTN_TOPIC");
			// The topic is kept in the button's model so onContext can pass it to onTopicOpened.
			button.getModel().put("PAN_FORUM_TOPIC_LIST@BTN_TOPIC_BUNDLE_TOPIC", topic);
			button.showItem(componentFactory.loadImage("forum_read"));
			button.addView(this);
			tableRow.addComponentWithData(button, AlignedContainer.Alignment.RIGHT);

			CompositeContainer col = componentFactory
					.createViewContainer(Orientation.VERTICAL);
			tableRow.addComponentWithData(col, AlignedContainer.Alignment.CENTER);

			CompositeContainer topicPanel = componentFactory.createViewContainer(Orientation.HORIZONTAL);
			col.addComponent(topicPanel);
			
			topicPanel.addComponent(componentFactory
							.createText(Translations
									.translate("PAN_FORUM_TOPICS_LIST:COL_TOPIC")
									+ ": "));
			topicPanel.addComponent(componentFactory.createEmptyCell());				

			BlinkingLabel nameLabel = componentFactory.createLabel();
			nameLabel.setBlinking(true);
			// The topic's reason text is shown as its title, blinking and bold.
			nameLabel.setText(topic.getReason());
			nameLabel.setWeight(FontStyle.BOLD);
			topicPanel.addComponent(nameLabel);


			CompositeContainer authorPanel = componentFactory.createViewContainer(Orientation.HORIZONTAL);
			col.addComponent(authorPanel);
			
			authorPanel.addComponent(componentFactory
										.createText(Translations
														.translate("PAN_FORUM_TOPICS_LIST:COL_AUTHOR")
														+ ": "));
			authorPanel.addComponent(componentFactory.createEmptyCell());
			// The author is shown through a UserMenu panel, which showLoadingState and the next
			// showTopics unregister.
			authorPanel.addComponent(new UserMenu(componentFactory, context,
					application, topic.getAuthor(), true, null, null, topic.getAuthor().getUserName(), false).createPanel());


			BlinkingLabel countLabel = componentFactory.createLabel();
			countLabel.setText(Translations
							.translate("PAN_FORUM_TOPICS_LIST:COL_REPLIES_COUNT")
					+ ": " + new Integer(topic.getCount()-1).toString());
			col.addComponentWithData(countLabel, Integer.valueOf(1));

			BlinkingLabel dateLabel = componentFactory.createLabel();
			dateLabel.setText(Translations
							.translate("PAN_FORUM_TOPICS_LIST:COL_LAST_POST")
					+ ": " + AppConstants.formatDateTime(topic.getCreated()) + " ");
			col.addComponent(dateLabel);

			// The "last post by" row appears only for entries that have a moderator.
			if (topic.getModerator() != null) {
				CompositeContainer moderatorPanel = componentFactory.createViewContainer(Orientation.HORIZONTAL);
				col.addComponent(moderatorPanel);
				
				moderatorPanel.addComponent(componentFactory
											.createText(Translations
															.translate("PAN_FORUM_TOPICS_LIST:COL_LAST_POST_BY")
															+ ": "));
				moderatorPanel.addComponent(componentFactory.createEmptyCell());

				moderatorPanel.addComponent(new UserMenu(componentFactory,
						context, application, topic.getModerator(), true,
						null, null, topic.getModerator().getUserName(),
						false).createPanel());
			}
		}

		// A trailing separator closes the last row; an empty list shows only this separator before
		// the page selector.
		topicListBox.addComponent(componentFactory.createSeparator());

		// The selector gets the current index, the forum id from the list and the number of
		// entries on this page, and reports page changes back through onPageChanged.
		pageSelectorBox.addComponent(new PageSelector(componentFactory, this,
				index, forums.getForumId(), (Integer) forums.getEntries()
						.size(), Translations
						.translate("PAN_FORUM_TOPICS_LIST:ZERO_ROW")).build());
		screen.findComponent("PAN_FORUM_TOPIC_LIST@PAN_TOP").setEnabled(true);
		((ItemComponent) screen
				.findComponent("PAN_FORUM_TOPIC_LIST@BTN_NEW_TOPIC"))
				.setSelected(forum != null && forum.getTopicsAllowed());
		topicListBox.setEnabled(true);
		pageSelectorBox.setEnabled(true);
		screen.paint();
	}

	@Override
	public void onPageChanged(Integer page) {
		ForumInfo forum = (ForumInfo) screen.getProperties().get(
				"PAN_FORUM_TOPIC_LIST@BTN_REFRESH_BUNDLE_FORUM");
		topicLoader.sendGetForumTopics(context, forum, page);
	}

}
