/*
 * Decodes a hand-built protobuf message field by field: it reads a varint, a string and a nested
 * message through a sub-stream, skips a fixed32 and reads bytes, with 0 marking the end of each
 * stream.
 */
package net.norvonex.protobuf.javame.input;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PBDInputStreamTest {

    @Test
    public void readsAHandEncodedMessage() throws Exception {
        // Each tag byte is the field number shifted left 3 plus the wire type, e.g. 0x1A = 3 << 3
        // | 2; varint 0xAC 0x02 is 44 + 2 × 128 = 300.
        byte[] msg = {
                0x08, (byte) 0xAC, 0x02,          // 1: varint 300
                0x12, 0x02, 'h', 'i',             // 2: string "hi"
                0x1A, 0x02, 0x08, 0x07,           // 3: message { 1: varint 7 }
                0x25, 1, 2, 3, 4,                 // 4: fixed32, skipped
                0x2A, 0x01, (byte) 0xFF };        // 5: bytes FF
        PBDInputStream in = new PBDInputStream(msg);
        assertEquals(1, in.getNextFieldNumber());
        assertEquals(300, in.readInt());
        assertEquals(2, in.getNextFieldNumber());
        assertEquals("hi", in.readString());
        assertEquals(3, in.getNextFieldNumber());
        PBDInputStream sub = in.subStream();
        assertEquals(1, sub.getNextFieldNumber());
        assertEquals(7, sub.readInt());
        assertEquals(0, sub.getNextFieldNumber());
        assertEquals(4, in.getNextFieldNumber());
        in.skipUnknownField();
        assertEquals(5, in.getNextFieldNumber());
        assertArrayEquals(new byte[] { (byte) 0xFF }, in.readByteString(5).toByteArray());
        assertEquals(0, in.getNextFieldNumber());
    }
}
