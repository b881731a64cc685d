/*
 * Builds a profile-search filter form and sends the chosen filters as a search request. buildView
 * lays out labelled inputs in a vertical panel, creates the LocationHelper behind the country,
 * region and city pickers, stores it in the screen router's properties and asks the profile client
 * for locations at the first level; onLocationsUpdated later feeds a hierarchy into that helper.
 * When the search button fires, onContext gathers every field into a SearchResult and asks for
 * page 0. The other methods find the helper and the button through screenRouter, so buildView must
 * run before any of them.
 */
package com.wellevel.a.c.c.profile;

import com.wellevel.client.gui.toolkit.containers.AlignedContainer;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.profile.Location2;
import com.wellevel.profile.LocationHierarchy;
import com.wellevel.profile.ProfileListener;
import com.wellevel.profile.SearchResult;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.CountedInput;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.ObjectComponent;
import com.wellevel.ui.base.ObjectHolder;
import com.wellevel.ui.base.ToggleText;

public class ProfileSearchForm
    implements Session.ContextListener
{
    /**
     * Starting location level, passed both to the LocationHelper and to the first
     * requestPossibleLocations call so the two agree.
     */
    public static final Integer DEFAULT_LEVEL = 1;
    private CountedInput nicknameField;
    private ObjectHolder genderSpinner;
    private ObjectComponent spokenLanguagesList;
    private CountedInput fromAgeField;
    private CountedInput toAgeField;
    private ObjectComponent relationshipStatusList;
    private ObjectComponent lookingForList;
    private ToggleText pictureOnlyCheck;
    /**
     * The same helper is also stored in screenRouter's properties, and the other methods read it
     * from there through getLocationHelper rather than from this field.
     */
    private LocationHelper locationHelper;

    private Session context;
    private GameClient config;
    /**
     * Taken from config.getProfilePlugin() at construction; it sends both the location request and
     * the profile search.
     */
    private ProfileApiClient messenger;
    /**
     * Passed unchanged to LocationHelper, requestPossibleLocations and searchProfiles.
     */
    private EmptyHolder profileId;
    private Control screenRouter;
    
    public ProfileSearchForm(Session context, GameClient config, EmptyHolder profileId, Control screenRouter)
    {
        this.context = context;
        this.config = config;
        this.messenger = config.getProfilePlugin();
        this.profileId = profileId;
        this.screenRouter = screenRouter;
    }

    /**
     * Creates every input field, so the fields stay null until this has run; the content panel is
     * centred and the search button sits at the bottom of the outer container, outside that panel.
     */
    public CompositeContainer buildView()
    {
        CompositeContainer container = context.createAligned(Session.Orientation.VERTICAL);
        {
            CompositeContainer content = context.createViewContainer(Session.Orientation.VERTICAL);
            container.addComponentWithData(context.createPanelFor(content), AlignedContainer.Alignment.CENTER);
            {
                {
                    BlinkingLabel label = context.createText(Translations.translate("FRM_SEARCH_PROFILE_FILTERS:NICKNAME"));
                    label.setWeight(Session.FontStyle.BOLD);
                    content.addComponent(label);
                }
                nicknameField = context.createTextInput(Session.ButtonSize.NORMAL);
                content.addComponent(nicknameField);
            }
            {
                {
                    BlinkingLabel label = context.createText(Translations.translate("FRM_SEARCH_PROFILE_FILTERS:LOCATION"));
                    label.setWeight(Session.FontStyle.BOLD);
                    content.addComponent(label);
                }
                locationHelper = new LocationHelper(context, config, profileId, LocationHelper.Mode.SEARCH_PROFILE, DEFAULT_LEVEL);
                // The helper must be stored under this key before updateSearchButton(false) runs,
                // because that call fetches it through getLocationHelper and so depends on this
                // put coming first.
                screenRouter.getProperties().put("BUNDLE_LOCATION_HELPER", locationHelper);
                // One component per location level, each opened with a null second argument; they
                // are added to the content only after the location request, in country, region,
                // city order.
                Component countries = locationHelper.openLevel(ProfileListener.ProfileField.COUNTRY, null);
                Component regions = locationHelper.openLevel(ProfileListener.ProfileField.REGION, null);
                Component cities = locationHelper.openLevel(ProfileListener.ProfileField.CITY, null);
                // Disables all three location pickers through the helper, not the search button;
                // within this class only onLocationsUpdated enables them again.
                updateSearchButton(false);
                // Requests locations at DEFAULT_LEVEL for this profile, passing null for the
                // remaining three arguments.
                messenger.requestPossibleLocations(profileId, DEFAULT_LEVEL, null, null, null);
                content.addComponent(countries);
                content.addComponent(regions);
                content.addComponent(cities);
            }
            {
                {
                    BlinkingLabel label = context.createText(Translations.translate("FRM_SEARCH_PROFILE_FILTERS:SPOKEN_LANGUAGE"));
                    label.setWeight(Session.FontStyle.BOLD);
                    content.addComponent(label);
                }
                spokenLanguagesList = context.createSpinner();
                // The null option with an empty label comes first, so a search can leave the
                // language unset and onContext then reads null for it.
                spokenLanguagesList.addOption(null, "");
                for (Translations.Language language : Translations.Language.values())
                {
                    spokenLanguagesList.addOption(language, ProfileForm.getLanguageName(language));
                }
                // Starts on the empty option, so onContext reads null unless the user picks a
                // language.
                spokenLanguagesList.selectObject(null);
                content.addComponent(spokenLanguagesList);
            }
            {
                {
                    BlinkingLabel label = context.createText(Translations.translate("FRM_SEARCH_PROFILE_FILTERS:GENDER"));
                    label.setWeight(Session.FontStyle.BOLD);
                    content.addComponent(label);
                }
                // Each choice carries a Gender value and an image; onContext reads the chosen
                // value back through getObject and casts it to Gender.
                genderSpinner = context.createChoiceGroup();
                genderSpinner.setObjectWithItem(AppConstants.Gender.MALE, context.loadImage("male"));
                genderSpinner.setObjectWithItem(AppConstants.Gender.FEMALE, context.loadImage("female"));
                content.addComponent(genderSpinner);
            }
            {
                {
                    BlinkingLabel label = context.createText(Translations.translate("FRM_SEARCH_PROFILE_FILTERS:AGE"));
                    label.setWeight(Session.FontStyle.BOLD);
                    content.addComponent(label);
                }
                {
                    // Each age bound gets its own horizontal row, with its From or To text on the
                    // left and its input centred.
                    CompositeContainer fields = context.createPaddedContainer(2);
                    content.addComponent(fields);
                    {
                        CompositeContainer horizontal = context.createAligned(Session.Orientation.HORIZONTAL);
                        fields.addComponent(horizontal);
                        horizontal.addComponentWithData(context.createText(Translations.translate("FRM_SEARCH_PROFILE_FILTERS:FROM") + " "), AlignedContainer.Alignment.LEFT);
                        fromAgeField = context.createTextInput(Session.ButtonSize.NORMAL);
                        // Both age inputs are reset right after creation; onContext reads them
                        // through getCount.
                        fromAgeField.reset();
                        horizontal.addComponentWithData(fromAgeField, AlignedContainer.Alignment.CENTER);
                    }
                    {
                        CompositeContainer horizontal = context.createAligned(Session.Orientation.HORIZONTAL);
                        fields.addComponent(horizontal);
                        horizontal.addComponentWithData(context.createText(" " + Translations.translate("FRM_SEARCH_PROFILE_FILTERS:TO") + " "), AlignedContainer.Alignment.LEFT);
                        toAgeField = context.createTextInput(Session.ButtonSize.NORMAL);
                        toAgeField.reset();
                        horizontal.addComponentWithData(toAgeField, AlignedContainer.Alignment.CENTER);
                    }
                }
            }
            {
                {
                    BlinkingLabel label = context.createText(Translations.translate("FRM_SEARCH_PROFILE_FILTERS:RELATIONSHIP_STATUS"));
                    label.setWeight(Session.FontStyle.BOLD);
                    content.addComponent(label);
                }
                relationshipStatusList = context.createSpinner();
                // Same null-first pattern as the language list, but this list and lookingForList
                // don't select the empty option explicitly.
                relationshipStatusList.addOption(null, "");
                for (AppConstants.MaritalStatus status : AppConstants.MaritalStatus.values())
                {
                    // Option labels come from AppConstants text for each status, in enum order.
                    String description = AppConstants.getMaritalStatusText(status);
                    relationshipStatusList.addOption(status, description);
                }
                content.addComponent(relationshipStatusList);
            }
            {
                {
                    BlinkingLabel label = context.createText(Translations.translate("FRM_SEARCH_PROFILE_FILTERS:LOOKING_FOR"));
                    label.setWeight(Session.FontStyle.BOLD);
                    content.addComponent(label);
                }
                lookingForList = context.createSpinner();
                lookingForList.addOption(null, "");
                for (AppConstants.LookingFor status : AppConstants.LookingFor.values())
                {
                    String description = AppConstants.getLookingForText(status);
                    lookingForList.addOption(status, description);
                }
                content.addComponent(lookingForList);
            }
            {
                {
                    BlinkingLabel label = context.createText(Translations.translate("FRM_SEARCH_PROFILE_FILTERS:PICTURE"));
                    label.setWeight(Session.FontStyle.BOLD);
                    content.addComponent(label);
                }
                // onContext passes isChecked from this box as the last search argument.
                pictureOnlyCheck = context.createCheckBox();
                pictureOnlyCheck.setToggleText(Translations.translate("FRM_SEARCH_PROFILE_FILTERS:PICTURE_ONLY"));
                content.addComponent(pictureOnlyCheck);
            }
            {
                ItemComponent label = context.createIconButton(Session.ButtonSize.NORMAL);
                // This name ties the button to onContext, which handles only components named
                // BTN_SEARCH, and to setSearchButtonEnabled, which finds it by name through
                // screenRouter.
                label.setName("BTN_SEARCH");
                label.setItemLabel(context.loadImage("search_profile"), Translations.translate("FRM_SEARCH_PROFILE_FILTERS:SEARCH_NOW"));
                label.addItem(this);
                container.addComponentWithData(label, AlignedContainer.Alignment.BOTTOM);
            }
        }
        return container;
    }
    
    /**
     * Passes the flag to the helper's setAllEnabled, so it affects every location picker at once.
     */
    private void updateSearchButton(Boolean enabled)
    {
        getLocationHelper().setAllEnabled(enabled);
    }

    private LocationHelper getLocationHelper()
    {
        // Reads the helper back from the router's properties and casts it, so it returns whatever
        // buildView stored under this key.
        return (LocationHelper)screenRouter.getProperties().get("BUNDLE_LOCATION_HELPER");
    }

    /**
     * The hierarchy is handed to the helper first and the pickers are enabled only afterwards.
     */
    public void onLocationsUpdated(LocationHierarchy locations)
    {
        getLocationHelper().setLocations(locations);
        updateSearchButton(true);
    }
    
    /**
     * Turns an unselected level into a null id instead of failing; for example, a chosen country
     * with no region gives a country id and a null region id.
     */
    private Long toId(Location2 location)
    {
        return (location == null) ? null : location.getId();
    }

    @Override
    public void onContext(Component control)
    {
        // Events from any other component are ignored.
        if (control.getName().equals("BTN_SEARCH"))
        {
            // The button is switched off through setSearchButtonEnabled before the fields are read
            // and the request is sent.
            setSearchButtonEnabled(false);
            String nickname = nicknameField.getLabel();
            LocationHelper helper = getLocationHelper();
            Long country = toId(helper.getSelected(ProfileListener.ProfileField.COUNTRY));
            Long region = toId(helper.getSelected(ProfileListener.ProfileField.REGION));
            Long city = toId(helper.getSelected(ProfileListener.ProfileField.CITY));
            Translations.Language spokenLanguage = (Translations.Language)spokenLanguagesList.getSelectedObject();
            AppConstants.Gender gender = (AppConstants.Gender)genderSpinner.getObject();
            Integer fromAge = fromAgeField.getCount();
            Integer toAge = toAgeField.getCount();
            AppConstants.MaritalStatus relationship = (AppConstants.MaritalStatus)relationshipStatusList.getSelectedObject();
            AppConstants.LookingFor lookingFor = (AppConstants.LookingFor)lookingForList.getSelectedObject();
            Boolean picture = pictureOnlyCheck.isChecked();
            // The argument order must match the SearchResult constructor: nickname, three location
            // ids, language, gender, the two age bounds, relationship, looking-for and the picture
            // flag; unset location and list filters arrive as null.
            SearchResult request = new SearchResult(nickname, country, region, city, spokenLanguage, gender, fromAge, toAge, relationship, lookingFor, picture);
            // Every search from this form asks for page 0.
            Integer page = 0;
            messenger.searchProfiles(profileId, request, page);
        }
    }
    
    /**
     * Looks the button up by its BTN_SEARCH name and passes the flag to setSelected; if no such
     * component is found, nothing happens.
     */
    public void setSearchButtonEnabled(Boolean enabled)
    {
        ItemComponent button = (ItemComponent)screenRouter.findComponent("BTN_SEARCH");
        if (button != null)
        {
            button.setSelected(enabled);
        }
    }

}
