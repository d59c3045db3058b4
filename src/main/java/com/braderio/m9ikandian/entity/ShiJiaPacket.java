/*
 * Parses a framed binary packet. decode reads ints and length-prefixed fields from a byte array
 * into instance fields. check accepts a packet only when decoding succeeds and the start tag, end
 * tag and version match the constants. getBody then returns the payload from the last decode.
 */
package com.braderio.m9ikandian.entity;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ShiJiaPacket {

    private static final String TAG = "ShiJiaPacket";

    public static final String SENDER_FILTER = "com.ysten.istouch.client.screenmoving.application.MainApplication";
    public static final String SERVER = "com.ysten.istouch.server.service.NetworkService";

    public static final int START_TAG = 0xabcdefff;
    public static final int END_TAG = 0xfffedcba;
    public static final int NUMBER = 0xfffedcba;
    public static final int CRC = 0;
    public static final int VERSION = 1;

    private int startTag;
    private int endTag;
    private int number;
    private int version;
    private int crc;

    private String src;
    private String dst;
    private byte[] body;

    @Override
    public String toString() {
        return "ShiJiaPacket{" +
                "startTag=" + startTag +
                ", version=" + version +
                ", crc=" + crc +
                ", endTag=" + endTag +
                ", number=" + number +
                ", body='" + (body == null ? "" : new String(body)) + '\'' +
                '}';
    }

    public void encode() {

    }

    /**
     * Layout, with all ints big-endian as ByteBuffer reads by default: startTag, version, crc,
     * number, then src length and bytes, dst length and bytes, body length and bytes, and endTag.
     * With empty src, dst and body, the packet is 32 bytes: a 16-byte header, three 4-byte lengths
     * and a 4-byte end tag.
     */
    public boolean decode(byte[] pack) {
        try {
            ByteBuffer buffer = ByteBuffer.wrap(pack);
            startTag = buffer.getInt();
            version = buffer.getInt();
            crc = buffer.getInt();
            number = buffer.getInt();
            int srcLength = buffer.getInt();
            // Rejects a length that is negative or longer than what remains, before any bytes are
            // read.
            if (srcLength < 0 || srcLength > buffer.remaining()) {
                return false;
            }
            // Reads straight from the backing array at the current position and then moves the
            // position past those bytes; the strings use the platform default charset.
            src = new String(buffer.array(), buffer.position(), srcLength);
            ((Buffer) buffer).position(buffer.position() + srcLength);
            int dstLength = buffer.getInt();
            if (dstLength < 0 || dstLength > buffer.remaining()) {
                return false;
            }
            dst = new String(buffer.array(), buffer.position(), dstLength);
            ((Buffer) buffer).position(buffer.position() + dstLength);
            int bodyLength = buffer.getInt();
            if (bodyLength > buffer.remaining()) {
                return false;
            }
            // Only a positive length fills body; otherwise body keeps whatever an earlier decode
            // left there.
            if (bodyLength > 0) {
                body = new byte[bodyLength];
                System.arraycopy(buffer.array(), buffer.position(), body, 0, bodyLength);
                ((Buffer) buffer).position(buffer.position() + bodyLength);
            }
            // Input too short for any int throws, and the catch turns that into false.
            endTag = buffer.getInt();
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Decoding runs first, so the tag and version fields compared here come from this pack.
     */
    public boolean check(byte[] pack) {
        return decode(pack) && startTag == START_TAG && endTag == END_TAG && version == VERSION;
    }

    public byte[] getBody() {
        return body;
    }
}
