/*
 * Checks that AppConfig.decrypt opens a Base64 string of AES output made with the app's own IV and
 * encryptionKey, and throws on a body that is not in that form.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    /**
     * The app-wide singleton whose iv and encryptionKey the encrypt helper below uses.
     */
    private final AppConfig app = AppConfig.getInstance();

    private String encrypt(String plain) throws Exception {
        // Encrypts with the same IV and key that AppConfig.decrypt uses, so this helper produces a
        // body in the form it expects.
        byte[] encrypted = AesCrypto.encrypt(app.iv, app.encryptionKey.getBytes(StandardCharsets.UTF_8), plain.getBytes(StandardCharsets.UTF_8));
        // Base64.DEFAULT may insert line breaks, which the decoding side has to accept.
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    @Test
    public void configBodyDecryptsWithTheAppKey() throws Exception {
        String config = "{\"proto\":\"http\",\"host\":\"127.0.0.1\",\"port\":\"9092\",\"config\":{\"AV\":\"1.0\"}}";

        // The decrypted text must parse as JSON, with nested objects intact.
        JSONObject json = new JSONObject(app.decrypt(encrypt(config)));

        assertEquals("127.0.0.1", json.getString("host"));
        assertEquals("1.0", json.getJSONObject("config").getString("AV"));
    }

    @Test
    public void plainBodyIsRejected() {
        // the lobby falls back to maintenance mode on this exception
        try {
            // A plain JSON body is not valid Base64 AES output, so decrypt throws.
            app.decrypt("{\"m_mode\":false}");
            fail("an unencrypted body must not pass");
        } catch (Exception expected) {
            // not Base64 AES
        }
    }
}
