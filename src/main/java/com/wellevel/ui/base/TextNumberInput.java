/*
 * Redeclares NumberInput's getLabel and setText as abstract and adds no behavior.
 */
package com.wellevel.ui.base;

public abstract class TextNumberInput extends NumberInput {

	@Override
    public abstract String getLabel();

	@Override
    public abstract void setText(String label);

}
