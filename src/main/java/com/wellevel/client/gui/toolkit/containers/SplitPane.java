/*
 * Split container with no behavior beyond SplitContainer's left and right sides.
 */
package com.wellevel.client.gui.toolkit.containers;

public abstract class SplitPane extends SplitContainer
{
}
