/*
 * Drives three cascading location pickers (country, region, city), kept in one array indexed by
 * level. openLevel must run for each level before the other public methods touch that array. In
 * edit mode a picker is filled at once from the stored hierarchy. In search mode it is registered
 * for change events, and its lists come through setLocations. A country or region change sends the
 * three current selections to requestPossibleLocations, and setLocations then refills only the
 * pickers below the level that changed.
 */
package com.wellevel.a.c.c.profile;

import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.profile.Location2;
import com.wellevel.profile.LocationHierarchy;
import com.wellevel.profile.ProfileListener;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ObjectComponent;

import java.util.Collection;

public class LocationHelper
    implements Session.ChangeListener
{
    public static enum Mode
    {
        EDIT_PROFILE,
        SEARCH_PROFILE;
    }
    private Session context;
    private ProfileApiClient messenger;
    private EmptyHolder profileId;
    private LocationHelper.Mode mode;
    private Integer requestCode;
    /**
     * One picker per level, in the slot given by levelIndex; a slot stays null until openLevel
     * fills it.
     */
    private ObjectComponent[] levelControls;
    private LocationHierarchy locations;
    /**
     * Level of the latest picker change seen by onChanged; while it is null, setLocations refills
     * all three lists.
     */
    private ProfileListener.ProfileField lastLevel;
    /**
     * While false, onChanged ignores every event, including any raised before the first
     * search-mode setLocations.
     */
    private Boolean awaitingLocations;
    
    public LocationHelper(Session context, GameClient config, EmptyHolder profileId, LocationHelper.Mode mode, Integer requestCode)
    {
        this.context = context;
        this.messenger = config.getProfilePlugin();
        this.profileId = profileId;
        this.mode = mode;
        this.requestCode = requestCode;
        levelControls = new ObjectComponent[3];
        locations = new LocationHierarchy(null, null, null);
        lastLevel = null;
        awaitingLocations = false;
    }

    /**
     * COUNTRY maps to 0, REGION to 1 and CITY to 2; any other field throws, so these three are the
     * only valid levels here.
     */
    private Integer levelIndex(ProfileListener.ProfileField level)
    {
        Integer levelIndex;
        switch (level)
        {
        case COUNTRY:
            levelIndex = 0;
            break;
        case REGION:
            levelIndex = 1;
            break;
        case CITY:
            levelIndex = 2;
            break;
        default:
            throw new RuntimeException();
        }
        return levelIndex;
    }
    
    /**
     * Rebuilds one picker with a blank option whose id is null, then one option per location, so
     * two countries give three entries. Selecting a null id shows the blank entry.
     */
    private void fillLevel(ProfileListener.ProfileField level, Location2 selected)
    {
        ObjectComponent control = levelControls[levelIndex(level)];
        control.clear();
        control.addOption(null, "");
        for (Location2 location : getLevelLocations(level))
        {
            control.addOption(location.getId(), location.getName());
        }
        control.selectObject((selected == null) ? null : selected.getId());
    }
    
    public Component openLevel(ProfileListener.ProfileField level, Location2 selected)
    {
        // Stored in its slot before filling, because fillLevel looks the picker up by slot.
        ObjectComponent control = context.createSpinner();
        levelControls[levelIndex(level)] = control;
        switch (mode)
        {
        case EDIT_PROFILE:
            fillLevel(level, selected);
            break;
        case SEARCH_PROFILE:
            control.addObjectListener(this);
            break;
        default:
            break;
        }
        return control;
    }


    /**
     * Passes the flag to setSelected on every slot, so all three levels must already be opened.
     */
    public void setAllEnabled(Boolean enabled)
    {
        for (ObjectComponent control : levelControls)
        {
            control.setSelected(enabled);
        }
    }
    
    /**
     * Matches the selected id, cast to Long, against the current list by linear search; returns
     * null for the blank option or for an id no longer in the list.
     */
    public Location2 getSelected(ProfileListener.ProfileField level)
    {
        Long id = (Long)levelControls[levelIndex(level)].getSelectedObject();
        if (id != null)
        {
            for (Location2 location : getLevelLocations(level))
            {
                if (location.getId().equals(id))
                {
                    return location;
                }
            }
        }
        return null;
    }

    private Collection<Location2> getLevelLocations(ProfileListener.ProfileField level)
    {
        Collection<Location2> levels;
        switch (level)
        {
        case COUNTRY:
            levels = locations.getCountries();
            break;
        case REGION:
            levels = locations.getRegions();
            break;
        case CITY:
            levels = locations.getCities();
            break;
        default:
            throw new RuntimeException();
        }
        return levels;
    }
    
    /**
     * Countries are kept when the update carries none, but regions and cities are always replaced.
     * In search mode a lastLevel of COUNTRY refills region and city with nothing selected, REGION
     * refills only city, and CITY refills nothing. The changed picker and those above it keep
     * their lists and selections.
     */
    public void setLocations(LocationHierarchy locations)
    {
        if (locations.getCountries() != null)
        {
            this.locations.setCountries(locations.getCountries());
        }
        this.locations.setRegions(locations.getRegions());
        this.locations.setCities(locations.getCities());
        if (mode == Mode.SEARCH_PROFILE)
        {
            if (lastLevel == null)
            {
                fillLevel(ProfileListener.ProfileField.COUNTRY, null);
                fillLevel(ProfileListener.ProfileField.REGION, null);
                fillLevel(ProfileListener.ProfileField.CITY, null);
            }
            else
            {
                switch (lastLevel)
                {
                case COUNTRY:
                    fillLevel(ProfileListener.ProfileField.REGION, null);
                    fillLevel(ProfileListener.ProfileField.CITY, null);
                    break;
                case REGION:
                    fillLevel(ProfileListener.ProfileField.CITY, null);
                    break;
                case CITY:
                    break;
                default:
                    throw new RuntimeException();
                }
            }
            // Set only after the refills, so changes are acted on again once the lower lists hold
            // their new entries.
            awaitingLocations = true;
        }
    }
    
    private Long idOf(Location2 location)
    {
        return (location == null) ? null : location.getId();
    }
    
    /**
     * A control matching no slot leaves lastLevel unchanged but still sends a request. Clearing
     * the flag before sending makes further changes wait until setLocations runs again.
     */
    @Override
    public void onChanged(Component control)
    {
        if (awaitingLocations)
        {
            if (control == levelControls[0])
            {
                lastLevel = ProfileListener.ProfileField.COUNTRY;
            }
            else if (control == levelControls[1])
            {
                lastLevel = ProfileListener.ProfileField.REGION;
            }
            else if (control == levelControls[2])
            {
                // A city change needs no new location lookup
                lastLevel = ProfileListener.ProfileField.CITY;
                return;
            }
            Location2 country = getSelected(ProfileListener.ProfileField.COUNTRY);
            Location2 region = getSelected(ProfileListener.ProfileField.REGION);
            Location2 city = getSelected(ProfileListener.ProfileField.CITY);
            awaitingLocations = false;
            messenger.requestPossibleLocations(profileId, requestCode, idOf(country), idOf(region), idOf(city));
        }
    }

}
