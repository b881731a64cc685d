/*
 * Holds a read-only profile summary: id, age, created and updated dates, title, description, a
 * photo type, a view count and a last-seen date. All values are set once in the constructor and
 * are exposed through getters only.
 */
package com.wellevel.profile;

import com.wellevel.ads2.AdsSpec;

import java.io.Serializable;
import java.util.Date;

/**
 * The profile summary
 */
public class ProfileSummary implements Serializable {

    private Long id;

    private Integer age;

    private Date created;

    private Date updated;

    private String title;

    private String description;

    /**
     * The photo type is typed as the AdsSpec.AdFrequency enum.
     */
    private AdsSpec.AdFrequency photoType;

    private Long views;

    private Date lastSeen;

    /**
     * Date objects are mutable and are stored as passed, so a caller that later changes one also
     * changes this summary.
     */
    public ProfileSummary(Long id, Integer age, Date created, Date updated, String title, String description,
            AdsSpec.AdFrequency photoType, Long views, Date lastSeen) {
        this.id = id;
        this.age = age;
        this.created = created;
        this.updated = updated;
        this.title = title;
        this.description = description;
        this.photoType = photoType;
        this.views = views;
        this.lastSeen = lastSeen;
    }

    public Long getId() {
        return id;
    }

    public Integer getAge() {
        return age;
    }

    public Date getCreated() {
        return created;
    }

    public Date getUpdated() {
        return updated;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public AdsSpec.AdFrequency getPhotoType() {
        return photoType;
    }

    public Long getViews() {
        return views;
    }

    public Date getLastSeen() {
        return lastSeen;
    }

}
