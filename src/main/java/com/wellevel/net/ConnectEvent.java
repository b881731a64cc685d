/*
 * Queued event marking a new connection, which it stores without exposing.
 */
package com.wellevel.net;

public class ConnectEvent extends NetEvent {
  @SuppressWarnings("unused")
  private Connection connection;

  public ConnectEvent(Connection connection) {
    super(EventType.CONNECT);

    this.connection = connection;
  }
}
