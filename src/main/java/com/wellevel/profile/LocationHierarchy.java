/*
 * Groups three collections of Location2 values into one object: countries, regions and cities.
 * Each collection can be replaced on its own through its setter.
 */
package com.wellevel.profile;

import java.io.Serializable;
import java.util.Collection;

/**
 * The location hierarchy
 */
public class LocationHierarchy implements Serializable {

    private Collection<Location2> countries;

    private Collection<Location2> regions;

    private Collection<Location2> cities;

    /**
     * The three collections are stored by reference as passed. Nothing here links a region or city
     * to a particular country.
     */
    public LocationHierarchy(Collection<Location2> countries, Collection<Location2> regions, Collection<Location2> cities) {
        this.countries = countries;
        this.regions = regions;
        this.cities = cities;
    }

    public Collection<Location2> getCountries() {
        return countries;
    }

    public void setCountries(Collection<Location2> countries) {
        this.countries = countries;
    }

    public Collection<Location2> getRegions() {
        return regions;
    }

    public void setRegions(Collection<Location2> regions) {
        this.regions = regions;
    }

    public Collection<Location2> getCities() {
        return cities;
    }

    public void setCities(Collection<Location2> cities) {
        this.cities = cities;
    }

}
