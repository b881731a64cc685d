/*
 * Builds and maintains a window showing one user's profile, and lets the profile be edited field
 * by field. showProfile builds the window only once per title. It adds a user row, cool and crush
 * buttons, favorite-game buttons and one row per ProfileField, plus alert, moderator and admin
 * sections when they apply. An edit runs through showEditDialog: on OK, readFieldValue,
 * writeFieldValue, refreshComponent and saveField run in that order against the shared profile and
 * form. Replies from the server come back through the public update methods. Each of them looks
 * the window up again by its title and does nothing if it no longer exists.
 */
package com.wellevel.a.c.c.profile;

import com.wellevel.app.net.GameClient;
import com.wellevel.app.ui.forms.LoginHandler;
import com.wellevel.admin.user.AlertProfileDialog;
import com.wellevel.admin.user.ModerationsPanel;
import com.wellevel.admin.user.ModeratorController;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.a.c.d.g.form.GameRecordsForm;
import com.wellevel.client.modules.social.crush.CrushVoteDialog;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.client.gui.toolkit.containers.ViewContainer;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Widget;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.CountedInput;
import com.wellevel.ui.base.Holder;
import com.wellevel.ui.base.ItemView;
import com.wellevel.ui.base.ObjectComponent;
import com.wellevel.ui.base.PlainNumberInput;
import com.wellevel.ui.base.Reporter;
import com.wellevel.translation.Translations;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.b.b.a.moderation.ModerationDetailList;
import com.wellevel.b.b.a.moderation.PornPicture;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.crush.CrushParams;
import com.wellevel.profile.Location2;
import com.wellevel.profile.LocationHierarchy;
import com.wellevel.profile.Note;
import com.wellevel.profile.Profile;
import com.wellevel.profile.ProfileSummary;
import com.wellevel.profile.ProfileListener.ProfileField;
import com.wellevel.misc.EmptyHolder;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Acts as listener for its own favorite-game buttons and edit buttons through onContext, and for
 * the window itself through onAction. The profile is only set by showProfile, so showProfile must
 * run before any edit dialog or field lookup.
 */
public class ProfileForm implements Session.ContextListener, Control.ActionListener {
    public static final Integer ONE = 1;

    /**
     * Widget factory and window registry. Every widget, dialog and window lookup in this class
     * goes through it.
     */
    private Session factory;
    /**
     * Client connection that supplies the profile and crush plugins, and the moderation requests.
     */
    private GameClient session;
    private EmptyHolder viewer;
    private ProfileData target;
    private Boolean self;
    /**
     * Reassigned by each public update method from a lookup by title, so it always refers to the
     * window currently registered for the target user.
     */
    private Control form;
    /**
     * Profile plugin taken once from the session in the constructor. It receives the cool requests
     * and every profile update sent by saveField.
     */
    private ProfileApiClient controller;
    private Profile profile;

    /**
     * Holds the two rescaled copies of a chosen picture that readFieldValue produces.
     * writeFieldValue and refreshComponent use only picture, while saveField uploads both picture
     * and thumbnail.
     */
    private class PictureUpload {
        public Point picture;
        public Point thumbnail;
    }

    /**
     * Captures the collaborators and works out whether the viewed profile belongs to the logged-in
     * user. That result controls whether the alert section is shown and whether the cool and crush
     * buttons start selected.
     */
    public ProfileForm(Session factory, GameClient session, EmptyHolder viewer, ProfileData target) {
        this.factory = factory;
        this.session = session;
        controller = session.getProfilePlugin();
        this.viewer = viewer;
        this.target = target;
        // Compares the logged-in user's id with the target's id using equals, so the current user
        // returned for this factory must not be null.
        self = LoginHandler.currentUser(factory).getUserId().equals(target.getUserId());
    }

