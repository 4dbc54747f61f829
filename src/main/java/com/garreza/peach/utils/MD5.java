/*
 * Computes an MD5 digest of a string and returns it as 32 lowercase hex characters. It encodes the
 * string with the given charset, or with the platform default when the charset is null or empty.
 */
package com.garreza.peach.utils;

import java.security.MessageDigest;

public class MD5 {
    private static final String[] hexDigits = {"0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "a", "b", "c", "d", "e",
            "f"};

    //转换字节数组为16进制字串
    private static String byteArrayToHexString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHexString(b[i]));
        }
        return resultSb.toString();
    }

    //转换byte到16进制
    private static String byteToHexString(byte b) {
        // Java bytes are signed, so negatives are shifted up by 256: byte -1 becomes 255, giving
        // d1=15 and d2=15, so the result is "ff".
        int n = b;
        if (n < 0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    public static String MD5Encode(String origin, String charsetname) {
        String resultString = null;
        try {
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            if (charsetname == null || "".equals(charsetname))
                resultString = byteArrayToHexString(md.digest(resultString
                        .getBytes()));
            else
                resultString = byteArrayToHexString(md.digest(resultString
                        .getBytes(charsetname)));
        } catch (Exception exception) {
            // An unknown charset name, a null origin or a missing MD5 algorithm all surface as an
            // unchecked IllegalArgumentException.
            throw new IllegalArgumentException(exception);
        }
        return resultString;
    }
}
