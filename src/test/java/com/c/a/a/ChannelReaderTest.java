package com.c.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ChannelReaderTest {

    /** Zip tail with an APK signing block before an empty central directory, then the EOCD. */
    private static File apk(boolean withBlock, String json) throws Exception {
        byte[] value = json.getBytes("UTF-8");
        ByteBuffer b = ByteBuffer.allocate(200 + value.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0);                                   // stands for the local entries
        if (withBlock) {
            long size = 8 + 4 + value.length + 8 + 16;
            b.putLong(size).putLong(4 + value.length).putInt(0x71777777).put(value);
            b.putLong(size).put("APK Sig Block 42".getBytes("US-ASCII"));
        }
        int cdOffset = b.position();
        b.putInt(0x06054b50).putInt(0).putInt(0).putInt(0).putInt(cdOffset).putShort((short) 0);
        File f = File.createTempFile("channel", ".apk");
        f.deleteOnExit();
        FileOutputStream out = new FileOutputStream(f);
        out.write(b.array(), 0, b.position());
        out.close();
        return f;
    }

    @Test
    public void readsTheChannelEntryOrNothing() throws Exception {
        String json = "{\"channel\":\"c1\",\"installResourceNumber\":\"12\"}";
        assertEquals(json, i.readChannelBlock(apk(true, json)));
        assertNull(i.readChannelBlock(apk(false, json)));
    }
}
