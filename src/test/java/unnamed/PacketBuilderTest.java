package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

/** A request as the server reads it: length, code and index in the header, then the builder's arguments in order. */
public class PacketBuilderTest {
    private static DataInputStream open(HexCode msg) throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(msg.data));
        assertEquals(msg.data.length, in.readInt());
        assertEquals(msg.code, in.readInt());
        assertEquals(msg.index, in.readInt());
        return in;
    }

    @Test
    public void createPlayerReadsBackFieldByField() throws Exception {
        HexCode msg = PacketBuilder.buildBytesFlags("Имя", (byte) 1, (byte) 3, (byte) 2, true, -1L);
        assertEquals(MessageCodes.CREATE_PLAYER, msg.code);
        assertTrue(msg.index > 0);
        DataInputStream in = open(msg);
        assertEquals("Имя", in.readUTF());
        assertEquals(1, in.readByte());
        assertEquals(3, in.readByte());
        assertEquals(2, in.readByte());
        assertTrue(in.readBoolean());
        assertEquals(-1L, in.readLong());
        assertEquals(0, in.available());
    }

    @Test
    public void arraysAndFixedCodes() throws Exception {
        HexCode list = PacketBuilder.buildFourStrings("dev", "acc", "pw", "hint");
        assertEquals(0xF003, list.code);
        assertEquals(19, PacketBuilder.buildTwoStrings("acc", "hint").code);
        assertTrue(PacketBuilder.buildTwoStrings("acc", "hint").index != list.index);

        DataInputStream in = open(PacketBuilder.buildShortArray((byte) 7, new short[] {5, -2}));
        assertEquals(7, in.readByte());
        assertEquals(2, in.readUnsignedShort());
        assertEquals(5, in.readShort());
        assertEquals(-2, in.readShort());
        assertEquals(0, in.available());

        // NetworkClient stamps the clock over the 8 bytes after the header of code 192
        in = open(PacketBuilder.heartbeatRequest(123L, (short) 4));
        assertEquals(192, IoUtils.bytesToLong(PacketBuilder.heartbeatRequest(0L, (short) 0).data, 4, 4));
        assertEquals(123L, in.readLong());
        assertEquals(4, in.readShort());
    }
}
