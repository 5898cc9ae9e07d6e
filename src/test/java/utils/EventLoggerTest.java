/*
 * Checks that EventLogger.send emits exactly one "req" event over the controller's socket. The
 * payload is Base64 text that decrypts, with the app's iv and key, into JSON carrying the event
 * name under "en" and the given data under "data".
 */
package utils;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {

    @Test
    public void requestGoesOutEncryptedWithItsEventName() throws Exception {
        AppConfig app = AppConfig.getInstance();
        List<Object[]> emitted = new ArrayList<>();
        // The socket goes on the object AppConfig.getInstance returns, and its emit only records
        // the event and first argument without calling super, so nothing is sent.
        app.controller.socket = new Socket(new Manager(), "/", new Manager.Options()) {
            @Override
            public Emitter emit(String event, Object... args) {
                emitted.add(new Object[]{event, args[0]});
                return this;
            }
        };

        EventLogger.send(new JSONObject().put("tbid", "t1"), "GTI");

        assertEquals(1, emitted.size());
        assertEquals("req", emitted.get(0)[0]);
        // Undoes the sender's encoding in reverse order: Base64 text to bytes, then decrypt with
        // the same iv and the UTF-8 bytes of the key.
        byte[] plain = AesCrypto.decrypt(app.iv, app.encryptionKey.getBytes(StandardCharsets.UTF_8),
                Base64.decode((String) emitted.get(0)[1], Base64.DEFAULT));
        JSONObject request = new JSONObject(new String(plain, StandardCharsets.UTF_8));
        assertEquals("GTI", request.getString("en"));
        assertEquals("t1", request.getJSONObject("data").getString("tbid"));
    }
}
