package com.wellevel.crush;

import com.wellevel.protocol.data.Item;

/**
 * The crush listener
 */
public interface CrushListener extends Item {

    /**
     * Limit used for crush requests or listings.
     */
    Integer LIMIT = 3;

    /**
     * Crush event
     */
    enum CrushEvent {

        //The crush params received
        ON_CRUSH_PARAMS_RECEIVED,

        //The crush list received
        ON_CRUSH_LIST_RECEIVED

    }

}
