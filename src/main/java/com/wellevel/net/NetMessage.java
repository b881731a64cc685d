/*
 * Carries one message as an ordered list of values: typed write methods append them and the
 * matching read methods consume them from the front, in the same order. Most values are preceded
 * by a null flag, Integer 0 for null and 1 for present. The message type that the type constructor
 * writes first is popped again whenever a message is read from a stream. Messages travel either in
 * a salted, tagged binary form (PROTO_3G, PROTO_V3) or as a filtered serialized Vector
 * (PROTO_NORMAL), and the negative control values PING and PONG replace the body for keep-alive
 * messages. Stream access is synchronized on the stream so that whole messages are read or written
 * by one thread at a time.
 */
package com.wellevel.net;

import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.data.AppConstants.ProtocolVersion;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.SocketException;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

public class NetMessage {
  /**
   * Pending values; readers remove from index 0, so every read changes the message.
   */
  private Vector<Serializable> values;
  private boolean ping, pong;
  /**
   * Message type, recovered from the head of the values when a message is read from a stream.
   */
  private GameType connection;
  /**
   * Negative, so a control header never collides with a binary salt, which is always 40 to 89.
   */
  public static final Integer PING = -1;
  public static final Integer PONG = -2;
  /**
   * Admits only the Vector container, the boxed numbers, Character and String in serialized input;
   * the trailing !* rejects every other class.
   */
  private static final ObjectInputFilter SERIALIZED_FILTER = ObjectInputFilter.Config.createFilter(
      "java.util.Vector;java.lang.Object;java.lang.Number;java.lang.Integer;java.lang.Long;"
          + "java.lang.Double;java.lang.Character;java.lang.String;!*");

  /**
   * Current time in milliseconds modulo a, giving 0 to a-1 for any positive a.
   */
  private int randomBelow(int a) {
    return (int) (new Date().getTime() % a);
  }

  /**
   * Salt lies in 40..89; the binary writer adds it to every type tag.
   */
  private int nextSalt() {
    return randomBelow(50) + 40;
  }

  private int sum(int a, int b) {
    return a + b;
  }

  /**
   * Returns b modulo a, not a modulo b; readBinary passes the salt first and the tag second.
   */
  private int remainder(int a, int b) {
    return b % a;
  }

  @SuppressWarnings("unchecked")
  private void readBinary(DataInputStream in)
      throws IOException, SocketException, ProtocolException, ClosedStreamException, TooBigException {
    // A header below zero is a control value: -1 sets ping, -2 sets pong, and any other negative
    // sets neither and leaves values unset.
    Integer m = in.readInt();

    if (m < 0) {
      ping = m.equals(PING);
      pong = m.equals(PONG);
    } else {
      ping = false;
      pong = false;

      // A non-negative header is the salt, followed by the number of tagged values.
      int msize = in.readInt();

      values = new Vector<Serializable>();
      for (int i = 0; i < msize; i++) {
        byte type = in.readByte();
        Object p;
        // Each tag is the salt plus a type code 0..7, and since the salt is at least 40 the
        // remainder recovers the code: with salt 57, a tag of 59 gives 59 % 57 = 2, a long. Codes
        // 0 and 1 carry no payload and yield Integer 0 or 1.
        switch (remainder(m, type)) {
          case 0:
            p = (int) 0;
            break;
          case 1:
            p = (int) 1;
            break;
          case 2:
            p = (Long) in.readLong();
            break;
          case 3:
            p = (Integer) in.readInt();
            break;
          case 4:
            String str;
            p = str = in.readUTF();
            // The check runs after the whole string has been read; more than 50000 characters
            // rejects the message.
            if (str.length() > 50000) {
              throw new TooBigException("string too big");
            }
            break;
          case 5:
            p = (Character) in.readChar();
            break;
          case 6:
            int size = in.readInt();
            // The length is capped at 10 MiB before the array is allocated.
            if (size > 10 * 1024 * 1024) {
              throw new TooBigException("byte array too big");
            }
            byte[] bytes = new byte[size];
            p = bytes;
            int got = 0;
            // read may return fewer bytes than asked, so this loops until size bytes have arrived,
            // pausing 100 ms between partial reads; -1 means the stream ended.
            while (got < size) {
              int b = in.read(bytes, got, size - got);
              if (b < 0) {
                throw new ClosedStreamException("closed stream while reading binary data");
              }
              got += b;
              if (got < size) {
                try {
                  Thread.sleep(100);
                } catch (InterruptedException e) {
                }
              }
            }
            break;
          case 7:
            p = (Double) in.readDouble();
            break;
          default:
            throw new ProtocolException("unhandled type in NetProtocolBinary: type=" + type + " m=" + m);
        }
        ((Vector) values).add(p);
      }

      // Pops the type that the GameType constructor writes first, so afterwards values holds only
      // the payload.
      connection = readEnum(GameType.class);
    }
  }

