/*
 * Client side of the link. It connects a socket for the chosen protocol, wraps it in a Connection
 * given this client, and sends messages over it.
 */
package com.wellevel.net;

import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.ProtocolVersion;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public abstract class TcpClient extends NetEventLoop {
  private Connection connection;

  private static final Integer CONNECT_TIMEOUT_MS = 5000;

  public TcpClient() {
    connection = null;
  }

  public Boolean connect(ProtocolVersion protoVersion, String address) {
    Boolean result = false;
    Integer requestCode;
    Boolean noDelay = null;
    // The protocol version picks the port constant and the delay flag. An unrecognised version
    // leaves the port null, so unboxing it throws and connect returns false.
    switch (protoVersion) {
      case PROTO_3G:
        requestCode = AppConstants.requestCodeA;
        noDelay = false;
        break;
      case PROTO_NORMAL:
        requestCode = AppConstants.requestCodeB;
        noDelay = true;
        break;
      case PROTO_V3:
        requestCode = AppConstants.requestCodeC;
        noDelay = true;
        break;
      default:
        requestCode = null;
    }

    try {
      InetSocketAddress sockaddr = new InetSocketAddress(address, requestCode);
      Socket socket = new Socket();
      int timeoutMs = CONNECT_TIMEOUT_MS;
      // The flag is inverted here, so PROTO_3G runs with TCP_NODELAY on and the other two with it
      // off.
      socket.setTcpNoDelay(!noDelay);
      socket.setPerformancePreferences(0, 2, 1);
      socket.connect(sockaddr, timeoutMs);
      connection = new Connection(protoVersion, socket, this, false);

      // The CONNECT event is queued before the connection is started.
      postConnect(connection);
      connection.start();
      result = true;
    } catch (SocketTimeoutException ste) {
      result = false;
    } catch (IOException ioe) {
      result = false;
    } catch (Exception e) {
      result = false;
    }
    return result;
  }

  public void send(NetMessage msg) {
    assert connection != null;
    connection.send(msg);
  }
}
