/*
 * Encrypts and decrypts text with AES under a key derived from a password by PBKDF2, storing
 * ciphertext as uppercase hex. encrypt and decrypt share cachedKey, while decryptWithSecondaryKey
 * keeps cachedSecondaryKey; each cache is derived on first use and afterwards the password
 * argument is ignored. Crypto failures reach callers as the original exception through rethrow.
 */
package app.passwords;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility methods for cryptographics.
 * 加密
 */

public class CryptoUtil {
    /**
     * Set to null to make the next encrypt or decrypt derive the key again from its password.
     */
    public static byte[] cachedKey = null;
    public static byte[] cachedSecondaryKey = null;

    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            byte b = buf[i];
            // Masking after the shift drops sign bits. For byte -1 (0xFF), b >> 4 is -1 and -1 &
            // 0x0f is 15, so the output is "FF".
            result.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
        }
        return result.toString();
    }

    private final static String HEX = "0123456789ABCDEF";

    public static String encrypt(String password, String message) {
        try {
            byte[] key = cachedKey;
            if (key == null) {
                key = deriveKey(password.toCharArray(), "examplesalt".getBytes());
                cachedKey = key;
            }

            byte[] raw = key;
            byte[] clear = message.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            // aesDecrypt requests the same "AES" transformation, so both sides use the provider's
            // same default mode and padding.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(clear);
            return toHex(encrypted);

        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    public static String decrypt(String password, String message) {
        byte[] encrypted;
        if (cachedKey == null) {
            cachedKey = deriveKey(password.toCharArray(), "examplesalt".getBytes());
        }
        encrypted = fromHex(message);
        String decoded = null;
        byte[] raw = cachedKey;
        byte[] clear = aesDecrypt(raw, encrypted);
        decoded = new String(clear);

        return decoded;
    }

    public static byte[] fromHex(String text) {
        // Every two characters make one byte, so a trailing odd character is ignored. "FF" parses
        // to 255 and casts to byte -1; a non-hex pair throws NumberFormatException.
        int len = text.length() / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) Integer.valueOf(text.substring(2 * i, 2 * i + 2), 16).intValue();
        }
        return out;
    }

    public static byte[] aesDecrypt(byte[] raw, byte[] encrypted) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(encrypted);
            return decrypted;
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    /**
     * 根据passwd和salt生成一个对称秘钥
     *
     * @param passwd 密码
     * @param salt   盐
     * @return 秘钥字节
     */
    public static byte[] deriveKey(char[] passwd, byte[] salt) {
        try {
            //1027次
            SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // 1027 iterations at 256 bits give a 32-byte AES-256 key; changing either value yields
            // different keys for stored ciphertext.
            PBEKeySpec con = new PBEKeySpec(passwd, salt, 1027, 256);
            SecretKey key = skf.generateSecret(con);
            return key.getEncoded();
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    public static String decryptWithSecondaryKey(String password, String message) {
        if (cachedSecondaryKey == null) {
            char[] psd = password.toCharArray();
            cachedSecondaryKey = deriveKey(psd, "examplesalt".getBytes());
        }
        byte[] encrypted = fromHex(message);

        byte[] clear = aesDecrypt(cachedSecondaryKey, encrypted);
        return new String(clear);
    }

    // Rethrows the given exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the exception propagates without a ClassCastException. The
        // RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
