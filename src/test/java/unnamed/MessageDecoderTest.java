package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** Server frames, written as the stand-in writes them, read by the decoder into the handler's methods. */
public class MessageDecoderTest {
    private final StringBuffer calls = new StringBuffer();
    private TimedRecord2[] buffs;

    private final DefaultMessageHandler handler = new DefaultMessageHandler() {
        public void onUserLoginRes(byte result, String message, String hint, String key) {
            calls.append("login ").append(result).append(message).append(hint).append(key);
        }

        public void onPlayerEnterRes(byte result, String message, TimedRecord2[] records, int x, int y, short[] path) {
            calls.append("enter ").append(result).append(x).append(',').append(y).append(',').append(path.length);
            buffs = records;
        }
    };

    private static HexCode frame(int code, int index, ByteArrayOutputStream body) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(12 + body.size());
        out.writeInt(code);
        out.writeInt(index);
        body.writeTo(out);
        HexCode msg = new HexCode();
        msg.data = bytes.toByteArray();
        msg.code = code;
        msg.index = index;
        return msg;
    }

    @Test
    public void repliesReachTheHandler() throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeByte(0);
        out.writeUTF("");
        out.writeUTF("t1");
        out.writeUTF("k");
        MessageDecoder.dispatch(frame(MessageCodes.USER_LOGIN_RES, 7, body), handler);
        assertEquals("login 0t1k", calls.toString());

        body.reset();
        calls.setLength(0);
        out.writeByte(0);
        out.writeUTF("ok");
        out.writeShort(1); // one buff: positive, permanent, title, description, stock, priority, icon, start, end
        out.writeBoolean(false);
        out.writeBoolean(true);
        out.writeUTF("Щит");
        out.writeUTF("b");
        out.writeInt(3);
        out.writeInt(1);
        out.writeInt(2);
        out.writeLong(10L);
        out.writeLong(20L);
        out.writeInt(100);
        out.writeInt(200);
        out.writeShort(0);
        MessageDecoder.dispatch(frame(MessageCodes.PLAYER_ENTER_RES, 8, body), handler);
        assertEquals("enter 0100,200,0", calls.toString());
        assertEquals(1, buffs.length);
        assertTrue(buffs[0].isPermanent());
        assertEquals("Щит", buffs[0].getTitle());
        assertEquals(3, buffs[0].getStock());
        assertEquals(20L, buffs[0].getEndTime());
    }

    @Test
    public void truncatedOrMislabelledFramesAreRefused() throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeByte(0);
        out.writeUTF("");
        out.writeUTF("t1"); // the key is missing
        try {
            MessageDecoder.dispatch(frame(MessageCodes.USER_LOGIN_RES, 7, body), handler);
            fail("short body accepted");
        } catch (NetworkException expected) {
        }
        out.writeUTF("k");
        HexCode msg = frame(MessageCodes.USER_LOGIN_RES, 7, body);
        msg.data[3]++; // length field no longer the frame's length
        try {
            MessageDecoder.dispatch(msg, handler);
            fail("bad length accepted");
        } catch (NetworkException expected) {
        }
        assertEquals("", calls.toString());
    }
}