    /**
     * The new profile is stored before the window lookup. So even when an existing window is only
     * brought to the front, later edit dialogs read values from this profile, while the visible
     * rows keep the values they were built with.
     */
    public void showProfile(Profile profile) {
        this.profile = profile;

        // The window is keyed by the target's user name. Every public update method rebuilds this
        // same key to find the window again.
        final String title = "FORM_PROFILE#" + target.getUserName();
        form = factory.getComponent(title);

        // When a window with this title already exists, it is brought to the front and nothing is
        // rebuilt in this call, so it keeps the data it was built with.
        if (form != null) {
            form.toFront();
        } else {
            form = factory.addComponent(Boolean.valueOf(true), title, Boolean.valueOf(true), Boolean.valueOf(true));
            form.setLabel(Translations.translate("FRM_PROFILE:ONE_S_PROFILE").replace("%1", profile.getUser().getUserName()));
            form.setTooltip(factory.loadImage("profile"), profile.getUser().getUserName());
            form.setListener(this);
            // The location helper is kept in the window's properties rather than in a field. This
            // lets getLocationHelper recover it from whatever form instance the later lookup by
            // title returns.
            LocationHelper locationHelper = new LocationHelper(factory, session, viewer, LocationHelper.Mode.EDIT_PROFILE, null);
            form.getProperties().put("BUNDLE_LOCATION_HELPER", locationHelper);

            CompositeContainer content = factory.createViewContainer(Session.Orientation.VERTICAL);
            content.setName("PAN_CONTENT");

            // Status and Cool
            CompositeContainer userRow = factory.createAligned(Session.Orientation.HORIZONTAL);
            content.addComponent(userRow);

            UserMenu menu = new UserMenu(factory, viewer, session, profile.getUser(), Boolean.valueOf(true), null, null, profile.getUser().getUserName(), Boolean.valueOf(false));
            userRow.addComponentWithData(menu.createPanel(), AlignedContainer.Alignment.CENTER);

            // The cool button starts disabled and has no label yet. setCoolCount fills in the
            // label and enables the button once the count requested below arrives.
            ItemComponent coolButton = factory.createIconButton(Session.ButtonSize.SMALL);
            coolButton.setName("BTN_COOL");
            coolButton.setSelected(Boolean.valueOf(!self && AppConstants.isAdult(target)));
            coolButton.setEnabled(false);
            // A click deselects the button while the advice request is pending. sendCool selects
            // it again when the reply opens the vote dialog.
            coolButton.addItem(new Session.ContextListener() {
                @Override
                public void onContext(Component param) {
                    param.setSelected(Boolean.valueOf(false));
                    controller.requestCoolMyAdvice(viewer, target);
                }
            });

            userRow.addComponentWithData(coolButton, AlignedContainer.Alignment.RIGHT);
            // Sent after the button has been added to the row, so the reply handled by
            // setCoolCount can find BTN_COOL in the window.
            controller.requestCoolCount(viewer, target);

            // Gender and Crush
            CompositeContainer detailRow = factory.createAligned(Session.Orientation.HORIZONTAL);
            content.addComponent(detailRow);

            CompositeContainer genderAge = factory.createViewContainer(Session.Orientation.HORIZONTAL);
            Reporter gender = factory.createPicture();
            gender.report(getGenderIcon(target));
            genderAge.addComponent(gender);
            genderAge.addComponent(factory.createEmptyCell());
            BlinkingLabel gender2 = factory.createLabel();
            // The age replaces the %1 placeholder in the translated text. getAge must not return
            // null, because toString is called on it.
            gender2.setText(" " + Translations.translate("FRM_PROFILE:AGE").replace("%1", target.getAge().toString()));
            genderAge.addComponent(gender2);
            detailRow.addComponentWithData(genderAge, AlignedContainer.Alignment.CENTER);

            ItemComponent crushButton = factory.createIconButton(Session.ButtonSize.SMALL);
            crushButton.setName("BTN_CRUSH");
            crushButton.setItemLabel(factory.loadImage("crush"), Translations.translate("FRM_PROFILE:CRUSH_BUTTON"));
            // Uses the same selected-state rule as the cool button. Unlike the cool button, it is
            // enabled from the start, and sendCrush selects it again after each reply.
            crushButton.setSelected(Boolean.valueOf(!self && AppConstants.isAdult(target)));
            crushButton.addItem(new Session.ContextListener() {
                @Override
                public void onContext(Component param) {
                    // Deselects the button and requests the crush parameters; the answer arrives
                    // in sendCrush.
                    param.setSelected(Boolean.valueOf(false));
                    session.getCrushPlugin().requestCrushParams(viewer, target);
                }
            });
            detailRow.addComponentWithData(crushButton, AlignedContainer.Alignment.RIGHT);

            // Favorite Games
            CompositeContainer favoritesRow = factory.createAligned(Session.Orientation.HORIZONTAL);
            content.addComponent(favoritesRow);

            CompositeContainer favoritesGames = factory.createViewContainer(Session.Orientation.HORIZONTAL);
            favoritesGames.addComponent(factory.createText(Translations.translate("FRM_PROFILE:FAVORITE_GAMES")));
            // Adds one image button per favorite game, in the order returned by getGames. The game
            // type is stored in the button's model, and onContext reads it back when the button is
            // clicked.
            for (AppConstants.GameType gameType : profile.getGames()) {
                String gameName = AppConstants.getGameKey(gameType);
                ItemView gameButton = factory.createImageButton(Session.ButtonSize.SMALL);
                gameButton.setName("BTN_FAVORITE_GAME");
                gameButton.getModel().put("BUNDLE_FAVORITE_GAME_PLUGIN", gameType);
                gameButton.showItem(factory.loadImage(gameName));
                gameButton.addView(this);
                favoritesGames.addComponent(gameButton);
            }
            favoritesRow.addComponentWithData(favoritesGames, AlignedContainer.Alignment.CENTER);

            // View mode
            for (ProfileField profileField : ProfileField.values()) {
                content.addComponent(buildRow(profileField));
            }

            // Alert
            if (!self) {
                content.addComponent(factory.createEmptyCell());
                content.addComponent(factory.createSeparator());
                content.addComponent(factory.createEmptyCell());

                CompositeContainer c = factory.createViewContainer(Session.Orientation.VERTICAL);
                content.addComponent(c);
                c.addComponent(factory.createText(Translations.translate("FRM_PROFILE:ALERT_PROFILE_LABEL")));

                final ItemComponent alertButton = factory.createIconButton(Session.ButtonSize.NORMAL);
                alertButton.setItemLabel(factory.loadImage("moderator"), Translations.translate("FRM_PROFILE:ALERT_PROFILE_BUTTON"));
                alertButton.addItem(new Session.ContextListener() {
                    @Override
                    public void onContext(Component param) {
                        alertButton.setSelected(Boolean.valueOf(false));
                        new AlertProfileDialog(factory, viewer, session, target).show();
                    }
                });
                c.addComponent(alertButton);
            }

            // Moderator information
            IntPair params = ModeratorController.getParams(factory);
            if (params != null) {
                content.addComponent(factory.createSeparator());

                BlinkingLabel moderator = factory.createText(Translations.translate("FRM_PROFILE:MODERATOR_SECTION"));
                moderator.setWeight(Session.FontStyle.BOLD);
                content.addComponent(moderator);

                // Lets the moderations panel ask for more pages of the same target's moderations,
                // passing the page and the picture currently viewed.
                final ModerationsPanel.ModerationsLoader moderationsLoader = new ModerationsPanel.ModerationsLoader() {
                    @Override
                    public void onModerationsRequested(EmptyHolder viewer, Integer page, PornPicture viewed) {
                        session.getProfilePlugin().requestModerationsList(viewer, target, page, viewed);
                    }
                };

                ModerationsPanel moderations = new ModerationsPanel(form, factory, session, viewer);
                content.addComponent(moderations.buildPanel(target.getUserId(), moderationsLoader));
                // Requests the first page (0) with no viewed picture. The reply is delivered
                // through updateStatus.
                session.getProfilePlugin().requestModerationsList(viewer, target, Integer.valueOf(0), null);

                // Left empty here; updateModeratorFields clears and fills it when moderator notes
                // arrive.
                CompositeContainer section = factory.createViewContainer(Session.Orientation.VERTICAL);
                section.setName("PAN_MODERATOR_FIELDS");
                content.addComponent(section);
            }

            // Admin information
            if (params != null && AppConstants.isAtLeastMaxAge(params.getFirst())) {
                content.addComponent(factory.createSeparator());

                CompositeContainer section = factory.createViewContainer(Session.Orientation.VERTICAL);
                section.setName("PAN_ADMIN_FIELDS");
                content.addComponent(section);
            }

            // The whole content is wrapped in a panel and attached before painting. The
            // edit-button lookups that follow search this attached container.
            form.setContainer(factory.createPanelFor(content));
            form.paint();
            // Location edit buttons stay disabled until the location lists arrive
            setLocationEnabled(form, Boolean.valueOf(false));
        }
    }

