/*
 * Stores the selected TreeNode and calls applySelection after each change, and subclasses read the
 * new node through getSelection.
 */
package com.wellevel.ui.base;

public abstract class SelectionHolder extends Component {

	private TreeNode selection;

	public TreeNode getSelection() {
		return selection;
	}

	public void setSelection(final TreeNode selection) {
		// The node must be stored first, because applySelection takes no argument and can only
		// read it through getSelection.
		this.selection = selection;
		applySelection();
	}

	public abstract void applySelection();
}
