package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The body encoding of the client's protocol, as unnamed.MessageCodes describes it: big-endian
 * numbers, strings as DataOutput.writeUTF writes them, arrays as a u16 count then the elements,
 * tagged values as a tag byte then the value. In reads a request body field by field; Out builds
 * a reply or a push and wraps it in a frame (u32 length of the whole frame, u32 code, u32 index).
 */
public final class Wire {
    /** Frames longer than this are refused on both sides (the client's NetworkClient limit). */
    public static final int MAX_FRAME = 65536;
    public static final int HEADER = 12;

    private Wire() {
    }

    /** A struct that a reply carries, written field by field (e.g. a Pursuit from a Role). */
    public interface Struct {
        void write(Out out);
    }

    /** Reads a request body in the order of its PacketBuilder arguments. */
    public static final class In {
        private final DataInputStream in;

        public In(byte[] data, int offset, int length) {
            this.in = new DataInputStream(new ByteArrayInputStream(data, offset, length));
        }

        public byte readByte() throws IOException {
            return this.in.readByte();
        }

        public boolean readBoolean() throws IOException {
            return this.in.readBoolean();
        }

        public short readShort() throws IOException {
            return this.in.readShort();
        }

        public int readInt() throws IOException {
            return this.in.readInt();
        }

        public long readLong() throws IOException {
            return this.in.readLong();
        }

        public String readUTF() throws IOException {
            return this.in.readUTF();
        }

        public byte[] readBytes() throws IOException {
            byte[] values = new byte[this.in.readUnsignedShort()];
            this.in.readFully(values);
            return values;
        }

        public short[] readShorts() throws IOException {
            short[] values = new short[this.in.readUnsignedShort()];
            for (int i = 0; i < values.length; i++) {
                values[i] = this.in.readShort();
            }
            return values;
        }

        public int[] readInts() throws IOException {
            int[] values = new int[this.in.readUnsignedShort()];
            for (int i = 0; i < values.length; i++) {
                values[i] = this.in.readInt();
            }
            return values;
        }

        public long[] readLongs() throws IOException {
            long[] values = new long[this.in.readUnsignedShort()];
            for (int i = 0; i < values.length; i++) {
                values[i] = this.in.readLong();
            }
            return values;
        }

        public String[] readStrings() throws IOException {
            String[] values = new String[this.in.readUnsignedShort()];
            for (int i = 0; i < values.length; i++) {
                values[i] = this.in.readUTF();
            }
            return values;
        }

        /** Back to the body's first byte: each handler of a code reads the body from its start. */
        public void rewind() throws IOException {
            this.in.reset();
        }

        /** Bytes not read yet. */
        public int remaining() throws IOException {
            return this.in.available();
        }
    }

    /** Writes a body in the order of the DefaultMessageHandler method's parameters. */
    public static final class Out {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final DataOutputStream out = new DataOutputStream(this.bytes);

        public Out() {
            // room for the header, filled in by frame()
            this.bytes.write(new byte[HEADER], 0, HEADER);
        }

        public Out putByte(int value) {
            this.bytes.write(value);
            return this;
        }

        public Out putBoolean(boolean value) {
            this.bytes.write(value ? 1 : 0);
            return this;
        }

        public Out putShort(int value) {
            try {
                this.out.writeShort(value);
            } catch (IOException e) {
                throw new IllegalStateException(e.toString());
            }
            return this;
        }

        public Out putInt(int value) {
            try {
                this.out.writeInt(value);
            } catch (IOException e) {
                throw new IllegalStateException(e.toString());
            }
            return this;
        }

        public Out putLong(long value) {
            try {
                this.out.writeLong(value);
            } catch (IOException e) {
                throw new IllegalStateException(e.toString());
            }
            return this;
        }

        public Out putUTF(String value) {
            try {
                this.out.writeUTF(value == null ? "" : value);
            } catch (IOException e) {
                throw new IllegalStateException(e.toString());
            }
            return this;
        }

        /** The u16 count in front of an array. */
        public Out putCount(int count) {
            if (count < 0 || count > 0xFFFF) {
                throw new IllegalArgumentException("array of " + count);
            }
            return this.putShort(count);
        }

        public Out putBytes(byte[] values) {
            this.putCount(values.length);
            this.bytes.write(values, 0, values.length);
            return this;
        }

        public Out putBooleans(boolean[] values) {
            this.putCount(values.length);
            for (int i = 0; i < values.length; i++) {
                this.putBoolean(values[i]);
            }
            return this;
        }

        public Out putShorts(short[] values) {
            this.putCount(values.length);
            for (int i = 0; i < values.length; i++) {
                this.putShort(values[i]);
            }
            return this;
        }

        public Out putInts(int[] values) {
            this.putCount(values.length);
            for (int i = 0; i < values.length; i++) {
                this.putInt(values[i]);
            }
            return this;
        }

        public Out putLongs(long[] values) {
            this.putCount(values.length);
            for (int i = 0; i < values.length; i++) {
                this.putLong(values[i]);
            }
            return this;
        }

        public Out putStrings(String[] values) {
            this.putCount(values.length);
            for (int i = 0; i < values.length; i++) {
                this.putUTF(values[i]);
            }
            return this;
        }

        public Out putStruct(Struct value) {
            value.write(this);
            return this;
        }

        /** An array of structs, from a Vector of Wire.Struct. */
        public Out putStructs(Vector values) {
            this.putCount(values.size());
            for (int i = 0; i < values.size(); i++) {
                ((Struct) values.elementAt(i)).write(this);
            }
            return this;
        }

        /** A tagged value: 1 Byte, 2 Short, 3 Integer, 4 Long, 5 Boolean, 6 String, 7 byte[]. */
        public Out putTagged(Object value) {
            if (value instanceof Byte) {
                return this.putByte(1).putByte(((Byte) value).byteValue());
            } else if (value instanceof Short) {
                return this.putByte(2).putShort(((Short) value).shortValue());
            } else if (value instanceof Integer) {
                return this.putByte(3).putInt(((Integer) value).intValue());
            } else if (value instanceof Long) {
                return this.putByte(4).putLong(((Long) value).longValue());
            } else if (value instanceof Boolean) {
                return this.putByte(5).putBoolean(((Boolean) value).booleanValue());
            } else if (value instanceof String) {
                return this.putByte(6).putUTF((String) value);
            } else if (value instanceof byte[]) {
                return this.putByte(7).putBytes((byte[]) value);
            }
            throw new IllegalArgumentException("no tag for " + value);
        }

        /** (key, tagged value) pairs with their u16 count, from keys and values of the same length. */
        public Out putKeyedValues(byte[] keys, Object[] values) {
            this.putCount(keys.length);
            for (int i = 0; i < keys.length; i++) {
                this.putByte(keys[i]).putTagged(values[i]);
            }
            return this;
        }

        /** The whole frame with this body. */
        public byte[] frame(int code, int index) {
            byte[] data = this.bytes.toByteArray();
            if (data.length > MAX_FRAME) {
                throw new IllegalStateException("frame of " + data.length + " bytes, code 0x" + Integer.toHexString(code));
            }
            setInt(data, 0, data.length);
            setInt(data, 4, code);
            setInt(data, 8, index);
            return data;
        }
    }

    static void setInt(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >>> 24);
        data[offset + 1] = (byte) (value >>> 16);
        data[offset + 2] = (byte) (value >>> 8);
        data[offset + 3] = (byte) value;
    }

    static int getInt(byte[] data, int offset) {
        return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16 | (data[offset + 2] & 0xFF) << 8 | data[offset + 3] & 0xFF;
    }
}