    /**
     * Returns the helper stored under BUNDLE_LOCATION_HELPER when the window was built.
     * createEditor, readFieldValue and refreshLocation all share this one instance.
     */
    private LocationHelper getLocationHelper(Control form) {
        LocationHelper locationHelper = (LocationHelper) form.getProperties().get("BUNDLE_LOCATION_HELPER");
        return locationHelper;
    }

    /**
     * Only MALE and FEMALE map to an icon key. Any other gender passes a null key to loadImage.
     */
    private Point getGenderIcon(ProfileData profile) {
        String key = null;
        switch (profile.getGender()) {
            case MALE:
                key = "male";
                break;
            case FEMALE:
                key = "female";
                break;
            default:
                break;
        }
        return factory.loadImage(key);
    }

    @Override
    public void onContext(Component param) {
        if (param.getName().equals("BTN_FAVORITE_GAME")) {
            Object fromBundle = param.getModel().get("BUNDLE_FAVORITE_GAME_PLUGIN");
            AppConstants.GameType gameType = (AppConstants.GameType) fromBundle;

            // Builds a new records form for the target on each click and shows the records for the
            // clicked game.
            new GameRecordsForm(factory, session, viewer, target).showRecords(gameType);
            return;
        }
        ProfileField field = (ProfileField) param.getModel().get("BTN_OK_BUNDLE_FIELD_NAME");
        showEditDialog(field);
    }

    @Override
    public void onAction(AppConstants.Callback callback, Boolean param) {
        UserMenu.unregisterPanLogins(viewer, session, form.getContainer());
        callback.onComplete();
    }

    /**
     * Gives the translated caption shown before a value in view mode. buildRow appends ": " to it.
     */
    private String getViewLabel(ProfileField field) {
        String label = null;
        switch (field) {
            case FIRST_NAME:
                label = Translations.translate("FRM_PROFILE:VIEW_FIRST_NAME");
                break;
            case LAST_NAME:
                label = Translations.translate("FRM_PROFILE:VIEW_LAST_NAME");
                break;
            case COUNTRY:
                label = Translations.translate("FRM_PROFILE:VIEW_COUNTRY");
                break;
            case REGION:
                label = Translations.translate("FRM_PROFILE:VIEW_REGION");
                break;
            case CITY:
                label = Translations.translate("FRM_PROFILE:VIEW_CITY");
                break;
            case OCCUPATION:
                label = Translations.translate("FRM_PROFILE:VIEW_OCCUPATION");
                break;
            case RELATIONSHIP_STATUS:
                label = Translations.translate("FRM_PROFILE:VIEW_RELATIONSHIP_STATUS");
                break;
            case LOOKING_FOR:
                label = Translations.translate("FRM_PROFILE:VIEW_LOOKING_FOR");
                break;
            case INTRODUCING_MYSELF:
                label = Translations.translate("FRM_PROFILE:VIEW_INTRODUCING_MYSELF");
                break;
            case PICTURE:
                label = Translations.translate("FRM_PROFILE:VIEW_PICTURE");
                break;
            case SPOKEN_LANGUAGES:
                label = Translations.translate("FRM_PROFILE:VIEW_SPOKEN_LANGUAGES");
                break;
            default:
                break;
        }
        return label;
    }

    /**
     * Gives the translated title that showEditDialog uses as the edit dialog's name.
     */
    private String getEditLabel(ProfileField profileField) {
        String label = null;
        switch (profileField) {
            case FIRST_NAME:
                label = Translations.translate("FRM_PROFILE:SEIZURE_FIRST_NAME");
                break;
            case LAST_NAME:
                label = Translations.translate("FRM_PROFILE:SEIZURE_LAST_NAME");
                break;
            case COUNTRY:
                label = Translations.translate("FRM_PROFILE:SEIZURE_COUNTRY");
                break;
            case REGION:
                label = Translations.translate("FRM_PROFILE:SEIZURE_REGION");
                break;
            case CITY:
                label = Translations.translate("FRM_PROFILE:SEIZURE_CITY");
                break;
            case OCCUPATION:
                label = Translations.translate("FRM_PROFILE:SEIZURE_OCCUPATION");
                break;
            case RELATIONSHIP_STATUS:
                label = Translations.translate("FRM_PROFILE:SEIZURE_RELATIONSHIP_STATUS");
                break;
            case LOOKING_FOR:
                label = Translations.translate("FRM_PROFILE:SEIZURE_LOOKING_FOR");
                break;
            case INTRODUCING_MYSELF:
                label = Translations.translate("FRM_PROFILE:SEIZURE_INTRODUCING_MYSELF");
                break;
            case PICTURE:
                label = Translations.translate("FRM_PROFILE:SEIZURE_PICTURE");
                break;
            case SPOKEN_LANGUAGES:
                label = Translations.translate("FRM_PROFILE:SEIZURE_SPOKEN_LANGUAGES");
                break;
            default:
                break;
        }
        return label;
    }

