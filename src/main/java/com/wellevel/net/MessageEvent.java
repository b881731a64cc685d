/*
 * Queued event carrying a received message and the id of the connection it came from; only the
 * message is readable.
 */
package com.wellevel.net;

public class MessageEvent extends NetEvent {
  @SuppressWarnings("unused")
  private NetMessage m;
  @SuppressWarnings("unused")
  private Long connectionID;

  public MessageEvent(Long connectionID, NetMessage m) {
    super(EventType.MESSAGE);

    this.connectionID = connectionID;
    this.m = m;
  }

  public NetMessage getMessage() {
    return m;
  }
}
