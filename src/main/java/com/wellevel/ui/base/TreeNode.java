/*
 * Tree node holding a user object, a Point bounds, a label and a Visitor, plus an ordered list of
 * children added one at a time. Nodes keep no link to a parent, and nothing here calls the
 * Visitor; getListener just returns it for callers to use. Children are reached through
 * childIterator and counted with getChildCount.
 */
package com.wellevel.ui.base;

import com.wellevel.chat.render.Point;
import java.util.Iterator;
import java.util.Vector;

public class TreeNode {
	public interface Visitor {

		void visit(TreeNode tn);
	}

	private Object userObject;
	private Point bounds;
	private String label;
	private Visitor listener;
	/**
	 * The Vector keeps insertion order for childIterator, and its iterator runs over the live
	 * list, so adding a child during iteration makes it fail fast with a
	 * ConcurrentModificationException.
	 */
	private Vector<TreeNode> children;

	public TreeNode(final Object userObject, final Point bounds, final String label, final Visitor listener) {
		this.userObject = userObject;
		this.bounds = bounds;
		this.label = label;
		this.listener = listener;
		this.children = new Vector<>();
	}

	public Object getUserObject() {
		return userObject;
	}

	public Point getBounds() {
		return bounds;
	}

	public String getLabel() {
		return label;
	}

	public Visitor getListener() {
		return listener;
	}

	/**
	 * Duplicates and null are accepted, and each one raises getChildCount by one.
	 */
	public void addChild(final TreeNode child) {
		children.add(child);
	}

	public Iterator<TreeNode> childIterator() {
		return children.iterator();
	}

	public Integer getChildCount() {
		return children.size();
	}
}
