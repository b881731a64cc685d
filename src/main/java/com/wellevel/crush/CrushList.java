/*
 * Pairs a count with a collection of crush entries, as built by CrushClient.getCrushList. The
 * count is stored separately and is not derived from the collection's size.
 */
package com.wellevel.crush;

import java.io.Serializable;
import java.util.Collection;

/**
 * The crush list
 */
public class CrushList implements Serializable {

    //The total count
    private Integer count;

    //The crushes
    private Collection<CrushEntry> crushes;

    public CrushList(Integer count, Collection<CrushEntry> crushes) {
        this.count = count;
        this.crushes = crushes;
    }

    public Integer getCount() {
        return count;
    }

    public Collection<CrushEntry> getCrushes() {
        return crushes;
    }

}
