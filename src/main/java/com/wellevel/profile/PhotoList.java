/*
 * Pairs a count with a collection of photos. The count is stored on its own and is not computed
 * from the collection.
 */
package com.wellevel.profile;

import java.io.Serializable;
import java.util.Collection;

/**
 * The photo list
 */
public class PhotoList implements Serializable {

    private Integer count;

    private Collection<Photo> photos;

    public PhotoList(Integer count, Collection<Photo> photos) {
        this.count = count;
        this.photos = photos;
    }

    public Integer getCount() {
        return count;
    }

    public Collection<Photo> getPhotos() {
        return photos;
    }

}
