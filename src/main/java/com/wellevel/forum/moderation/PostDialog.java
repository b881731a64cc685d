/*
 * Shows one forum post in a dialog titled "P" plus the post id. It holds a row with the author's
 * user menu panel and the creation time, then the post body built by ForumReadView, then an OK
 * button that only hides the dialog. The dialog registers itself as the widget's listener. On a
 * widget event it hands the dialog's container to UserMenu.unregisterPanLogins, matching the
 * UserMenu panel created in show().
 */
package com.wellevel.forum.moderation;

import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Widget;
import com.wellevel.forum.ForumPost;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.ui.base.ItemComponent;

public class PostDialog implements Widget.WidgetListener {
    private Session layout;
    private EmptyHolder context;
    private GameClient account;
    private ForumPost post;
    
    public PostDialog(Session layout, EmptyHolder context, GameClient account, ForumPost post) {
        this.layout = layout;
        this.context = context;
        this.account = account;
        this.post = post;
    }
    
    public void show() {
        final Widget widget = this.layout.createDialog();
        widget.setName("P" + this.post.getId());

        CompositeContainer container = layout.createViewContainer(Session.Orientation.VERTICAL);

        CompositeContainer buttons = layout.createPaddedContainer(2);
        container.addComponent(buttons);

        // A UserMenu is built for the post author, with the author's user name passed as well; its
        // panel sits in the same row as the time label.
        buttons.addComponent(new UserMenu(layout, this.context, this.account, this.post.getAuthor(), true, null, null, this.post.getAuthor().getUserName(), false).
                    createPanel());
        
        BlinkingLabel postTimeLabel = layout.createLabel();
        postTimeLabel.setText(AppConstants.formatDateTime(this.post.getCreated()));
        buttons.addComponent(postTimeLabel);

        container.addComponent(ForumReadView.buildPostView(this.layout, this.post));

        container.addComponent(this.layout.createEmptyCell());

        ItemComponent okButton = layout.createIconButton(Session.ButtonSize.NORMAL);
        okButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.OK));
        okButton.addItem(new Session.ContextListener() {
                @Override
                public void onContext(Component sender) {
                    widget.hide();
                }
            });
        container.addComponent(okButton);

        widget.setContainer(this.layout.createPanelFor(container));
        // Set before show(), so the listener is in place from the moment the widget is displayed.
        widget.setListener(this);
        widget.show();
    }

    @Override
    public void onWidgetEvent(Widget w) {
        UserMenu.unregisterPanLogins(this.context, this.account, w.getContainer());
    }
}
