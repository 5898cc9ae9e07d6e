package utils;

import org.json.JSONObject;

/**
 * Sends a request to the game server; the same as EventLogger.send.
 */
public class RequestSender {

    /**
     * A plain alias; change how requests go out in EventLogger.send.
     */
    public static void send(JSONObject data, String en) {
        EventLogger.send(data, en);
    }
}
