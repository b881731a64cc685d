/*
 * Holds a user's profile: a visibility flag, picture bytes, names, a country, region and city,
 * occupation, marital status, looking-for, introduction, games and spoken languages. Most fields
 * have both a getter and a setter, so single fields can change after construction. Visibility,
 * user and games have getters only. The picture has no getter: it is written through setPicture
 * and read only as a Point through decodePicture, which needs a Session from the caller.
 */
package com.wellevel.profile;

import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.translation.Translations;

import java.io.Serializable;
import java.util.Collection;

/**
 * The profile
 */
public class Profile implements Serializable {

    //Whether the user is visible
    private Boolean visible;

    /**
     * The profile data of the user this profile belongs to; it cannot be changed after
     * construction.
     */
    private ProfileData user;

    /**
     * Raw picture bytes. decodePicture hands them to a session for loading.
     */
    private byte[] picture;

    private String firstName;

    private String lastName;

    /**
     * Country, region and city are independent Location2 values. Each setter changes only its own
     * field, so the caller must keep the three consistent.
     */
    private Location2 country;

    private Location2 region;

    private Location2 city;

    private String occupation;

    private AppConstants.MaritalStatus maritalStatus;

    private AppConstants.LookingFor lookingFor;

    private String introduction;

    private Collection<AppConstants.GameType> games;

    private Collection<Translations.Language> spokenLanguages;

    /**
     * Each argument goes into the field of the same name. The collections and the byte array are
     * stored by reference as passed.
     */
    public Profile(Boolean visible, ProfileData user, byte[] picture,
        String firstName, String lastName, Location2 country, Location2 region, Location2 city,
        String occupation, AppConstants.MaritalStatus maritalStatus, AppConstants.LookingFor lookingFor, String introduction,
        Collection<AppConstants.GameType> games, Collection<Translations.Language> spokenLanguages) {
        this.visible = visible;
        this.user = user;
        this.picture = picture;
        this.firstName = firstName;
        this.lastName = lastName;
        this.country = country;
        this.region = region;
        this.city = city;
        this.occupation = occupation;
        this.maritalStatus = maritalStatus;
        this.lookingFor = lookingFor;
        this.introduction = introduction;
        this.games = games;
        this.spokenLanguages = spokenLanguages;
    }

    public Boolean getVisible() {
        return visible;
    }

    public ProfileData getUser() {
        return user;
    }

    public void setPicture(byte[] picture) {
        this.picture = picture;
    }

    /**
     * Passes the stored bytes to session.loadBytes and returns its result. The session is a
     * parameter, so the profile itself holds no session.
     */
    public Point decodePicture(Session session) {
        return session.loadBytes(picture);
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Collection<Translations.Language> getSpokenLanguages() {
        return spokenLanguages;
    }

    public void setSpokenLanguages(Collection<Translations.Language> spokenLanguages) {
        this.spokenLanguages = spokenLanguages;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Location2 getCountry() {
        return country;
    }

    public void setCountry(Location2 country) {
        this.country = country;
    }

    public Location2 getRegion() {
        return region;
    }

    public void setRegion(Location2 region) {
        this.region = region;
    }

    public Location2 getCity() {
        return city;
    }

    public void setCity(Location2 city) {
        this.city = city;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public AppConstants.MaritalStatus getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(AppConstants.MaritalStatus maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public AppConstants.LookingFor getLookingFor() {
        return lookingFor;
    }

    public void setLookingFor(AppConstants.LookingFor lookingFor) {
        this.lookingFor = lookingFor;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public Collection<AppConstants.GameType> getGames() {
        return games;
    }

}