  @SuppressWarnings("unchecked")
  private void readSerialized(ObjectInputStream in)
      throws IOException, SocketException, ProtocolException, ClosedStreamException, TooBigException,
      ClassNotFoundException {

    ping = false;
    pong = false;

    // The filter is installed only when the stream has none, since setting a second filter on an
    // ObjectInputStream throws IllegalStateException.
    if (in.getObjectInputFilter() == null) {
      in.setObjectInputFilter(SERIALIZED_FILTER);
    }

    Object obj = in.readObject();

    // A bare Integer is valid only as PING or PONG. Any other Integer, or an object that is
    // neither an Integer nor a Vector, is a protocol error.
    if (obj instanceof Integer) {
      Integer m = (Integer) obj;
      if (m.equals(PING)) {
        ping = true;
      } else if (m.equals(PONG)) {
        pong = true;
      } else {
        throw new ProtocolException("pingpong");
      }
    } else if (obj instanceof Vector) {
      Vector<Serializable> v = (Vector<Serializable>) obj;
      values = v;

      connection = readEnum(GameType.class);
    } else {
      throw new ProtocolException("proto normal");
    }
  }

  /**
   * The stream must be a DataInputStream for PROTO_3G and PROTO_V3 and an ObjectInputStream for
   * PROTO_NORMAL, or the cast throws ClassCastException.
   */
  public NetMessage(ProtocolVersion protoVersion, InputStream in) throws IOException, SocketException, ProtocolException,
      ClosedStreamException, TooBigException, ClassNotFoundException {
    // Locking the stream keeps a whole message read by a single thread.
    synchronized (in) {
      switch (protoVersion) {
        case PROTO_3G:
        case PROTO_V3:
          readBinary((DataInputStream) in);
          break;
        case PROTO_NORMAL:
          readSerialized((ObjectInputStream) in);
          break;
      }
    }
  }

  /**
   * Starts an outgoing message whose first entries are the type, written as a null flag plus
   * ordinal so the reading constructor can pop it; a null type writes only the 0 flag.
   */
  public NetMessage(GameType msgType) {
    ping = false;
    pong = false;

    values = new Vector<Serializable>();

    connection = msgType;

    writeEnum(msgType);
  }

  /**
   * Control message with no values and no type; ping or pong is set by comparing the argument with
   * the constants.
   */
  public NetMessage(Integer m) {
    ping = m.equals(PING);
    pong = m.equals(PONG);

    values = null;

    connection = null;
  }

  /**
   * Shares the same values Vector rather than copying it, so reads from either message consume
   * entries for both.
   */
  public NetMessage(NetMessage msg) {
    ping = msg.ping;
    pong = msg.pong;
    connection = msg.connection;
    values = msg.values;
  }

  /**
   * A null stream is skipped silently. The binary form is just the four-byte header and the
   * serialized form the boxed Integer.
   */
  private void writeControl(ProtocolVersion protoVersion, OutputStream out, Integer m) throws IOException {
    if (out != null) {
      synchronized (out) {
        switch (protoVersion) {
          case PROTO_3G:
          case PROTO_V3:
            DataOutputStream binOut = (DataOutputStream) out;
            binOut.writeInt(m);
            binOut.flush();
            break;
          case PROTO_NORMAL:
            ObjectOutputStream serOut = (ObjectOutputStream) out;
            // reset clears the stream's back-reference table, so each write sends the object in
            // full instead of a handle to an earlier one.
            serOut.reset();
            serOut.writeObject(m);
            serOut.flush();
            break;
        }
      }
    }
  }

  public void sendPing(ProtocolVersion protoVersion, OutputStream out) throws IOException {
    writeControl(protoVersion, out, PING);
  }

  public void sendPong(ProtocolVersion protoVersion, OutputStream out) throws IOException {
    writeControl(protoVersion, out, PONG);
  }

