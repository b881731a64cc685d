/*
 * Packet for remote debugging: one constructor wraps a received message, and the other starts an
 * outgoing stream tagged REMOTEDEBUG.
 */
package com.wellevel.b.b.a.debug;

import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.DataStream;

public class DebugMessage extends DataStream{ 
	public DebugMessage(NetMessage msg){ 
		super(msg);
	} 
	public DebugMessage(){ 
		super(AppConstants.GameType.REMOTEDEBUG);
	}
}
