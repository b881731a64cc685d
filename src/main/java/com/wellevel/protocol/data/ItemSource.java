/*
 * Anything that can hand out a single Item on request.
 */
package com.wellevel.protocol.data;

public interface ItemSource {

	Item getItem();	
}
