/*
 * Checks that AesCrypto.decrypt undoes encrypt with the same IV and key, and that a different key
 * fails with an exception.
 */
package utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class AesCryptoTest {

    /**
     * 16 bytes, the length of an AES-128 key.
     */
    private final byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
    /**
     * A 16-byte IV, matching the AES block size.
     */
    private final byte[] iv = "fedcba9876543210".getBytes(StandardCharsets.UTF_8);

    @Test
    public void decryptGivesBackWhatWasEncrypted() throws Exception {
        byte[] plain = "{\"en\":\"SP\",\"data\":{\"un\":\"Ann\"}}".getBytes(StandardCharsets.UTF_8);

        byte[] encrypted = AesCrypto.encrypt(iv, key, plain);

        // The output differs from the input, so the data really was encrypted.
        assertFalse(Arrays.equals(plain, encrypted));
        assertArrayEquals(plain, AesCrypto.decrypt(iv, key, encrypted));
    }

    @Test
    public void anotherKeyCannotDecrypt() throws Exception {
        byte[] encrypted = AesCrypto.encrypt(iv, key, "{\"en\":\"hb\"}".getBytes(StandardCharsets.UTF_8));
        try {
            // A different key of the same 16-byte length, so only the key itself changes.
            AesCrypto.decrypt(iv, "abcdef0123456789".getBytes(StandardCharsets.UTF_8), encrypted);
            fail("a wrong key must not give a message");
        } catch (Exception expected) {
            // the padding check rejects it
        }
    }
}
