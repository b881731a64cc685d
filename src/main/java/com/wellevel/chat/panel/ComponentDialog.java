package com.wellevel.chat.panel;

import com.wellevel.client.gui.toolkit.containers.AlignedContainer;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Widget;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.Reporter;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;

/**
 * ComponentDialog is useful for displaying provided content to the user in a dialog
 */
public class ComponentDialog {


    private Session factory;
    private String title;
    private Point content;


    /**
     * Constructs a new ComponentDialog with the provided parameters
     * @param factory the UI factory which will be used to produce the dialog
     * @param title a short description which will be presented on the dialog's header
     * @param content the content to present for this dialog
     */
    public ComponentDialog(final Session factory, final String title, final Point content) {
        this.factory = factory;
        this.title = title;
        this.content = content;
    }


    /**
     * Constructs and displays this dialog to the user
     */
    public void show() {
        // A new widget is built on every call, so the content Point is shown freshly each time
        // show() runs.
        final Widget dialog = factory.createDialog();
        dialog.setName(title);
        final CompositeContainer layout = factory.createAligned(Session.Orientation.VERTICAL);
        final Reporter reporter = factory.createPicture();
        // The content is handed to the reporter layer before that layer is placed in the layout.
        reporter.report(content);
        layout.addComponentWithData(reporter, AlignedContainer.Alignment.CENTER);
        // OK is the only button, and it only hides the dialog, so nothing is reported back to the
        // caller.
        final ItemComponent okButton = factory.createIconButton(Session.ButtonSize.NORMAL);
        okButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.OK));
        okButton.addItem(new Session.ContextListener() {
            @Override
            public void onContext(final Component component) {
                dialog.hide();
            }
        });
        layout.addComponentWithData(okButton, AlignedContainer.Alignment.BOTTOM);
        // The whole layout is wrapped in a panel before being set as the container, unlike the
        // choice dialogs, which set the container directly.
        dialog.setContainer(factory.createPanelFor(layout));
        dialog.show();
    }
}
