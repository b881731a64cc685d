package com.wellevel.chat.panel;

import com.wellevel.client.gui.toolkit.containers.AlignedContainer;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Widget;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;

/**
 * TextDialog is useful for displaying any provided text to the user in a dialog
 */
public class TextDialog {


    private Session factory;
    private String title;
    private String text;


    /**
     * Constructs a new TextDialog with the provided parameters
     * @param factory the UI factory which will be used to produce the dialog
     * @param title a short description which will be presented on the dialog's header
     * @param text the text which will be presented in the body of the dialog
     */
    public TextDialog(final Session factory, final String title, final String text) {
        this.factory = factory;
        this.title = title;
        this.text = text;
    }


    /**
     * Constructs and displays this dialog to the user
     */
    public void show() {
        // A new widget is built on every call, so the same TextDialog can be shown repeatedly.
        final Widget dialog = factory.createDialog();
        dialog.setName(title);
        final CompositeContainer layout = factory.createAligned(Session.Orientation.VERTICAL);
        final BlinkingLabel label = factory.createLabel();
        // The text is placed in a label created by createLabel and is centred above the OK button.
        label.setText(text);
        layout.addComponentWithData(label, AlignedContainer.Alignment.CENTER);
        final ItemComponent okButton = factory.createIconButton(Session.ButtonSize.NORMAL);
        okButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.OK));
        // OK only hides the dialog; there is no listener and no result.
        okButton.addItem(new Session.ContextListener() {
            @Override
            public void onContext(final Component component) {
                dialog.hide();
            }
        });
        layout.addComponentWithData(okButton, AlignedContainer.Alignment.BOTTOM);
        // The layout is wrapped in a panel before being set as the container, in the same way as
        // ComponentDialog.
        dialog.setContainer(factory.createPanelFor(layout));
        dialog.show();
    }
}
