/*
 * Offers small string helpers: a blank check, an MD5 hex digest built through the private toHex,
 * and a random alphanumeric generator.
 */
package cn.vallaren.shengqian.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/** * 字符串处理工具 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        // Null and whitespace-only strings both count as empty, because trim is applied before the
        // length check.
        return (str == null || str.trim().length() == 0);
    }

    public static String md5(String text) {

        MessageDigest md5 = null;
        try {

            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // If the platform has no MD5 provider, the caller gets null instead of a digest.
            return null;
        }

        md5.reset();
        // getBytes without an argument encodes with the platform default charset, so the digest is
        // of those bytes.
        md5.update(text.getBytes());
        byte[] digest = md5.digest();
        return toHex(digest);

    }

    private static String toHex(byte[] bytes) {

        StringBuilder builder = new StringBuilder();
        for (int value : bytes) {
            // Masking with 0xFF turns a signed byte into 0..255; for example, byte -1 becomes 255,
            // which gives "ff".
            String hexString = Integer.toHexString(value & 0xFF);
            // Values below 16 get a leading zero, so 0x0a becomes "0a"; each byte yields two
            // characters, 32 in all for an MD5 digest.
            if (hexString.length() < 2) {
                builder.append(0);
            }
            builder.append(hexString);
        }

        return builder.toString();

    }

    /**
     * Each character is drawn uniformly from the 62 letters and digits; a length of zero or less
     * returns an empty string.
     */
    public static String randomString(int length) {
        // Create a StringBuffer to hold the result
        Random random = new Random();
        final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuffer tokenBuffer = new StringBuffer();
        // Loop as many times as requested length
        for (int i = 0; i < length; i++) {
            // Append random character
            tokenBuffer.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        // Return the result
        return tokenBuffer.toString();
    }

}
