package com.wellevel.profile;

import com.wellevel.protocol.data.Item;

/**
 * The profile listener
 */
public interface ProfileListener extends Item {

    /**
     * Upper bound on results returned for a profile query.
     */
    Integer MAX_RESULTS = 3;

    /**
     * Profile event
     */
    enum ProfileEvent {

        //The possible locations received
        ON_POSSIBLE_LOCATIONS_RECEIVED,

        //The search profile results received
        ON_SEARCH_PROFILE_RESULTS_RECEIVED,

        //The profile received
        ON_PROFILE_RECEIVED,

        //The moderator profile fields received
        ON_PROFILE_MODERATOR_FIELDS_RECEIVED,

        //The administrator profile fields received
        ON_PROFILE_ADMIN_FIELDS_RECEIVED,

        //The moderations list received
        ON_MODERATIONS_LIST_RECEIVED,

        //The cool count received
        ON_COOL_COUNT_RECEIVED,

        //The cool my advice received
        ON_COOL_MY_ADVICE_RECEIVED

    }

    //The profile fields
    enum ProfileField {
        PICTURE,
        FIRST_NAME,
        LAST_NAME,
        COUNTRY,
        REGION,
        CITY,
        SPOKEN_LANGUAGES,
        RELATIONSHIP_STATUS,
        LOOKING_FOR,
        OCCUPATION,
        INTRODUCING_MYSELF
    }

}
