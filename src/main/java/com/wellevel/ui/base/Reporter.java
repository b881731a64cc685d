/*
 * Component whose subclasses report a given Point; this class keeps no state.
 */
package com.wellevel.ui.base;

import com.wellevel.chat.render.Point;

public abstract class Reporter extends Component {

	public abstract void report(Point p);
}
