// Stand-in for se.simbio.encryption.Encryption (not served by any registry): AES with javax.crypto.
// The key is derived from key + salt with PBKDF2WithHmacSHA1 at a low iteration count, the text is
// encrypted with AES/CBC/PKCS5Padding and the given iv, and the result is Base64 text
// (android.util.Base64.DEFAULT). The same key, salt and iv on two phones give the same result, so a
// number encrypted on one phone decrypts on the other.
package se.simbio.encryption;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class Encryption {
    private static final int LOW_ITERATION_COUNT = 1;
    private static final int KEY_LENGTH = 128;
    private static final Charset CHARSET = Charset.forName("UTF-8");

    private final String key;
    private final String salt;
    private final byte[] iv;
    private final int iterationCount;

    private Encryption(String key, String salt, byte[] iv, int iterationCount) {
        this.key = key;
        this.salt = salt;
        this.iv = iv.clone();
        this.iterationCount = iterationCount;
    }

    public static Encryption getLowIteration(String key, String salt, byte[] iv) {
        return new Encryption(key, salt, iv, LOW_ITERATION_COUNT);
    }

    /**
     * Returns the Base64 text of the encrypted data, or null when data is null or encryption fails.
     */
    public String encryptOrNull(String data) {
        try {
            if (data == null) return null;
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, this.secretKey(), new IvParameterSpec(this.iv));
            return Base64.encodeToString(cipher.doFinal(data.getBytes(CHARSET)), Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the text encrypted by encryptOrNull, or null when data is null or cannot be decrypted.
     */
    public String decryptOrNull(String data) {
        try {
            if (data == null) return null;
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, this.secretKey(), new IvParameterSpec(this.iv));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), CHARSET);
        } catch (Exception e) {
            return null;
        }
    }

    private SecretKey secretKey() throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        KeySpec spec = new PBEKeySpec(this.key.toCharArray(), this.salt.getBytes(CHARSET), this.iterationCount, KEY_LENGTH);
        return new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
    }
}
