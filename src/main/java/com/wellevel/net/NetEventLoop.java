/*
 * Turns network callbacks into events handled on one dedicated thread. The constructor creates the
 * queue and starts the thread. That thread loops forever, taking events in arrival order and
 * passing each to the subclass's handleEvent. A RuntimeException from a handler is printed and the
 * loop continues with the next event.
 */
package com.wellevel.net;

public abstract class NetEventLoop implements NetListener {
  private EventQueue events;
  private Thread thread;

  public NetEventLoop() {
    events = new EventQueue();
    startThread();
  }

  public void postConnect(Connection connection) {
    events.put2(new ConnectEvent(connection));
  }

  @Override
  public void onMessage(Long connectionId, NetMessage msg) {
    events.put2(new MessageEvent(connectionId, msg));
  }

  @Override
  public void onDisconnect(Connection connection) {
    events.put2(new DisconnectEvent(connection));
  }

  private void startThread() {
    thread = new Thread(new Runnable() {
      @Override
      public void run() {
        while (true) {
          NetEvent event = events.take2();
          try {
            handleEvent(event);
          } catch (RuntimeException e) {
            e.printStackTrace();
          }
        }
      }
    }, "ANetThreadEvents");
    thread.start();
  }

  protected abstract void handleEvent(NetEvent event);
}