    /**
     * Reads the current value of a field from the stored profile. PICTURE is decoded through the
     * factory into a Point, and location fields return Location2 objects. formatValue,
     * createFieldComponent and createEditor all rely on these types when they cast.
     */
    private Object getFieldValue(ProfileField field) {
        Object value = null;
        switch (field) {
            case FIRST_NAME:
                value = profile.getFirstName();
                break;
            case LAST_NAME:
                value = profile.getLastName();
                break;
            case COUNTRY:
                value = profile.getCountry();
                break;
            case REGION:
                value = profile.getRegion();
                break;
            case CITY:
                value = profile.getCity();
                break;
            case OCCUPATION:
                value = profile.getOccupation();
                break;
            case RELATIONSHIP_STATUS:
                value = profile.getMaritalStatus();
                break;
            case LOOKING_FOR:
                value = profile.getLookingFor();
                break;
            case INTRODUCING_MYSELF:
                value = profile.getIntroduction();
                break;
            case PICTURE:
                value = profile.decodePicture(factory);
                break;
            case SPOKEN_LANGUAGES:
                value = profile.getSpokenLanguages();
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Maps a language to its translated name and throws RuntimeException for any language without
     * a case. createEditor offers every Language value in its spinners, so a new Language constant
     * needs a case here before the languages editor can open.
     */
    public static String getLanguageName(Translations.Language language) {
        String name = null;
        switch (language) {
            case EN:
                name = Translations.translate("FRM_PROFILE:LANG_EN");
                break;
            case FR:
                name = Translations.translate("FRM_PROFILE:LANG_FR");
                break;
            case DE:
                name = Translations.translate("FRM_PROFILE:LANG_DE");
                break;
            case IT:
                name = Translations.translate("FRM_PROFILE:LANG_IT");
                break;
            case ES:
                name = Translations.translate("FRM_PROFILE:LANG_ES");
                break;
            case NL:
                name = Translations.translate("FRM_PROFILE:LANG_NL");
                break;
            case PL:
                name = Translations.translate("FRM_PROFILE:LANG_PL");
                break;
            case CS:
                name = Translations.translate("FRM_PROFILE:LANG_CS");
                break;
            case PT:
                name = Translations.translate("FRM_PROFILE:LANG_PT");
                break;
            case ZH:
                name = Translations.translate("FRM_PROFILE:LANG_ZH");
                break;
            case JA:
                name = Translations.translate("FRM_PROFILE:LANG_JA");
                break;
            case KO:
                name = Translations.translate("FRM_PROFILE:LANG_KO");
                break;
            case RU:
                name = Translations.translate("FRM_PROFILE:LANG_RU");
                break;
            case SV:
                name = Translations.translate("FRM_PROFILE:LANG_SV");
                break;
            case NO:
                name = Translations.translate("FRM_PROFILE:LANG_NO");
                break;
            case DA:
                name = Translations.translate("FRM_PROFILE:LANG_DA");
                break;
            case HI:
                name = Translations.translate("FRM_PROFILE:LANG_HI");
                break;
            case HE:
                name = Translations.translate("FRM_PROFILE:LANG_HE");
                break;
            case FI:
                name = Translations.translate("FRM_PROFILE:LANG_FI");
                break;
            default:
                throw new RuntimeException("Unknown language " + language.toString());
        }
        return name;
    }

    /**
     * Turns a field value into display text. A null value, an empty string, a location with no
     * name, or a language list with nothing printable all give "?". PICTURE gives null, because
     * its value is drawn as an image.
     */
    private String formatValue(ProfileField field, Object value) {
        String result;
        if (value == null) {
            result = "?";
        } else {
            switch (field) {
                case FIRST_NAME:
                case LAST_NAME:
                case OCCUPATION:
                case INTRODUCING_MYSELF:
                    result = (String) value;
                    if (result.length() == 0) {
                        result = "?";
                    }
                    break;
                case COUNTRY:
                case REGION:
                case CITY:
                    Location2 location = (Location2) value;
                    if (location.getName() == null) {
                        result = "?";
                    } else {
                        result = location.getName();
                    }
                    break;
                case RELATIONSHIP_STATUS:
                    result = AppConstants.getMaritalStatusText((AppConstants.MaritalStatus) value);
                    break;
                case LOOKING_FOR:
                    result = AppConstants.getLookingForText((AppConstants.LookingFor) value);
                    break;
                case PICTURE:
                    result = null;
                    break;
                case SPOKEN_LANGUAGES:
                    // Null entries, which blank editor spinners produce, are skipped. For [EN,
                    // null, FR] the result is the LANG_EN text, then ", ", then the LANG_FR text.
                    Collection<Translations.Language> languages = (Collection<Translations.Language>) value;
                    result = "";
                    for (Translations.Language language : languages) {
                        if (language != null) {
                            if (result.length() > 0) {
                                result += ", ";
                            }
                            result += getLanguageName(language);
                        }
                    }
                    if (result.length() == 0) {
                        result = "?";
                    }
                    break;
                default:
                    result = null;
                    break;
            }
        }
        return result;
    }

    /**
     * Creates the widget that shows a field's value: a label holding the formatValue text, or a
     * picture for PICTURE. The widget is tagged with its field so it can be found and updated
     * after an edit.
     */
    private Component createFieldComponent(ProfileField field) {
        Component result = null;
        switch (field) {
            case FIRST_NAME:
            case LAST_NAME:
            case COUNTRY:
            case REGION:
            case CITY:
            case OCCUPATION:
            case RELATIONSHIP_STATUS:
            case LOOKING_FOR:
            case INTRODUCING_MYSELF:
            case SPOKEN_LANGUAGES:
                BlinkingLabel label = factory.createLabel();
                result = label;
                label.setVisible(true);
                label.setText(formatValue(field, getFieldValue(field)));
                break;
            case PICTURE:
                Point picture = (Point) getFieldValue(field);
                Reporter reporter = factory.createPicture();
                reporter.report(picture);
                result = reporter;
                break;
            default:
                break;
        }
        // This tag is what findComponent searches for when refreshComponent updates the value
        // after an edit.
        result.getModel().put("BUNDLE_FIELD_NAME", field);
        return result;
    }

    /**
     * Introduction and picture rows are vertical, so the value sits under its caption; every other
     * field sits beside its caption.
     */
    private CompositeContainer createFieldContainer(ProfileField field) {
        CompositeContainer container;
        switch (field) {
            case FIRST_NAME:
            case LAST_NAME:
            case COUNTRY:
            case CITY:
            case REGION:
            case LOOKING_FOR:
            case OCCUPATION:
            case RELATIONSHIP_STATUS:
                container = factory.createViewContainer(Session.Orientation.HORIZONTAL);
                break;
            case INTRODUCING_MYSELF:
            case PICTURE:
                container = factory.createViewContainer(Session.Orientation.VERTICAL);
                break;
            case SPOKEN_LANGUAGES:
                container = factory.createViewContainer(Session.Orientation.HORIZONTAL);
                break;
            default:
                container = factory.createViewContainer(Session.Orientation.HORIZONTAL);
                break;
        }
        return container;
    }

    /**
     * Builds one row of the view. The caption is left out only for PICTURE when the profile is not
     * visible. When getVisible is true, the row is wrapped with an edit button on the right; that
     * button carries the field and has this form as its listener.
     */
    private Component buildRow(ProfileField profileField) {
        CompositeContainer row = createFieldContainer(profileField);

        if (profileField != ProfileField.PICTURE || profile.getVisible()) {
            String str = getViewLabel(profileField) + ": ";
            BlinkingLabel label = factory.createText(str);
            label.setWeight(Session.FontStyle.ITALIC);
            row.addComponent(label);
        }

        row.addComponent(createFieldComponent(profileField));

        if (profile.getVisible()) {
            CompositeContainer c = factory.createAligned(Session.Orientation.HORIZONTAL);
            c.addComponentWithData(row, AlignedContainer.Alignment.CENTER);

            ItemComponent button = factory.createIconButton(Session.ButtonSize.NORMAL);
            // This key is read by onContext to choose the dialog, and by setComponentEnabled to
            // find the location edit buttons.
            button.getModel().put("BTN_OK_BUNDLE_FIELD_NAME", profileField);
            button.setItemLabel(factory.loadImage("edit"), Translations.translate("FRM_PROFILE:EDIT"));
            button.addItem(this);
            c.addComponentWithData(button, AlignedContainer.Alignment.RIGHT);

            row = c;
        }
        return row;
    }

    /**
     * Creates the input for one field, prefilled from the profile. Text fields get a counted input
     * or text area. Enumerations get spinners whose first option is null with an empty label, so
     * the value can be cleared. Locations come from the shared helper, and the picture gets a
     * picture toolbar.
     */
    private Component createEditor(ProfileField profileField) {
        Component component;
        Object value = getFieldValue(profileField);
        switch (profileField) {
            case FIRST_NAME:
            case LAST_NAME:
            case OCCUPATION:
                String str = (String) value;
                CountedInput countedInput = factory.createTextInput(Session.ButtonSize.NORMAL);
                countedInput.setValue(Integer.valueOf(100));
                countedInput.setText(str);
                component = countedInput;
                break;
            case COUNTRY:
            case REGION:
            case CITY:
                Location2 location = (Location2) value;
                // The helper builds the country, region or city selector. readFieldValue later
                // asks the helper, not this component, for the selected location.
                component = getLocationHelper(form).openLevel(profileField, location);
                break;
            case RELATIONSHIP_STATUS:
                AppConstants.MaritalStatus maritalStatus = (AppConstants.MaritalStatus) value;
                ObjectComponent maritalStatusComponent = factory.createSpinner();
                maritalStatusComponent.addOption(null, "");
                AppConstants.MaritalStatus[] values2 = AppConstants.MaritalStatus.values();
                int length = values2.length;
                for (int i = 0; i < length; i++) {
                    AppConstants.MaritalStatus maritalStatus2 = values2[i];
                    maritalStatusComponent.addOption(maritalStatus2, AppConstants.getMaritalStatusText(maritalStatus2));
                }
                maritalStatusComponent.selectObject(maritalStatus);
                component = maritalStatusComponent;
                break;
            case LOOKING_FOR:
                AppConstants.LookingFor lookingFor = (AppConstants.LookingFor) value;
                ObjectComponent lookingForComponent = factory.createSpinner();
                lookingForComponent.addOption(null, "");
                AppConstants.LookingFor[] values = AppConstants.LookingFor.values();
                int length2 = values.length;
                for (int i = 0; i < length2; i++) {
                    AppConstants.LookingFor lookingFor2 = values[i];
                    lookingForComponent.addOption(lookingFor2, AppConstants.getLookingForText(lookingFor2));
                }
                lookingForComponent.selectObject(lookingFor);
                component = lookingForComponent;
                break;
            case INTRODUCING_MYSELF:
                String str2 = (String) value;
                PlainNumberInput plainNumberInput = factory.createTextArea();
                plainNumberInput.setValue(Integer.valueOf(5000));
                plainNumberInput.setText(str2);
                component = plainNumberInput;
                break;
            case PICTURE:
                Point picture = (Point) value;
                Holder h = factory.createPictureToolbar(AppConstants.maxMessageLength);
                Holder pictureToggle = h;
                pictureToggle.setItem(picture);
                component = pictureToggle;
                break;
            case SPOKEN_LANGUAGES:
                // Adds one spinner per language already in the profile, each offering every
                // language plus the blank option. An empty collection therefore gives an editor
                // with no spinners.
                Collection<Translations.Language> spokenLanguages = (Collection<Translations.Language>) value;
                ViewContainer c = factory.createViewContainer(Session.Orientation.VERTICAL);

                for (Translations.Language language : spokenLanguages) {
                    ObjectComponent languageComponent = factory.createSpinner();
                    languageComponent.addOption(null, "");
                    Translations.Language[] values3 = Translations.Language.values();
                    int length3 = values3.length;
                    for (int i = 0; i < length3; i++) {
                        Translations.Language lang = values3[i];
                        languageComponent.addOption(lang, getLanguageName(lang));
                    }
                    languageComponent.selectObject(language);
                    c.addComponent(languageComponent);
                }
                component = c;
                break;
            default:
                component = null;
                break;
        }
        // readFieldValue finds the editor by this fixed name inside the dialog's container.
        component.setName("SEIZURE_COMPONENT");
        return component;
    }

    /**
     * Reads the edited value back from the dialog, in the same type writeFieldValue,
     * refreshComponent and saveField expect. Non-blank text is trimmed: "  Bob " becomes "Bob".
     * Blank text is returned as read: "   " stays "   ".
     */
    private Object readFieldValue(Widget dialog, ProfileField profileField) {
        Component component = dialog.getContainer().findComponent("SEIZURE_COMPONENT");
        Object obj = null;
        switch (profileField) {
            case FIRST_NAME:
            case LAST_NAME:
            case OCCUPATION:
                CountedInput countedInput = (CountedInput) component;
                String str = countedInput.getLabel();
                if (countedInput.getLabel() != null && countedInput.getLabel().trim().length() > 0) {
                    obj = countedInput.getLabel().trim();
                } else {
                    obj = str;
                }
                break;
            case COUNTRY:
            case REGION:
            case CITY:
                // Location values come from the helper's selection for that level, not from the
                // dialog component.
                return getLocationHelper(form).getSelected(profileField);
            case RELATIONSHIP_STATUS:
            case LOOKING_FOR:
                obj = ((ObjectComponent) component).getSelectedObject();
                break;
            case INTRODUCING_MYSELF:
                PlainNumberInput myself = (PlainNumberInput) component;
                String string3 = myself.getLabel();
                if (myself.getLabel() != null && myself.getLabel().trim().length() > 0) {
                    obj = myself.getLabel().trim();
                } else {
                    obj = string3;
                }
                break;
            // Makes two copies of the chosen picture with withX, one using maxMessageLength and
            // one using pageSize, wrapped in a PictureUpload. No picture gives null.
            case PICTURE:
                Holder toggle = (Holder) component;
                if (toggle.getItem() != null) {
                    PictureUpload pictureUpload = new ProfileForm.PictureUpload();
                    pictureUpload.picture = toggle.getItem().withX(Double.valueOf(AppConstants.maxMessageLength.intValue()));
                    pictureUpload.thumbnail = toggle.getItem().withX(Double.valueOf(AppConstants.pageSize.intValue()));
                    obj = pictureUpload;
                } else {
                    obj = null;
                }
                break;
            case SPOKEN_LANGUAGES:
                // Collects each spinner's choice in child order, including null for spinners left
                // blank. formatValue skips those nulls when displaying.
                Collection<Translations.Language> languages = new Vector<Translations.Language>();
                Iterator iterator = ((CompositeContainer) component).getChildren();
                while (iterator.hasNext()) {
                    ObjectComponent c = (ObjectComponent) iterator.next();
                    languages.add((Translations.Language) c.getSelectedObject());
                }
                return languages;
            default:
                return null;
        }
        return obj;
    }

    /**
     * Stores the edited value in the profile. Location levels depend on each other, so a change
     * higher up clears the levels below it.
     */
    private void writeFieldValue(ProfileField profileField, Object value) {
        switch (profileField) {
            case FIRST_NAME:
                profile.setFirstName((String) value);
                break;
            case LAST_NAME:
                profile.setLastName((String) value);
                break;
            case COUNTRY:
                // Compared before setCountry runs, so the old country is what gets tested. A null
                // or different country clears region and city, and both labels then show "?".
                if (value == null || !((Location2) value).equals(profile.getCountry())) {
                    profile.setRegion((Location2) null);
                    refreshComponent(ProfileField.REGION, profile.getRegion());
                    profile.setCity((Location2) null);
                    refreshComponent(ProfileField.CITY, profile.getRegion());
                }
                profile.setCountry((Location2) value);
                break;
            case REGION:
                // A null or different region clears only the city and refreshes its label.
                if (value == null || !((Location2) value).equals(profile.getRegion())) {
                    profile.setCity((Location2) null);
                    refreshComponent(ProfileField.CITY, profile.getCity());
                }
                profile.setRegion((Location2) value);
                break;
            case CITY:
                profile.setCity((Location2) value);
                break;
            case OCCUPATION:
                profile.setOccupation((String) value);
                break;
            case RELATIONSHIP_STATUS:
                profile.setMaritalStatus((AppConstants.MaritalStatus) value);
                break;
            case LOOKING_FOR:
                profile.setLookingFor((AppConstants.LookingFor) value);
                break;
            case INTRODUCING_MYSELF:
                profile.setIntroduction((String) value);
                break;
            case PICTURE:
                // Only the full-size copy is kept in the profile; the thumbnail is used only by
                // the upload in saveField.
                if (value != null) {
                    PictureUpload upload = (PictureUpload) value;
                    profile.setPicture(upload.picture.getBytes());
                } else {
                    profile.setPicture((byte[]) null);
                }
                break;
            case SPOKEN_LANGUAGES:
                Collection<Translations.Language> events = (Collection<Translations.Language>) value;
                profile.setSpokenLanguages(events);
                break;
            default:
                break;
        }
    }

    /**
     * Searches the window's container for the value widget tagged with this field by
     * createFieldComponent.
     */
    private Component findComponent(ProfileField field) {
        Component component = form.getContainer().findComponentByData("BUNDLE_FIELD_NAME", field);
        return component;
    }

    /**
     * Updates the displayed value after an edit. Text fields are reformatted through formatValue.
     * PICTURE expects the PictureUpload that readFieldValue returned, or null to clear the image.
     */
    private void refreshComponent(ProfileField profileField, Object value) {
        Component component = findComponent(profileField);
        switch (profileField) {
            case FIRST_NAME:
            case LAST_NAME:
            case COUNTRY:
            case REGION:
            case CITY:
            case OCCUPATION:
            case INTRODUCING_MYSELF:
            case RELATIONSHIP_STATUS:
            case LOOKING_FOR:
            case SPOKEN_LANGUAGES:
                String str = formatValue(profileField, value);
                ((BlinkingLabel) component).setText(str);
                break;
            case PICTURE:
                Reporter b = (Reporter) component;
                if (value != null) {
                    b.report(((PictureUpload) value).picture);
                } else {
                    b.report(null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends an edited value to the server through the profile controller, choosing the update call
     * by field type. It runs after writeFieldValue, so the profile already holds the new value and
     * any levels that were cleared.
     */
    private void saveField(ProfileField profileField, Object value) {
        switch (profileField) {
            case FIRST_NAME:
            case LAST_NAME:
            case OCCUPATION:
            case INTRODUCING_MYSELF:
                controller.updateProfileString(viewer, profileField, (String) value);
                break;
            case COUNTRY:
            case REGION:
            case CITY:
                // The full triple of location ids is sent. The other levels come from the already
                // updated profile, and the edited level is then overwritten with the selected id.
                // Example: changing the region after a country keeps countryId, uses the new
                // regionId, and sends cityId null because writeFieldValue cleared the city.
                Long countryId = profile.getCountry() == null ? null : profile.getCountry().getId();
                Long regionId = profile.getRegion() == null ? null : profile.getRegion().getId();
                Long cityId = profile.getCity() == null ? null : profile.getCity().getId();
                Long selectedLocationId = value == null ? null : ((Location2) value).getId();
                switch (profileField) {
                    case COUNTRY:
                        countryId = selectedLocationId;
                        break;
                    case REGION:
                        regionId = selectedLocationId;
                        break;
                    case CITY:
                        cityId = selectedLocationId;
                        break;
                    default:
                        // Unreachable as long as the outer cases stay limited to the three
                        // location fields.
                        throw new RuntimeException();
                }
                controller.updateProfileLocation(viewer, countryId, regionId, cityId);

                // The location edit buttons are deselected until refreshLocation delivers the
                // matching location lists.
                setLocationEnabled(form, Boolean.valueOf(false));
                break;
            case RELATIONSHIP_STATUS:
                // Enumerations travel as integers through ordinalOf; a blank spinner choice passes
                // null to ordinalOf.
                controller.updateProfileInteger(viewer, profileField, AppConstants.ordinalOf((AppConstants.MaritalStatus) value));
                break;
            case LOOKING_FOR:
                controller.updateProfileInteger(viewer, profileField, AppConstants.ordinalOf((AppConstants.LookingFor) value));
                break;
            case PICTURE:
                // The upload runs on a separate named thread, so the OK handler returns without
                // waiting. A null value sends null picture and thumbnail, which clears the
                // picture.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (value != null) {
                            PictureUpload x = (ProfileForm.PictureUpload) value;
                            controller.updateProfilePicture(viewer, x.picture.getBytes(), x.thumbnail.getBytes());
                        } else {
                            controller.updateProfilePicture(viewer, (byte[]) null, (byte[]) null);
                        }
                    }
                };
                new Thread(runnable, "FrmProfileThreadUploadPicture").start();
                break;
            case SPOKEN_LANGUAGES:
                Collection<Translations.Language> events = (Collection<Translations.Language>) value;
                controller.updateSpokenLanguages(viewer, events);
                break;
            default:
                break;
        }
    }

    /**
     * Creates the outer container of an edit dialog. For PICTURE it puts a bold red warning label
     * above the editor. For INTRODUCING_MYSELF it uses an aligned container, so the button row can
     * be placed at the bottom.
     */
    private CompositeContainer createPictureContainer(ProfileField profileField) {
        CompositeContainer result;
        switch (profileField) {
            case INTRODUCING_MYSELF:
                result = factory.createAligned(Session.Orientation.VERTICAL);
                break;
            case PICTURE:
                result = factory.createViewContainer(Session.Orientation.VERTICAL);
                BlinkingLabel label = factory.createText(Translations.translate("FRM_PROFILE:PICTURES_NUDITY"));
                label.setColor(Session.Color.RED);
                label.setWeight(Session.FontStyle.BOLD);
                result.addComponent(label);
                break;
            default:
                result = factory.createViewContainer(Session.Orientation.VERTICAL);
                break;
        }
        return result;
    }

    /**
     * Opens a dialog for one field, with the editor centered and OK and Cancel buttons below it.
     * Cancel only hides the dialog, so the profile and the view stay unchanged.
     */
    private void showEditDialog(final ProfileField field) {
        final Widget dialog = factory.createDialog();
        dialog.setName(getEditLabel(field));

        final CompositeContainer inputs = createPictureContainer(field);
        inputs.addComponentWithData(createEditor(field), AlignedContainer.Alignment.CENTER);

        CompositeContainer buttonsRow = factory.createPaddedContainer(Integer.valueOf(2));
        inputs.addComponentWithData(buttonsRow, AlignedContainer.Alignment.BOTTOM);

        final ItemComponent okButton = factory.createIconButton(Session.ButtonSize.NORMAL);
        okButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.OK));
        okButton.addItem(new Session.ContextListener() {
            @Override
            public void onContext(Component param) {
                // The steps run in order. The value is read while the dialog still holds the
                // editor. The profile is updated before the view and before the save, because
                // saveField reads the other location levels from the profile.
                Object value = readFieldValue(dialog, field);
                writeFieldValue(field, value);
                refreshComponent(field, value);
                saveField(field, value);
                dialog.hide();
            }
        });
        buttonsRow.addComponent(okButton);

        ItemComponent cancelButton = factory.createIconButton(Session.ButtonSize.NORMAL);
        cancelButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.CANCEL));
        cancelButton.addItem(new Session.ContextListener() {
            @Override
            public void onContext(Component param) {
                dialog.hide();
            }
        });
        buttonsRow.addComponent(cancelButton);

