/*
 * Holds one search entry: a nickname, user and viewer ids, a timestamp, and the filter values
 * language, gender, minimum and maximum age, marital status and looking-for, plus an active flag.
 * Every value is set once in the constructor and is read through getters only.
 */
package com.wellevel.profile;

import com.wellevel.protocol.data.AppConstants;
import com.wellevel.translation.Translations;

import java.io.Serializable;

/**
 * The search result
 */
public class SearchResult implements Serializable {

    private String nickname;

    private Long userId;

    private Long viewerId;

    /**
     * The timestamp is a raw Long rather than a Date. This class does not fix its unit.
     */
    private Long timestamp;

    private Translations.Language language;

    private AppConstants.Gender gender;

    /**
     * minAge and maxAge are stored exactly as given. Either may be null, and no order between them
     * is enforced.
     */
    private Integer minAge;

    private Integer maxAge;

    private AppConstants.MaritalStatus maritalStatus;

    private AppConstants.LookingFor lookingFor;

    private Boolean active;

    /**
     * The constructor takes eleven arguments, several of the same type: three Longs and two
     * Integers. Swapped arguments of the same type still compile, so pass them in exactly the
     * declared order.
     */
    public SearchResult(String nickname, Long userId, Long viewerId, Long timestamp, Translations.Language language,
            AppConstants.Gender gender, Integer minAge, Integer maxAge, AppConstants.MaritalStatus maritalStatus,
            AppConstants.LookingFor lookingFor, Boolean active) {
        this.nickname = nickname;
        this.userId = userId;
        this.viewerId = viewerId;
        this.timestamp = timestamp;
        this.language = language;
        this.gender = gender;
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.maritalStatus = maritalStatus;
        this.lookingFor = lookingFor;
        this.active = active;
    }

    public String getNickname() {
        return nickname;
    }

    public Long getUserId() {
        return userId;
    }

    public Long getViewerId() {
        return viewerId;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Translations.Language getLanguage() {
        return language;
    }

    public AppConstants.Gender getGender() {
        return gender;
    }

    public Integer getMinAge() {
        return minAge;
    }

    public Integer getMaxAge() {
        return maxAge;
    }

    public AppConstants.MaritalStatus getMaritalStatus() {
        return maritalStatus;
    }

    public AppConstants.LookingFor getLookingFor() {
        return lookingFor;
    }

    public Boolean isActive() {
        return active;
    }

}
