/*
 * Component that adds no members; its constructor only calls the base constructor.
 */
package com.wellevel.ui.base;

public abstract class EmptyComponent extends Component {

	public EmptyComponent() {
		super();
	}
}