  /**
   * Writes the salt, the value count, then for each value a tag byte of salt plus type code
   * followed by its payload; with salt 57 a Long becomes tag 59 and eight bytes.
   */
  private void writeBinary(DataOutputStream out) throws IOException {
    int m = nextSalt();
    out.writeInt(m);
    out.writeInt(values.size());
    for (Object p : values) {
      // Checked before the Integer branch, so any Integer 0 or 1, whether a null flag or a real
      // value, goes out as a payload-free tag and is read back as the same Integer.
      if (p.equals(0)) { /* empty/null */
        out.writeByte(sum(m, 0));
      } else if (p.equals(1)) { /* empty/non-null */
        out.writeByte(sum(m, 1));
      } else if (p instanceof Integer) {
        out.writeByte(sum(m, 3));
        out.writeInt((Integer) p);
      } else if (p instanceof String) {
        out.writeByte(sum(m, 4));
        out.writeUTF((String) p);
      } else if (p instanceof Long) {
        out.writeByte(sum(m, 2));
        out.writeLong((Long) p);
      } else if (p instanceof Double) {
        out.writeByte(sum(m, 7));
        out.writeDouble((Double) p);
      } else if (p instanceof Character) {
        out.writeByte(sum(m, 5));
        out.writeChar((Character) p);
      } else if (p instanceof byte[]) {
        out.writeByte(sum(m, 6));
        byte[] bytes = (byte[]) p;
        out.writeInt(bytes.length);
        out.write(bytes);
      } else {
        // Types other than the eight handled above, Boolean among them, abort the write with a
        // RuntimeException.
        throw new RuntimeException("unhandled type in sendMsg:" + p);
      }
    }
    out.flush();
  }

  private void writeSerialized(ObjectOutputStream out) throws IOException {
    // A Vector changed since an earlier write on this stream is sent with its current contents
    // rather than as a back reference.
    out.reset();
    out.writeObject(values);
    out.flush();
  }

  /**
   * A null stream is ignored; the stream class must match the protocol, as in the reading
   * constructor.
   */
  public void write(ProtocolVersion protoVersion, OutputStream out) throws IOException {
    if (out != null) {
      synchronized (out) {
        switch (protoVersion) {
          case PROTO_3G:
          case PROTO_V3:
            writeBinary((DataOutputStream) out);
            break;
          case PROTO_NORMAL:
            writeSerialized((ObjectOutputStream) out);
            break;
        }
      }
    }
  }

  public boolean isPing() {
    return ping;
  }

  public boolean isPong() {
    return pong;
  }

  public GameType getConnection() {
    return connection;
  }

  /**
   * Appends Integer 0 for null or 1 otherwise, and returns true for null so callers skip writing a
   * payload.
   */
  public Boolean writeNullFlag(Object o) {
    if (o == null) {
      values.add(0);
      return true;
    } else {
      values.add(1);
      return false;
    }
  }

  /**
   * Pops the front entry and reports whether it is the null marker 0. An empty list also counts as
   * null, so reading past the end yields nulls rather than errors.
   */
  public Boolean readNullFlag() {
    if (values.size() == 0) {
      return true;
    } else {
      Object o = values.get(0);
      values.remove(0);
      return o.equals(0);
    }
  }

  private void writeValue(Serializable value) {
    if (!writeNullFlag(value)) {
      values.add(value);
    }
  }

  @SuppressWarnings("unchecked")
  private <T extends Object> T popValue() {
    T value = null;

    if (!readNullFlag()) {
      if (values.size() != 0) {
        value = (T) values.get(0);
        values.remove(0);
      }
    }

    return value;
  }

  public void writeLong(Long value) {
    writeValue(value);
  }

  public Long readLong() {
    Long value = null;
    try {
      // A non-Long entry yields null; it has already been consumed, so later reads continue after
      // it.
      value = (Long) popValue();
    } catch (ClassCastException e) {
      value = null;
    }
    return value;
  }

  public void writeInt(Integer value) {
    writeValue(value);
  }

  public Integer readInt() {
    Integer value = null;
    try {
      value = (Integer) popValue();
    } catch (ClassCastException e) {
      /**
       * this means we tried to cast the thing to an integer and the actual thing wasn't an integer
       */
      value = null;
    }
    return value;
  }

  public void writeDouble(Double value) {
    writeValue(value);
  }

  public Double readDouble() {
    Double value = null;
    try {
      value = (Double) popValue();
    } catch (ClassCastException e) {
      value = null;
    }
    return value;
  }

  public void writeString(String value) {
    writeValue(value);
  }

  public String readString() {
    String value = null;
    try {
      value = (String) popValue();
    } catch (ClassCastException e) {
      value = null;
    }
    return value;
  }

