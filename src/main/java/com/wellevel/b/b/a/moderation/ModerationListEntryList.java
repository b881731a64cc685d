/*
 * Pairs a count read from the stream with the entry collection read after it; getCount returns the
 * count as sent, with no check against the collection's size.
 */
package com.wellevel.b.b.a.moderation;

import java.io.Serializable;
import java.util.Collection;

@SuppressWarnings("serial")
public class ModerationListEntryList implements Serializable {
    private Integer count;
    private Collection<ModerationListEntry> entries;

    public ModerationListEntryList(Integer count, Collection<ModerationListEntry> entries) {
        this.count = count;
        this.entries = entries;
    }

    public Integer getCount() {
        return count;
    }

    public Collection<ModerationListEntry> getEntries() {
        return entries;
    }
}
