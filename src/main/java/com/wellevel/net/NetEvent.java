/*
 * Base of queued network events, tagging each with its connect, message or disconnect type.
 */
package com.wellevel.net;

public abstract class NetEvent {
  public enum EventType {
    CONNECT, MESSAGE, DISCONNECT
  }

  private EventType type;

  public NetEvent(EventType type) {
    this.type = type;
  }

  public EventType getType() {
    return type;
  }
}
