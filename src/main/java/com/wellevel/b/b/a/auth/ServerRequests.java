/*
 * Names the requests a client can send for authentication, plus a request timeout constant.
 */
package com.wellevel.b.b.a.auth;

import com.wellevel.protocol.data.Item;

public interface ServerRequests extends Item{ 

	enum ServerRequest {
		ASK_START_APP_OLD,
		LOGOUT,
		GRACIOUS_QUIT,
		REGISTER,
		LOGIN,
		GET_TOS,
		ASK_START_APP
	}

	Integer REQUEST_TIMEOUT = 10000;
}
