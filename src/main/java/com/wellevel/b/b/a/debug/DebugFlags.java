/*
 * Lists the debug flags; REMOTE_DEBUG is the only one defined.
 */
package com.wellevel.b.b.a.debug;

import com.wellevel.protocol.data.Item;

public interface DebugFlags extends Item{ 

	enum DebugFlag {
		REMOTE_DEBUG
	}
}
