/*
 * A DataStream for private chat that adds no methods, built either around a received NetMessage or
 * for the PRIVCHAT game type.
 */
package com.wellevel.privatechat2;

import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.DataStream;

public class PrivateChatRequest extends DataStream
{
    public PrivateChatRequest(NetMessage message)
    {
        super(message);
    }

    public PrivateChatRequest()
    {
        super(AppConstants.GameType.PRIVCHAT);
    }
}
