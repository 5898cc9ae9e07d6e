package utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding of the socket payloads and the config body. The key is 16, 24 or 32 bytes
 * and the IV 16 bytes.
 */
public class AesCrypto {

    public static byte[] encrypt(byte[] iv, byte[] key, byte[] data) throws Exception {
        return run(Cipher.ENCRYPT_MODE, iv, key, data);
    }

    public static byte[] decrypt(byte[] iv, byte[] key, byte[] data) throws Exception {
        return run(Cipher.DECRYPT_MODE, iv, key, data);
    }

    private static byte[] run(int mode, byte[] iv, byte[] key, byte[] data) throws Exception {
        // Each call gets a fresh Cipher, since one instance cannot be shared across threads.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        // Encrypt and decrypt need the same key and IV. A wrong key or damaged data throws here,
        // usually on the padding.
        return cipher.doFinal(data);
    }
}