        dialog.setContainer(factory.createPanelFor(inputs));
        dialog.show();
        // The container is refreshed after the dialog is shown.
        inputs.refresh();
    }

    /**
     * Finds the edit button tagged with the field and sets its selected state. When the profile is
     * not visible there are no edit buttons, and the null check turns the call into a no-op.
     */
    private void setComponentEnabled(Control form, Boolean param, ProfileField profileField) {
        Component c = form.findComponentByData("BTN_OK_BUNDLE_FIELD_NAME", profileField);
        if (c != null) {
            c.setSelected(param);
        }
    }

    /**
     * Country, region and city edit buttons always change together, because saving any one level
     * resends all three.
     */
    private void setLocationEnabled(Control form, Boolean param) {
        setComponentEnabled(form, param, ProfileField.COUNTRY);
        setComponentEnabled(form, param, ProfileField.REGION);
        setComponentEnabled(form, param, ProfileField.CITY);
    }

    /**
     * Hands the new location lists to the helper stored in the window, then selects the location
     * edit buttons again. This reverses the deselection done when the window is built and after
     * each location save.
     */
    public void refreshLocation(LocationHierarchy locations) {
        final String title = "FORM_PROFILE#" + target.getUserName();
        form = factory.getComponent(title);
        if (form != null) {
            LocationHelper helper = getLocationHelper(form);
            helper.setLocations(locations);
            setLocationEnabled(form, Boolean.valueOf(true));
        }
    }

    /**
     * Rebuilds the admin panel from the summary by clearing it and adding the lines again. Nothing
     * happens if the window was built without PAN_ADMIN_FIELDS. Missing values show "-".
     */
    public void updateAdminFields(final ProfileSummary summary) {
        final String title = "FORM_PROFILE#" + target.getUserName();
        form = factory.getComponent(title);
        if (form != null) {
            CompositeContainer v = (CompositeContainer) form.findComponent("PAN_ADMIN_FIELDS");
            if (v != null) {
                v.removeAll();

                BlinkingLabel mj = factory.createText(Translations.translate("FRM_PROFILE:ADMIN_SECTION"));
                mj.setWeight(Session.FontStyle.BOLD);
                v.addComponent(mj);

                final String id = Translations.translate("FRM_PROFILE:USER_ID") + ": " + summary.getId();

                BlinkingLabel mk = factory.createLabel();
                mk.setText(id);
                mk.setListener(new Session.ContextListener() {
                    @Override
                    public void onContext(Component param) {
                        // Copies only the id, while the system-properties label copies its whole
                        // text, caption included.
                        factory.copyToClipboard("" + summary.getId());
                    }
                });
                mk.setWeight(Session.FontStyle.UNDERLINED);
                v.addComponent(mk);

                String admin = Translations.translate("FRM_PROFILE:MODERATOR_LEVEL") + ": "
                        + (summary.getAge() == null ? "-" : summary.getAge());
                v.addComponent(factory.createText(admin));

                String date = Translations.translate("FRM_PROFILE:REGISTRATION_DATE") + ": "
                        + AppConstants.formatDateTime(summary.getCreated());
                v.addComponent(factory.createText(date));

                String rev = Translations.translate("FRM_PROFILE:LAST_CONNECTION_DATE") + ": "
                        + AppConstants.formatDateTime(summary.getUpdated());
                v.addComponent(factory.createText(rev));

                final String system = Translations.translate("FRM_PROFILE:SYSTEM_PROPERTIES") + ": " + summary.getTitle();
                mk = factory.createLabel();
                mk.setText(system);
                mk.setListener(new Session.ContextListener() {
                    @Override
                    public void onContext(Component param) {
                        factory.copyToClipboard(system);
                    }
                });
                mk.setWeight(Session.FontStyle.UNDERLINED);
                v.addComponent(mk);

                final String ip = Translations.translate("FRM_PROFILE:IP_ADDRESS") + ": " + summary.getDescription();
                mj = factory.createText(ip);
                mj.setWeight(Session.FontStyle.UNDERLINED);
                mj.setListener(new Session.ContextListener() {
                    @Override
                    public void onContext(Component param) {
                        // Substitutes the summary's description for %1 in the link and opens it
                        // externally.
                        String url = "http://admin-tools.example/app/resolve_ip?ip=%1".replace("%1", summary.getDescription());
                        factory.openExternalLink(url);
                    }
                });
                v.addComponent(mj);

                String overrideAdsLevel = Translations.translate("FRM_PROFILE:OVERRIDE_ADS_LEVEL") + ": "
                        + (summary.getPhotoType() != null ? summary.getPhotoType().toString() : "-");
                v.addComponent(factory.createText(overrideAdsLevel));

                String adsCount = Translations.translate("FRM_PROFILE:ADS_CLICKED_COUNT") + ": " + summary.getViews();
                v.addComponent(factory.createText(adsCount));

                String lastAdDate = Translations.translate("FRM_PROFILE:DATE_LAST_AD_CLICKED") + ": "
                        + AppConstants.formatDateTime(summary.getLastSeen());
                v.addComponent(factory.createText(lastAdDate));

                form.paint();
            }
        }
    }

    /**
     * Clears and refills the moderator panel with the note's level, registration date and IP
     * address. A null level shows "-". Nothing happens if the window has no PAN_MODERATOR_FIELDS.
     */
    public void updateModeratorFields(final Note note) {
        final String title = "FORM_PROFILE#" + target.getUserName();
        form = factory.getComponent(title);

        if (form != null) {
            CompositeContainer v = (CompositeContainer) form.findComponent("PAN_MODERATOR_FIELDS");
            if (v != null) {
                v.removeAll();

                String admin = Translations.translate("FRM_PROFILE:MODERATOR_LEVEL") + ": "
                        + (note.getModeratorLevel() == null ? "-" : note.getModeratorLevel());
                v.addComponent(factory.createText(admin));

                String date = Translations.translate("FRM_PROFILE:REGISTRATION_DATE") + ": "
                        + AppConstants.formatDateTime(note.getRegistrationDate());
                v.addComponent(factory.createText(date));

                String ip = Translations.translate("FRM_PROFILE:IP_ADDRESS") + ": " + note.getIpAddress();
                v.addComponent(factory.createText(ip));

                form.paint();
            }
        }
    }

    /**
     * Wraps the existing window in a new ModerationsPanel to show the total count and this page of
     * moderations. The page was requested when the window was built or later through the loader.
     */
    public void updateStatus(Integer count, ModerationDetailList moderations) {
        final String title = "FORM_PROFILE#" + target.getUserName();
        form = factory.getComponent(title);

        if (form != null) {
            ModerationsPanel panel = new ModerationsPanel(form, factory, session, viewer);
            panel.populateModerations(count, moderations);
        }
    }

    /**
     * Puts the count into the cool button's label (12 gives "KeyRank x12") and enables the button.
     * ranks must not be null because toString is called on it.
     */
    public void setCoolCount(Long ranks) {
        final String title = "FORM_PROFILE#" + target.getUserName();
        form = factory.getComponent(title);
        if (form != null) {
            ItemComponent coolButton = (ItemComponent) form.findComponent("BTN_COOL");
            String cool = "KeyRank x" + ranks.toString();
            coolButton.setItemLabel(factory.loadImage("cool"), cool);
            coolButton.setEnabled(true);
            form.paint();
        }
    }

    /**
     * Opens the cool vote dialog with the flag from the reply, then selects the cool button again
     * after its click handler deselected it.
     */
    public void sendCool(Boolean coolText) {
        final String title = "FORM_PROFILE#" + target.getUserName();
        form = factory.getComponent(title);
        if (form != null) {
            new CoolVoteDialog(factory, viewer, session, target, coolText).show();
            form.findComponent("BTN_COOL").setSelected(Boolean.valueOf(true));
        }
    }

    /**
     * Handles the crush reply in one of three ways. An enabled crush shows the already-crushed
     * status with the user's name. A max score at or above the min score shows the limit status:
     * with max 5 and min 5 the limit text appears, while max 3 and min 5 opens the vote dialog.
     * Otherwise the vote dialog opens. In each case the crush button is selected again.
     */
    public void sendCrush(CrushParams params) {
        final String title = "FORM_PROFILE#" + target.getUserName();
        form = factory.getComponent(title);
        if (form != null) {
            if (params.isEnabled()) {
                String message = Translations.translate("FRM_PROFILE:ALREADY_CRUSHED").replace("%1", target.getUserName());
                factory.setStatus(message);
            } else if (params.getMaxScore().intValue() >= params.getMinScore().intValue()) {
                String cit = Translations.translate("FRM_PROFILE:CRUSH_LIMIT");
                factory.setStatus(cit);
            } else {
                new CrushVoteDialog(factory, viewer, session, target, params).show();
            }
            form.findComponent("BTN_CRUSH").setSelected(Boolean.valueOf(true));
        }
    }

}
