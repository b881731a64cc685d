/*
 * Component whose subclasses expose a Date through getDate; this class keeps no state.
 */
package com.wellevel.ui.base;

import java.util.Date;

public abstract class DateComponent extends Component {

	public abstract Date getDate();

}
