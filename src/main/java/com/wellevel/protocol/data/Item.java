/*
 * Marker type with no methods, handed out by ItemSource.
 */
package com.wellevel.protocol.data;

public interface Item {

}
