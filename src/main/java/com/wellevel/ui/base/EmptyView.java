/*
 * Component with no members of its own; its constructor only calls the base constructor.
 */
package com.wellevel.ui.base;

public abstract class EmptyView extends Component {

	public EmptyView() {
		super();
	}

}
