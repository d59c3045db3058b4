/*
 * Reads length-prefixed frames from a socket and hands each one to a FrameCallback with its 8-byte
 * header still in front of the body. receive blocks the calling thread and loops until the stream
 * ends or an IOException is thrown. Each frame is two big-endian ints (type, then body size)
 * followed by that many body bytes. The frame is read through a 1024-byte buffer into a
 * ByteArrayOutputStream, which is reset after every frame. End of stream and IOException both end
 * in client.disconnect().
 */
package com.braderio.m9ikandian.reversescreen.config;

import android.util.Log;

import com.braderio.m9ikandian.reversescreen.callback.FrameCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class BufferedPacketReader {
    private static final String TAG = "ConnectReceive";

    //头部长度
    private final int headerSize = 8;
    //是否持续接收
    private boolean running = true;

    public void receive(Socket socket, SocketConnection.SocketCallback client, FrameCallback callback) {
        byte[] buffer = new byte[1024];
        try {
            ByteArrayOutputStream src = new ByteArrayOutputStream();
            InputStream in = socket.getInputStream();

            while (running) {
                int read = in.read(buffer, 0, headerSize);
                // A single read may return fewer than 8 bytes, so the rest of the header is read
                // until it is whole or the stream ends.
                while (read != -1 && read < headerSize) {
                    int more = in.read(buffer, read, headerSize - read);
                    read = more == -1 ? -1 : read + more;
                }
                if (read == -1) {
                    Log.i(TAG, "Socket断开");
                    client.disconnect();
                    running = false;
                    break;
                }
                //数据头部是8个字节：类型 + 数据长度
                int type = readInt(buffer, 0);
                int size = readInt(buffer, 4);     //数据长度
                //头部也写入输出数据
                src.write(buffer, 0, read);
                // A negative size drops the buffered header and goes straight on to the next
                // header without reading any body.
                if (size < 0) {
                    src.reset();
                    continue;
                }
                int offset = 0;
                while (true) {
                    // Each read asks for at most the buffer length or the bytes still missing, so
                    // it never reads into the next frame; e.g. size 2500 reads up to 1024, 1024,
                    // then 452.
                    int length = size - offset > buffer.length ? buffer.length : size - offset;
                    read = in.read(buffer, 0, length);
                    if (read == -1) {
                        Log.i(TAG, "Socket断开");
                        client.disconnect();
                        running = false;
                        return;
                    }
                    offset += read;
                    src.write(buffer, 0, read);
                    // With size 0 the read of length 0 returns 0, offset equals size at once, and
                    // a header-only frame is delivered.
                    if (offset == size) {
                        break;
                    }
                }
                if (callback != null) {
                    callback.onFrame(type, size, src.toByteArray());
                }
                src.reset();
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
            // Masking to 0..255 stops sign extension of the byte; e.g. bytes 00 00 01 F4 give 256
            // + 244 = 500.
            value += (buffer[i + offsetNum] & 0x000000FF) << (8 * (3 - i));
        }
        return value;
    }
}
