/*
 * Reads frames made of an 8-byte header (two big-endian ints: type, then body size) and a body,
 * and passes only the body bytes to FrameCallback.onFrame. receive blocks the calling thread until
 * the stream ends or an IOException is thrown; both end in client.disconnect(). Unlike
 * BufferedPacketReader, each header goes into a fresh array and is not part of the delivered
 * bytes. The array handed on is therefore exactly size bytes long.
 */
package com.braderio.m9ikandian.reversescreen.config;

import android.util.Log;

import com.braderio.m9ikandian.reversescreen.callback.FrameCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class PacketReader {
    private static final String TAG = "ConnectReceive";

    //头部长度
    private final int headerSize = 8;

    //是否持续接收
    private boolean running = true;

    public void receive(Socket socket, SocketConnection.SocketCallback client, FrameCallback callback) {
        try {
            InputStream in = socket.getInputStream();
            byte[] chunk = new byte[1024];
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (running) {
                byte[] header = new byte[headerSize];
                //头部
                int read = in.read(header);
                // in.read(header) may fill only part of the header, so the remainder is read until
                // all 8 bytes are in or the stream ends.
                while (read != -1 && read < headerSize) {
                    int more = in.read(header, read, headerSize - read);
                    read = more == -1 ? -1 : read + more;
                }
                if (read == -1) {
                    Log.i(TAG, "Socket断开");
                    client.disconnect();
                    running = false;
                    break;
                }
                //数据头部是8个字节：类型 + 数据长度
                int type = readInt(header, 0);
                int size = readInt(header, 4);     //数据长度
                // A negative size skips the body entirely, and the loop moves straight to the next
                // header.
                if (size >= 0) {
                    body.reset();
                    int offset = 0;
                    // With size 0 the loop never runs and an empty array is delivered; otherwise
                    // each read is capped at the bytes still owed, e.g. size 1500 reads up to
                    // 1024, then 476.
                    while (offset < size) {
                        read = in.read(chunk, 0, Math.min(size - offset, chunk.length));
                        if (read == -1) {
                            Log.i(TAG, "Socket断开");
                            client.disconnect();
                            running = false;
                            return;
                        }
                        body.write(chunk, 0, read);
                        offset += read;
                    }
                    if (callback != null) {
                        callback.onFrame(type, size, body.toByteArray());
                    }
                    body.reset();
                }
            }
        } catch (IOException e) {
            client.disconnect();
            Log.e(TAG, "+++++ SocketGet IOException=", e);
            e.printStackTrace();
        }
    }

    //按大端序读取4字节整数
    private int readInt(byte[] buffer, int offsetNum) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // Byte i lands at bit position 8*(3-i), so the first byte is the most significant.
            value += (buffer[i + offsetNum] & 0x000000FF) << (8 * (3 - i));
        }
        return value;
    }
}
