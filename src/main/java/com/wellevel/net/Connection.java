/*
 * Wraps one socket for message traffic. The constructor uses object streams for PROTO_NORMAL and
 * data streams otherwise. start launches a thread that parses messages in a loop, and send writes
 * from any thread. The read thread answers a ping with a pong, drops pongs and passes every other
 * message to the listener with this connection's id. A read failure or a send IOException leads to
 * close, which reports onDisconnect once.
 */
package com.wellevel.net;

import com.wellevel.protocol.data.AppConstants.ProtocolVersion;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One open socket: reads messages on its own thread and hands them to the listener, answers a ping
 * with a pong, and reports the disconnect once.
 */
public class Connection {
  private static long nextId = 0;

  private ProtocolVersion protoVersion;
  private Socket socket;
  private NetListener listener;
  private Long id;
  private InputStream in;
  private OutputStream out;
  private boolean closed;

  public Connection(ProtocolVersion protoVersion, Socket socket, NetListener listener, boolean serverSide)
      throws IOException {
    this.protoVersion = protoVersion;
    this.socket = socket;
    this.listener = listener;
    // Locking on the class gives connections built at the same time distinct ids from the shared
    // counter.
    synchronized (Connection.class) {
      id = nextId++;
    }
    closed = false;
    switch (protoVersion) {
      case PROTO_NORMAL:
        // Each side writes its stream header before reading the other's, so neither blocks.
        ObjectOutputStream objOut = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        objOut.flush();
        out = objOut;
        in = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
        break;
      default:
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        break;
    }
  }

  public void start() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        readLoop();
      }
    }, "ANetThreadConnection" + id).start();
  }

  private void readLoop() {
    try {
      while (true) {
        NetMessage msg = new NetMessage(protoVersion, in);
        if (msg.isPing()) {
          // Pongs and sends lock the same stream, so two messages never interleave their bytes.
          synchronized (out) {
            msg.sendPong(protoVersion, out);
          }
        } else if (!msg.isPong()) {
          listener.onMessage(id, msg);
        }
      }
    } catch (Exception e) {
      // Any exception from parsing or from the listener ends the loop and the thread.
      close();
    }
  }

  public void send(NetMessage msg) {
    try {
      synchronized (out) {
        msg.write(protoVersion, out);
      }
    } catch (IOException e) {
      close();
    }
  }

  /**
   * Closes the socket; only the first call tells the listener.
   */
  private void close() {
    // The flag is tested and set under the lock, so if the read thread and a sender fail together,
    // only one reaches the listener.
    synchronized (this) {
      if (closed) {
        return;
      }
      closed = true;
    }
    try {
      socket.close();
    } catch (IOException ignored) {
    }
    listener.onDisconnect(this);
  }
}
