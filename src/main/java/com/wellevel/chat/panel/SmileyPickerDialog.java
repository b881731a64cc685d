package com.wellevel.chat.panel;

import com.wellevel.client.gui.toolkit.containers.AlignedContainer;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.client.gui.toolkit.containers.PaddedContainer;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.SmileyTable;
import com.wellevel.chat.render.Widget;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.ItemView;

/**
 * SmileyPickerDialog is useful for picking a smiley from the catalog of available smileys
 * A smiley is a small image which is associated with a short text code
 */
public class SmileyPickerDialog {


    /**
     * Listener interface required in order to use a smiley picker dialog
     * When the user selects an option from the smileys shown, this interface is used to communicate
     * the selected smiley to the calling class
     * It is the responsibility of the calling class to take any specific actions
     */
    public interface SmileyListener {

        /**
         * Called when the user picks a smiley
         * @param code The text code of the smiley selected by the user
         */
        public void onSmileySelected(final String code);

    }


    private Session factory;
    private String title;
    private SmileyListener listener;


    /**
     * Constructs a new SmileyPickerDialog using the provided parameters
     * @param factory the UI factory which will be used to produce the dialog
     * @param title a short description which will be presented on the dialog header
     * @param listener a listener which can react to the user's selection
     */
    public SmileyPickerDialog(final Session factory, final String title, final SmileyListener listener) {
        this.factory = factory;
        this.title = title;
        this.listener = listener;
    }


    /**
     * Constructs and displays this dialog to the user
     */
    public void show() {
        final Widget dialog = factory.createDialog();
        dialog.setName(title);
        final CompositeContainer layout = factory.createAligned(Session.Orientation.VERTICAL);
        // The grid width of 8 must stay equal to the 8 used in the padding calculation below.
        final PaddedContainer grid = factory.createPaddedContainer(8);
        layout.addComponentWithData(factory.createPanelFor(grid), AlignedContainer.Alignment.CENTER);
        // One listener is shared by every smiley; it tells them apart by the code stored in each
        // view's model under the same key.
        final Session.ContextListener smileyListener = new Session.ContextListener() {
            @Override
            public void onContext(final Component component) {
                final String selected = (String)component.getModel().get("DIALOG_SELECT_SMILEY#BUNDLE_KEY_SMILEY_CODE");
                // Unlike the other dialogs, this one hides before notifying the listener.
                dialog.hide();
                listener.onSmileySelected(selected);
            }

        };
        int row = 0;
        for (; row < SmileyTable.SORTED_SMILEY_TABLE.length; row++) {   // add smiley options to grid
            final String[] entry = SmileyTable.SORTED_SMILEY_TABLE[row];
            // Entity-escaped angle brackets are turned back into literal < and > so the listener
            // receives the raw text code.
            final String code = entry[0].replace("&lt;", "<").replace("&gt;", ">");
            final String name = entry[1];
            // Column 1 of each table row names the icon, and column 0 holds the code.
            final Point icon = factory.loadSmiley(name);
            final ItemView smileyView = factory.createImageButton(Session.ButtonSize.NORMAL);
            smileyView.showItem(icon);
            // The key must match the one read in the shared listener above, or the selected code
            // comes back null.
            smileyView.getModel().put("DIALOG_SELECT_SMILEY#BUNDLE_KEY_SMILEY_CODE", code);
            smileyView.addView(smileyListener);
            grid.addComponent(smileyView);
        }
        // Fillers complete the last row of the grid. For example, 50 smileys give 50 % 8 = 2, so 6
        // fillers are added.
        int padding = 8 - (SmileyTable.SORTED_SMILEY_TABLE.length % 8); // pad end of grid with filler components
        // An exact multiple of 8 would otherwise add a full empty row of 8 fillers.
        if (padding == 8) padding = 0;
        for (int i = 0; i < padding; i++)
            grid.addComponent(factory.createEmptyCell());
        final ItemComponent cancelButton = factory.createIconButton(Session.ButtonSize.NORMAL);
        cancelButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.CANCEL));
        cancelButton.addItem(new Session.ContextListener() {
            @Override
            public void onContext(final Component component) {
                dialog.hide();
            }
        });
        // Cancel is aligned to the bottom, below the centred grid, and picks nothing.
        layout.addComponentWithData(cancelButton, AlignedContainer.Alignment.BOTTOM);
        dialog.setContainer(layout);
        dialog.show();
    }
}
