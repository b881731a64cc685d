/*
 * Shows one page of profile search results as a grid with one row per photo, plus a page selector,
 * and reacts to clicks on each row's buttons. buildView creates the two named containers that
 * showResults later finds through form, clears and refills. The search criteria passed to
 * showResults are kept so that a page change re-runs the same search with only the page number
 * changed. Both the view-profile and private-chat buttons carry the photo owner in their model and
 * report back to this object, which dispatches on the button name.
 */
package com.wellevel.a.c.c.profile;

import com.wellevel.app.net.GameClient;
import com.wellevel.privatechat.PrivateChatWindow;
import com.wellevel.chat.panel.PageSelector;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemView;
import com.wellevel.ui.base.Reporter;
import com.wellevel.translation.Translations;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.profile.Photo;
import com.wellevel.profile.PhotoList;
import com.wellevel.profile.SearchResult;
import com.wellevel.misc.EmptyHolder;

public class SearchResultsForm implements Session.ContextListener, PageSelector.PageListener {
    private Session factory;
    private GameClient context;
    private ProfileApiClient resultsHandler;
    private EmptyHolder session;
    /**
     * Criteria from the latest showResults call; null until the first call, and onPageChanged
     * sends it as is.
     */
    private SearchResult searchState;
    private Control form;

    public SearchResultsForm(Session factory, GameClient context, EmptyHolder session, Control form) {
        this.factory = factory;
        this.context = context;
        this.resultsHandler = context.getProfilePlugin();
        this.session = session;
        this.form = form;
    }

    /**
     * Builds the layout that showResults depends on: a five-wide list container named PAN_LIST
     * above a container named PAN_PAGE_SELECTOR. The Control given to the constructor must hold
     * this view, since showResults looks both names up and casts the results without checking for
     * null.
     */
    public CompositeContainer buildView() {
        CompositeContainer form2 = this.factory.createViewContainer(Session.Orientation.VERTICAL);

        CompositeContainer listPanel = this.factory.createSizedContainer(5);
        listPanel.setName("PAN_LIST");
        form2.addComponent(listPanel);

        CompositeContainer pageSelectPanel = this.factory.createViewContainer(Session.Orientation.VERTICAL);
        pageSelectPanel.setName("PAN_PAGE_SELECTOR");
        form2.addComponent(pageSelectPanel);

        return this.factory.createPanelFor(form2);
    }

    public void showResults(
            SearchResult searchCriteria,
            Integer page,
            PhotoList data
    ) {
        // Login menus registered for the previous page's rows are unregistered first, before the
        // rows themselves are removed below.
        UserMenu.unregisterPanLogins(session, context, form.getContainer());

        CompositeContainer pethPanel = (CompositeContainer) this.form.findComponent("PAN_LIST");
        // Both containers stay disabled while they are emptied and refilled, and are enabled again
        // just before the repaint at the end.
        pethPanel.setEnabled(Boolean.valueOf(false));
        pethPanel.removeAll();

        CompositeContainer prndPanel = (CompositeContainer) this.form.findComponent("PAN_PAGE_SELECTOR");
        prndPanel.removeAll();
        prndPanel.setEnabled(Boolean.valueOf(false));

        // Five headers for the five cells each photo row adds after its user menu: picture, age,
        // caption and two buttons, so the two button columns get blank headers.
        String[] labels = {
                Translations.translate("FRM_SEARCH_PROFILE_RESULTS:COL_WHO"),
                Translations.translate("FRM_SEARCH_PROFILE_RESULTS:COL_AGE"),
                Translations.translate("FRM_SEARCH_PROFILE_RESULTS:COL_WHERE"),
                "",
                ""
        };

        for (String label : labels) {
            BlinkingLabel label2 = this.factory.createText(label);
            label2.setColor(Session.Color.ORANGE);

            pethPanel.addComponent(label2);
        }
        pethPanel.addComponentWithData(this.factory.createEmptyCell(), 4);

        for (Photo photo : data.getPhotos()) {
            // Each photo starts with a user menu for its owner, added with the data value 4 like
            // the separator cells, and is followed by five plain cells.
            UserMenu userMenu = new UserMenu(this.factory, session, this.context,
                    photo.getOwner(),
                    Boolean.valueOf(true),
                    null, null, photo.getOwner().getUserName(), Boolean.valueOf(false)
            );

            pethPanel.addComponentWithData(userMenu.createPanel(), 4);

            Reporter userPhotoLabel = this.factory.createPicture();
            userPhotoLabel.report(this.factory.loadBytes(photo.getData()));
            pethPanel.addComponent(userPhotoLabel);

            pethPanel.addComponent(
                this.factory.createText(photo.getOwner().getAge().toString())
            );

            pethPanel.addComponent(
                    this.factory.createText(photo.getCaption())
            );
            ItemView viewProfile = this.factory.createImageButton(Session.ButtonSize.NORMAL);
            viewProfile.setName("BTN_VIEW_PROFILE");
            // The owner is stored under BUNDLE_IUSER so onContext can read it back; it must be a
            // ProfileData, since onContext casts it.
            viewProfile.getModel().put("BUNDLE_IUSER", photo.getOwner());
            viewProfile.showItem(this.factory.loadImage("profile"));
            // Registering this form as the view routes the click to onContext, which tells the two
            // buttons apart by name.
            viewProfile.addView(this);
            pethPanel.addComponent(viewProfile);

            ItemView createPrivateChat = this.factory.createImageButton(Session.ButtonSize.NORMAL);
            createPrivateChat.setName("BTN_PRIVATE_CHAT");
            createPrivateChat.getModel().put("BUNDLE_IUSER", photo.getOwner());
            createPrivateChat.showItem(this.factory.loadImage("privchat"));
            createPrivateChat.addView(this);
            // The chat button's selected state mirrors whether the photo is approved.
            createPrivateChat.setSelected(photo.isApproved());
            pethPanel.addComponent(createPrivateChat);

            pethPanel.addComponentWithData(this.factory.createEmptyCell(), 4);
        }

        // Stored after the rows are built, so the page selector below and later page changes use
        // these criteria.
        this.searchState = searchCriteria;

        // The selector gets the current page, the total result count and the number of photos
        // shown on this page, along with the translated ZERO_ROW text.
        prndPanel.addComponent((new PageSelector(
                this.factory,
                this,
                page,
                data.getCount(),
                data.getPhotos().size(),
                Translations.translate("FRM_SEARCH_PROFILE_RESULTS:ZERO_ROW")
        )).build());

        pethPanel.setEnabled(Boolean.valueOf(true));
        prndPanel.setEnabled(Boolean.valueOf(true));
        this.form.paint();
    }

    @Override
    public void onPageChanged(Integer page) {
        // Re-runs the stored search with only the page number changed.
        this.resultsHandler.searchProfiles(this.session, this.searchState, page);
    }

    @Override
    public void onContext(Component source) {
        ProfileData profileD = (ProfileData) source.getModel().get("BUNDLE_IUSER");
        // View profile deselects its button before requesting the profile; private chat opens a
        // window for the owner; any other component name is ignored.
        if (source.getName().equals("BTN_VIEW_PROFILE")) {
            source.setSelected(Boolean.valueOf(false));
            this.resultsHandler.requestProfile(this.session, profileD);
        } else if (source.getName().equals("BTN_PRIVATE_CHAT")) {
            new PrivateChatWindow(
                this.factory,
                    this.context,
                    this.session,
                    profileD
            ).open(Boolean.valueOf(true));
        }
    }
}
