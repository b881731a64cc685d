/*
 * Pairs a count read from the stream with the nomination collection read after it; getCount
 * returns the count as sent, and elements may be null.
 */
package com.wellevel.b.b.a.moderation;

import java.io.Serializable;
import java.util.Collection;

@SuppressWarnings("serial")
public class ModeratorNominationInfoList implements Serializable {
    private Integer count;
    private Collection<ModeratorNominationInfo> infos;

    public ModeratorNominationInfoList(Integer count, Collection<ModeratorNominationInfo> infos) {
        this.count = count;
        this.infos = infos;
    }

    public Integer getCount() {
        return count;
    }

    public Collection<ModeratorNominationInfo> getInfos() {
        return infos;
    }
}
