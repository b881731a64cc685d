/*
 * Declares an enum of debug option kinds, which has no constants.
 */
package com.wellevel.b.b.a.debug;

import com.wellevel.protocol.data.Item;

public interface DebugOptions extends Item{ 

	enum DebugOptionKind {
	//None
	}
}
