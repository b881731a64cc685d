/*
 * Connects the profile screens to the network. Outgoing requests are serialised here and sent
 * through the GameClient. Incoming messages are decoded here and handed to a SearchNavigator built
 * in the constructor. Each message starts with an enum, a request kind when sending and an event
 * kind when receiving. The fields after it must be written or read in exactly the order the other
 * side uses. The same navigator is exposed as this source's Item and receives the start and stop
 * calls.
 */
package com.wellevel.a.c.c.profile;

import com.wellevel.app.net.GameClient;
import com.wellevel.b.b.a.moderation.ModerationDetailList;
import com.wellevel.b.b.a.moderation.ModerationResponseParser;
import com.wellevel.b.b.a.moderation.PornPicture;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.net.NetMessage;
import com.wellevel.profile.LocationHierarchy;
import com.wellevel.profile.Note;
import com.wellevel.profile.PhotoList;
import com.wellevel.profile.Profile;
import com.wellevel.profile.ProfileListener;
import com.wellevel.profile.ProfileReader;
import com.wellevel.profile.ProfileRequests;
import com.wellevel.profile.ProfileSummary;
import com.wellevel.profile.SearchResult;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ItemSource;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.translation.Translations;

import java.util.Collection;

public class ProfileApiClient
    implements ItemSource, ProfileRequests
{
    /**
     * Used for outgoing traffic: every request method ends by passing its built message to send.
     */
    private GameClient connection;
    private SearchNavigator delegate;
    
    @Override
    public Item getItem()
    {
        // Supplies the SearchNavigator as this source's item.
        return delegate;
    }
    
    public ProfileApiClient(Session context, GameClient config)
    {
        this.connection = config;
        // Passes this client into the navigator, so the two refer to each other: this client
        // forwards decoded events to it, and it holds a reference back.
        delegate = new SearchNavigator(context, config, this);
    }

    public void loadProfile(EmptyHolder profileId)
    {
        // Forwards to the navigator's onStart; reloadProfile likewise forwards to onStop.
        delegate.onStart(profileId);
    }
    
    public void dispatchMessage(EmptyHolder profileId, NetMessage message)
    {
        // Reads the event enum first, then that event's payload in a fixed layout; for example,
        // possible locations are a profile, an int, then a location hierarchy. An event without a
        // case prints its name to standard error and ends the process with status 1.
        ProfileReader reader = new ProfileReader(message);
        ProfileListener.ProfileEvent event = reader.readEnum(ProfileListener.ProfileEvent.class);
        switch (event)
        {
        case ON_PROFILE_RECEIVED:
        {
            Profile profile = reader.readFullProfile();
            delegate.openSearch(profileId, profile);
            break;
        }
        case ON_POSSIBLE_LOCATIONS_RECEIVED:
        {
            ProfileData data = reader.readProfile();
            Integer page = reader.readInt();
            LocationHierarchy locations = reader.readPlayerGroups();
            delegate.openProfileOrList(profileId, data, page, locations);
            break;
        }
        case ON_SEARCH_PROFILE_RESULTS_RECEIVED:
        {
            SearchResult request = reader.readMatch();
            Integer page = reader.readInt();
            PhotoList list = reader.readPictureList();
            delegate.showSearchResults(profileId, request, page, list);
            break;
        }
        case ON_PROFILE_ADMIN_FIELDS_RECEIVED:
        {
            ProfileData data = reader.readProfile();
            ProfileSummary summary = reader.readEvent();
            delegate.openDetails(profileId, data, summary);
            break;
        }
        case ON_MODERATIONS_LIST_RECEIVED:
        {
            // Moderation lists are decoded through a ModerationResponseParser wrapped around the
            // same reader, which supplies the profile, page and detail list.
            ModerationResponseParser pictureRequest = new ModerationResponseParser(reader);
            ProfileData data = pictureRequest.readProfile();
            Integer page = pictureRequest.readInt();
            ModerationDetailList details = pictureRequest.readDetailList();
            delegate.openRank(profileId, data, page, details);
            break;
        }
        case ON_COOL_COUNT_RECEIVED:
        {
            ProfileData data = reader.readProfile();
            Long coolCount = reader.readLong();
            delegate.openCount(profileId, data, coolCount);
            break;
        }
        case ON_COOL_MY_ADVICE_RECEIVED:
        {
            ProfileData data = reader.readProfile();
            Boolean isCool = reader.readBoolean();
            delegate.openConfirm(profileId, data, isCool);
            break;
        }
        case ON_PROFILE_MODERATOR_FIELDS_RECEIVED:
        {
            ProfileData data = reader.readProfile();
            Note note  = reader.readNote();
            delegate.openOptions(profileId, data, note);
            break;
        }
        default:
        {
            System.err.println("Unhandled message " + event.toString());
            System.exit(1);
        }
        }
    }

    public void reloadProfile(EmptyHolder profileId)
    {
        delegate.onStop(profileId);
    }
    
    public void requestProfile(EmptyHolder profileId, ProfileData profile)
    {
        // Each request builds a fresh ProfileReader, writes the request enum, then writes its
        // arguments in order; here that is only the profile.
        ProfileReader message = new ProfileReader();
        message.writeEnum(ProfileRequests.ProfileRequest.GET_PROFILE);
        message.writeProfile(profile);
        connection.send(message);
    }
    
    public void updateProfileString(EmptyHolder profileId, ProfileListener.ProfileField field, String value)
    {
        // The field enum goes before the value, so the receiver knows which field the string
        // updates; updateProfileInteger uses the same layout with an int.
        ProfileReader message = new ProfileReader();
        message.writeEnum(ProfileRequests.ProfileRequest.UPDATE_PROFILE_FIELD_STRING);
        message.writeEnum(field);
        message.writeString(value);
        connection.send(message);
    }


    public void updateProfileInteger(EmptyHolder profileId, ProfileListener.ProfileField field, Integer value)
    {
        ProfileReader message = new ProfileReader();
        message.writeEnum(ProfileRequests.ProfileRequest.UPDATE_PROFILE_FIELD_INTEGER);
        message.writeEnum(field);
        message.writeInt(value);
        connection.send(message);
    }


    public void updateProfilePicture(EmptyHolder profileId, byte[] value, byte[] thumbnail)
    {
        // Full image bytes first, then thumbnail bytes, as two separate byte blocks.
        ProfileReader message = new ProfileReader();
        message.writeEnum(ProfileRequests.ProfileRequest.UPDATE_PROFILE_PICTURE);
        message.writeBytes(value);
        message.writeBytes(thumbnail);
        connection.send(message);
    }


    public void updateProfileLocation(EmptyHolder profileId, Long countryId, Long regionId, Long cityId)
    {
        // Always three ids, in country, region, city order, each handed to writeLong as given,
        // null included.
        ProfileReader message = new ProfileReader();
        message.writeEnum(ProfileRequests.ProfileRequest.UPDATE_PROFILE_FIELDS_LOCATION);
        message.writeLong(countryId);
        message.writeLong(regionId);
        message.writeLong(cityId);
        connection.send(message);
    }


    public void updateSpokenLanguages(EmptyHolder profileId, Collection<Translations.Language> spokenLanguages)
    {
        // The whole collection goes into one writeEnums call, not one message per language.
        ProfileReader message = new ProfileReader();
        message.writeEnum(ProfileRequests.ProfileRequest.UPDATE_PROFILE_FIELDS_SPOKEN_LANGUAGES);
        message.writeEnums(spokenLanguages);
        connection.send(message);
    }
    
    public void requestPossibleLocations(EmptyHolder profileId, Integer requestCode, Long countryId, Long regionId, Long cityId)
    {
        // The request code is written right after the request enum, ahead of the three ids in
        // country, region, city order.
        ProfileReader message = new ProfileReader();
        message.writeEnum(ProfileRequests.ProfileRequest.GET_POSSIBLE_LOCATIONS);
        message.writeInt(requestCode);
        message.writeLong(countryId);
        message.writeLong(regionId);
        message.writeLong(cityId);
        connection.send(message);
    }

    public void searchProfiles(EmptyHolder profileId, SearchResult requestSearch, Integer page)
    {
        ProfileReader message = new ProfileReader();
        message.writeEnum(ProfileRequests.ProfileRequest.SEARCH_PROFILE);
        message.writeMatch(requestSearch);
        message.writeInt(page);
        connection.send(message);
    }

    public void requestModerationsList(EmptyHolder profileId, ProfileData profile, Integer page, PornPicture picture)
    {
        // The profile and page are written on the plain reader, then the picture record through a
        // ModerationResponseParser wrapped around it, and that wrapper is what gets sent.
        ProfileReader message = new ProfileReader();
        message.writeEnum(ProfileRequests.ProfileRequest.GET_MODERATIONS_LIST);
        message.writeProfile(profile);
        message.writeInt(page);
        ModerationResponseParser moderationsRequest = new ModerationResponseParser(message);
        moderationsRequest.writeRecord(picture);
        connection.send(moderationsRequest);
    }
    
    public void requestCoolCount(EmptyHolder profileId, ProfileData subject)
    {
        ProfileReader message = new ProfileReader();
        message.writeEnum(ProfileRequests.ProfileRequest.GET_COOL_COUNT);
        message.writeProfile(subject);
        connection.send(message);
    }

    public void requestCoolMyAdvice(EmptyHolder profileId, ProfileData subject)
    {
        // Same layout as requestCoolCount; only the request enum differs.
        ProfileReader message = new ProfileReader();
        message.writeEnum(ProfileRequests.ProfileRequest.GET_COOL_MY_ADVICE);
        message.writeProfile(subject);
        connection.send(message);
    }

    public void setCoolMyAdvice(EmptyHolder profileId, ProfileData subject, Boolean isCool)
    {
        // Adds the boolean after the profile, where requestCoolCount and requestCoolMyAdvice carry
        // the profile alone.
        ProfileReader message = new ProfileReader();
        message.writeEnum(ProfileRequests.ProfileRequest.SET_COOL_MY_ADVICE);
        message.writeProfile(subject);
        message.writeBoolean(isCool);
        connection.send(message);
    }

}
