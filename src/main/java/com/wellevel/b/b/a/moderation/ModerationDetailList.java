/*
 * Pairs a count read from the stream with the detail collection read after it. getTotal returns
 * that count as sent, and nothing here checks it against the collection's size.
 */
package com.wellevel.b.b.a.moderation;

import java.io.Serializable;
import java.util.Collection;

@SuppressWarnings("serial")
public class ModerationDetailList implements Serializable {
    private Integer count;
    private Collection<ModerationDetail> details;

    public ModerationDetailList(Integer count, Collection<ModerationDetail> details) {
        this.count = count;
        this.details = details;
    }

    public Integer getTotal() {
        return count;
    }

    public Collection<ModerationDetail> getDetails() {
        return details;
    }
}
