/*
 * Empty abstract subtype of Point, used as the type of smiley icons.
 */
package com.wellevel.chat.render;

public abstract class RenderStyle extends Point {
}
