package com.wellevel.chat.panel;

import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Widget;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.CountedInput;
import com.wellevel.ui.base.ItemComponent;

/**
 * IntegerChoiceDialog is useful for presenting a panel for entering the value of an integer
 */
public class IntegerChoiceDialog {


    /**
     * Listener interface required in order to use an integer choice dialog
     * When the user confirms an integer value, this interface is used to
     * communicate the value to the calling class
     * It is the responsibility of the calling class to take any specific actions
     */
    public interface IntegerSelectListener {

        /**
         * Called when the user confirms a value
         * @param value The value entered by the user
         */
        public void onValue(final Integer value);

    }


    private Session factory;
    private String title;
    private Integer value;
    private IntegerSelectListener listener;


    /**
     * Constructs a new IntegerChoiceDialog to enter an integer value
     * The dialog will initially present the given value, but the user can change the
     * value from the dialog
     * @param factory the UI factory which will be used to produce the dialog
     * @param title the title of this dialog which will also be presented on the header
     * @param value the initial value to present to the user
     * @param listener a listener which receives the value confirmed by the user
     */
    public IntegerChoiceDialog(final Session factory, final String title, final Integer value,
                               final IntegerSelectListener listener) {
        this.factory = factory;
        this.title = title;
        this.value = value;
        this.listener = listener;
    }


    /**
     * Constructs and presents this dialog to the user
     */
    public void show() {
        // Each call builds a new widget, so calling show() twice opens two independent dialogs.
        final Widget dialog = factory.createDialog();
        dialog.setName(title);
        final CompositeContainer content = factory.createViewContainer(Session.Orientation.VERTICAL);
        content.addComponent(factory.createText(title + ":"));
        CountedInput input = factory.createTextInput(Session.ButtonSize.NORMAL);
        // The input is reset before the initial text is written, so the new text replaces any
        // earlier contents.
        input.reset();
        // value must not be null here, because toString() is called on it directly.
        input.setText(value.toString());
        content.addComponent(input);
        final CompositeContainer buttons = factory.createPaddedContainer(2);
        content.addComponent(buttons);
        final ItemComponent okButton = factory.createIconButton(Session.ButtonSize.NORMAL);
        okButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.OK));
        okButton.addItem(new Session.ContextListener() {
            @Override
            public void onContext(final Component component) {
                // The confirmed value comes from the input's count rather than from the stored
                // field, so edits made by the user are what the listener sees.
                final Integer count = input.getCount();
                // The listener runs before the dialog hides; the value passed may differ from the
                // one given to the constructor.
                listener.onValue(count);
                dialog.hide();
            }
        });
        buttons.addComponent(okButton);
        final ItemComponent cancelButton = factory.createIconButton(Session.ButtonSize.NORMAL);
        cancelButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.CANCEL));
        cancelButton.addItem(new Session.ContextListener() {
            @Override
            public void onContext(final Component component) {
                // Cancel hides the dialog without notifying the listener, so the caller keeps its
                // previous value.
                dialog.hide();
            }
        });
        buttons.addComponent(cancelButton);
        dialog.setContainer(content);
        dialog.show();
    }
}
