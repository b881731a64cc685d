/*
 * Pairs a count read from the stream with the note collection read after it; getCount returns the
 * count as sent, not the collection's size.
 */
package com.wellevel.b.b.a.moderation;

import java.io.Serializable;
import java.util.Collection;

@SuppressWarnings("serial")
public class ModerationNoteList implements Serializable  {
    private Integer count;
    private Collection<ModerationNote> notes;

    public ModerationNoteList(Integer count, Collection<ModerationNote> notes) {
        this.count = count;
        this.notes = notes;
    }

    public Integer getCount() {
        return count;
    }

    public Collection<ModerationNote> getNotes() {
        return notes;
    }
}
