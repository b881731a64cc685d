/*
 * Unbounded blocking FIFO of network events, handed from producer threads to the event-loop
 * thread. put2 and take2 hide interruption. Each prints a message, sleeps 10 ms and retries by
 * calling itself, so callers never receive InterruptedException and take2 returns only once an
 * event is available.
 */
package com.wellevel.net;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * <code>EventQueue</code> is a thread safe queue
 */
public class EventQueue {
  private BlockingQueue<NetEvent> queue;

  public EventQueue() {
    queue = new LinkedBlockingQueue<NetEvent>();
  }

  public void put2(NetEvent netEvent) {
    try {
      queue.put(netEvent);
    } catch (InterruptedException ie) {
      System.out.println("public void put(NetEvent netEvent) error");
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
      }

      put2(netEvent);
    }
  }

  public NetEvent take2() {
    NetEvent netEvent;
    try {
      netEvent = queue.take();
    } catch (InterruptedException ie) {
      System.out.println("public NetEvent take() error");
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
      }

      netEvent = take2();
    }
    return netEvent;
  }
}
