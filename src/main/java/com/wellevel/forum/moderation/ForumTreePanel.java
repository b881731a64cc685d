/*
 * Shows a forum hierarchy as a clickable tree and reports the user's choices to a TreeListener.
 * buildView creates a vertical panel with an optional "my topics" button above an empty, named
 * tree box. showForumTree later finds that box on the screen by name, builds button nodes from the
 * ForumTree recursively and puts them in a fresh tree. Node clicks arrive in visit and button
 * clicks in onContext, and both are forwarded to the listener. buildView's panel must be on the
 * screen before showForumTree runs.
 */
package com.wellevel.forum.moderation;

import com.wellevel.app.net.GameClient;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.RenderStyle;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.forum.ForumInfo;
import com.wellevel.forum.ForumTree;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.SelectionHolder;
import com.wellevel.ui.base.TreeNode;

public class ForumTreePanel implements TreeNode.Visitor, ContextListener {

	/**
	 * Callbacks for a forum node click and for the "my topics" button.
	 */
	public interface TreeListener {
		public void onForumSelected(ForumInfo forum, ForumTree cache);

		public void onMyTopicsClicked();
	}

	/**
	 * Root tree from the most recent showForumTree call; it is null until the first call, so a
	 * visit before then passes null as the tree.
	 */
	private ForumTree selectedNode;
	private Session componentFactory;
	private GameClient application;
	private ForumMessenger topicLoader;
	private EmptyHolder context;
	private Control screen;
	private IntPair settings;
	private Boolean showMyTopics;
	private TreeListener listener;
	

	public ForumTreePanel(Session componentFactory, GameClient application,
			EmptyHolder context, Control screen, IntPair settings,
			Boolean showMyTopics, TreeListener listener) {
		this.componentFactory = componentFactory;
		this.application = application;
		this.topicLoader = application.getForumPlugin();
		this.context = context;
		this.screen = screen;
		this.settings = settings;
		this.showMyTopics = showMyTopics;
		this.listener = listener;
	}

	public CompositeContainer buildView() {
		CompositeContainer panel = componentFactory
				.createViewContainer(Orientation.VERTICAL);

		// showMyTopics must not be null, because comparing the Boolean with true unboxes it.
		if (showMyTopics == true) {
			ItemComponent button = componentFactory
					.createIconButton(ButtonSize.NORMAL);
			button.setName("PAN_FORUM_TREE@BTN_MY_TOPICS");
			button.setItemLabel(componentFactory.loadImage("forum_my_topics"),
					Translations.translate("PAN_FORUM_TREE:MY_TOPICS"));
			// Registering this panel as the button's context listener is what routes its clicks to
			// onContext.
			button.addItem(this);
			panel.addComponent(button);
		}

		CompositeContainer treeBox = componentFactory
				.createViewContainer(Orientation.VERTICAL);
		// This name must match the lookup string in showForumTree, or the tree cannot be placed.
		treeBox.setName("PAN_FORUM_TREE@PAN_TREE");
		panel.addComponent(treeBox);

		return componentFactory.createPanelFor(panel);
	}

	@Override
	public void visit(TreeNode node) {
		// The cast expects each node's user object to be a ForumInfo, as passed to createButton in
		// buildNode.
		listener.onForumSelected(((ForumInfo) node.getUserObject()),
				selectedNode);

	}

	private TreeNode buildNode(ForumTree cache) {
		// A forum with a null id, such as a top-level root, gets a translated generic label
		// instead of its own name.
		String name = (cache.getForum().getId() == null) ? Translations.translate("PAN_FORUM_TREE:FORUM") : cache.getForum().getName();
		// Forums that hold topics get a different icon from the others.
		RenderStyle style = cache.getForum().getTopicsAllowed() ? componentFactory.loadImage("forum_topics") : componentFactory.loadImage("forum");
		TreeNode node= componentFactory.createButton(cache.getForum(), style, name, this);
		// Recursion follows getSubforums depth first, so children appear in the order the cache
		// lists them and nesting matches the cache.
		for (ForumTree child : cache.getSubforums()) {
			node.addChild(buildNode(child));
		}
		return node;
	}

	public void showForumTree(ForumTree cache) {
		// Saved so that visit can hand this same root tree to the listener.
		selectedNode = cache;
		TreeNode tree = buildNode(cache);
		SelectionHolder holder = componentFactory.createTree();
		holder.setSelection(tree);
		// Lookup and cast depend on buildView's panel already being on this screen.
		CompositeContainer treeBox = (CompositeContainer) screen
				.findComponent("PAN_FORUM_TREE@PAN_TREE");
		// Clearing first makes repeated calls replace the old tree instead of stacking a second
		// one beneath it.
		treeBox.removeAll();
		treeBox.addComponent(holder);
		screen.paint();
	}

	@Override
	public void onContext(Component comp) {
		// Only the "my topics" button is handled; clicks from any other component name are
		// ignored.
		if (comp.getName().equals("PAN_FORUM_TREE@BTN_MY_TOPICS")) {
			listener.onMyTopicsClicked();
		}
	}
}
