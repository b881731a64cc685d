package com.wellevel.profile;

import com.wellevel.protocol.data.Item;

/**
 * The profile request
 */
public interface ProfileRequests extends Item {

    /**
     * Profile request
     */
    enum ProfileRequest {

        //Get profile
        GET_PROFILE,

        //Update profile field
        UPDATE_PROFILE_FIELD_STRING,
        /**
         * Each field type has its own request, so the payload's type follows from the request.
         */
        UPDATE_PROFILE_FIELD_DATE,
        UPDATE_PROFILE_FIELD_INTEGER,
        UPDATE_PROFILE_PICTURE,
        UPDATE_PROFILE_FIELDS_LOCATION,
        UPDATE_PROFILE_FIELDS_SPOKEN_LANGUAGES,

        //Get possible locations by current selected locations
        GET_POSSIBLE_LOCATIONS,
        
        //Search profile
        SEARCH_PROFILE,

        //Get moderations list
        GET_MODERATIONS_LIST,

        //Get cool count
        GET_COOL_COUNT,

        //Get cool my advices
        GET_COOL_MY_ADVICE,

        //Set cool my advice
        SET_COOL_MY_ADVICE

    }

}
