package com.wellevel.crush;

import com.wellevel.protocol.data.Item;

/**
 * The crush request
 */
public interface CrushRequests extends Item {

    /**
     * Crush request
     */
    enum CrushRequest {

        //Get crush params
        GET_CRUSH_PARAMS,

        //Request to crush someone
        CRUSH,

        //Get crush list
        GET_CRUSH_LIST

    }

}
