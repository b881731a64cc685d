package com.wellevel.chat2;

import com.wellevel.protocol.data.Item;

/**
 * The chat request
 */
public interface ChatRequests extends Item {

}
