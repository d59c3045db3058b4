/*
 * Decodes protocol-buffer-style wire data from a wrapped stream: varints, little-endian fixed 32
 * and 64 bit values, and length-prefixed bytes and UTF-8 strings. A caller loops on readField or
 * getNextFieldNumber, which stores the tag in previousTag and returns its field number, or 0 at
 * end of stream. The caller then reads the matching typed value, or skips it with
 * skipUnknownField, which needs that stored tag. Overloads taking a field number ignore it, and
 * subStream wraps the underlying stream for a nested length-prefixed message.
 */
package net.norvonex.protobuf.javame.input;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.norvonex.protobuf.javame.ByteString;
import net.norvonex.protobuf.javame.original.WireFormat;

/**
 * 自定义消息拆包
 */
public class PBDInputStream extends FilterInputStream {

    /**
     * Length-delimited values above this size are read in pieces of this size.
     */
    private static final int READ_CHUNK_SIZE = 4096;

    /**
     * Set only by readField; skipUnknownField reads its wire type.
     */
    private int previousTag = 0;

    public PBDInputStream(InputStream in) {
        super(in);
    }

    public PBDInputStream(byte[] data) {
        super(new ByteArrayInputStream(data));
    }

    public int getNextFieldNumber() throws IOException {
        return readField();
    }

    public void getPreviousTagDataTypeAndReadContent() throws IOException {
        skipUnknownField();
    }

    public boolean readBoolean() throws IOException {
        return readVarint32() != 0;
    }

    public boolean readBoolean(int fieldNumber) throws IOException {
        return readBoolean();
    }

    final byte readByte() throws IOException {
        final int ch = in.read();
        if (ch < 0) {
            throw new EOFException();
        }
        return (byte)ch;
    }

    public ByteString readByteString(int field) throws IOException {
        return new ByteString(readBytes());
    }

    public byte[] readBytes() throws IOException {
        return this.readLengthDelimitedArray();
    }

    public double readDouble() throws IOException {
        return Double.longBitsToDouble(readFix64LE());
    }

    public double readDouble(int fieldNumber) throws IOException {
        return readDouble();
    }

    public int readField() throws IOException {
        try {
            previousTag = readInt();
            return WireFormat.getTagFieldNumber(previousTag);
        } catch (EOFException e) {
            // Any end of stream while reading a tag, even in the middle of a varint, is reported
            // as field 0, the end marker.
            return 0;
        }
    }

    final int readFix32LE() throws IOException {
        // Bytes come least significant first, so 01 00 00 00 gives 1.
        return (readByte()&0xff)
                | ((readByte()&0xff) << 8)
                | ((readByte()&0xff) << 16)
                | ((readByte()&0xff) << 24);
    }

    final long readFix64LE() throws IOException {
        return (readByte()&0xffL)
                | ((readByte()&0xffL) << 8)
                | ((readByte()&0xffL) << 16)
                | ((readByte()&0xffL) << 24)
                | ((readByte()&0xffL) << 32)
                | ((readByte()&0xffL) << 40)
                | ((readByte()&0xffL) << 48)
                | ((readByte()&0xffL) << 56);
    }

    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readFix32LE());
    }

    public float readFloat(int fieldNumber) throws IOException {
        return readFloat();
    }

    void readFully(byte[] b) throws IOException {
        readFully(b, 0, b.length);
    }

    void readFully(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return;
        }
        // A read may return fewer bytes than asked, so the loop retries until len bytes arrive or
        // end of stream throws.
        while (len > 0) {
            int count = read(b, off, len);
            if (count < 0) {
                throw new EOFException();
            }
            off += count;
            len -= count;
        }
    }

    public int readInt() throws IOException {
        return readVarint32();
    }

    public int readInt(int fieldNumber) throws IOException {
        return readInt();
    }

    final byte[] readLengthDelimitedArray() throws IOException {
        final int length = readVarint32();
        // Lengths of 2^31 or more turn negative after the 32-bit cast and are rejected here.
        if (length < 0) {
            throw new IOException("negative length!");
        }
        if (length <= READ_CHUNK_SIZE) {
            byte[] b = new byte[length];
            readFully(b);
            return b;
        }
        // 分块读取，内存随实际收到的数据增长
        ByteArrayOutputStream out = new ByteArrayOutputStream(READ_CHUNK_SIZE);
        byte[] buf = new byte[READ_CHUNK_SIZE];
        int remaining = length;
        while (remaining > 0) {
            // For example, length 10000 reads 4096, then 4096, then 1808.
            int n = Math.min(remaining, buf.length);
            readFully(buf, 0, n);
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public long readLong() throws IOException {
        return readVarint64();
    }

    public long readLong(int fieldNumber) throws IOException {
        return readLong();
    }

    public int readMessageStart() throws IOException {
        return readInt();
    }

    public Vector readMessages(int field) throws IOException {
        throw new IOException("unsupport readMessages!");
    }

    public String readString() throws IOException {
        return new String(readLengthDelimitedArray(),"UTF-8");
    }

    public String readString(int fieldNumber) throws IOException {
        return readString();
    }

    final int readVarint32() throws IOException {
        // The upper bits of the 64-bit varint are dropped.
        return (int)readVarint64();
    }

    final long readVarint64() throws IOException {
        long result = 0;
        // At most ten bytes are read, and a tenth byte with its high bit set throws.
        for (int shift = 0; shift < 64; shift += 7) {
            final byte b = readByte();
            // Each byte carries seven payload bits, low group first: AC 02 gives 0x2C | 2<<7 =
            // 300.
            result |= (long)(b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IOException("varint error!");
    }

    /**
     * Must follow readField, and each handled wire type consumes exactly its value.
     */
    public void skipUnknownField() throws IOException {
        switch (WireFormat.getTagWireType(previousTag)) {
            case WireFormat.WIRETYPE_VARINT:
                readVarint64();
                break;

            case WireFormat.WIRETYPE_FIXED64:
                readDouble();
                break;

            case WireFormat.WIRETYPE_FIXED32:
                readFloat();
                break;

            case WireFormat.WIRETYPE_LENGTH_DELIMITED:
                readBytes();
                break;

            // Group markers carry no payload here, so nothing is read.
            case WireFormat.WIRETYPE_START_GROUP:
                break;
            case WireFormat.WIRETYPE_END_GROUP:
                break;
        }
    }

    public PBDInputStream subStream() throws IOException {
        int count = readVarint32();
        // Wraps the underlying stream, not this one, with the varint count read just before.
        return new PBDInputStream(new DelimitedInputStream(this.in, count));
    }
}