  /**
   * An enum takes three entries, its own flag then writeInt's flag and the ordinal, so ordinal 2
   * becomes 1, 1, 2.
   */
  public <E extends Enum<E>> void writeEnum(E value) {
    if (!writeNullFlag(value)) {
      writeInt(value.ordinal());
    }
  }

  public <E extends Enum<E>> E readEnum(Class<E> enumclass) {
    E result;

    if (readNullFlag()) {
      result = null;
    } else {
      Integer n;
      try {
        n = readInt();
      } catch (ClassCastException e) {
        return null;
      }

      // An ordinal outside the constants, or a missing int, yields null rather than an exception.
      if (n != null && (n < 0 || n >= enumclass.getEnumConstants().length)) {
        result = null;
      } else {
        result = n == null ? null : (E) enumclass.getEnumConstants()[(int) (n)];
      }
    }

    return result;
  }

  public void writeBytes(byte[] value) {
    writeValue(value);
  }

  public byte[] readBytes() {
    // Unlike the other readers this catches no ClassCastException, so a non-array entry throws at
    // the caller.
    return popValue();
  }

  public void writeBoolean(Boolean value) {
    if (!writeNullFlag(value)) {
      // Stored as int 1 or 0 after its own flag, so true becomes 1, 1, 1.
      writeInt(value ? 1 : 0);
    }
  }

  public Boolean readBoolean() {
    Boolean result;

    if (readNullFlag()) {
      result = null;
    } else {
      Integer i = readInt();
      // Any int other than 1, or no int at all, reads as false rather than null.
      result = i != null && i.equals(1);
    }

    return result;
  }

  public void writeDate(Date date) {
    if (!writeNullFlag(date)) {
      // Stored as epoch milliseconds through writeLong.
      writeLong(date.getTime());
    }
  }

  public Date readDate() {
    Date result = null;
    if (!readNullFlag()) {
      Long time = readLong();
      if (time != null) {
        result = new Date(time);
      }
    }
    return result;
  }

  protected interface ValueWriter<T> {
    public void write(T value);
  }

  /**
   * The layout is a flag, the size as an int, then each item in iteration order through writer;
   * writeIntegers of 5 and 7 yields 1, 1, 2, 1, 5, 1, 7.
   */
  public <T> void writeCollection(Collection<T> coll, ValueWriter<T> writer) {
    if (!writeNullFlag(coll)) {
      writeInt(coll.size());
      for (T item : coll) {
        writer.write(item);
      }
    }
  }

  protected interface ValueReader<T> {
    public T read();
  }

  public <T> Collection<T> readCollection(ValueReader<T> reader) {
    Vector<T> result = null;

    if (!readNullFlag()) {
      result = new Vector<T>();
      // A missing count turns the whole result into null. Otherwise the reader is called exactly
      // count times, so it must consume what the matching writer produced.
      Integer n = readInt();
      if (n != null) {
        for (int i = 0; i < n; i++) {
          result.add(reader.read());
        }
      } else {
        result = null;
      }
    }

    return result;
  }

  public Collection<String> readStrings() {
    return readCollection(new ValueReader<String>() {
      public String read() {
        return readString();
      }
    });
  }

  public void writeIntegers(Collection<Integer> ints) {
    writeCollection(ints, new ValueWriter<Integer>() {
      public void write(Integer value) {
        writeInt(value);
      }
    });
  }

  public Collection<Integer> readIntegers() {
    return readCollection(new ValueReader<Integer>() {
      public Integer read() {
        return readInt();
      }
    });
  }

  public <E extends Enum<E>> void writeEnums(Collection<E> enums) {
    writeCollection(enums, new ValueWriter<E>() {
      public void write(E value) {
        writeEnum(value);
      }
    });
  }

  public <E extends Enum<E>> Collection<E> readEnums(Class<E> enums) {
    return readCollection(new ValueReader<E>() {
      public E read() {
        return readEnum(enums);
      }
    });
  }

  /**
   * Thrown by readBinary when a string or byte array exceeds its size cap.
   */
  public static class TooBigException extends Exception {
    public TooBigException(String error) {
      super(error);
    }
  }

  /**
   * Thrown when the stream ends in the middle of a byte array.
   */
  public static class ClosedStreamException extends Exception {
    public ClosedStreamException(String error) {
      super(error);
    }
  }

  /**
   * Thrown for an unknown binary tag or an unexpected serialized object.
   */
  public static class ProtocolException extends Exception {
    public ProtocolException(String error) {
      super(error);
    }
  }
}
