/*
 * Queued event marking a lost connection; the connection is stored but never exposed.
 */
package com.wellevel.net;

public class DisconnectEvent extends NetEvent {
  @SuppressWarnings("unused")
  private Connection connection;

  public DisconnectEvent(Connection connection) {
    super(EventType.DISCONNECT);

    this.connection = connection;
  }
}
