/*
 * Hashes text, encoded as UTF-8, with MD5 and returns the digest as 32 lowercase hex digits.
 */
package com.lanrilia.nurse.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /**
     * 小写十六进制 MD5
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into the range 0..255, so -1 prints as
                // ff.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must supply MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
