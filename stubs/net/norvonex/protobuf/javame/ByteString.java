// Stand-in for protobuf-javame's ByteString: an immutable copy of a bytes field's value.
package net.norvonex.protobuf.javame;

public final class ByteString {

    private final byte[] bytes;

    public ByteString(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }
}
