/*
 * Pairs a count read from the stream with the item collection read after it; getTotal returns the
 * count as sent, independent of the collection's size.
 */
package com.wellevel.b.b.a.moderation;

import java.io.Serializable;
import java.util.Collection;

@SuppressWarnings("serial")
public class ModerationItemList implements Serializable {
    private Integer count;
    private Collection<ModerationItem> items;

    public ModerationItemList(Integer count, Collection<ModerationItem> items) {
        this.count = count;
        this.items = items;
    }

    public Integer getTotal() {
        return count;
    }

    public Collection<ModerationItem> getItems() {
        return items;
    }
}
