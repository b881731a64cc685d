package com.wellevel.chat.panel;

import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Widget;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.Provider;

/**
 * EnumChoiceDialog is useful for presenting a panel for selecting the value of an enum
 * @param <E> the enum type which is the subject of this dialog
 */
public class EnumChoiceDialog<E extends Enum<E>> {


    /**
     * Listener interface required in order to use an enum choice dialog
     * When the user selects an option from the available values, this interface
     * is used to communicate the selection to the calling class
     * It is the responsibility of the calling class to take any specific actions
     * @param <E> the enum type which is the subject of this dialog
     */
    public interface EnumSelectListener<E> {

        /**
         * Called when the user selects a value from the provided enum
         * @param value The value selected by the user
         */
        public void onSelect(final E value);

    }


    private Class<E> enumType;
    private Session factory;
    private String title;
    private E selected;
    private EnumSelectListener<E> listener;


    /**
     * Constructs a new EnumChoiceDialog for the given enum
     * @param enumType The class of the enum which is the subject of this dialog
     * @param factory the UI factory which will be used to produce the dialog
     * @param title the title of this dialog which will also be presented on the header
     * @param selected the currently selected value of the provided enum, which may be null
     * @param listener a listener which can receive the user's choice given this dialog
     */
    public EnumChoiceDialog(final Class<E> enumType, final Session factory,
                            final String title, final E selected, final EnumSelectListener<E> listener) {
        this.enumType = enumType;
        this.factory = factory;
        this.title = title;
        this.selected = selected;
        this.listener = listener;
    }


    /**
     * Constructs and displays this dialog to the user
     */
    public void show() {
        // A fresh widget is taken from the factory on each call, so every show() builds a new
        // dialog and nothing is reused between calls.
        final Widget dialog = factory.createDialog();
        dialog.setName(title);
        final CompositeContainer content = factory.createViewContainer(Session.Orientation.VERTICAL);
        content.addComponent(factory.createText(title + ":"));
        final Provider choices = factory.createRadioGroup(Session.Orientation.VERTICAL);
        // A null option comes first, so the user can clear the value and the listener may receive
        // null.
        choices.addOption(null, "null");
        // Options follow the declaration order of the enum constants, labelled with toString().
        for (final E constant : enumType.getEnumConstants())
            choices.addOption(constant, constant.toString());
        content.addComponent(choices);
        // Selection is applied only after every option exists; a null selected value matches the
        // null option added above.
        choices.select(selected);
        final CompositeContainer buttons = factory.createPaddedContainer(2);
        content.addComponent(buttons);
        final ItemComponent okButton = factory.createIconButton(Session.ButtonSize.NORMAL);
        okButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.OK));
        okButton.addItem(new Session.ContextListener() {
            @Override
            public void onContext(final Component component) {
                // The cast is unchecked, but it holds because the only options added are null and
                // constants of enumType.
                final E selectedValue = (E)choices.provide();
                // The listener is told before the dialog hides, so it still runs while the dialog
                // is visible.
                listener.onSelect(selectedValue);
                dialog.hide();
            }
        });
        buttons.addComponent(okButton);
        final ItemComponent cancelButton = factory.createIconButton(Session.ButtonSize.NORMAL);
        cancelButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.CANCEL));
        cancelButton.addItem(new Session.ContextListener() {
            @Override
            public void onContext(final Component component) {
                // Cancel only hides the dialog and never calls the listener.
                dialog.hide();
            }
        });
        buttons.addComponent(cancelButton);
        // The content is attached once all children are added, and the dialog is shown last.
        dialog.setContainer(content);
        dialog.show();
    }
}
