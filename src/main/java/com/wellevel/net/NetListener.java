/*
 * Receives incoming messages by connection id, and disconnect notifications.
 */
package com.wellevel.net;

public interface NetListener {
  public void onMessage(Long connectionID, NetMessage msg);

  public void onDisconnect(Connection connection);
}
