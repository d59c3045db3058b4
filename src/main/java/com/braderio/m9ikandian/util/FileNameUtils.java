package com.braderio.m9ikandian.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** File names from URLs, and the URL-encoded text pages hand over. */
public class FileNameUtils {

    /** A name safe for the file system: the MD5 hex of the text. */
    public static String toFileName(String name) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(name.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text URL-decoded (UTF-8), as a page's encodeURIComponent wrote it. */
    public static String decodeName(String text) throws UnsupportedEncodingException {
        return URLDecoder.decode(text, "UTF-8");
    }
}
